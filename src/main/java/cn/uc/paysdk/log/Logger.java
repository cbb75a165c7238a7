package cn.uc.paysdk.log;

import cn.uc.paysdk.utils.SDKLog;

/**
 * Records the SDK's marks (steps that succeeded, failed or went wrong, and module actions) through SDKLog.
 */
public class Logger {
	private static final String TAG = "Logger";

	public static void markSuccess(String code, String gameId) {
		SDKLog.d(TAG, "success " + code + " game=" + gameId);
	}

	public static void markFail(String entry, String code, String gameId) {
		SDKLog.w(TAG, "fail " + entry + " " + code + " game=" + gameId);
	}

	public static void markError(String entry, String code, String gameId) {
		SDKLog.e(TAG, "error " + entry + " " + code + " game=" + gameId);
	}

	public static void markAction(String tag, String module, String action, String data, boolean result, String gameId) {
		SDKLog.d(TAG, tag + " " + module + "." + action + " " + data + " result=" + result + " game=" + gameId);
	}
}
