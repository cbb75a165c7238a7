package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK's welcome (splash) ad callbacks.
 */
public interface NGAWelcomeListener extends NGAdListener {
	void onTimeTickAd(long millisUntilFinished);
}
