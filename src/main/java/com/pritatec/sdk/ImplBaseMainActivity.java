/*
 * Turns named string resources of the form "type:id" into ad requests and sends each one to an
 * overridable create hook by its type; every default hook answers UNDEFINED at once.
 * createAdWithData parses the string. For banner types it wraps the callback so each result
 * reschedules the same request on the decor view, and it counts requests per id. The lifecycle
 * methods add Umeng analytics. They request the resume ad after more than 10 s in the background
 * and turn a back press into an exit ad at most once per 10 s window. createAdOnUiThread posts
 * requests to the UI thread, which is also where banner reloads run.
 */
package com.pritatec.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class ImplBaseMainActivity extends OriginMainActivity {
	// ad resume
	public static final String AD_RESUME = "position_ad_resume";
	/**
	 * Resource name of the exit-ad position that isExitAvailabled checks on each back release.
	 */
	public static final String AD_EXIT = "position_ad_exit";
	/**
	 * Milliseconds the activity must stay paused before onResume requests the resume ad.
	 */
	public static final int AD_INSERT_RESUME_DELAY = 10000;
	/**
	 * Milliseconds after an exit ad during which back releases are passed on instead of showing
	 * another ad.
	 */
	public static final long AD_INSERT_EXIT_DELAY = 10000;

	// 获取类型
	public static final String TYPE_AD_BANNER = "banner";
	/**
	 * The type tokens are compared with the text before the first colon; the "c_" tokens clear an
	 * ad and need no id.
	 */
	public static final String TYPE_AD_INSERT = "insert";
	public static final String TYPE_AD_VIDEO = "video";
	public static final String TYPE_AD_SPLASH = "splash";
	public static final String TYPE_AD_CLEAR_BANNER = "c_banner";
	public static final String TYPE_AD_CLEAR_INSERT = "c_insert";
	public static final String TYPE_AD_NATIVE_BANNER = "n_banner";
	public static final String TYPE_AD_NATIVE_INSERT = "n_insert";

	// 广告响应时间,
	public static final int AD_BANNER_TIME_CLOSE = 60 * 1000;
	/**
	 * These are milliseconds, passed to View.postDelayed by AdBannerCallback.
	 */
	public static final int AD_BANNER_TIME_ERROR = 10 * 1000;
	public static final int AD_BANNER_TIME_RELOAD = 30 * 1000;

	/**
	 * Long.MAX_VALUE makes resumeTime - pauseTime negative, so no resume ad is shown before the
	 * first onPause or after a video closes.
	 */
	private long pauseTime = Long.MAX_VALUE;
	/**
	 * Results of the resume and exit ads are ignored.
	 */
	private AdCallback mResumeAdCallabck = new AdCallback() {
		@Override
		public void result(AdResult result) {
		}
	};
	private AdCallback mExitAdCallback = new AdCallback() {
		@Override
		public void result(AdResult result) {
		}
	};
	/**
	 * Wall-clock ms until which back releases exit instead of showing the exit ad; 0 means the
	 * first press always shows it.
	 */
	private long validExitTime = 0;
	/**
	 * Created lazily by getAdBannerView and reused afterwards.
	 */
	private ViewGroup adBannerView = null;
	/**
	 * Request count per id, including "" for strings without an id.
	 */
	private Map<String, Integer> mAdIdCounter = new HashMap<>();
	/**
	 * The single pending banner reload on the decor view, or null when none is pending.
	 */
	private AdBannerWorker mAdBannerWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ----友盟统计
		// 初始化组件化基础库, 所有友盟业务SDK都必须调用此初始化接口。
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
		UMConfigure.setLogEnabled(false);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void onPause() {
		MiliLog.d("game-onPause");
		super.onPause();
		MobclickAgent.onPause(this);

		// Read by onResume to measure the time spent in the background.
		pauseTime = System.currentTimeMillis();
	}

	protected void onResume() {
		MiliLog.d("game-onResume");
		super.onResume();
		MobclickAgent.onResume(this);

		long resumeTime = System.currentTimeMillis();
		// Example: paused at 100,000 and resumed at 111,000 gives 11,000 > 10,000, so the ad is
		// requested. Resumed at 110,000 gives exactly 10,000, so it is not.
		if (isAdEnabled(AD_RESUME) && resumeTime - pauseTime > AD_INSERT_RESUME_DELAY) {
			createAd(AD_RESUME, mResumeAdCallabck);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps OriginMainActivity from exiting. When the
		// exit is allowed, super.onKeyUp ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExitAvailabled()) {
				return super.onKeyUp(keyCode, event);
			}
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Example: a press at t=0 shows the ad and sets validExitTime to 10,000. A press at 4,000
	 * returns true and exits. A press at 10,001 shows the ad again. With the exit ad disabled,
	 * every press exits.
	 */
	protected boolean isExitAvailabled() {
		long nowTime = System.currentTimeMillis();
		if (isAdEnabled(AD_EXIT) && nowTime > validExitTime) {
			validExitTime = nowTime + AD_INSERT_EXIT_DELAY;
			createAd(AD_EXIT, mExitAdCallback);
			return false;
		}
		return true;
	}

	/**
	 * Pending reloads are cancelled first so a posted worker cannot put the banner back after it
	 * is cleared.
	 */
	protected void destroyAdBanner() {
		if (mAdBannerWorker != null) {
			getWindow().getDecorView().removeCallbacks(mAdBannerWorker);
			mAdBannerWorker = null;
		}

		getAdBannerView().removeAllViews();
		// 销毁banner接口应由子类实现
	}

	protected void destroyAdInsert() {
		// 销毁插屏接口应由子类实现
	}

	/**
	 * Adds a full-width, wrap-content FrameLayout pinned to the bottom of android.R.id.content on
	 * the first call.
	 */
	protected ViewGroup getAdBannerView() {
		if (adBannerView == null) {
			ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
			adBannerView = new FrameLayout(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			contentView.addView(adBannerView, params);
		}
		return adBannerView;
	}

	/**
	 * The default hooks report UNDEFINED synchronously; subclasses override them to show real ads
	 * and report OPEN, CLOSE and the other results.
	 */
	protected void createAdBanner(String adId, AdCallback callback) {
		callback.result(AdResult.UNDEFINED);
	}

	protected void createAdInsert(String adId, AdCallback callback) {
		callback.result(AdResult.UNDEFINED);
	}

	protected void createAdVideo(String adId, AdCallback callback) {
		// 默认将video插屏视为插屏,
		createAdInsert(adId, callback);
	}

	protected void createAdNativeBanner(String adId, AdCallback callback) {
		// 默认将nativeBanner视为banner,
		createAdBanner(adId, callback);
	}

	protected void createAdNativeInsert(String adId, AdCallback callback) {
		// 默认将nativeInsert视为insert,
		createAdInsert(adId, callback);
	}

	/**
	 * Posts the request so ad SDK calls and the banner view are touched on the UI thread; the
	 * callback runs there or later, when the hook reports.
	 */
	public void createAdOnUiThread(final String pos, final AdCallback callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createAd(pos, callback);
			}
		});
	}

	/**
	 * Same as the String overload, but pos is a string resource id, not a resource name.
	 */
	public void createAdOnUiThread(final int pos, final AdCallback callback) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createAd(pos, callback);
			}
		});
	}

	/**
	 * pos is a resource name; a name with no string resource resolves to "", which
	 * createAdWithData answers with UNDEFINED.
	 */
	public void createAd(String pos, AdCallback callback) {
		createAdWithData(Utils.GetResString(this, pos), callback);
	}

	public void createAd(int pos, AdCallback callback) {
		createAdWithData(Utils.GetResString(this, pos), callback);
	}

	/**
	 * Example: "banner:abc" gives type "banner" and id "abc". "c_banner" clears with no id.
	 * "insert:" splits to ["insert"], so the id stays "" and the result is UNDEFINED. Text after a
	 * second colon is ignored.
	 */
	private void createAdWithData(String typeAndId, AdCallback callback) {
		try {
			String[] datas = typeAndId.split(":");
			String adType = datas[0];
			String adId = "";
			if (datas.length > 1) {
				adId = datas[1];
			}

			MiliLog.d(String.format("createAdType:%s, adId:%s", adType, adId));

			// The clear types are checked before the id test, so they work without an id.
			if (TYPE_AD_CLEAR_BANNER.equals(adType)) {
				destroyAdBanner();
				callback.result(AdResult.UNDEFINED);
			} else if (TYPE_AD_CLEAR_INSERT.equals(adType)) {
				destroyAdInsert();
				callback.result(AdResult.UNDEFINED);
			} else if (!TextUtils.isEmpty(adType) && !TextUtils.isEmpty(adId)) {
				if (TYPE_AD_BANNER.equals(adType)) {
					// Cancels any pending reload so that at most one banner worker exists when a
					// new banner is requested.
					if (mAdBannerWorker != null) {
						getWindow().getDecorView().removeCallbacks(mAdBannerWorker);
						mAdBannerWorker = null;
					}

					// The whole typeAndId is kept so that a reload repeats exactly this request.
					AdCallback cb = new AdBannerCallback(typeAndId, callback);
					createAdBanner(adId, cb);
				} else if (TYPE_AD_INSERT.equals(adType)) {
					createAdInsert(adId, callback);
				} else if (TYPE_AD_VIDEO.equals(adType)) {
					// Wrapped so that CLOSE resets pauseTime before the result is forwarded.
					AdCallback cb = new AdVideoCallback(callback);
					createAdVideo(adId, cb);
				} else if (TYPE_AD_NATIVE_BANNER.equals(adType)) {
					AdCallback cb = new AdBannerCallback(typeAndId, callback);
					createAdNativeBanner(adId, cb);
				} else if (TYPE_AD_NATIVE_INSERT.equals(adType)) {
					createAdNativeInsert(adId, callback);
				} else {
					MiliLog.w("invalid ad type.");
					callback.result(AdResult.UNDEFINED);
				}
			} else {
				callback.result(AdResult.UNDEFINED);
			}

			// Counts every request that parses, including clears, invalid types and empty ids, but
			// not one that threw. A hook reading getAdIdCount synchronously sees the value before
			// this increment: the first request for "abc" reads 0 there and 1 afterwards.
			if (!mAdIdCounter.containsKey(adId)) {
				mAdIdCounter.put(adId, 0);
			}
			mAdIdCounter.put(adId, mAdIdCounter.get(adId) + 1);
		} catch (Exception e) {
			MiliLog.e("createAd", e);
			callback.result(AdResult.ERROR);
		}
	}

	/**
	 * Returns 0 for ids never requested.
	 */
	protected int getAdIdCount(String adId) {
		return mAdIdCounter.containsKey(adId) ? mAdIdCounter.get(adId) : 0;
	}

	/**
	 * Enabled means the split yields an id: "banner:x" gives 2 parts and is enabled. "banner:" and
	 * "banner" give 1 part, as does a missing resource (""), and are disabled.
	 */
	protected boolean isAdEnabled(String pos) {
		String adString = Utils.GetResString(this, pos);
		String[] datas = adString.split(":");
		return datas.length > 1;
	}

	protected boolean isAdEnabled(int pos) {
		String adString = Utils.GetResString(this, pos);
		String[] datas = adString.split(":");
		return datas.length > 1;
	}

	/**
	 * Native banners count as banners, so callers can treat both the same.
	 */
	protected boolean isAdBanner(String pos) {
		String adString = Utils.GetResString(this, pos);
		String[] datas = adString.split(":");
		return TYPE_AD_BANNER.equals(datas[0]) || TYPE_AD_NATIVE_BANNER.equals(datas[0]);
	}

	protected boolean isAdBanner(int pos) {
		String adString = Utils.GetResString(this, pos);
		String[] datas = adString.split(":");
		return TYPE_AD_BANNER.equals(datas[0]) || TYPE_AD_NATIVE_BANNER.equals(datas[0]);
	}

	/**
	 * Reschedules a reload of the same typeAndId: 30 s after OPEN, 60 s after CLOSE and 10 s after
	 * ERROR. COMPLETE and CLICK leave a pending reload as it is; other results cancel it. The
	 * result is always forwarded.
	 */
	private class AdBannerCallback implements AdCallback {
		/**
		 * The outer callback that receives every result; it is handed on to each reload worker.
		 */
		private AdCallback mCallback;
		private String typeAndId;

		public AdBannerCallback(String typeAndId, AdCallback callback) {
			this.typeAndId = typeAndId;
			this.mCallback = callback;
		}

		@Override
		public void result(AdResult result) {
			// Clears the previous worker first so at most one reload is posted on the decor view;
			// COMPLETE and CLICK leave it pending.
			if (mAdBannerWorker != null && result != AdResult.COMPLETE && result != AdResult.CLICK) {
				getWindow().getDecorView().removeCallbacks(mAdBannerWorker);
				mAdBannerWorker = null;
			}

			switch (result) {
			case OPEN:
				mAdBannerWorker = new AdBannerWorker(typeAndId, mCallback);
				getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_RELOAD);
				break;
			case CLOSE:
				mAdBannerWorker = new AdBannerWorker(typeAndId, mCallback);
				getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_CLOSE);
				break;
			case ERROR:
				mAdBannerWorker = new AdBannerWorker(typeAndId, mCallback);
				getWindow().getDecorView().postDelayed(mAdBannerWorker, AD_BANNER_TIME_ERROR);
				break;
			default:
				break;
			}

			mCallback.result(result);
		}
	}

	/**
	 * Forwards every result. On CLOSE it first resets pauseTime to Long.MAX_VALUE, so the onResume
	 * that follows a video does not count as a long background stay and shows no resume ad.
	 */
	private class AdVideoCallback implements AdCallback {
		private AdCallback mCallback;

		public AdVideoCallback(AdCallback callback) {
			this.mCallback = callback;
		}

		@Override
		public void result(AdResult result) {
			if (result == AdResult.CLOSE) {
				pauseTime = Long.MAX_VALUE;
			}
			mCallback.result(result);
		}
	}

	/**
	 * Posted by AdBannerCallback. When run, it repeats the same typeAndId request, so the reload
	 * cycle continues as long as results are OPEN, CLOSE or ERROR.
	 */
	private class AdBannerWorker implements Runnable {
		private AdCallback mCallback;
		private String typeAndId;

		public AdBannerWorker(String typeAndId, AdCallback callback) {
			this.typeAndId = typeAndId;
			this.mCallback = callback;
		}

		@Override
		public void run() {
			// A fresh wrapper on each run lets the next result schedule the following reload.
			AdCallback callback = new AdBannerCallback(typeAndId, mCallback);
			createAdWithData(typeAndId, callback);
		}
	}
}
