package cn.alletia.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA ad SDK's welcome (splash) request: an orange full-window placeholder that
 * ticks onTimeTickAd each second and closes itself after three seconds.
 */
public class NGAWelcomeProperties extends NGAProperties {
	public static final long SHOW_MILLIS = 3000;

	public NGAWelcomeProperties(Activity activity, String appId, String positionId, ViewGroup container) {
		super(activity, appId, positionId, container);
	}

	public void setListener(NGAWelcomeListener listener) {
		setAdListener(listener);
	}

	@Override
	protected View makeAdView(View.OnClickListener close) {
		return makePlaceholder(Color.rgb(0xb3, 0x4a, 0x00));
	}

	@Override
	protected void onShown(final NGAdController controller) {
		tick(controller, SHOW_MILLIS);
	}

	private void tick(final NGAdController controller, final long left) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				long now = left - 1000;
				NGAdListener listener = getAdListener();
				if (listener != null) {
					((NGAWelcomeListener) listener).onTimeTickAd(now);
				}
				if (now > 0) {
					tick(controller, now);
				} else {
					controller.closeAd();
				}
			}
		}, 1000);
	}
}
