package com.prime31;

import android.app.Activity;

/**
 * Stand-in for the Unity game's activity, which the host game supplies and which is not rebuilt
 * here. It is empty: the plug-in only loads it by name as the target of the notification's tap.
 */
public class UnityPlayerProxyActivity extends Activity {
}
