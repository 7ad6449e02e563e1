/*
 * Consumes its whole frame from the shared stream in the constructor, so HttpRequest.decode's loop
 * resumes at the next frame; the content is thrown away, and a cut-off frame throws EOFException.
 */
package com.norrobex.protocol.message.control;

import com.norrobex.protocol.response.BaseResponse;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A control message read straight from the reply stream: int length, then that many bytes,
 * skipped.
 */
public abstract class ControlMessage extends BaseResponse {

    protected ControlMessage(DataInputStream in) throws IOException {
        in.readFully(new byte[in.readInt()]);
    }
}
