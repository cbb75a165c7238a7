package cn.uc.paysdk.dex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;
import cn.uc.paysdk.utils.NativeHelper;
import cn.uc.paysdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Module loading, entry.xml, upgrade, native start-up and replace-install. The modules, the
 * native library and the encrypted entry.xml are not in this project, so each ends in the path
 * its code has for that.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleLoadingTest {
	private Application app;
	private File jars;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CommonVars.context = app;
		DexLoader.destroy();
		jars = new File(app.getFilesDir(), "UCPaySDK/jars");
	}

	private void freeSpaceMb(int mb) {
		// 4 KB blocks
		ShadowStatFs.registerStats(app.getFilesDir(), 256 * mb, 256 * mb, 256 * mb);
	}

	private static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private static boolean logged(String tag, String prefix) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(prefix));
	}

	@Test
	public void creatorWithoutModulesGivesNull() {
		freeSpaceMb(100);
		assertNull(DexLoader.getInstance().creator());
		assertTrue(logged("releaseXml", "读取entry.xml配置文件失败"));
		assertNull(DexLoader.getInstance().getDispatcher(Commands.PAY));
		assertNull(DexLoader.getInstance().getDispatcher("core"));
	}

	@Test
	public void creatorGivesNullWithoutContextOrSpace() {
		freeSpaceMb(1);
		assertNull(DexLoader.getInstance().creator());
		assertTrue(logged("releaseXml", "内存不足"));
		CommonVars.context = null;
		DexLoader.destroy();
		assertNull(DexLoader.getInstance().creator());
		assertTrue(logged("DexLoader", "noinit"));
	}

	@Test
	public void unreadableEntryXmlIsRetriedOnce() {
		freeSpaceMb(100);
		new File(jars, "entry.xml").mkdirs();
		assertNull(DexLoader.getInstance().creator());
		assertEquals(1, ShadowLog.getLogsForTag("reCreate").size());
		assertTrue(logged("reCreate", "5025:"));
	}

	@Test
	public void entryXmlParsing() throws Exception {
		JarEntryParser parser = new JarEntryParser();
		parser.parser("");
		assertNull(parser.getMapping());
		parser.parser(write(new File(jars, "entry.xml"), "<project ve=\"4.9.6\"/>").getPath());
		assertTrue(parser.getMapping().isEmpty());
		assertTrue(parser.getModuleMap().isEmpty());
		assertNull(parser.getVE());
		assertEquals(Commands.PAY, Commands.getCommand("pay"));
		assertNull(Commands.getCommand("refund"));
	}

	@Test
	public void upgradeCheck() throws Exception {
		File temp = new File(app.getFilesDir(), "ucpaysdk/temp");
		write(new File(temp, "UCPaySDK/jars/entry.xml"), "<project ve=\"9.0\"/>");
		write(new File(jars, "entry.xml"), "<project ve=\"5.0\"/>");
		SDKUpgradeCtrl upgrade = new SDKUpgradeCtrl(Robolectric.buildActivity(android.app.Activity.class).get());
		upgrade.checkDownloaded();
		assertFalse(temp.exists());
		assertEquals("4.9.5.4", CommonVars.SDK_VERSION);
		assertEquals("4.9.5.4", upgrade.getVersion());

		SDKUpgradeCtrl.delete(new File(app.getFilesDir(), "UCPaySDK").getPath());
		assertFalse(jars.exists());
	}

	@Test
	public void upgradeVersionOrder() {
		assertTrue(VersionUtil.versionCompare("4.10", "4.9.5.4") > 0);
		assertEquals(0, VersionUtil.versionCompare("4.9.5", "4.9.5.0"));
		// Nothing installed yet: the installed entry version is empty and any download is newer.
		assertTrue(VersionUtil.versionCompare("4.9.6", "") > 0);
		assertTrue(VersionUtil.versionCompare("", "4.9.5.4") < 0);
	}

	@Test
	public void nativeStartUpWithoutTheLibrary() throws Exception {
		File so = write(new File(NativeApi.getSoFullPath(app)), "");
		NativeHelper.handleNativeInit(app, new Bundle());
		assertFalse(so.exists());
		assertTrue(logged("NativeHelper", "sIsLoadNative=false"));
		assertTrue(logged("NativeHelper", "初始化动态库失败"));
	}

	@Test
	public void replaceInstallRemovesImageAndLibrary() throws Exception {
		File png = write(new File(app.getFilesDir(), "images/pay.png"), "png");
		File so = write(new File(NativeApi.getSoFullPath(app)), "so");
		Utils.handleReplaceInstall(app);
		assertFalse(png.exists());
		assertFalse(so.exists());
	}
}
