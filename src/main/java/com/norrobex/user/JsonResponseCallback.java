/*
 * Turns a JSON reply into a handler message: the response body is parsed, and when its code is 1
 * the handler receives a message with what 1 carrying the msg text. Errors, completion and lack of
 * network do nothing, so callers only hear about replies with code 1.
 */
package com.norrobex.user;

import android.os.Handler;
import android.os.Message;

import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestCallback;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonResponseCallback implements RequestCallback {
    final Handler handler;

    JsonResponseCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void error(HttpRequest request) {
    }

    @Override
    public void finish(HttpRequest request) {
    }

    // Forwards the server's "msg" to the handler when "code" is 1.
    @Override
    public void handleData(HttpRequest request, BaseResponse response) {
        if (response != null) {
            // The response must be a JsonResponse, otherwise the cast throws ClassCastException;
            // null or empty content sends nothing.
            JsonResponse jsonResponse = (JsonResponse) response;
            if (jsonResponse != null && jsonResponse.getContent() != null && !jsonResponse.getContent().equals("")) {
                try {
                    JSONObject object = new JSONObject(jsonResponse.getContent());
                    int code = object.getInt("code");
                    if (this.handler != null && code == 1) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = object.getString("msg");
                        this.handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(HttpRequest request) {
    }
}
