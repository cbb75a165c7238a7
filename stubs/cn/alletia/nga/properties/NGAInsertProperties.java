package cn.alletia.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the NGA ad SDK's interstitial request: a green square with a Close button over
 * the given container.
 */
public class NGAInsertProperties extends NGAProperties {
	public NGAInsertProperties(Activity activity, String appId, String positionId, ViewGroup container) {
		super(activity, appId, positionId, container);
	}

	public void setListener(NGAInsertListener listener) {
		setAdListener(listener);
	}

	@Override
	protected View makeAdView(View.OnClickListener close) {
		return makeClosablePlaceholder(Color.rgb(0x1b, 0x6e, 0x3a), close);
	}

	@Override
	protected ViewGroup.LayoutParams makeLayoutParams() {
		int size = (int) (300 * activity.getResources().getDisplayMetrics().density);
		return new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
	}
}
