package cn.uc.paysdk.common.utils;

import android.content.Context;

/**
 * The SIM card's serial and phone number; "" where a permission or service is missing.
 */
public class SIMCardInfoUtil {
	public static String getSN(Context context) {
		try {
			String sn = DeviceInfoUtil.telephony(context).getSimSerialNumber();
			return sn == null ? "" : sn;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNativePhoneNumber(Context context) {
		try {
			String number = DeviceInfoUtil.telephony(context).getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}
}
