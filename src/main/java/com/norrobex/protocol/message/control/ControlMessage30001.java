/*
 * Adds nothing to ControlMessage; building it only reads and skips its frame.
 */
package com.norrobex.protocol.message.control;

import java.io.DataInputStream;
import java.io.IOException;

/** Control message 30001. */
public class ControlMessage30001 extends ControlMessage {

    public ControlMessage30001(DataInputStream in) throws IOException {
        super(in);
    }
}
