/*
 * HttpRequest.decode compares against these; any value other than 1, 2 or 3 is read as frames, as
 * 0 is.
 */
package com.norrobex.protocol;

/**
 * How a reply of the app server is read: frames of ProtocolFactory codes (the default), JSON
 * text, or plain text (login and the user-exists check).
 */
public class ProtocolType {
    public static final int PROTOCOL_FRAMES = 0;
    public static final int PROTOCOL_JSON_PARSRE = 1;
    public static final int PROTOCOL_PARSRE = 2;
    public static final int CHECK_USER_EXISTS = 3;
}
