/*
 * Prepares the SDK's native library and reports whether its initialisation succeeded.
 * handleNativeInit copies the library from assets to the path NativeApi gives, loads it at most
 * once per process through a static flag, and then calls NativeApi.Initialize on every call. The
 * returned code picks a Logger fail or success mark and decides whether PayPngVer is logged as
 * version=1 or version=0.
 */
package cn.uc.paysdk.utils;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.Logger;

import java.io.File;

/**
 * SO加载相关Helper，主要提供以下功能：<br>
 * 1、SO动态库加载；<br>
 */
public class NativeHelper {
	private static final String TAG = "NativeHelper";
	// 是否已加载过so库，防止重复加载
	private static boolean sIsLoadNative = false;
	
	private NativeHelper() {
		
	}
	
	/**
	 * 完成JNI初始化，加载so库，赋值Native包所需环境变量
	 * @param argContext
	 * @param argBundle 
	 */
	public static void handleNativeInit(Context argContext, Bundle argBundle){
		try {
			SDKLog.d(TAG, "sIsLoadNative="+sIsLoadNative);
			//获取so解压完全路径文件
			String szUCSoPathName = NativeApi.getSoFullPath(argContext);
			String szSdkLoad = NativeApi.getLoadSDKPath();
			//如果so解压文件大小为0，进行错误处理
			File fFile = new File(szUCSoPathName);
			// An empty file left at the target path is removed before the copy is tried.
			if(fFile.exists() && fFile.length() < 1){
				fFile.delete();
			}
			//未加载过时，从assets复制so库并加载
			if(!sIsLoadNative && NativeApi.copyFileFromAssets(argContext, szSdkLoad, szUCSoPathName)){
				System.load(szUCSoPathName);
				// Left false when the copy fails, so the next call tries the copy again.
				sIsLoadNative = true;
			}
			int nInitErr = NativeApi.Initialize(argContext, argBundle, argContext.getAssets(), argContext.getFilesDir().getAbsolutePath());
			switch (nInitErr) {
			case -4:
				Logger.markFail("init", "init.init_format_invalid_error", CommonVars.GAME_ID);
				break;
			case -3:
				Logger.markFail("init", "init.init_data_invalid_error", CommonVars.GAME_ID);
				break;
			case -2:
				Logger.markFail("init", "init.init_decoder_error", CommonVars.GAME_ID);
				break;
			case -1:
				Logger.markFail("init", "init.pay_png_not_found", CommonVars.GAME_ID);
				break;
			case 0:
				Logger.markSuccess("init.load_png_and_decode_successful", CommonVars.GAME_ID);
				break;
			// Codes outside -4 to 0 get no fail mark but still count as a failure below.
			default:
				break;
			}
			// Only 0 is success: -2, for example, records init_decoder_error above and version=0
			// here.
			if(nInitErr !=0){
				SDKLog.w(TAG, "初始化动态库失败!");
				Logger.markAction(TAG, "Shell", "PayPngVer", "version=0", true, CommonVars.GAME_ID);
			}else{
				Logger.markAction(TAG, "Shell", "PayPngVer", "version=1", true, CommonVars.GAME_ID);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// A library that can't be copied, loaded or initialised is recorded as a failed init.
			SDKLog.w(TAG, "初始化动态库失败!");
			Logger.markAction(TAG, "Shell", "PayPngVer", "version=0", true, CommonVars.GAME_ID);
		}
	}
	
	
}
