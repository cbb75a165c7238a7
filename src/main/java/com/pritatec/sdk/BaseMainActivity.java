/*
 * Unity-facing entry points: unityShowAd requests an ad for a position name on the UI thread and
 * reports back to a Unity object and method with UnitySendMessage, sending "0" for CLOSE or
 * UNDEFINED and "1" for ERROR. OPEN, CLICK and COMPLETE send nothing. unityIsEnabledAd reports
 * whether that position's resource names an ad id.
 */
package com.pritatec.sdk;

import com.unity3d.player.UnityPlayer;

public class BaseMainActivity extends ImplBaseMainActivity{
    public void unityShowAd(String type, final String objName, final String funName) {
        createAdOnUiThread(type, new AdCallback() {
            @Override
            public void result(AdResult result) {
                switch (result) {
                    case CLOSE:
                    case UNDEFINED:
                        UnityPlayer.UnitySendMessage(objName, funName, "0");
                        break;
                    case ERROR:
                        UnityPlayer.UnitySendMessage(objName, funName, "1");
                    default:
                        break;
                }
            }
        });
    }
    public boolean unityIsEnabledAd(String type){
        return isAdEnabled(type);
    }
}
