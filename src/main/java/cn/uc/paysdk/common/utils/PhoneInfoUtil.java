package cn.uc.paysdk.common.utils;

import android.content.Context;

/**
 * The SIM's operator.
 */
public class PhoneInfoUtil {
	/**
	 * The SIM operator's name, "" without a SIM or telephony service.
	 */
	public static String getOperator(Context context) {
		try {
			String name = DeviceInfoUtil.telephony(context).getSimOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}
}
