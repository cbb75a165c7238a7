/*
 * Holds process-wide static state for the payment SDK, filled by initVars from the host app's
 * Bundle plus device and SIM queries. initVars first calls preparePublicVars, which stores the
 * Context that every later lookup reads. It then copies bundle values into the public fields,
 * parsing numeric modes with a fallback to 0. Keys come from the bundle, or else from
 * PayConfigUtil through a callback; a failed load comes back as an SDKError with code 4109 rather
 * than being thrown. isLoginSDKInit inspects a bundle without touching any state.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.PayConfigUtil;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.common.utils.PhoneNumberUtil;
import cn.uc.paysdk.common.utils.SIMCardInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommonVars {

	/** 系统环境变量 **/
	public static Context context;
	
	public static final String SDK_SHELL_VERSION = "4.9.5.4";
	public static String SDK_VERSION = SDK_SHELL_VERSION;
	
	public static final boolean release = false;
	public static boolean debugMode = false; // 通过宿主app传递
	
	/**是否一体化,默认为单机用户模式，合作用户需要手动设置*/  
	public static final int MODE_SINGLE_INTEGRATION = 0;
	public static final int MODE_MUTIL_INTEGRATION = 1;
	/**
	 * Parsed from the "integration_mode" bundle string; an empty or non-numeric value falls back
	 * to MODE_SINGLE_INTEGRATION.
	 */
	public static int INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
	
	/**聚游戏统计id*/
	public static String UTDID = "";
	public static String UCID = "";
	public static String USER_ID = "";
	public static String SESSION_ID = "";
	public static String SERVICE_TICKET = "";
	
	/** 宿主APP与支付SDK 变量 **/
	public static String APP_VERSION_CODE;
	public static String ORIGINAL_PACKNAME = "";
	public static final String PACKAGE_NAME_PREFIX = "cn.uc.paysdk";
	public static String CHANNEL_ID = "";
	public static String GAME_ID = "";
	public static final String BIZ_AP = "AP";
	public static final String BIZ_PP = "PP";
	public static final String BIZ_FT = "FT";
	public static String GAME_BIZ_ID = "JY";
	public static final String BIZ_JY = "JY"; // UC游戏,聚游戏
	
	/** 支付SDK 版本及开发包 **/
	public static String GAME_SDK_CI = "";// 支付插件版本
	public static String GAME_SDK_VER = "";// 支付开发包版本
	
	/** 支付SDK 相关 **/
	public static int GUI_STYLE = 0;
	public static final int GUI_STYLE_0 = 0; // 默认风格
	public static final int GUI_STYLE_1 = 1; // 全屏风格
	public static boolean SDK_ACTIVITY_IS_SHOW = false; // 显示并保存状态（浮标SDK界面显示状态）
	
	/** 密钥 **/
	private static final String PRI_KEY = "m90sewed=***";// F_PAY_PRIVATE_KEY 签名密钥 （客户端）
	private static final String PUB_KEY = "m90sewet00*=";// UC_PAY_PUBLIC_KEY 加密密钥

	public static String PUBLIC_KEY = "";// 加密key
	public static String PRIVATE_KEY = "";
	
	/** 系统信息 ***/
	public static String EQUIPMENT_IMEI = "";
	public static String EQUIPMENT_OS;
	public static String OS_SDK = "";
	public static String EQUIPMENT_OS_NAME = "Android";
	public static String EQUIPMENT_MODEL;
	public static String EQUIPMENT_MAC;

	public static String NETWORK_TYPE;
	public static String SIM_ICCID = ""; // SIM卡的IC卡号
	public static String SIM_OPERATOR; // SIM卡运营商名称
	public static String PHONE_IMSI = ""; // SIM卡的ISMI号
	public static String PHONE_NUMBER = ""; // 手机号码

	/**
	 * Every distinct game id passed to initVars, in first-seen order; its own lock makes the
	 * contains-then-add pair in initVars atomic.
	 */
	private static List<String> GAME_ID_LIST = Collections.synchronizedList(new LinkedList<String>());

	/**
	 * Returns null on success. Bundle.getString gives null for absent keys, so a string field with
	 * no fallback below ends up null rather than keeping its initial value.
	 */
	public static SDKError initVars(Context context, Bundle bundle) {
		preparePublicVars(context);
		debugMode = bundle.getBoolean("debug_mode",false);
		GAME_SDK_VER = bundle.getString("game_sdk_ver");
		CHANNEL_ID = bundle.getString("channel_id");

		// Without holding the list's lock, two concurrent calls could both miss the id and add it
		// twice.
		synchronized (CommonVars.GAME_ID_LIST) {
			CommonVars.GAME_ID = bundle.getString("game_id");
			if (!CommonVars.GAME_ID_LIST.contains(GAME_ID)) {
				CommonVars.GAME_ID_LIST.add(GAME_ID);
			}
		}

		String integrationModeString = bundle.getString("integration_mode");

		try {
			// "1" gives 1, and "" or null gives 0. "abc" throws and is caught below, also giving
			// 0. Any other integer, e.g. "7", is stored as is.
			INTEGRATION_MODE = (TextUtils.isEmpty(integrationModeString))?MODE_SINGLE_INTEGRATION : Integer.parseInt(integrationModeString);
		} catch (NumberFormatException e) {
			INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
		}

		USER_ID = bundle.getString("user_id");
		UCID = bundle.getString("ucid");
		UTDID = bundle.getString("utdid");
		SESSION_ID = bundle.getString("session_id");
		SERVICE_TICKET = bundle.getString("service_ticket");
		GAME_BIZ_ID = bundle.getString("biz_id");// 支付业务ID
		ORIGINAL_PACKNAME = bundle.getString("original_packname");// 业务包名
		// Relies on context having been set by preparePublicVars at the top of this method.
		if (TextUtils.isEmpty(ORIGINAL_PACKNAME)) {
			ORIGINAL_PACKNAME = CommonVars.context.getPackageName();
		}

		String guiString = bundle.getString("gui_style");
		try{
			GUI_STYLE = (TextUtils.isEmpty(guiString))?GUI_STYLE_0:Integer.parseInt(guiString);
		} catch (NumberFormatException e){
			GUI_STYLE = GUI_STYLE_0;
		}

		CommonVars.PUBLIC_KEY = bundle.getString("m90sewet00*=");// 加密key
		CommonVars.PRIVATE_KEY = bundle.getString("m90sewed=***");

		// 密钥未传入时从安全库文件加载
		if ((TextUtils.isEmpty(CommonVars.PUBLIC_KEY) || TextUtils.isEmpty(CommonVars.PRIVATE_KEY))) {
			try {
				boolean result =PayConfigUtil.load(
						CommonVars.context, new PayConfigUtil.LoadCallback() {
							@Override
							public void onPublicKeyLoaded(final String key) {
								PUBLIC_KEY = key;
							}

							@Override
							public void onPrivateKeyLoaded(final String key) {
								PRIVATE_KEY = key;
							}
						});
				// A false result and any exception map to the same error, so the caller cannot
				// tell them apart.
				if (!result) {
					return new SDKError("加载安全库文件失败!",
							4109);
				}
			} catch (Exception e){
				e.printStackTrace();
				return new SDKError("加载安全库文件失败!",
						4109);
			}
		}
		return null;
	}
	
	/**
	 * True only when biz_id is exactly "JY" and ucid is non-empty; e.g. biz_id "AP" with any ucid
	 * gives false.
	 */
	public static boolean isLoginSDKInit(Bundle bundle) {
		String ucid = bundle.getString("ucid");
		
		// 如果是聚游戏,则判断UCID是否存在
		if (CommonVars.BIZ_JY.equals(bundle.getString("biz_id")) &&
				!TextUtils.isEmpty(ucid)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Must run before anything that reads CommonVars.context, since every lookup below passes the
	 * stored context.
	 */
	private static void preparePublicVars(Context context) {
		// 基本环境
		CommonVars.context = context;
		
		// 手机SIM卡信息
		CommonVars.SIM_OPERATOR = PhoneInfoUtil.getOperator(CommonVars.context);
		
		// 手机硬件数据
		EQUIPMENT_MAC = DeviceInfoUtil.getMACAddress(CommonVars.context);
		EQUIPMENT_MODEL = DeviceInfoUtil.getPhoneStyle(CommonVars.context);
		
		// 系统环境
		CommonVars.EQUIPMENT_OS = SystemInfoUtil.getSysVersion(CommonVars.context);
		CommonVars.NETWORK_TYPE = APNUtil.getApnName(CommonVars.context);
		
		// android系统SDK版本
		CommonVars.OS_SDK = SystemInfoUtil.getSDKVersion(CommonVars.context);
		
		// 宿主APP环境
		CommonVars.APP_VERSION_CODE = Integer.toString(PackageUtil.getPackageVersionCode(CommonVars.context));
		
		preparePublicVars4Permission();
	}

	/***
	 * 读取需要权限的设备及SIM卡信息
     */

	public static void preparePublicVars4Permission(){
		// Can be called again on its own to refresh these values; it uses the Context stored by
		// preparePublicVars.
		EQUIPMENT_IMEI = DeviceInfoUtil.getIMEICode(CommonVars.context);
		PHONE_IMSI = DeviceInfoUtil.getIMSICode(CommonVars.context);
		SIM_ICCID = SIMCardInfoUtil.getSN(CommonVars.context);
		// The native number goes through PhoneNumberUtil to strip a country prefix before it is
		// stored.
		PHONE_NUMBER = PhoneNumberUtil.removePhoneCountryPrefxi(SIMCardInfoUtil.getNativePhoneNumber(CommonVars.context));
	}
}
