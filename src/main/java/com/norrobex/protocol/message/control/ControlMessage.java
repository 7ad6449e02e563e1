package com.norrobex.protocol.message.control;

import com.norrobex.protocol.response.BaseResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A control message read straight from the reply stream: int length, then that many bytes of
 * UTF-8 text.
 */
public abstract class ControlMessage extends BaseResponse {

    protected final String content;

    protected ControlMessage(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        content = new String(bytes, StandardCharsets.UTF_8);
    }
}
