/*
 * Runs one access-code request against a deadline and reports whichever finishes first, the
 * network answer or the timeout, through a ResultReporter. start creates the reporter, schedules a
 * one-shot timeout task and then issues the request. Both the timeout task and the request
 * callback lock on this instance, act only while resultReporter is non-null, and null it after
 * reporting, so at most one outcome is delivered. The stored access code is reset before each
 * request and on failure or timeout, and is replaced by the decrypted one on success.
 */
package com.mobile.auth.request;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ExceptionHandler;
import com.mobile.auth.util.AccessCodeStore;
import com.mobile.auth.util.AuthLogger;
import com.mobile.auth.network.RequestCallback;
import com.mobile.auth.network.RequestManager;
import com.mobile.auth.listener.AuthListener;
import com.mobile.auth.security.SecurityHelper;

import java.net.URLDecoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TimedAuthRequest {

    /**
     * 非线程安全，外部需要加保护
     */
    private ResultReporter resultReporter;

    /**
     * One-thread scheduler that holds only the pending timeout; cancelTimeout shuts it down and
     * nulls it so the timer cannot fire after a result.
     */
    private ScheduledExecutorService timeoutExecutor;
    /**
     * Key from SecurityHelper.generateKey that is sent with the request and reused to decrypt the
     * response data; each call to requestAccessCode replaces it.
     */
    private String sessionId;

    /**
     * shutdownNow discards the scheduled timeout task. This is called from the request callback,
     * from the timeout task itself, and at each start, so an earlier timer is not left running.
     */
    private void cancelTimeout() {
        try {
            if (timeoutExecutor != null) {
                timeoutExecutor.shutdownNow();
                timeoutExecutor = null;
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    private void requestAccessCode(final Context context, int authType) {
        try {
            // Clears the stored access code before requesting, so a stale value does not survive a
            // failed or timed-out attempt.
            AccessCodeStore.save(context, "", "");
            sessionId = SecurityHelper.generateKey();
            RequestManager.getInstance().request(context, authType, sessionId, new RequestCallback() {
                @Override
                public void onResult(int resultCode, String result) {
                    try {
                        try {
                            // Uses the same lock as the timeout task; the null check under it
                            // decides which of the two does the reporting.
                            synchronized (TimedAuthRequest.this) {
                                if (resultReporter != null) {
                                    // Stops the timer before reporting so the timeout cannot
                                    // deliver a second result.
                                    cancelTimeout();
                                    if (resultCode == RequestManager.RESULT_OK) {// 请求成功
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String authCode = jsonObject.optString("code");
                                            String resultMsg = jsonObject.optString("msg");
                                            String tokenDecrypt = jsonObject.optString("data");
                                            // An empty code field takes the success path. There
                                            // the data field is decrypted with sessionId,
                                            // URL-decoded as UTF-8 and parsed, its accessCode is
                                            // stored, and the decoded JSON text goes to
                                            // reportSuccess. Any other code stores an empty access
                                            // code and passes data on as the trace value.
                                            if ("".equals(authCode)) {
                                                tokenDecrypt = SecurityHelper.decrypt(tokenDecrypt, sessionId);
                                                tokenDecrypt = URLDecoder.decode(tokenDecrypt, "UTF-8");
                                                jsonObject = new JSONObject(tokenDecrypt);
                                                String accessCode = jsonObject.optString("accessCode");
                                                AccessCodeStore.save(context, "", accessCode);
                                                resultReporter.reportSuccess(resultMsg, tokenDecrypt);
                                            } else {
                                                AccessCodeStore.save(context, "", "");
                                                resultReporter.reportFailureWithTraceId(resultMsg, tokenDecrypt);
                                            }
                                        } catch (Exception e) {
                                            // Any parse, decrypt or decode failure becomes a
                                            // failure report carrying the raw response text.
                                            resultReporter.reportFailure("" + result + "");
                                        }
                                    } else if (TextUtils.isEmpty(result)) {
                                        resultReporter.reportFailure("");
                                    } else {
                                        resultReporter.reportFailure(result);
                                    }
                                    // Nulling the reporter under the lock makes the timeout task a
                                    // no-op if it fires later.
                                    resultReporter = null;
                                }
                            }
                        } catch (Throwable e2) {
                            ExceptionHandler.handle(e2);
                        }
                    } catch (Throwable e3) {
                        ExceptionHandler.handle(e3);
                    }
                }
            });
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }

    /**
     * 开始请求
     * @param context 上下文
     * @param timeout 超时时间
     * @param authType 请求类型
     * @param listener 结果回调
     */
    public void start(final Context context, int timeout, int authType, AuthListener listener) {
        try {
            // The reporter must exist before the timer and the request start, because both read
            // it.
            resultReporter = new ResultReporter();
            resultReporter.setListener(listener);
            try {
                cancelTimeout();
                // timeout is in milliseconds; if it elapses first, the stored access code is
                // cleared and a failure with an empty message is reported.
                timeoutExecutor = Executors.newScheduledThreadPool(1);
                timeoutExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            try {
                                synchronized (TimedAuthRequest.this) {
                                    if (resultReporter != null) {
                                        AccessCodeStore.save(context, "", "");
                                        resultReporter.reportFailure("");
                                        resultReporter = null;
                                        cancelTimeout();
                                    }
                                }
                            } catch (Throwable e1) {
                                ExceptionHandler.handle(e1);
                            }
                        } catch (Throwable e) {
                            ExceptionHandler.handle(e);
                        }
                    }
                }, timeout, TimeUnit.MILLISECONDS);

                // The request goes out only after the timeout is armed; its callback cancels that
                // timer.
                requestAccessCode(context, authType);

            } catch (Exception e1) {
                AuthLogger.error(e1.getMessage());
            }
        } catch (Throwable e) {
            try {
                ExceptionHandler.handle(e);
            } catch (Throwable e1) {
                ExceptionHandler.handle(e1);
            }
        }
    }
}
