package cn.uc.paysdk.common.utils;

/**
 * Phone number helpers.
 */
public class PhoneNumberUtil {
	private static final String COUNTRY_PREFIX = "+86";

	/**
	 * The number without its country prefix, e.g. "+8613800138000" gives "13800138000".
	 */
	public static String removePhoneCountryPrefxi(String number) {
		if (number == null) {
			return "";
		}
		return number.startsWith(COUNTRY_PREFIX) ? number.substring(COUNTRY_PREFIX.length()) : number;
	}
}
