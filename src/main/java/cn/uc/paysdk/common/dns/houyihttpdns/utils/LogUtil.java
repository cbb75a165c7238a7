/*
 * Wraps android.util.Log but prints nothing unless the static debug flag is set, and that flag
 * starts false. Empty tags and messages are replaced with DEFAULT_TAG or DEFAULT_MSG.
 */
package cn.uc.paysdk.common.dns.houyihttpdns.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    public static boolean debug = false;

    public static String DEFAULT_TAG = "null";

    public static String DEFAULT_MSG = "null";

    public static void d(String tag, String msg) {
        if (!debug) return;
        if (TextUtils.isEmpty(tag)) tag = DEFAULT_TAG;
        if (TextUtils.isEmpty(msg)) msg = DEFAULT_MSG;
        Log.d(tag,msg);
    }

    public static void e(String tag, String msg) {
        if (!debug) return;
        if (TextUtils.isEmpty(tag)) tag = DEFAULT_TAG;
        if (TextUtils.isEmpty(msg)) msg = DEFAULT_MSG;
        Log.e(tag,msg);
    }

    /**
     * With a throwable, the stack trace goes to standard error and a message is logged only when
     * it is non-null. A null throwable logs DEFAULT_MSG.
     */
    public static void e(String tag, Throwable e) {
        if (!debug) return;
        if (TextUtils.isEmpty(tag)) tag = DEFAULT_TAG;
        if (e == null) {
            Log.e(tag,DEFAULT_MSG);
        } else {
            e.printStackTrace();
            if (e.getMessage() != null) Log.e(tag,e.getMessage());
        }
    }
}
