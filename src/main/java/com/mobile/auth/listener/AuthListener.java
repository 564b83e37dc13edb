/*
 * Receives the result string of an auth request.
 */
package com.mobile.auth.listener;

public interface AuthListener {
    void onResult(String result);
}
