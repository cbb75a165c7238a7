package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK's video ad callbacks.
 */
public interface NGAVideoListener extends NGAdListener {
	void onCompletedAd();
}
