package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity player (the host engine): messages to the game are only logged.
 */
public class UnityPlayer {
	public static void UnitySendMessage(String objName, String funName, String message) {
		Log.i("Unity", objName + "." + funName + "(" + message + ")");
	}
}
