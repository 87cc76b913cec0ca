// Stand-in for Unity's UnityPlayer (the engine is not rebuilt): the game's answer is only logged
// under the tag "Unity", so a run or a test can read what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
