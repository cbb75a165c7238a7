package cn.alletia.nga;

/**
 * Stand-in for the NGA ad SDK's factory: one SDK per process.
 */
public class NGASDKFactory {
	private static final NGASDK SDK = new NGASDK();

	public static NGASDK getNGASDK() {
		return SDK;
	}
}
