package cn.uc.paysdk.face;

import android.content.Context;

import cn.uc.paysdk.SdkListener;

import java.util.Map;

/**
 * The entry object of a loaded module, made by its class's static getInstance().
 */
public interface IDispatcher {
	void register(Context context, String version, SdkListener listener, Map<Commands, IDispatcher> dispatchers);
}
