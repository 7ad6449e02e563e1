/*
 * A simpler callback; HttpRequest.setCallback wraps it in a NetCallback that drops fromCache and
 * always lets replies be parsed.
 */
package com.norrobex.net;

import com.norrobex.protocol.response.BaseResponse;

/**
 * Told what became of an HttpRequest, on the request's background thread.
 */
public interface RequestCallback {

    void error(HttpRequest request);

    void finish(HttpRequest request);

    void handleData(HttpRequest request, BaseResponse response);

    boolean isRecycle();

    void notNetConnection(HttpRequest request);
}
