/*
 * Runs TimedAuthRequest against a local AuthGateway and collects each listener result as JSON
 * text. A served request must return resultCode 0 with the access code, and store that code in the
 * preferences file AccessCodeStore writes. A gateway error must return resultCode 1 with a message
 * and trace ID, and overwrite the stored code with an empty string. A late answer must give
 * exactly one timeout result, then be dropped. An unreachable gateway must report its exception.
 */
package com.mobile.auth.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.qilin.trans.SdkTestSupport;
import com.mobile.auth.listener.AuthListener;
import com.mobile.auth.network.RequestManager;
import com.mobile.auth.server.AuthGateway;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller's timed auth request against the gateway stand-in, which serves auth type 1.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedAuthRequestTest {
    private AuthGateway gateway;
    private Context context;
    /**
     * CopyOnWriteArrayList, so results added by the listener off the test thread are seen by the
     * polling test thread.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AuthListener listener = new AuthListener() {
        @Override
        public void onResult(String result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        gateway = new AuthGateway(1);
        // Must happen before any start, so requests go to this test's gateway.
        RequestManager.getInstance().setGatewayUrl(gateway.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    /**
     * Waits up to ten seconds for a result; if none arrives, results.get(0) throws and the test
     * fails.
     */
    private JSONObject start(int timeout, int authType) throws Exception {
        new TimedAuthRequest().start(context, timeout, authType, listener);
        SdkTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        return new JSONObject(results.get(0));
    }

    private String storedAccessCode() {
        // Reads the name AccessCodeStore writes to: null means nothing was stored, and "" means a
        // failure overwrote it.
        return context.getSharedPreferences("mobile_auth_access_code", Context.MODE_PRIVATE).getString("", null);
    }

    @Test
    public void servedAuthTypeGetsAndStoresTheAccessCode() throws Exception {
        JSONObject result = start(5000, 1);
        assertEquals(0, result.getInt("resultCode"));
        assertEquals(gateway.lastAccessCode(), result.getJSONObject("resultData").getString("accessCode"));
        assertEquals(gateway.lastAccessCode(), storedAccessCode());
    }

    @Test
    public void gatewayFailureReportsMessageAndTraceIdAndClearsTheStoredCode() throws Exception {
        // A first successful request stores a code, so the empty value checked later shows that
        // the failure cleared it.
        start(5000, 1);
        results.clear();
        // Type 7 is not served, so the gateway answers with an error.
        JSONObject result = start(5000, 7);
        assertEquals(1, result.getInt("resultCode"));
        assertEquals("auth type not served", result.getString("resultMsg"));
        assertTrue(result.getString("traceId").length() > 0);
        assertEquals("", storedAccessCode());
    }

    @Test
    public void lateGatewayTimesOutOnceAndItsAnswerIsIgnored() throws Exception {
        // The gateway answers after 800 ms, well past the 200 ms timeout used below.
        gateway.answerLate(800);
        JSONObject result = start(200, 1);
        assertEquals(1, result.getInt("resultCode"));
        // Long enough for the late answer to arrive. It must neither add a second result nor store
        // a code.
        Thread.sleep(1500);
        assertEquals(1, results.size());
        assertEquals("", storedAccessCode());
    }

    @Test
    public void unreachableGatewayFailsWithTheError() throws Exception {
        // Stopping the server first makes the connection fail, so the message carries
        // ConnectException.
        gateway.stop();
        JSONObject result = start(5000, 1);
        assertEquals(1, result.getInt("resultCode"));
        assertTrue(result.getString("resultMsg").contains("ConnectException"));
    }
}
