/*
 * Keeps SDK settings in a private SharedPreferences file that is opened lazily from
 * CommonVars.context's application context and cached in a static field. Every getter and setter
 * except getEditor opens the file first when the cache is null, then reads with a default or
 * writes through an editor and commit. The ODex digest keys add "." and the caller's name, so each
 * name has its own prefix entry and suffix entry.
 */
package cn.uc.paysdk.setting;

import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;

/**
 * SDK 设置信息类
 */
public class SdkPreference {

	/** 类名 */
	private static final String CLASS_NAME = "SdkPreference";
	/** SDKPreference 的名称 */
	private static final String PREF_UCGAME_SDK_NAME = "cn.uc.paysdk.pref";
	/** ResetUI 标志的键 */
	private static final String PREF_RESET_UI = "cn.uc.paysdk.resetui";
	/** RexProj 的键 */
	private static final String PREF_REX_PROJ = "cn.uc.paysdk.rexProj";
	/** ODex前缀的标签 MD5*/
	private static final String PREF_ODEX_PERFIX_MD5 = "cn.uc.paysdk.dex.perfix.md5";
	/** ODex后缀的标签 MD5*/
	private static final String PREF_ODEX_SUFFIX_MD5 = "cn.uc.paysdk.dex.suffix.md5";

	/**
	 * Shared by all accessors; stays null until init finds an application context.
	 */
	private static SharedPreferences _sdkPref = null;

	/**
	 * Synchronized and re-checked inside, so concurrent first calls open the file only once.
	 */
	private static synchronized void init() {
		if (null == _sdkPref) {
			if(CommonVars.context.getApplicationContext() == null)
				return;
			_sdkPref = CommonVars.context.getApplicationContext().getSharedPreferences(PREF_UCGAME_SDK_NAME, android.content.Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Does not call init, so it returns null until some other accessor has opened the file.
	 */
	public static SharedPreferences.Editor getEditor() {
		if (null == _sdkPref)
			return null;
		return _sdkPref.edit();
	}

	/**
	 * 获取ODex前缀MD5摘要
	 * @param name
	 */
	public static String getODexPerfixMd5(String name){
		if(null == _sdkPref)
			init();
		// For name "a" the key is "cn.uc.paysdk.dex.perfix.md5.a"; a key that was never set reads
		// as the empty string.
		return _sdkPref.getString(PREF_ODEX_PERFIX_MD5 + "." + name, "");
	}
	
	/**
	 * 设置ODex前缀MD5摘要
	 * @param name
	 * @param md5
	 */
	public static synchronized void setODexPerfixMd5(String name, String md5){
		if(null == _sdkPref)
			init();
		SharedPreferences.Editor editor = _sdkPref.edit();
		editor.putString(PREF_ODEX_PERFIX_MD5 + "." + name, md5);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}
	
	/**
	 * 获取ODex后缀MD5摘要
	 * @param name
	 */
	public static String getODexSuffixMd5(String name){
		if(null == _sdkPref)
			init();
		return _sdkPref.getString(PREF_ODEX_SUFFIX_MD5 + "." + name, "");
	}
	
	/**
	 * 设置ODex后缀MD5摘要
	 * @param name
	 * @param md5
	 */
	public static synchronized void setODexSuffixMd5(String name, String md5){
		if(null == _sdkPref)
			init();
		SharedPreferences.Editor editor = _sdkPref.edit();
		editor.putString(PREF_ODEX_SUFFIX_MD5 + "." + name, md5);
		editor.commit();
	}
	
	/**
	 * 获取ResetUI
	 */
	public static int getResetUI() {
		if(null == _sdkPref)
			init();
		return _sdkPref.getInt(PREF_RESET_UI, 0);
	}

	/**
	 * 设置ResetUI
	 * 
	 * @param flag
	 */
	public static synchronized void setResetUI(int flag) {
		if(null == _sdkPref)
			init();
		SharedPreferences.Editor editor = _sdkPref.edit();
		editor.putInt(PREF_RESET_UI, flag);
		editor.commit();
	}

	/**
	 * 获取RexProj
	 */
	public static String getRexProj() {
		if(null == _sdkPref)
			init();
		return _sdkPref.getString(PREF_REX_PROJ, "");
	}

	/**
	 * 设置RexProj
	 * @param value
	 */
	public static synchronized void setRexProj(String value) {
		if(null == _sdkPref)
			init();
		SharedPreferences.Editor editor = _sdkPref.edit();
		editor.putString(PREF_REX_PROJ, value);
		editor.commit();
	}
	
	/**
	 * 清空所有设置
	 */
	public static synchronized void clearData() {
		if(null == _sdkPref)
			init();
		SharedPreferences.Editor editor = _sdkPref.edit();
		// Removes every key in this file, including all per-name ODex digests, which then read as
		// empty.
		editor.clear();
		editor.commit();
	}

}
