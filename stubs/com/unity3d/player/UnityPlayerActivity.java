package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which the game's build supplies. It is a plain
 * Activity so that UnityActivity can run without the engine.
 */
public class UnityPlayerActivity extends Activity {
}
