/*
 * Installs a newer SDK folder downloaded into files/ucpaysdk/temp/UCPaySDK by renaming it over
 * files/UCPaySDK, deciding by the version that getEntryVersion reads from each folder's
 * jars/entry.xml. The constructor derives all five paths from the activity's files directory, and
 * checkDownloaded does the check, the swap and the cleanup, updating CommonVars.SDK_VERSION and
 * clearing SdkPreference after a swap. A static flag shared by every instance makes the check run
 * once per process after a temp folder has been found, and every call ends by deleting the temp
 * folder.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.dex.JarEntryParser;
import cn.uc.paysdk.setting.SdkPreference;
import cn.uc.paysdk.utils.SDKLog;

import java.io.File;

/**
 * SDK升级管理类 检查是否已经下载最新版本并更新相关SDK必要的信息
 */
public class SDKUpgradeCtrl {
	/** 类名 **/
	private static final String TAG = "SDKUpgradeCtrl";
	/** jar文件夹名 **/
	public static final String jarFoldername = "jars";
	/**从Assets约定的ENTRY的Asset目录结构中获取ENTRY的配置文件*/
	public static final String ASSETS_UCPAYSDK = "UCPaySDK";
	/** EntryXml位置 **/
	public static final String ENTRY_XML = "entry.xml";
	/** ucpaysdk位置 **/
	private static final String ucpaysdk = "ucpaysdk";
	/** temp文件夹位置 **/
	private static final String TEMP_FOLDER = "temp";

	/** 是否检查过升级的标志 **/
	private static boolean isCheckUpgrade = false;
	/**
	 * 手机中临时文件夹Temp的位置
	 */
	private final String mTempFolder;

	/**
	 * 手机中临时EntryXml的位置
	 */
	private final String mTempEntryXmlPath;
	
	/**
	 * 手机中临时SDKFolder
	 */
	private final String mTempSDKFolder;

	/**
	 * 手机中保存的EntryXml的位置
	 */
	private final String mFilesEntryXmlPath;

	/**
	 * 手机中保存的SDKFolder
	 */
	private final String mFilesSDKFolder;
	
	/**
	 * @param activity
	 *            Activity
	 */
	public SDKUpgradeCtrl(Activity activity) {
		// files/ucpaysdk/temp
		mTempFolder = activity.getFilesDir() + File.separator + ucpaysdk
				+ File.separator + TEMP_FOLDER;
		// files/ucpaysdk/temp/UCPaySDK
		mTempSDKFolder = mTempFolder + File.separator + ASSETS_UCPAYSDK;
		// files/ucpaysdk/temp/UCPaySDK/jars/entry.xml
		mTempEntryXmlPath = mTempSDKFolder + File.separator
				+ jarFoldername + File.separator + ENTRY_XML;
		// files/UCPaySDK
		mFilesSDKFolder = activity.getFilesDir().getAbsolutePath() + File.separator
				+ ASSETS_UCPAYSDK;
		// files/UCPaySDK/jars/entry.xml
		mFilesEntryXmlPath =  mFilesSDKFolder + File.separator
				+ jarFoldername + File.separator + ENTRY_XML;
	}

