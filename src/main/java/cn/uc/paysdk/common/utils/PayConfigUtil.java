package cn.uc.paysdk.common.utils;

import android.content.Context;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.utils.SDKLog;

/**
 * Loads the pay keys from the SDK's key file in the assets, which the native library decodes.
 */
public class PayConfigUtil {
	private static final String TAG = "PayConfigUtil";
	private static final String KEY_FILE = "UCPaySDK/paykey";

	public interface LoadCallback {
		void onPublicKeyLoaded(String key);

		void onPrivateKeyLoaded(String key);
	}

	/**
	 * The decoded file holds the public key on its first line and the private key on its second.
	 * False when the file is missing or can't be decoded.
	 */
	public static boolean load(Context context, LoadCallback callback) {
		try {
			byte[] data = StreamUtil.toByteArray(context.getAssets().open(KEY_FILE));
			String[] keys = new String(NativeApi.decode(data), "UTF-8").split("\n");
			callback.onPublicKeyLoaded(keys[0].trim());
			callback.onPrivateKeyLoaded(keys[1].trim());
			return true;
		} catch (Throwable e) {
			SDKLog.e(TAG, 4109, "key file not loaded: " + e);
			return false;
		}
	}
}
