/*
 * Unity player activity in which releasing the back key ends the process with System.exit; other
 * keys go to UnityPlayerActivity.
 */
package com.pritatec.sdk;

import android.view.KeyEvent;

import com.qlc.test.test.UnityPlayerActivity;

public class OriginMainActivity extends UnityPlayerActivity {
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
