package com.standin.plugin;

import android.content.Context;
import android.util.Log;

import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPlugin;

/**
 * Stand-in for an impute plugin (type "impute"): it only logs, under the tag "LocalImpute", that
 * the SDK started it.
 */
public class LocalImpute implements IPlugin {

    @Override
    public void init(Context context, EasyParams params) {
        Log.i("LocalImpute", "started");
    }
}
