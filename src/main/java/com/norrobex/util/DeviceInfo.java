package com.norrobex.util;

/**
 * Device values filled at the app's start.
 */
public class DeviceInfo {

    /** The display width in pixels. */
    public static int screenWidth;
}
