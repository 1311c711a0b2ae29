/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.gui.svga.util;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("SvgaView", msg);
    }
}
