package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's configuration (analytics service): it only logs.
 */
public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;

	public static void init(Context context, int deviceType, String pushSecret) {
		Log.d("Umeng", "init deviceType=" + deviceType);
	}

	public static void setLogEnabled(boolean enabled) {
		Log.d("Umeng", "setLogEnabled " + enabled);
	}
}
