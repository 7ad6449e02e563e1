/*
 * Like the other control messages, it only consumes its frame from the stream.
 */
package com.norrobex.protocol.message.control;

import java.io.DataInputStream;
import java.io.IOException;

/** Control message 30003. */
public class ControlMessage30003 extends ControlMessage {

    public ControlMessage30003(DataInputStream in) throws IOException {
        super(in);
    }
}
