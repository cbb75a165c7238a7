package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics: page and scenario calls are only logged.
 */
public class MobclickAgent {
	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void setScenarioType(Context context, EScenarioType type) {
		Log.d("Umeng", "scenario " + type);
	}

	public static void openActivityDurationTrack(boolean open) {
		Log.d("Umeng", "activity duration track " + open);
	}

	public static void onResume(Context context) {
		Log.d("Umeng", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("Umeng", "onPause " + context.getClass().getSimpleName());
	}
}
