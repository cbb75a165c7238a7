/*
 * Robolectric tests drive MainActivity's two ad entry points. unityShowAd takes a position name
 * plus a Unity object and method, and createAd takes a position and an AdCallback. The tests check
 * the placeholder views the NGA classes put in the window, the AdResult sequence, the lines logged
 * under "Unity" and the per-id load counts from getAdIdCount. Time passes only when a test calls
 * idle, so delayed reloads and timed closes happen only inside those calls.
 */
package com.pritatec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritatec.sdk.uc.ImplSplashActivity;
import com.pritatec.sdk.uc.MainActivity;
import com.pritatec.sdk.utils.Callback1;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Ads shown by position in the main activity, as the game asks for them, and what Unity hears.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * JUnit 4 makes a new instance for every test, so this list always starts empty.
	 */
	private final List<AdResult> results = new ArrayList<AdResult>();
	/**
	 * Appends every result in arrival order, so tests can compare the whole sequence with one
	 * assertEquals.
	 */
	private final AdCallback record = new AdCallback() {
		@Override
		public void result(AdResult result) {
			results.add(result);
		}
	};

	@Before
	public void setUp() {
		// The splash initialises the ad SDK (once its permission request is answered) before the
		// main activity runs.
		Robolectric.buildActivity(ImplSplashActivity.class).setup().get().onRequestPermissionsResult(99, new String[0], new int[0]);
		// Kept so tests can pause and resume the same activity; setup() has already driven it
		// through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/**
	 * Runs every main-looper task that falls due within the span. For example, a 30-second delay
	 * fires only on the second call of idle(29) followed by idle(1).
	 */
	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Returns the first view of the class, searched depth-first from root, whose text equals text,
	 * or null. A Button is a TextView, so this also finds "Close" buttons, and contentEquals
	 * compares content whatever CharSequence getText returns.
	 */
	private static <T extends View> T find(Class<T> clazz, View root, final String text) {
		return Utils.GetView(clazz, root, new Callback1<Boolean, T>() {
			@Override
			public Boolean call(T view) {
				return view instanceof TextView && text.contentEquals(((TextView) view).getText());
			}
		});
	}

	private View decor() {
		return main.getWindow().getDecorView();
	}

	/**
	 * The expected form of each line is "Object.Method(code)", built from the names passed to
	 * unityShowAd.
	 */
	private List<String> unityMessages() {
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void bannerShowsFullWidthInTheBottomContainer() {
		main.unityShowAd("position_ad_banner", "Game", "OnAd");
		ViewGroup container = main.getAdBannerView();
		assertNotNull(find(TextView.class, container, "AD"));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		assertEquals(Gravity.BOTTOM, params.gravity);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getChildAt(0).getLayoutParams().width);
		// One load of the banner position's id; UtilsTest shows that position's resource is
		// "banner:3000004".
		assertEquals(1, main.getAdIdCount("3000004"));
		((View) find(TextView.class, container, "AD").getParent()).performClick();
		// The click goes to the text's parent because that frame, built by
		// makeClosablePlaceholder, carries the listener that reports onClickAd; the "gg" line
		// shows the activity received it.
		assertTrue(ShadowLog.getLogsForTag("gg").stream().anyMatch(l -> l.msg.equals("banner-onClickAd")));
		// OPEN, COMPLETE and CLICK tell Unity nothing.
		assertEquals(Collections.emptyList(), unityMessages());
	}

	@Test
	public void shownBannerIsRequestedAgainAfterThirtySeconds() {
		main.createAd("position_ad_banner", record);
		((View) find(TextView.class, main.getAdBannerView(), "AD").getParent()).performClick();
		// One second short of the reload delay, so the id is still loaded only once.
		idle(29);
		assertEquals(1, main.getAdIdCount("3000004"));
		idle(1);
		assertEquals(2, main.getAdIdCount("3000004"));
		// Show gives OPEN and COMPLETE, the tap gives CLICK, and the reload at 30 s shows the
		// banner again.
		assertEquals(Arrays.asList(AdResult.OPEN, AdResult.COMPLETE, AdResult.CLICK, AdResult.OPEN, AdResult.COMPLETE), results);
	}

	@Test
	public void insertShowsOverTheWindowAndClosesWithItsButton() {
		main.createAd("position_ad_insert", record);
		assertEquals(Arrays.asList(AdResult.OPEN, AdResult.COMPLETE), results);
		// The insert is searched for in the whole decor view because it is not placed in the
		// banner container.
		find(Button.class, decor(), "Close").performClick();
		assertEquals(AdResult.CLOSE, results.get(2));
		// Closing removes the placeholder, so no "AD" text is left anywhere in the window.
		assertNull(find(TextView.class, decor(), "AD"));
	}

	@Test
	public void videoCompletesThenCloses() {
		main.createAd("position_ad_video", record);
		// Only OPEN has arrived, because the video plays for NGAVideoProperties.PLAY_MILLIS, which
		// is 5000.
		assertEquals(Arrays.asList(AdResult.OPEN), results);
		idle(5);
		// When the play time ends, onCompletedAd fires and then closeAd runs, which gives COMPLETE
		// followed by CLOSE.
		assertEquals(Arrays.asList(AdResult.OPEN, AdResult.COMPLETE, AdResult.CLOSE), results);
	}

	@Test
	public void nativeTypesFallBackToBannerAndInsert() {
		main.createAd("position_ad_n_banner", record);
		assertNotNull(find(TextView.class, main.getAdBannerView(), "AD"));
		main.createAd("position_ad_n_insert", record);
		assertEquals(Arrays.asList(AdResult.OPEN, AdResult.COMPLETE, AdResult.OPEN, AdResult.COMPLETE), results);
		// Both placeholders are closable, so the test expects their two Close buttons in the
		// window.
		assertEquals(2, Utils.GetViews(Button.class, decor()).size());
	}

	@Test
	public void clearsEndInUndefined() {
		main.createAd("position_ad_banner", record);
		main.createAd("position_ad_c_banner", record);
		// The clearing position empties the banner container that the first call filled.
		assertEquals(0, main.getAdBannerView().getChildCount());
		main.createAd("position_ad_c_insert", record);
		assertEquals(Arrays.asList(AdResult.OPEN, AdResult.COMPLETE, AdResult.UNDEFINED, AdResult.UNDEFINED), results);
		// No reload is left behind.
		idle(60);
		// A minute with no second load shows the clear also dropped the banner's 30-second reload.
		assertEquals(1, main.getAdIdCount("3000004"));
	}

	@Test
	@Config(qualifiers = "mcc999")
	public void unknownTypeEmptyIdAndMissingPositionAreUndefined() {
		main.unityShowAd("position_ad_banner", "Game", "OnAd");
		main.unityShowAd("position_ad_insert", "Game", "OnAd");
		main.unityShowAd("position_ad_nowhere", "Game", "OnAd");
		// Under the mcc999 resources every one of these positions sends 0 to Unity.
		assertEquals(Arrays.asList("Game.OnAd(0)", "Game.OnAd(0)", "Game.OnAd(0)"), unityMessages());
		assertEquals(1, main.getAdIdCount("1"));
		// The counts show "1" was asked for once and the empty id twice.
		assertEquals(2, main.getAdIdCount(""));
	}

	@Test
	@Config(qualifiers = "mcc999")
	public void loadErrorSendsOneToUnity() {
		main.unityShowAd("position_ad_video", "Game", "OnAd");
		// With mcc999, the video request reaches onErrorAd, and Unity gets 1 instead of 0.
		assertEquals(Arrays.asList("Game.OnAd(1)"), unityMessages());
	}

	@Test
	public void throwWhileCreatingGivesError() {
		main.createAd("position_ad_c_insert", new AdCallback() {
			@Override
			public void result(AdResult result) {
				results.add(result);
				if (result == AdResult.UNDEFINED) {
					// The callback throws on its first result to check how createAd handles a
					// failing callback.
					throw new IllegalStateException("game callback failed");
				}
			}
		});
		// The exception does not escape createAd; the same callback then gets ERROR.
		assertEquals(Arrays.asList(AdResult.UNDEFINED, AdResult.ERROR), results);
	}

	@Test
	public void closedBannerTellsUnityAndReloadsAfterAMinute() {
		main.unityShowAd("position_ad_banner", "Game", "OnAd");
		find(Button.class, main.getAdBannerView(), "Close").performClick();
		// Closing is the first result that reaches Unity, and it sends 0.
		assertEquals(Arrays.asList("Game.OnAd(0)"), unityMessages());
		idle(59);
		// After a close the reload waits 60 s, twice the delay used after a show.
		assertEquals(1, main.getAdIdCount("3000004"));
		idle(1);
		assertEquals(2, main.getAdIdCount("3000004"));
		assertNotNull(find(TextView.class, main.getAdBannerView(), "AD"));
	}

	@Test
	public void positionsAnswerWhetherEnabledAndBanner() {
		assertTrue(main.unityIsEnabledAd("position_ad_insert"));
		// A clearing position counts as not enabled, and so does a name with no resource.
		assertFalse(main.unityIsEnabledAd("position_ad_c_banner"));
		assertFalse(main.unityIsEnabledAd("position_ad_nowhere"));
		assertTrue(main.isAdBanner("position_ad_banner"));
		assertTrue(main.isAdBanner("position_ad_n_banner"));
		assertFalse(main.isAdBanner("position_ad_insert"));
	}

	@Test
	public void resumeAdAfterMoreThanTenSecondsAway() {
		assertEquals(0, main.getAdIdCount("3000002"));
		controller.pause();
		// Eight seconds away is too short to load 3000002 on resume.
		idle(8);
		controller.resume();
		assertEquals(0, main.getAdIdCount("3000002"));
		controller.pause();
		idle(11);
		controller.resume();
		// Eleven seconds away loads 3000002 once.
		assertEquals(1, main.getAdIdCount("3000002"));
	}

	@Test
	public void closedVideoResetsThePauseTime() {
		main.createAd("position_ad_video", record);
		controller.pause();
		// The video closes itself 5 s into the 12 s pause. The test expects that close to reset
		// the pause time, so only the remaining 7 s count, which is under ten.
		idle(12);
		controller.resume();
		assertEquals(AdResult.CLOSE, results.get(results.size() - 1));
		assertEquals(0, main.getAdIdCount("3000002"));
	}

	@Test
	public void backShowsTheExitAdThenTheExitDialog() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back press is not consumed. It loads 3000003 once and opens no dialog.
		assertFalse(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, main.getAdIdCount("3000003"));
		assertNull(ShadowDialog.getLatestDialog());

		idle(3);
		// A press three seconds later opens the exit dialog that UCGameSdk.exit builds.
		assertFalse(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Android dismisses an AlertDialog after a button click through a posted message, so
		// idle(0) runs that message before isShowing is checked.
		idle(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		// Cancel delivers event 16, and the activity keeps running.
		assertTrue(ShadowLog.getLogsForTag("UCGameSdk").stream().anyMatch(l -> l.msg.equals("event 16")));

		idle(10);
		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		// Ten seconds on, another back press loads 3000003 a second time.
		assertEquals(2, main.getAdIdCount("3000003"));
	}

	@Test
	@Config(qualifiers = "mcc999")
	public void gameIdFromResourcesReachesUcInit() {
		// The mcc999 game id fails UCGameSdk.initSdk's positive-id check; its reason text follows
		// the prefix in the "gg" line.
		assertTrue(ShadowLog.getLogsForTag("gg").stream().anyMatch(l -> l.msg.equals("uc init error:invalid game id")));
	}
}
