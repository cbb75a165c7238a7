/*
 * Tests the splash's welcome-ad flow: denied permissions, pausing while the ad ends, a click on
 * the ad, held keys, a position with no id and a failed ad SDK init. The start helper answers the
 * permission request, and launched looks for the MainActivity intent. Time passes only through
 * idle, so each step of the 3-second ad is moved by hand.
 */
package com.pritatec.sdk.uc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pritatec.sdk.Utils;
import com.pritatec.sdk.utils.Callback1;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private ActivityController<ImplSplashActivity> splash;

	/** Starts the splash and answers its permission request while it is paused behind the dialog. */
	private void start(int answer) {
		splash = Robolectric.buildActivity(ImplSplashActivity.class).setup();
		String[] asked = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
		splash.pause();
		// All three permissions get the same answer.
		splash.get().onRequestPermissionsResult(99, asked, new int[] { answer, answer, answer });
		splash.resume();
	}

	/**
	 * Each getNextStartedActivity call removes an intent from the queue, so this also discards the
	 * permission request intent, which has no component. It returns null once the queue is empty,
	 * and a second call after a success finds nothing new.
	 */
	private Intent launched() {
		Intent intent;
		while ((intent = shadowOf(splash.get()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private View adView() {
		// Null once the welcome placeholder has been removed.
		return Utils.GetView(TextView.class, splash.get().getWindow().getDecorView(), new Callback1<Boolean, TextView>() {
			@Override
			public Boolean call(TextView view) {
				return "AD".contentEquals(view.getText());
			}
		});
	}

	@Test
	public void refusedPermissionsStillShowTheAdThenLaunch() {
		start(PackageManager.PERMISSION_DENIED);
		assertNotNull(adView());
		// Two of the three one-second ticks have run, so the ad is still up and nothing has
		// launched.
		idle(2);
		assertNull(launched());
		idle(1);
		// The third tick closes the ad, and the splash then launches MainActivity and finishes.
		assertNotNull(launched());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void adEndingWhilePausedLaunchesOnResume() {
		start(PackageManager.PERMISSION_GRANTED);
		splash.pause();
		// The ad closes during the pause, but the test expects the launch to wait for onResume.
		idle(3);
		assertNull(launched());
		splash.resume();
		assertNotNull(launched());
	}

	@Test
	public void clickHoldsTheLaunchUntilTheUserReturns() {
		start(PackageManager.PERMISSION_GRANTED);
		adView().performClick();
		idle(3);
		// The tap only reports onClickAd, so the ad still closes after 3 s, yet the launch waits
		// until a pause and resume round-trip.
		assertNull(adView());
		assertNull(launched());
		splash.pause();
		splash.resume();
		assertNotNull(launched());
	}

	@Test
	public void backAndHomeAreHeld() {
		start(PackageManager.PERMISSION_GRANTED);
		// Both keys are consumed, and neither one finishes the splash.
		assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertFalse(splash.get().isFinishing());
	}

	@Test
	@Config(qualifiers = "mcc999")
	public void splashPositionWithoutIdReportsErrorAndLeadsOn() {
		start(PackageManager.PERMISSION_GRANTED);
		assertNull(adView());
		// Under mcc999 no placeholder is shown and "createAd" is logged. MainActivity is launched
		// at once, without any idling.
		assertTrue(ShadowLog.getLogsForTag("gg").stream().anyMatch(l -> l.msg.equals("createAd")));
		assertNotNull(launched());
	}

	@Test
	@Config(qualifiers = "mcc998")
	public void adSdkInitFailureLeadsOn() {
		start(PackageManager.PERMISSION_GRANTED);
		assertTrue(ShadowLog.getLogsForTag("gg").stream().anyMatch(l -> l.msg.equals("ucad init error:")));
		// Under mcc998 the ad SDK init fails, the activity logs the error prefix and the launch
		// follows without waiting.
		assertNotNull(launched());
	}
}
