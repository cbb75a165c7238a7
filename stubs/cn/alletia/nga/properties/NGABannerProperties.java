package cn.alletia.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK's banner request: a full-width blue strip with a Close
 * button in the given container.
 */
public class NGABannerProperties extends NGAProperties {
	public NGABannerProperties(Activity activity, String appId, String positionId, ViewGroup container) {
		super(activity, appId, positionId, container);
	}

	public void setListener(NGABannerListener listener) {
		setAdListener(listener);
	}

	@Override
	protected View makeAdView(View.OnClickListener close) {
		return makeClosablePlaceholder(Color.rgb(0x1e, 0x4e, 0xa8), close);
	}

	@Override
	protected ViewGroup.LayoutParams makeLayoutParams() {
		int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
	}
}
