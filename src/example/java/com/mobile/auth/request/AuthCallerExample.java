package com.mobile.auth.request;

import com.mobile.auth.listener.AuthListener;
import com.mobile.auth.network.RequestManager;
import com.mobile.auth.server.AuthGateway;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller's part: asks for an access code with an auth type that the gateway serves and with
 * one that it does not, and prints each result as the listener received it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCallerExample {

    @Test
    public void askForAccessCodes() throws Exception {
        // Each auth type in the array is requested in turn against this one local gateway, which
        // the class comment says serves one of them and not the other.
        AuthGateway gateway = new AuthGateway(1);
        // RequestManager is a process-wide singleton, so the gateway URL must be set before any
        // request starts.
        RequestManager.getInstance().setGatewayUrl(gateway.url());
        for (final int authType : new int[]{1, 2}) {
            // A new latch per type means each result is awaited before the next request. After ten
            // seconds the wait simply moves on.
            final CountDownLatch done = new CountDownLatch(1);
            new TimedAuthRequest().start(RuntimeEnvironment.getApplication(), 5000, authType, new AuthListener() {
                @Override
                public void onResult(String result) {
                    System.out.println("auth type " + authType + ": " + result);
                    done.countDown();
                }
            });
            done.await(10, TimeUnit.SECONDS);
        }
        gateway.stop();
    }
}
