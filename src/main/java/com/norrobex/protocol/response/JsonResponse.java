/*
 * Holds the body text exactly as given, without parsing it; getJson and getContent both return
 * that same string, so a null body stays null.
 */
package com.norrobex.protocol.response;

/**
 * A reply of the JSON protocol: the body's JSON text.
 */
public class JsonResponse extends BaseResponse {

    private final String json;

    public JsonResponse(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    public String getContent() {
        return json;
    }
}
