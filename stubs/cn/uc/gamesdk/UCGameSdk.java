package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;

/**
 * Stand-in for the UC game SDK (sign-in and exit service): init answers 1 (success) for a
 * positive game id, else 2 with a reason; exit shows a plain dialog, confirm gives 15, cancel 16.
 */
public class UCGameSdk {
	private static final UCGameSdk SDK = new UCGameSdk();
	private SDKEventReceiver receiver;

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		this.receiver = receiver;
	}

	public void initSdk(Activity activity, SDKParams params) {
		Object gameParams = params.get("gameParams");
		if (gameParams instanceof GameParamInfo && ((GameParamInfo) gameParams).getGameId() > 0) {
			deliver(1, null);
		} else {
			deliver(2, "invalid game id");
		}
	}

	public void exit(Activity activity, SDKParams params) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deliver(15, "exit");
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deliver(16, "cancel");
					}
				})
				.show();
	}

	private void deliver(int event, String message) {
		Log.d("UCGameSdk", "event " + event);
		if (receiver == null) {
			return;
		}
		for (Method method : receiver.getClass().getDeclaredMethods()) {
			Subscribe subscribe = method.getAnnotation(Subscribe.class);
			// A name with '$' is a copy a tool made (e.g. a test runner's instrumentation), not a declared method.
			if (subscribe == null || method.getName().contains("$")) {
				continue;
			}
			for (int e : subscribe.event()) {
				if (e == event) {
					try {
						method.setAccessible(true);
						if (method.getParameterTypes().length == 0) {
							method.invoke(receiver);
						} else {
							method.invoke(receiver, message);
						}
					} catch (Exception ex) {
						Log.e("UCGameSdk", "event " + event, ex);
					}
				}
			}
		}
	}
}
