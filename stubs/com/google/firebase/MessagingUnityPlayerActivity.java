// Stand-in for the MessagingUnityPlayerActivity that ships only inside the Firebase Unity package
// (not served): a plain subclass of the UnityPlayerActivity stand-in.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
