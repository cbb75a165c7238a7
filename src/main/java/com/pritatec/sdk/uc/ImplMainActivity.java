/*
 * Runs the UC flavor's main screen. On creation it subscribes to UC game SDK events and starts
 * that SDK with a game id from string resources and portrait orientation, and it hands the back
 * key to the SDK's exit flow. It also fills the base activity's banner, interstitial and video
 * hooks with NGA ad loads. Each load pairs the ad app id resource with the slot id, maps listener
 * events onto AdResult values for the caller's AdCallback, and shows the ad once it is ready,
 * keeping its controller so a later load can close it.
 */
package com.pritatec.sdk.uc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGABannerListener;
import cn.alletia.nga.properties.NGABannerProperties;
import cn.alletia.nga.properties.NGAInsertListener;
import cn.alletia.nga.properties.NGAInsertProperties;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAdController;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.pritatec.sdk.AdCallback;
import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.BaseMainActivity;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.Utils;

public class ImplMainActivity extends BaseMainActivity {

  // ============================================================ //
  // 生命周期回调

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The receiver is registered before initSdk so that the init success and failure events raised
    // by that call already have a subscriber.
    UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {

      // 初始化成功
      @Subscribe(event = 1)
      private void onInitSucc() {
        MiliLog.i("uc init success!");
      }

      // 初始化失败
      @Subscribe(event = 2)
      private void onInitFailed(String paramString) {
        MiliLog.e("uc init error:" + paramString);
      }

      // 确认退出
      @Subscribe(event = 15)
      private void onExit(String paramString) {
        MiliLog.d("uc exit success!");
        // A confirmed exit ends the whole process rather than just finishing this activity.
        System.exit(0);
      }

      // 取消退出
      @Subscribe(event = 16)
      private void onExitCanceled(String paramString) {
        MiliLog.d("uc exit cancel!");
      }

    });

    GameParamInfo gpi = new GameParamInfo();
    // Integer.parseInt runs outside the try below, so a non-numeric game id resource throws
    // NumberFormatException out of onCreate instead of being logged.
    gpi.setGameId(Integer.parseInt(Utils.GetResString(this, R.string.mili_uc_app_id)));
    gpi.setOrientation(UCOrientation.PORTRAIT);
    SDKParams sdkParams = new SDKParams();
    sdkParams.put("gameParams", gpi);
    // Init exceptions are only logged and onCreate still completes normally.
    try {
      UCGameSdk.defaultSdk().initSdk(ImplMainActivity.this, sdkParams);
    } catch (Exception e) {
      MiliLog.e("uc init", e);
    }
  }

  // ============================================================ //
  // 按键回调

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The back key never reaches super.onKeyUp, so the default back handling does not run. When
    // isExitAvailabled() is true the UC exit flow starts and its result comes back through the
    // exit subscribers registered in onCreate; otherwise the key is simply dropped.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (isExitAvailabled()) {
        try {
          UCGameSdk.defaultSdk().exit(this, null);
        } catch (Exception e) {
          MiliLog.e("uc exit", e);
        }
      }
      return false;
    }
    return super.onKeyUp(keyCode, event);
  }

  // ============================================================ //
  // 播放广告
  //
  @Override
  protected void destroyAdBanner() {
    // Detaching the listener before closing the controller keeps events from the torn-down banner
    // away from the old callback, and clearing bannerView makes the next createAdBanner build a
    // new container.
    super.destroyAdBanner();
    removeAdBannerListener();
    removeAdBannerViews();
    bannerView = null;
  }

  /**
   * Does nothing when no banner request is pending.
   */
  private void removeAdBannerListener() {
    if (bannerProperties != null) {
      bannerProperties.setListener(null);
      bannerProperties = null;
    }
  }

  private void removeAdBannerViews() {
    if (bannerController != null) {
      bannerController.closeAd();
      bannerController = null;
    }
  }

  /**
   * Holds banner ads inside the base class's banner area; it is created on first use and reused
   * until destroyAdBanner clears it.
   */
  private ViewGroup bannerView = null;
  private NGABannerProperties bannerProperties = null;
  private NGAdController bannerController = null;

  @Override
  protected void createAdBanner(final String id,final AdCallback callback) {

    if (bannerView == null) {
      bannerView = new RelativeLayout(this);
      RelativeLayout.LayoutParams lp =
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      getAdBannerView().addView(bannerView, lp);
    }

    // Only the old listener is replaced here. The banner already on screen stays up until the new
    // ad is ready.
    removeAdBannerListener();

    String ad_id = Utils.GetResString(this, R.string.mili_uc_ad_app_id);
    bannerProperties = new NGABannerProperties(this, ad_id, id, bannerView);
    bannerProperties.setListener(new NGABannerListener() {

      @Override
      public void onShowAd() {
        MiliLog.d("banner-onShowAd");
        // A banner reports OPEN and COMPLETE back to back as soon as it is shown.
        callback.result(AdResult.OPEN);
        callback.result(AdResult.COMPLETE);
      }

      @Override
      public void onClickAd() {
        MiliLog.i("banner-onClickAd");
        callback.result(AdResult.CLICK);
      }

      @Override
      public void onCloseAd() {
        MiliLog.d("banner-onCloseAd");
        callback.result(AdResult.CLOSE);
      }

      @Override
      public void onErrorAd(int errCode, String message) {
        MiliLog.e("banner-onErrorAd:" + message + "-->" + errCode);
        callback.result(AdResult.ERROR);
      }

      @Override
      public void onRequestAd() {
        MiliLog.d("banner-onRequestAd");
      }

      @Override
      public <T extends NGAdController> void onReadyAd(T t) {
        MiliLog.d("banner-onReadyAd");
        // The previous banner is closed only once its replacement is ready, so a failed load
        // leaves the old banner showing.
        removeAdBannerViews();
        bannerController = t;
        t.showAd();
      }

    });

    NGASDK nga = NGASDKFactory.getNGASDK();
    nga.loadAd(bannerProperties);
  }

  /**
   * Interstitial from the last load, closed at the start of the next createAdInsert.
   */
  private NGAdController insertController = null;

  @Override
  protected void createAdInsert(final String id,final AdCallback callback) {

    if (insertController != null) {
      insertController.closeAd();
      insertController = null;
    }

    // The window's decor view is the container, so the interstitial covers the whole window.
    ViewGroup adView = (ViewGroup) getWindow().getDecorView();
    String ad_id = Utils.GetResString(this, R.string.mili_uc_ad_app_id);
    NGAInsertProperties properties = new NGAInsertProperties(this, ad_id, id, adView);
    properties.setListener(new NGAInsertListener() {

      @Override
      public void onShowAd() {
        MiliLog.d("insert-onShowAd");
        callback.result(AdResult.OPEN);
        callback.result(AdResult.COMPLETE);
      }

      @Override
      public void onClickAd() {
        MiliLog.i("insert-onClickAd");
        callback.result(AdResult.CLICK);
      }

      @Override
      public void onCloseAd() {
        MiliLog.d("insert-onCloseAd");
        callback.result(AdResult.CLOSE);
      }

      @Override
      public void onErrorAd(int errCode, String message) {
        MiliLog.e("insert-onErrorAd:" + message);
        callback.result(AdResult.ERROR);
      }

      @Override
      public void onRequestAd() {
        MiliLog.d("insert-onRequestAd");
      }

      @Override
      public <T extends NGAdController> void onReadyAd(T t) {
        MiliLog.d("insert-onReadyAd");
        insertController = t;
        t.showAd();
      }

    });
    NGASDK nga = NGASDKFactory.getNGASDK();
    nga.loadAd(properties);
  }

  /**
   * Video from the last load, closed before a new one is requested.
   */
  private NGAdController videoController = null;

  @Override
  protected void createAdVideo(String id,final AdCallback callback) {

    if (videoController != null) {
      videoController.closeAd();
      videoController = null;
    }

    String ad_id = Utils.GetResString(this, R.string.mili_uc_ad_app_id);
    NGAVideoProperties properties = new NGAVideoProperties(this, ad_id, id);
    properties.setListener(new NGAVideoListener() {

      // 广告已观看完成
      @Override
      public void onCompletedAd() {
        MiliLog.d("video-onCompletedAd");
        // Videos report COMPLETE here, after viewing ends, rather than when they are shown.
        callback.result(AdResult.COMPLETE);
      }

      @Override
      public void onShowAd() {
        MiliLog.d("video-onShowAd");
        callback.result(AdResult.OPEN);
      }

      @Override
      public void onClickAd() {
        MiliLog.i("video-onClickAd");
        callback.result(AdResult.CLICK);
      }

      @Override
      public void onCloseAd() {
        MiliLog.d("video-onCloseAd");
        callback.result(AdResult.CLOSE);
      }

      @Override
      public void onErrorAd(int errCode, String message) {
        MiliLog.e("video-onErrorAd:" + message);
        callback.result(AdResult.ERROR);
      }

      @Override
      public void onRequestAd() {
        MiliLog.d("video-onRequestAd");
      }

      @Override
      public <T extends NGAdController> void onReadyAd(T t) {
        MiliLog.d("video-onReadyAd");
        videoController = t;
        t.showAd();
      }

    });
    NGASDK nga = NGASDKFactory.getNGASDK();
    nga.loadAd(properties);
  }

}
