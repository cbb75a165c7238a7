package cn.uc.paysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.setting.SdkPreference;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Preferences and odex validation, carrier billing start-up and the pay request helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySdkUtilsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CommonVars.context = app;
	}

	private static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void preferencesKeepValuesPerNameUntilCleared() {
		SdkPreference.setODexPerfixMd5("core", "a1");
		SdkPreference.setODexPerfixMd5("pay", "b2");
		SdkPreference.setRexProj("proj");
		SdkPreference.setResetUI(3);
		assertEquals("a1", SdkPreference.getODexPerfixMd5("core"));
		assertEquals("b2", SdkPreference.getODexPerfixMd5("pay"));
		assertEquals("proj", SdkPreference.getRexProj());
		assertEquals(3, SdkPreference.getResetUI());
		SdkPreference.clearData();
		assertEquals("", SdkPreference.getODexPerfixMd5("core"));
		assertEquals(0, SdkPreference.getResetUI());
	}

	@Test
	public void odexValidationChecksHeadAndTail() throws Exception {
		SdkPreference.clearData();
		File odex = new File(app.getFilesDir(), "core.dex");
		byte[] data = new byte[12000];
		Arrays.fill(data, (byte) 7);
		writeAt(odex, 0, data);
		assertTrue(SDKSecurityUtil.ODexValidate(odex.getPath(), "core", true));
		assertTrue(SDKSecurityUtil.ODexValidate(odex.getPath(), "core", false));

		writeAt(odex, 100, new byte[] { 1 });
		assertFalse(SDKSecurityUtil.ODexValidate(odex.getPath(), "core", false));
		writeAt(odex, 100, new byte[] { 7 });
		writeAt(odex, 11000, new byte[] { 1 });
		assertFalse(SDKSecurityUtil.ODexValidate(odex.getPath(), "core", false));

		File small = new File(app.getFilesDir(), "small.dex");
		writeAt(small, 0, new byte[5119]);
		assertFalse(SDKSecurityUtil.ODexValidate(small.getPath(), "small", true));
	}

	private static void writeAt(File file, long offset, byte[] data) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.seek(offset);
		raf.write(data);
		raf.close();
	}

	@Test
	public void carrierBillingStartsThroughTheLookedUpSdks() {
		ISPHelper.initMM(app);
		assertTrue(logged("MMBilling", "MM billing set up for " + app.getPackageName()));
		ISPHelper.initUnicom(app);
		assertTrue(logged("UnicomBilling", "with listener jdk.proxy"));
		assertTrue(logged("ISPHelper", "联通初始化结束"));
		ISPHelper.initNJ();
		assertTrue(ShadowLog.getLogsForTag("ISPHelper").stream()
				.anyMatch(l -> l.type == Log.DEBUG && l.msg.startsWith("5004:")));
	}

	@Test
	public void payInfoIsTranslatedIntoExtras() {
		Intent intent = new Intent();
		Utils.translateJSPayInfo("GAME_ID=1&order_id=o1&prd_name=Gold%20x10&&bad&a=b=c&order_amt=9&order_id=o2&unknown=1", intent);
		assertEquals("1", intent.getStringExtra("game_id"));
		assertEquals("o2", intent.getStringExtra("cp_order_id"));
		assertEquals("Gold x10", intent.getStringExtra("product_name"));
		assertEquals("9", intent.getStringExtra("order_amount"));
		assertEquals(4, intent.getExtras().size());
	}

	@Test
	public void firstMissingOrEmptyParamIsNamed() {
		Intent intent = new Intent().putExtra("game_id", "1").putExtra("user_id", "");
		assertEquals("user", Utils.checkInvalidParams(intent, "pay",
				Arrays.asList("game_id", "game", "pay.no_game", "user_id", "user", "pay.no_user", "cp_order_id", "order", "pay.no_order")));
		assertEquals("order", Utils.checkInvalidParams(intent, "pay",
				Arrays.asList("cp_order_id", "order", "pay.no_order", "user_id", "user", "pay.no_user")));
		assertNull(Utils.checkInvalidParams(intent, "pay", Arrays.asList("game_id", "game", "pay.no_game", "user_id", "user")));
	}
}
