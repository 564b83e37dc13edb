/*
 * Checks that a cloud config's "ebl" list blocks only the events it names. After init, a config
 * naming blocked_event is passed straight to CloudConfCallback. EventReporter.report must then
 * return false for that event and true for another. Only report's return value is checked, not
 * delivery.
 */
package com.iqiyi.qilin.trans.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudConfBlockListTest {

    @Test
    public void cloudBlockListRefusesTheNamedEventOnly() throws Exception {
        SdkTestSupport.newProcess();
        QiLinTrans.init(RuntimeEnvironment.getApplication(), "app-block", "key", "1c7a3c1e-oaid");
        // Passed in directly rather than fetched, so the block list applies at once.
        new CloudConfCallback().onCloudConf("{\"ebl\":[\"blocked_event\"]}");

        assertFalse(EventReporter.getInstance().report("blocked_event", new JSONObject(), false));
        assertTrue(EventReporter.getInstance().report("other_event", new JSONObject(), false));
    }
}
