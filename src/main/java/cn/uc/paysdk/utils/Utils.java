package cn.uc.paysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 用于主要功能类<br>
 * 1、检查自定义参数是否合格；<br>
 * 2、处理JS参数解析；<br>
 * 3、UC SDK加载库路径
 */
public class Utils {
	/** 本类名称 */
	private static final String TAG = "Utils";

	/** 图片文件名 */
	private static final String IMAGE_PATH = "images/pay.png";

	private Utils() {
		
	}
	
	/**
	 * 校验Intent中参数是否合法 
	 * 
	 * @param argIntent the argIntent
	 * @param argInitSdkEntry the arg init sdk entry
	 * @param argFailCode the arg fail code
	 * @return the string
	 */
	public static String checkInvalidParams(Intent argIntent, String argInitSdkEntry, List<String> argFailCode) {
		String sSDK = null;
		String sKey = null;
		String sName = null;
		// argFailCode is read as triples of key, display name and failure code. For example, six
		// entries make two checks, and one or two trailing entries are ignored.
		for (int i = 0; i < argFailCode.size()/3; i++) {
			sKey = argFailCode.get(3*i);
			sName = argFailCode.get(1 + 3*i);
			sSDK = argFailCode.get(2 + 3*i);
			//CheckString
			if (!argIntent.hasExtra(sKey)
					|| TextUtils.isEmpty(argIntent.getStringExtra(sKey))) {
				Logger.markFail(argInitSdkEntry, sSDK, "");
				// Stops at the first missing or empty extra and returns its display name. Null
				// means every key passed.
				return sName;
			}
			SDKLog.d(TAG, "检查参数是否为空->key:"+sKey+" name:"+sName);
		}
		return null;
		
	}
	
	
	/**
	 * 替换Png等于和Jar内容一致
	 *
	 * @param argContext the arg context
	 */
	public static void handleReplaceInstall(Context argContext) {
		// sdk解压缩路径名
		String sSDKDownloadPathName = argContext.getFilesDir().getAbsolutePath()
				+ File.separator + SDKUpgradeCtrl.ASSETS_UCPAYSDK;
		// sdk中的entry.xml配置文件
		String sEntryXmlPath = sSDKDownloadPathName + File.separator
				+ SDKUpgradeCtrl.jarFoldername + File.separator
				+ SDKUpgradeCtrl.ENTRY_XML;
		// 文件完全路径
		String sPngPathName = argContext.getFilesDir().getAbsolutePath() + File.separator
				+ IMAGE_PATH;
		File fPng = new File(sPngPathName);
		// The extracted image is removed first, whatever the version check decides.
		if(fPng.exists()){
			fPng.delete();
		}
		String sNewEntryVersion = "", sOldEntryVersion = CommonVars.SDK_SHELL_VERSION;
		sNewEntryVersion = SDKUpgradeCtrl.getEntryVersion(sEntryXmlPath);
		if(!TextUtils.isEmpty(sNewEntryVersion)){
			// 如果新包版本号高于当前sdk中使用的版本，直接do not change
			if(VersionUtil.versionCompare(sOldEntryVersion, sNewEntryVersion) > 0){
				// 删除旧版本的UCPaySDK文件夹
				SDKUpgradeCtrl.delete(sSDKDownloadPathName);
			}
			else{
				return;
			}

		}
		// 删除so库
		// 文件完全路径
		String sSoPathName = NativeApi.getSoFullPath(argContext);
		// Reached when the extracted SDK was older, or its entry.xml was missing or unreadable.
		SDKUpgradeCtrl.delete(sSoPathName);

	}

	/**
	 * Translate code intent.
	 *
	 * @param argKeyValue the arg key value
	 * @param argIntent the arg intent
	 */
	private static void translateCodeIntent(String argKeyValue, Intent argIntent) {
		// Splits on every '='. A value containing '=' gives more than two parts, and "a=" gives
		// one part; both pairs are dropped.
		String[] sTempKeyValue = argKeyValue.split("\\=");
		// 不合法的情况
		if (sTempKeyValue.length != 2) {
			return;
		}
		
		// Keys match case-insensitively, and some are renamed, e.g. order_id becomes cp_order_id
		// and order_amt becomes order_amount. Unknown keys are ignored.
		if (sTempKeyValue[0].equalsIgnoreCase("game_id") ) {// 游戏在UC的ID
			argIntent.putExtra("game_id", sTempKeyValue[1]);
		} else if (sTempKeyValue[0].equalsIgnoreCase("order_id") ){//订单号
			argIntent.putExtra("cp_order_id", sTempKeyValue[1]);
		} else if (sTempKeyValue[0].equalsIgnoreCase("user_id") ) {// 用户的ID
			argIntent.putExtra("user_id", sTempKeyValue[1]);
		} else if (sTempKeyValue[0].equalsIgnoreCase("prd_name") ) { // 商品名称
			try {
				// Only prd_name is URL-decoded; the other values are stored as received.
				argIntent.putExtra("product_name", URLDecoder.decode(sTempKeyValue[1], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (sTempKeyValue[0].equalsIgnoreCase("order_amt") ) { //订单金额
			argIntent.putExtra("order_amount", sTempKeyValue[1]);
		} else if (sTempKeyValue[0].equalsIgnoreCase("notify_url") ) { //支付通道url
			argIntent.putExtra("notify_url", sTempKeyValue[1]);
		} else if (sTempKeyValue[0].equalsIgnoreCase("attach_info") ) { //附加参数
			argIntent.putExtra("attach_info", sTempKeyValue[1]);
		}
	}

	/**
	 * 处理game请求中的orderinfo信息.
	 *
	 * @param argGameRequestInfo the arg game request info
	 * @param argIntent the arg intent
	 */
	public static void translateJSPayInfo(String argGameRequestInfo, Intent argIntent) {
		// 为空，直接返回
		if (TextUtils.isEmpty(argGameRequestInfo))
			return;
		// 参数形如 game_id=xxx&prd_name=xxx&user_id=xxx
		//prd_name 可能为空
		String[] sTempPayReq = argGameRequestInfo.split("\\&");
		// Pairs are applied in order, so a repeated key overwrites the earlier extra.
		for (int i = 0; i < sTempPayReq.length; i++) {
			String sTempPairInfo = sTempPayReq[i];
			// Empty segments, e.g. from "a=1&&b=2", are skipped.
			if (TextUtils.isEmpty(sTempPairInfo)) {
				continue;
			}
			translateCodeIntent(sTempPairInfo, argIntent);
		}
	}
}
