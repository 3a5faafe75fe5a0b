/*
 * initPlugin only keeps the plugin entry; its init runs from start, which does nothing before
 * initPlugin or after the first start.
 */
package com.ey.sdk.base.ecpm;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;

/**
 * Holds the impute plugin. It is started, that is initialised, only when UgAdControl decides so,
 * and at most once.
 */
public class ImputeManager {
    public static ImputeManager instance;

    public static ImputeManager getInstance() {
        if (instance == null) {
            instance = new ImputeManager();
        }
        return instance;
    }

    public PluginEntry plugin;
    public boolean started = false;

    public void initPlugin(Context context, PluginEntry plugin) {
        this.plugin = plugin;
    }

    public boolean isStarted() {
        return started;
    }

    public void start(Context context) {
        if (plugin == null || started) {
            return;
        }
        // started is set before init runs, so a plugin whose init throws is not tried again on a
        // later start; the exception is logged and swallowed.
        started = true;
        try {
            plugin.getPlugin().init(context, plugin.getParams());
            Log.d("impute start ===================== " + plugin.getClassName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("impute start error:" + e.getMessage());
        }
    }
}
