/*
 * Writes a debug-level message to the Android log under the given tag.
 */
package com.bridetra.alone.ssp.obf;

import android.util.Log;

public class AdLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
