package com.obvitix.lib_network.okhttp.request;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered key/value pairs of a request: its form fields or its headers. A null key or value is
 * left out.
 */
public class RequestParams implements Iterable<Map.Entry<String, String>> {

    private final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator() {
        return urlParams.entrySet().iterator();
    }
}