	/**
	 * 检查temp中是否有已下载的新版本，有则用它替换files中的SDK文件夹，
	 * 最后删除temp文件夹
	 */
	public void checkDownloaded() {
		try {
			// The flag is set only after a temp folder was seen without an exception, so calls
			// made before a download arrives keep checking.
			if (isCheckUpgrade) {
				SDKLog.d(TAG, "已经检查升级信息!不需要再检查!");
				return;
			} else {
				String oldentryVersion = getEntryVersion(mFilesEntryXmlPath);
				if (!TextUtils.isEmpty(oldentryVersion)) {
					// SDK_VERSION is only raised here: an installed "2.1.0" against "2.0.0" sets
					// it to "2.1.0", and a lower installed version leaves it as it is.
					if (VersionUtil.versionCompare(oldentryVersion, CommonVars.SDK_VERSION) > 0) {
						CommonVars.SDK_VERSION = oldentryVersion;
					}
				}
				// Temp 文件夹存在
				if (new File(mTempFolder).exists()) {
					// 获取新下载的EntryXml中的版本号
					String newentryVersion = getEntryVersion(mTempEntryXmlPath);
					SDKLog.d(TAG, "检查版本, 当前版本号:" + oldentryVersion
							+ ",新版本号:" + newentryVersion);
					// 如果获取到的版本号不为空，并且版本号大于当前files中的版本号,则进行替换操作
					if (!TextUtils.isEmpty(newentryVersion)) {
						if (VersionUtil.versionCompare(newentryVersion, oldentryVersion) > 0) {
							SDKLog.d(TAG, "新版本号，大于当前版本号，执行文件夹重命名操作");
							// The old folder is moved into temp, which finally deletes, and moved
							// back when the rename fails, so a failed upgrade keeps the installed SDK.
							File oldSDKFolder = new File(mTempFolder, ASSETS_UCPAYSDK + "_old");
							// The result is ignored; when no installed folder exists this rename
							// fails and the swap below still runs.
							new File(mFilesSDKFolder).renameTo(oldSDKFolder);
							boolean renameResult = new File(mTempSDKFolder)
									.renameTo(new File(mFilesSDKFolder));
							SDKLog.d(TAG, "重命名文件夹"
									+ (renameResult ? "成功":"失败")
									+ " src:" + mTempSDKFolder + "  dest"
									+ mFilesSDKFolder);
							if (renameResult) {
								// 清除SDK信息
								SdkPreference.clearData();
								CommonVars.SDK_VERSION = newentryVersion;
							} else {
								oldSDKFolder.renameTo(new File(mFilesSDKFolder));
							}
						}
					}
					// Set even when the temp version was empty or not newer, so a stale download
					// is not checked again.
					isCheckUpgrade = true;
				} else {
					SDKLog.d(TAG, "jar文件夹不存在, 不需要做文件夹替换操作");
				}

			}
		} catch (Exception e) {
			SDKLog.e(TAG, 5026, "检查升级失败!" + e.getMessage());
			isCheckUpgrade = false;
		} finally {
			// Also runs after the early return above, and removes the UCPaySDK_old backup that the
			// swap left inside temp.
			delete(mTempFolder);
		}
	}
	/**
	 * 删除文件操作
	 * 
	 * @param delDir
	 *            要删除的文件或目录
	 */
	public static void delete(String delDir) {
		if (TextUtils.isEmpty(delDir)) {
			return;
		}
		File delFile = new File(delDir);
		if (delFile != null) {
			if (!delFile.exists()) {
				return ;
			}
			// Children are deleted first because File.delete fails on a non-empty directory.
			if (delFile.isDirectory()) { // 如果是目录，就递归删除
				File[] files = delFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					delete(files[i].toString());
				}
			}
			delFile.delete();
		}
	}

	/**
	 * 获取jar/entry.xml中的版本号来判断版本更新
	 * 
	 * @param entryXmlPath
	 *            String
	 * @return String
	 */
	public static String getEntryVersion(String entryXmlPath) {
		// An empty string means no usable version; both a missing file and any parse failure,
		// errors included, yield it.
		if (!new File(entryXmlPath).exists()) {
			return "";
		}
		JarEntryParser parser = new JarEntryParser();
		try {
			parser.parser(entryXmlPath);
			return parser.getVE();
		} catch (Throwable e) {
			e.printStackTrace();
			SDKLog.e(TAG, 5027, "xml parse失败：" + entryXmlPath + " error:"
					+ e.getMessage());
			return "";
		}
	}

	/**
	 * 
	 * @return 获取当前版本
	 */
	public String getVersion() {
		String entryVersion = getEntryVersion(mFilesEntryXmlPath);
		// Falls back to the shell version when no installed entry.xml gives a version.
		if(TextUtils.isEmpty(entryVersion))
			return CommonVars.SDK_SHELL_VERSION;
		return entryVersion;
	}
}
