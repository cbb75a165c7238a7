package cn.uc.paysdk.utils;

import android.util.Log;

/**
 * The SDK's log; a code, where given, leads the line.
 */
public class SDKLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, int code, String msg) {
		Log.d(tag, code + ":" + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, int code, String msg) {
		Log.e(tag, code + ":" + msg);
	}
}
