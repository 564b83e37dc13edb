/*
 * Receives a gateway result code, RESULT_OK or RESULT_FAILED, with the response body or the error
 * text.
 */
package com.mobile.auth.network;

public interface RequestCallback {
    void onResult(int resultCode, String result);
}
