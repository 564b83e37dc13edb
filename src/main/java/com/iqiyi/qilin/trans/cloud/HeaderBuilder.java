package com.iqiyi.qilin.trans.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects headers in insertion order. A repeated name replaces the value but keeps its first
 * position, and getHeaders returns the live map, not a copy.
 */
class HeaderBuilder {

    private final Map<String, String> headers = new LinkedHashMap<>();

    void addHeader(String name, String value) {
        headers.put(name, value);
    }

    Map<String, String> getHeaders() {
        return headers;
    }
}
