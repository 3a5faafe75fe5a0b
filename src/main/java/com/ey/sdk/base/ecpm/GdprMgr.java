/*
 * Holds a single consent plugin and forwards consent queries to it. initPlugin stores the plugin
 * only if it implements IUmp. isEURegion and showPrivacyOption then call it, and each catches and
 * logs any exception the plugin throws.
 */
package com.ey.sdk.base.ecpm;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugin.itf.IUmp;

public class GdprMgr {
    public IUmp umpPlugin;
    public PluginEntry pluginInfo;
    public static GdprMgr instance;

    public static GdprMgr getInstance() {
        if(instance == null) {
            instance = new GdprMgr();
        }
        return instance;
    }

    /**
     * 这里只进行插件的初始化
     */
    public void initPlugin(Context context, PluginEntry plugin) {
        if(!(plugin.getPlugin() instanceof IUmp)) {
            Log.w("plugin is not implement GDPR");
        } else {

            try {
                // Both fields are assigned before init runs, so a plugin whose init throws is
                // still kept and used by later calls. Each call replaces the plugin stored before.
                this.pluginInfo = plugin;
                this.umpPlugin = (IUmp) plugin.getPlugin();
                this.umpPlugin.init(context, plugin.getParams());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("GDPR initPlugin error: " + e.getMessage());
            }
        }
    }

    public boolean isEURegion() {
        // Without a plugin, or when the plugin throws, the answer falls back to false, so an
        // unknown region reads as non-EU.
        if(umpPlugin != null) {
            try {
                return umpPlugin.isEURegion();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GDPR plugin isEURegion failed." + umpPlugin.getClass().getName());
            }
        } else {
            Log.d("GDPR plugin is not initialized.");
        }
        return false;
    }

    public void showPrivacyOption() {
        if(umpPlugin != null) {
            try {
                umpPlugin.showPrivacyOption();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GDPR plugin showPrivacyOptions failed." + umpPlugin.getClass().getName());
            }
        }
    }
}
