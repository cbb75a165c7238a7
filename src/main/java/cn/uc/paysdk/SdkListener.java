package cn.uc.paysdk;

/**
 * The SDK's listener, handed to every loaded module when it registers.
 */
public class SdkListener {
	private static final SdkListener sdkListener = new SdkListener();

	public static SdkListener getSdkListener() {
		return sdkListener;
	}
}
