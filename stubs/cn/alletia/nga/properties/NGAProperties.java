package cn.alletia.nga.properties;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the NGA ad SDK's ad request: its controller puts a plain placeholder (a solid
 * colour with the word AD) into the container, reports a tap as a click and a close as a close.
 */
public abstract class NGAProperties {
	protected final Activity activity;
	protected final ViewGroup container;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;
	private final String positionId;
	private NGAdListener listener;

	protected NGAProperties(Activity activity, String appId, String positionId, ViewGroup container) {
		this.activity = activity;
		this.appId = appId;
		this.positionId = positionId;
		this.container = container;
	}

	public String getAppId() {
		return appId;
	}

	public String getPositionId() {
		return positionId;
	}

	protected void setAdListener(NGAdListener listener) {
		this.listener = listener;
	}

	protected NGAdListener getAdListener() {
		return listener;
	}

	public void requestAd() {
		if (listener != null) {
			listener.onRequestAd();
		}
	}

	public void errorAd(int errCode, String message) {
		if (listener != null) {
			listener.onErrorAd(errCode, message);
		}
	}

	public void readyAd() {
		if (listener != null) {
			listener.onReadyAd(new Controller());
		}
	}

	/** The placeholder's view; close is what its Close button (if any) runs. */
	protected abstract View makeAdView(View.OnClickListener close);

	/** The placeholder fills its container unless the ad kind says otherwise. */
	protected ViewGroup.LayoutParams makeLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** Called once the placeholder shows; timed ads start their timers here. */
	protected void onShown(NGAdController controller) {
	}

	protected TextView makePlaceholder(int color) {
		TextView ad = new TextView(activity);
		ad.setText("AD");
		ad.setTextColor(Color.WHITE);
		ad.setGravity(Gravity.CENTER);
		ad.setBackgroundColor(color);
		return ad;
	}

	/** A placeholder with a Close button in its top right corner. */
	protected View makeClosablePlaceholder(int color, View.OnClickListener close) {
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(makePlaceholder(color));
		Button closeButton = new Button(activity);
		closeButton.setText("Close");
		closeButton.setOnClickListener(close);
		frame.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		return frame;
	}

	private class Controller implements NGAdController {
		private View adView;

		@Override
		public void showAd() {
			if (adView != null) {
				return;
			}
			adView = makeAdView(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeAd();
				}
			});
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickAd();
					}
				}
			});
			container.addView(adView, makeLayoutParams());
			if (listener != null) {
				listener.onShowAd();
			}
			onShown(this);
		}

		@Override
		public void closeAd() {
			if (adView == null) {
				return;
			}
			handler.removeCallbacksAndMessages(null);
			container.removeView(adView);
			adView = null;
			if (listener != null) {
				listener.onCloseAd();
			}
		}
	}
}
