/*
 * Callback for a finished ping back, given its URL and a map of result fields, such as the
 * pingBackStatus entry that Uploader reads.
 */
package com.iqiyi.qilin.trans.cloud;

import java.util.Map;

public interface PingBackListener {
    void onPingBack(String url, Map<String, String> result);
}
