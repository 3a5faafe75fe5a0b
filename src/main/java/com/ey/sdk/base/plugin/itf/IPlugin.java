package com.ey.sdk.base.plugin.itf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ey.sdk.base.model.EasyParams;

/**
 * A plugin named in the config. Its manager calls init; PluginRegistry passes the activity's
 * lifecycle on to it, which a plugin follows only where it needs to.
 */
public interface IPlugin {
    void init(Context context, EasyParams params);

    default void onCreate(Activity activity) {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onRestart() {
    }

    default void onDestroy() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
