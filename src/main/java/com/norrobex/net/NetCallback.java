/*
 * HttpRequest.send calls this interface directly; need2Parser gets the cache directory, file name
 * and raw body before decoding, and false skips decoding, delivery and the cache write.
 */
package com.norrobex.net;

import com.norrobex.protocol.response.BaseResponse;

/**
 * A RequestCallback with a reply cache: a cached reply comes first (fromCache true); a fresh one
 * is parsed only when need2Parser says so, then stored.
 */
public interface NetCallback {

    void error(HttpRequest request);

    void finish(HttpRequest request);

    void handleData(HttpRequest request, boolean fromCache, BaseResponse response);

    boolean isRecycle();

    boolean need2Parser(String dir, String fileName, byte[] data);

    void notNetConnection(HttpRequest request);
}
