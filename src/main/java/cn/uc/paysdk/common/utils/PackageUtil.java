package cn.uc.paysdk.common.utils;

import android.content.Context;

/**
 * The host app's package facts.
 */
public class PackageUtil {
	/**
	 * The host's version code, 0 when it can't be read.
	 */
	public static int getPackageVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
