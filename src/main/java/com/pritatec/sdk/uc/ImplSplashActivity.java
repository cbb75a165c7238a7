/*
 * Shows the UC flavor's splash ad. showAdSplash first initializes the NGA ad SDK with the ad app
 * id and debug mode off, and only its success callback starts doShowAdSplash, which loads a splash
 * ad over the whole window. If init fails, the caller gets ERROR and no ad is loaded. Listener
 * events are mapped to AdResult values on the caller's AdCallback, and getMainActivity returns
 * MainActivity as this flavor's main activity class.
 */
package com.pritatec.sdk.uc;

import android.app.Activity;
import android.view.ViewGroup;

import cn.alletia.nga.NGASDK;
import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAWelcomeListener;
import cn.alletia.nga.properties.NGAWelcomeProperties;
import cn.alletia.nga.properties.NGAdController;

import com.pritatec.sdk.AdCallback;
import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.BaseSplashActivity;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.Utils;

import java.util.HashMap;
import java.util.Map;

public class ImplSplashActivity extends BaseSplashActivity {

  // ============================================================ //
  // 广告模块的集成方式相关

  @Override
  protected Class<? extends Activity> getMainActivity() {
    return MainActivity.class;
  }

  @Override
  protected void showAdSplash(final String id,final AdCallback callback) {
    // 先初始化广告 SDK，成功后再展示开屏广告
    NGASDK nga = NGASDKFactory.getNGASDK();
    Map<String, Object> map = new HashMap<String, Object>();
    // The init appId is mili_uc_ad_app_id, the same ad app id the ad loads pass.
    String ad_id = Utils.GetResString(ImplSplashActivity.this, R.string.mili_uc_ad_app_id);
    map.put("appId", ad_id);
    map.put("debugMode", false);
    // This success callback is the only route to doShowAdSplash, so a splash load never starts
    // before init has succeeded.
    nga.init(ImplSplashActivity.this, map, new NGASDK.InitCallback() {

      @Override
      public void success() {
        MiliLog.i("ucad init success!");
        doShowAdSplash(id,callback);
      }

      @Override
      public void fail(Throwable e) {
        MiliLog.e("ucad init error:", e);
        callback.result(AdResult.ERROR);
      }
    });
  }

  private void doShowAdSplash(final String id,final AdCallback callback) {
    // The decor view makes the splash cover the whole window.
    ViewGroup adView = (ViewGroup) getWindow().getDecorView();
    String ad_id = Utils.GetResString(this, R.string.mili_uc_ad_app_id);
    NGAWelcomeProperties properties = new NGAWelcomeProperties(this, ad_id, id, adView);
    properties.setListener(new NGAWelcomeListener() {

      @Override
      public void onTimeTickAd(long millisUntilFinished) {
        // 面向CP开放实现广告倒秒显示
        MiliLog.d("onTimeTickAd");
      }

      @Override
      public void onShowAd() {
        MiliLog.d("splash-onShowAd");
        // OPEN and COMPLETE are reported together as soon as the splash is shown.
        callback.result(AdResult.OPEN);
        callback.result(AdResult.COMPLETE);
      }

      @Override
      public void onClickAd() {
        MiliLog.i("splash-onClickAd");
        callback.result(AdResult.CLICK);
      }

      @Override
      public void onCloseAd() {
        MiliLog.d("splash-onCloseAd");
        callback.result(AdResult.CLOSE);
      }

      @Override
      public void onErrorAd(int errCode, String message) {
        MiliLog.e("splash-onErrorAd:" + message);
        callback.result(AdResult.ERROR);
      }

      @Override
      public void onRequestAd() {
        MiliLog.d("splash-onRequestAd");
      }

      @Override
      public <T extends NGAdController> void onReadyAd(T t) {
        MiliLog.d("splash-onReadyAd");
        // No controller is stored, so nothing in this class can close the splash once it is shown.
        t.showAd();
      }
    });

    NGASDK nga = NGASDKFactory.getNGASDK();
    nga.loadAd(properties);
  }

}
