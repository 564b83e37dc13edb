// Stand-in for the host SDK's billing service: an order.
package com.quicksdk.entity;

public class OrderInfo {
    private final double amount;

    public OrderInfo(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }
}
