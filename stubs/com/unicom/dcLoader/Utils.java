package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the carrier (Unicom) billing SDK: init only logs; nothing is ever paid.
 */
public class Utils {
	private static final Utils INSTANCE = new Utils();

	public interface UnipayPayResultListener {
	}

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		Log.i("UnicomBilling", "Unicom billing set up for " + context.getPackageName()
				+ " with listener " + listener.getClass().getName());
	}
}
