package com.norrobex.util;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte buffer filled one byte at a time.
 */
public class ByteCollector extends ByteArrayOutputStream {

    /** Appends the low 8 bits of b. */
    public void add(int b) {
        write(b);
    }
}
