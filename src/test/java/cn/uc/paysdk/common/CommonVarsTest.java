package cn.uc.paysdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKError;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonVarsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static Bundle bundle(String... pairs) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < pairs.length; i += 2) {
			bundle.putString(pairs[i], pairs[i + 1]);
		}
		return bundle;
	}

	@SuppressWarnings("unchecked")
	private static int timesListed(String gameId) throws Exception {
		Field field = CommonVars.class.getDeclaredField("GAME_ID_LIST");
		field.setAccessible(true);
		return Collections.frequency((List<String>) field.get(null), gameId);
	}

	@Test
	public void initVarsFillsFactsAndBundleValues() throws Exception {
		Bundle values = bundle("game_id", "77", "integration_mode", "1", "gui_style", "1", "channel_id", "ch",
				"m90sewet00*=", "pub", "m90sewed=***", "pri");
		assertNull(CommonVars.initVars(context, values));
		assertNull(CommonVars.initVars(context, values));

		assertEquals("10001", CommonVars.APP_VERSION_CODE);
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), CommonVars.OS_SDK);
		assertEquals(Build.VERSION.RELEASE, CommonVars.EQUIPMENT_OS);
		assertNotNull(CommonVars.SIM_OPERATOR);
		assertNotNull(CommonVars.NETWORK_TYPE);
		assertEquals("77", CommonVars.GAME_ID);
		assertEquals(1, timesListed("77"));
		assertEquals(CommonVars.MODE_MUTIL_INTEGRATION, CommonVars.INTEGRATION_MODE);
		assertEquals(CommonVars.GUI_STYLE_1, CommonVars.GUI_STYLE);
		assertEquals("ch", CommonVars.CHANNEL_ID);
		assertEquals(context.getPackageName(), CommonVars.ORIGINAL_PACKNAME);
		assertEquals("pub", CommonVars.PUBLIC_KEY);
	}

	@Test
	public void badModesFallBackAndPackageNameIsKept() {
		CommonVars.initVars(context, bundle("integration_mode", "abc", "gui_style", "", "original_packname", "com.game",
				"m90sewet00*=", "pub", "m90sewed=***", "pri"));
		assertEquals(CommonVars.MODE_SINGLE_INTEGRATION, CommonVars.INTEGRATION_MODE);
		assertEquals(CommonVars.GUI_STYLE_0, CommonVars.GUI_STYLE);
		assertEquals("com.game", CommonVars.ORIGINAL_PACKNAME);
	}

	@Test
	public void missingKeysThatCannotBeLoadedGive4109() {
		SDKError error = CommonVars.initVars(context, bundle("game_id", "77", "m90sewet00*=", "pub"));
		assertEquals(4109, error.getCode());
	}

	@Test
	public void loginSdkInitNeedsJyAndUcid() {
		assertTrue(CommonVars.isLoginSDKInit(bundle("biz_id", "JY", "ucid", "42")));
		assertFalse(CommonVars.isLoginSDKInit(bundle("biz_id", "JY", "ucid", "")));
		assertFalse(CommonVars.isLoginSDKInit(bundle("biz_id", "AP", "ucid", "42")));
	}
}
