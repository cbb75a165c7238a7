/*
 * Logging helpers that write under the tag "gg". The one-argument w and e throw and catch an
 * Exception so that printStackTrace shows where they were called from.
 */
package com.pritatec.sdk;

import android.util.Log;

public class MiliLog {
    public static void i(String msg) {
        Log.i("gg", msg);
    }

    public static void w(String msg) {
        try {
            // Thrown only to capture the caller's stack trace.
            throw new Exception(msg);
        } catch (Exception e) {
            Log.w("gg", msg);
            e.printStackTrace();
        }
    }

    public static void w(String msg, Throwable tr) {
        Log.w("gg", msg);
        tr.printStackTrace();
    }

    public static void e(String msg) {
        try {
            throw new Exception(msg);
        } catch (Exception e) {
            Log.e("gg", msg);
            e.printStackTrace();
        }
    }

    public static void e(String msg, Throwable tr) {
        Log.e("gg", msg);
        tr.printStackTrace();
    }

    public static void d(String msg) {
    }
}
