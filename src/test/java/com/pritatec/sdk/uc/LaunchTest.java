/*
 * One test follows the whole start from the splash to MainActivity. Robolectric records permission
 * requests and started activities instead of running them, and time passes only through idleFor,
 * so the welcome ad's timer is advanced by hand.
 */
package com.pritatec.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: the launcher activity asks for its permissions, shows the splash ad and opens
 * MainActivity, which starts the UC game SDK. It prints the log as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsSplashAdThenMainActivityInitsUc() {
		ShadowLog.stream = System.out;
		ActivityController<ImplSplashActivity> splash = Robolectric.buildActivity(ImplSplashActivity.class).setup();
		String[] asked = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
		assertEquals(3, asked.length);
		// requestPermissions starts the system permission activity. getNextStartedActivity removes
		// that intent from Robolectric's queue, so later calls see only what the splash starts
		// afterwards.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash.get()).getNextStartedActivity().getAction());

		// The permission dialog pauses the splash; the user grants all three.
		splash.pause();
		// After this grant, permission checks report these permissions as granted, as the
		// framework would after the user grants them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		splash.get().onRequestPermissionsResult(99, asked, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		splash.resume();

		// The welcome ad is on screen until it closes itself.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// Three seconds match NGAWelcomeProperties.SHOW_MILLIS of 3000: three one-second ticks,
		// after which closeAd runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// Passing the splash's own intent starts MainActivity exactly as the splash asked.
		Robolectric.buildActivity(MainActivity.class, next).setup();
		// Exactly one INFO line shows the UC SDK was initialised once and succeeded.
		assertEquals(1, ShadowLog.getLogsForTag("gg").stream().filter(l -> l.type == Log.INFO && l.msg.equals("uc init success!")).count());
	}
}
