package cn.alletia.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK's video request: a purple full-window placeholder that reports
 * onCompletedAd after five seconds, then closes itself.
 */
public class NGAVideoProperties extends NGAProperties {
	public static final long PLAY_MILLIS = 5000;

	public NGAVideoProperties(Activity activity, String appId, String positionId) {
		super(activity, appId, positionId, (ViewGroup) activity.getWindow().getDecorView());
	}

	public void setListener(NGAVideoListener listener) {
		setAdListener(listener);
	}

	@Override
	protected View makeAdView(View.OnClickListener close) {
		return makePlaceholder(Color.rgb(0x5b, 0x2a, 0x86));
	}

	@Override
	protected void onShown(final NGAdController controller) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NGAdListener listener = getAdListener();
				if (listener != null) {
					((NGAVideoListener) listener).onCompletedAd();
				}
				controller.closeAd();
			}
		}, PLAY_MILLIS);
	}
}
