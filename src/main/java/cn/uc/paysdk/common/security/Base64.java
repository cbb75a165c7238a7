package cn.uc.paysdk.common.security;

/**
 * Base64 text of binary data.
 */
public class Base64 {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
