/*
 * Starts carrier billing libraries that may be absent from the app, reaching each one only through
 * reflection by class name. initMM picks between two Helper classes and falls back to initMM318's
 * DexHelper install, initNJ loads a native library, and initUnicom fetches a singleton and passes
 * initSDK a dynamic proxy as its result listener. initMM, initNJ and initUnicom catch every
 * Throwable and only log, while initMM318 lets its exceptions reach the caller.
 */
package cn.uc.paysdk.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 目前各个运营商计费Helper。<br>
 * 此Helper主要提供以下功能：<br> 
 * 1、计费初始化<br>
 * 2、联通计费代理<br>
 */ 
public class ISPHelper {
	private static final String TAG = "ISPHelper";

	private ISPHelper() {
		
	}
	
	/**
	 * MM计费初始化
	 * @param homeApplication
	 */
	public static void initMM(Application homeApplication) {
		SDKLog.d(TAG, "MM初始化开始 ...");
		String curVer = "3.1.9";
		try{
			Class<?> mmHelperClazz = null;
			// A ClassNotFoundException from the second lookup escapes this catch and ends in the
			// outer handler, so finding neither Helper class means no install is attempted.
			try { // 先找3.1.9的Helper类，找不到再找3.1.8.2的
				mmHelperClazz = Class.forName("com.secneo.mmb.Helper");
			}catch (java.lang.ClassNotFoundException cnfe) {
				mmHelperClazz = Class.forName("com.secneo.wrapper.Helper");
				curVer = "3.1.8.2";
			}catch (Exception e) {
				initMM318(homeApplication);
				curVer = "3.1.8";
			}
			
			// curVer is "3.1.8" only after the catch that already called initMM318, so install is
			// not looked up again.
			if(!curVer.equals("3.1.8")) {
				try{ // 没有install方法时按3.1.8的方式初始化
					Method installMethod = mmHelperClazz.getMethod("install", Application.class);
					// Method.invoke ignores the receiver for a static method, which is what
					// passing the Class object relies on.
					installMethod.invoke(mmHelperClazz, homeApplication);
				}catch (NoSuchMethodException nsme) {
					initMM318(homeApplication);
				}
			}
			// 如果通过反射调用失败
		}catch(Throwable throwable) {
			SDKLog.d(TAG, "application 初始化mm失败");
		}
		SDKLog.d(TAG, "MM初始化结束 ...");
	}
	
	/**
	 * MM计费3.1.8初始化
	 * @param homeApplication
	 * @throws Exception
	 */
	public static void initMM318(Application homeApplication) throws Exception {
		Class<?> dexHelperClazz = Class.forName("com.secneo.sdkp.DexHelper");
		
		Method installMethod = dexHelperClazz.getMethod("install", new Class<?>[] {Application.class, String.class});
		if (installMethod!=null) {
			// Installs under the fixed protected jar name; the receiver is again the Class object.
			installMethod.invoke(dexHelperClazz, homeApplication, "mmbilling.3.1.8.jar.protected.jar");
		}else {
			SDKLog.d(TAG,"DexHelper.install反射调用失败!");
		}
	}
	
	/**
	 * 移动基地在Application中调用此方法做初始化
	 */
	public static void initNJ() {
		SDKLog.d(TAG, "移动基地初始化开始 ...");
		
		try {
			System.loadLibrary("megjb");
		} catch (Throwable e) {
			// Throwable covers the UnsatisfiedLinkError thrown when libmegjb.so can't be found or
			// linked.
			SDKLog.d(TAG, 5004, "加载南京基地libmegjb.so失败!");
		}
		
		SDKLog.d(TAG, "移动基地初始化结束 ...");
	}

	/**
	 * 联通计费注册Application的运行时环境
	 * @param homeApplication
	 */
	public static void initUnicom(Application homeApplication) {
		try
		{
			SDKLog.d(TAG, "联通初始化开始 ...");
			
			// 反射调用Utils.getInstances()方法
			Class<?> utilsClazz = Class.forName("com.unicom.dcLoader.Utils");
			
			Method getInstancesMethod = utilsClazz.getMethod("getInstances");
			
			if(null == getInstancesMethod){
				SDKLog.d(TAG, 5000, "找不到单例入口函数!");
				return;
			}
			
			Object oUtils = getInstancesMethod.invoke(utilsClazz);
			
			if(null == oUtils){
				SDKLog.d(TAG, 5001, "初始单例失败!");
				return;
			}
			
			// The $ form is the binary name of the listener interface nested in Utils.
			Class<?> dcCallLisenser = Class.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener");
			Method mIniName = oUtils.getClass().getMethod("initSDK", new Class<?>[]{Context.class, dcCallLisenser});
			
			if (null == mIniName) {
				SDKLog.d(TAG, 5002, "找不到initSDK函数!");
				return;
			}
			
			InvocationHandler handler = new ProxyOnUnipayPayResultListener();
						
			// The interface can't be named at compile time, so a runtime proxy implements it,
			// backed by the handler below.
			Object oListener = Proxy.newProxyInstance(dcCallLisenser.getClassLoader(), new Class<?>[]{dcCallLisenser}, handler);
			
			mIniName.invoke(oUtils, new Object[]{homeApplication, oListener });
			
			SDKLog.d(TAG, "联通初始化结束 ...");
		}
		catch (Throwable e) {
			SDKLog.d(TAG, 5003, "registerEnvironment函数调用失败!");
		}
	}
	
	/**
	 * 联通使用的代理
	 */
	private static class ProxyOnUnipayPayResultListener implements InvocationHandler{
		/**
		 * InvocationHandler中的invoke方法
		 * @param proxy 代理
		 * @param method 方法
		 * @param args 参数
		 * @return Object
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			
			// Every listener callback lands here and is ignored.
			return null;
		}
	}
}
