package cn.alletia.nga;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.alletia.nga.properties.NGAProperties;

import java.util.Map;

/**
 * Stand-in for the NGA ad SDK (an ad service): init succeeds with a non-empty appId; a load
 * reports onRequestAd, then onErrorAd (not initialised, or an appId other than init's, or an
 * empty positionId) or onReadyAd with a controller that shows a placeholder.
 */
public class NGASDK {
	private String initAppId;

	public interface InitCallback {
		void success();

		void fail(Throwable e);
	}

	public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
		Object appId = params.get("appId");
		if (appId instanceof String && !TextUtils.isEmpty((String) appId)) {
			initAppId = (String) appId;
			callback.success();
		} else {
			callback.fail(new IllegalArgumentException("empty appId"));
		}
	}

	public void loadAd(NGAProperties properties) {
		Log.d("NGASDK", "loadAd " + properties.getPositionId());
		properties.requestAd();
		if (initAppId == null) {
			properties.errorAd(1001, "sdk not initialized");
		} else if (!initAppId.equals(properties.getAppId())) {
			properties.errorAd(1003, "appId " + properties.getAppId() + " is not the initialized app " + initAppId);
		} else if (TextUtils.isEmpty(properties.getPositionId())) {
			properties.errorAd(1002, "empty positionId");
		} else {
			properties.readyAd();
		}
	}
}
