/*
 * Turns an auth outcome into a JSON string and delivers it to one AuthListener at most once. Each
 * report method builds an object with resultCode 0 for success or 1 for failure, calls onResult,
 * then clears the listener so that later reports are dropped. The listener must be set first: with
 * none set, every report does nothing. Errors while building or delivering the result are logged
 * or passed to ExceptionHandler rather than thrown.
 */
package com.mobile.auth.request;

import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ExceptionHandler;
import com.mobile.auth.util.AuthLogger;
import com.mobile.auth.listener.AuthListener;

import org.json.JSONObject;

public class ResultReporter {
    /**
     * Null until setListener runs, and null again after the first delivered report; clearing it is
     * what makes delivery one-shot.
     */
    private AuthListener listener = null;

    public void setListener(AuthListener listener) {
        try {
            this.listener = listener;
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * 失败回调，internalErrorInfo为空
     * @param resultMsg 结果信息
     */
    public void reportFailure(String resultMsg) {
        try {
            // Delegates with an empty trace value, so the failure JSON still carries a traceId
            // key.
            reportFailureWithTraceId(resultMsg, "");
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * 成功回调
     * @param resultMsg 回调内容
     * @param decodedToken 回调信息
     */
    public void reportSuccess(String resultMsg, String decodedToken) {
        try {
            try {
                try {
                    if (listener != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("resultCode", 0);
                        obj.put("resultMsg", resultMsg);
                        if (!TextUtils.isEmpty(decodedToken)) {
                            // decodedToken must be JSON object text; if parsing fails, the
                            // Exception is caught below and only logged, and the listener is
                            // neither called nor cleared.
                            JSONObject tokenObj = new JSONObject(decodedToken);
                            obj.put("resultData", tokenObj);
                        } else {
                            obj.put("resultData", "");
                        }

                        obj.put("operatorType", "");
                        listener.onResult(obj.toString());

                        // Cleared only after onResult returns; if onResult throws, the listener
                        // stays set and a later report can still reach it.
                        listener = null;
                    }
                } catch (Exception e) {
                    AuthLogger.error(e.getMessage());
                }
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * 失败回调，带internalErrorInfo
     * @param resultMsg 结果信息
     * @param internalErrorInfo 内部错误信息
     */
    public void reportFailureWithTraceId(String resultMsg, String internalErrorInfo) {
        try {
            try {
                try {
                    if (listener != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("resultCode", 1);
                        obj.put("resultMsg", resultMsg);

                        obj.put("resultData", "");
                        // The second argument is stored under traceId, while resultData stays
                        // empty for every failure.
                        obj.put("traceId", internalErrorInfo);
                        obj.put("operatorType", "");
                        listener.onResult(obj.toString());

                        listener = null;
                    }
                } catch (Exception e) {
                    AuthLogger.error(e.getMessage());
                }
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        } catch (Throwable e) {
            ExceptionHandler.handle(e);
        }
    }
}
