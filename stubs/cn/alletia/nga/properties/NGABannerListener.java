package cn.alletia.nga.properties;

/**
 * Stand-in for the NGA ad SDK's banner ad callbacks.
 */
public interface NGABannerListener extends NGAdListener {
}
