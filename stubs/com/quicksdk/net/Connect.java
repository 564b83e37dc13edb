// Stand-in for the host SDK's billing server (not rebuilt). Its pay-status check answers unpaid
// (pay_status "0") for every order unless a test's own call to markPaid has marked that order.
package com.quicksdk.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Connect {
    private static final Connect instance = new Connect();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    public static Connect getInstance() {
        return instance;
    }

    public void markPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    public ApiResult<JSONObject> extramsNetApi(Context context, String path, HashMap<String, Object> params) {
        if (!path.endsWith("/checkpaystatus")) {
            return new ApiResult<>(false, null, "unknown api " + path);
        }
        try {
            JSONObject data = new JSONObject();
            data.put("pay_status", paidOrders.contains(String.valueOf(params.get("order_no"))) ? "1" : "0");
            return new ApiResult<>(true, data, null);
        } catch (JSONException e) {
            return new ApiResult<>(false, null, e.toString());
        }
    }
}
