/*
 * Same as 30001: building it reads the length and skips the frame's bytes.
 */
package com.norrobex.protocol.message.control;

import java.io.DataInputStream;
import java.io.IOException;

/** Control message 30002. */
public class ControlMessage30002 extends ControlMessage {

    public ControlMessage30002(DataInputStream in) throws IOException {
        super(in);
    }
}
