/*
 * Stand-in for the Unity host (Unity's player library, not to be had): the activity that Unity
 * runs in, set by the host, and UnitySendMessage, which records what the plug-in sends to the
 * game's objects so that a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	public static Activity currentActivity;

	/** Each message sent: {game object, method, parameter}, in the order sent. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String param) {
		synchronized (messages) {
			messages.add(new String[] { gameObject, method, param });
		}
	}
}
