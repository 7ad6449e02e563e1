/*
 * Sends a profile request for command 4575 parsed as JSON, whose reply reaches the given handler
 * through JsonResponseCallback; with an empty user id nothing is sent and the handler never hears
 * back.
 */
package com.norrobex.user;

import android.os.Handler;

import com.norrobex.AppConfig;
import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.protocol.ProtocolType;

public class ProfileRequest {
    public static void requestProfile(Handler handler) {
        if (AppConfig.getUserId().length() > 0) {
            HttpRequest request = new HttpRequest(4575);
            request.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
            request.setCallback(new JsonResponseCallback(handler), true);
            RequestManager.getInstance().submit(request);
        }

    }
}
