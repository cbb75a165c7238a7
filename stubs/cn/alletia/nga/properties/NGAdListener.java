package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK's callbacks common to every ad kind.
 */
public interface NGAdListener {
	void onShowAd();

	void onClickAd();

	void onCloseAd();

	void onErrorAd(int errCode, String message);

	void onRequestAd();

	<T extends NGAdController> void onReadyAd(T t);
}
