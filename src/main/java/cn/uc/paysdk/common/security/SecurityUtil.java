package cn.uc.paysdk.common.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and the SDK's client-key decryption.
 */
public class SecurityUtil {
	/**
	 * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The client key lives in the SDK's native library, which is not part of this project, so
	 * nothing is decoded here: the answer is always null.
	 */
	public static String decryptM9ByClientKey(byte[] data) throws Base64DecoderException {
		return null;
	}
}
