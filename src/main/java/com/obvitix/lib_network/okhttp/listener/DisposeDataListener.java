package com.obvitix.lib_network.okhttp.listener;

/**
 * Result of a request: the reply body as an org.json.JSONObject, or a failure.
 */
public interface DisposeDataListener {

    void onSuccess(Object responseObj);

    void onFailure(Object reasonObj);
}
