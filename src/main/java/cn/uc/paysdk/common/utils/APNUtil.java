package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network's name.
 */
public class APNUtil {
	/**
	 * "wifi" on Wi-Fi, the access point name (lower case) on mobile data, "" when offline or not
	 * allowed to look.
	 */
	public static String getApnName(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null) {
				return "";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			String apn = info.getExtraInfo();
			return apn == null ? info.getTypeName().toLowerCase() : apn.toLowerCase();
		} catch (Exception e) {
			return "";
		}
	}
}
