package com.secneo.mmb;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the carrier (MM) billing installer: it only logs; nothing is ever paid.
 */
public class Helper {
	public static void install(Application application) {
		Log.i("MMBilling", "MM billing set up for " + application.getPackageName());
	}
}
