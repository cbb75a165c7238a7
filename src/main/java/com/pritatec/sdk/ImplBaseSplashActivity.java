/*
 * Asks for any of three runtime permissions still missing, then shows the splash ad named by the
 * position_ad_splash resource, and starts the main activity once the ad is done. canLanuche and
 * clicked tie the ad's results to the lifecycle. A finishing result that arrives while the
 * activity is resumed launches at once. One that arrives while it is paused only sets canLanuche,
 * and the next onResume launches. A click defers the launch until the user returns.
 */
package com.pritatec.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.LinkedList;
import java.util.List;

public class ImplBaseSplashActivity extends Activity {
	/**
	 * Its resource string must be "splash:id"; any other value reports ERROR.
	 */
	public static final String AD_SPLASH = "position_ad_splash";
	/**
	 * Set by onResume and by any finishing result, cleared by onPause; a finishing result launches
	 * only if it is already set.
	 */
	private boolean canLanuche = false;
	/**
	 * Set by CLICK; stops an immediate launch and makes onResume launch.
	 */
	private boolean clicked = false;

	/**
	 * Matched in onRequestPermissionsResult to continue to the splash ad.
	 */
	private static final int REQUEST_CODE_PERMISSION = 99;
	private static final String[] REQUEST_PERMISSIONS = new String[] { "android.permission.READ_PHONE_STATE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION" };

	/**
	 * Removes the granted entries in place, walking backwards so that removals do not shift
	 * indices not yet checked; the caller's list is changed.
	 */
	@TargetApi(23)
	protected String[] getRequestPermissions(List<String> permissions) {
		for (int i = permissions.size() - 1; i >= 0; --i) {
			if (checkSelfPermission(permissions.get(i)) == PackageManager.PERMISSION_GRANTED) {
				permissions.remove(i);
			}
		}
		String[] ret = new String[permissions.size()];
		return permissions.toArray(ret);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPermission();
	}

	private void checkPermission() {
		// A modifiable LinkedList, because getRequestPermissions removes entries from it.
		List<String> requestPermissions = new LinkedList<>();
		for (String permission : REQUEST_PERMISSIONS) {
			requestPermissions.add(permission);
		}

		// Runtime requests are made from SDK_INT 23 on, where runtime permissions begin. Otherwise
		// the splash shows immediately.
		if (Build.VERSION.SDK_INT >= 23) {
			String[] permissions = getRequestPermissions(requestPermissions);
			if (permissions.length > 0) {
				requestPermissions(permissions, REQUEST_CODE_PERMISSION);
			} else {
				showAdSplash();
			}
		} else {
			showAdSplash();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		// The splash proceeds whether the permissions were granted or denied.
		case REQUEST_CODE_PERMISSION:
			showAdSplash();
			break;
		default:
			break;
		}
	}

	/**
	 * Example: "splash:abc" shows ad id "abc". "splash" or a missing resource ("") has no element
	 * [1], so the exception path reports ERROR, which still leads to a launch.
	 */
	private void showAdSplash() {
		try {
			String adString = Utils.GetResString(this, AD_SPLASH);
			String adId = adString.split(":")[1];
			if ("splash".equals(adString.split(":")[0])) {
				showAdSplash(adId, splashCallback);
			} else {
				MiliLog.e("createAd>invalid ad type.");
				splashCallback.result(AdResult.ERROR);
			}
		} catch (Exception e) {
			MiliLog.e("createAd", e);
			splashCallback.result(AdResult.ERROR);
		}
	}

	private AdCallback splashCallback = new AdCallback() {
		@Override
		public void result(AdResult result) {
			switch (result) {
			case CLOSE:
			case UNDEFINED:
			case ERROR:
				// The first finishing result before any onResume only sets canLanuche, so the
				// default UNDEFINED from onCreate launches on the first onResume.
				if (canLanuche && !clicked) {
					lanuchMainActivity();
				}
				canLanuche = true;
				break;
			case CLICK:
				clicked = true;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		MiliLog.d("onPause");
		super.onPause();
		// Cleared so that a result arriving while in the background does not launch.
		canLanuche = false;
	}

	@Override
	protected void onResume() {
		MiliLog.d("onResume");
		super.onResume();

		// Launches after a finishing result or after returning from a clicked ad.
		if (canLanuche || clicked) {
			lanuchMainActivity();
		}
		canLanuche = true;
	}

	/**
	 * The default reports UNDEFINED at once; subclasses override it to show a real splash ad.
	 */
	protected void showAdSplash(String adId, AdCallback callback) {
		callback.result(AdResult.UNDEFINED);
	}

	/**
	 * The splash finishes even when getMainActivity returns null, which is the default.
	 */
	private void lanuchMainActivity() {
		Class<? extends Activity> lanuchActivity = getMainActivity();
		if (lanuchActivity != null) {
			startActivity(new Intent(this, lanuchActivity));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home are consumed so the splash cannot be dismissed by key.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected Class<? extends Activity> getMainActivity() {
		return null;
	}
}
