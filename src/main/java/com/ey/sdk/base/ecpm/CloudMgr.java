/*
 * Keeps the remote-config plugins and routes config reads and fetches to them. initPlugin records
 * every IRemote plugin by class name but starts at most one. It starts a plugin only when
 * UgAdControl's report flag is off and the plugin's params do not switch the cloud off. Starting a
 * plugin adds it to remotePlugins, inits it and fetches config. Plugins held back can be started
 * later through initDelayedPlugin. Fetched JSON goes to UgAdControl.initRometeConfig, and
 * getCloudConfig reads values from the started plugins.
 */
package com.ey.sdk.base.ecpm;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.plugin.itf.IRemote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CloudMgr {
    public static CloudMgr instance;
    public static CloudMgr getInstance() {
        if(instance == null) {
            instance = new CloudMgr();
        }
        return instance;
    }
    /**
     * Keyed by plugin class name. It holds every registered plugin, including ones initPlugin did
     * not start, which initDelayedPlugin later scans.
     */
    public Map<String, PluginEntry> pluginMap = new HashMap<>();

    /**
     * Only plugins that were actually started; every config call goes through this list.
     */
    public List<IRemote> remotePlugins = new ArrayList<>();
    /**
     * Set once initPlugin has started a plugin; after that, newly registered plugins are only
     * recorded in pluginMap.
     */
    public boolean initialized;

    public CloudMgr() {
        initialized = false;
    }
    public String getCloudConfig(String key) {
        for (IRemote plugin: remotePlugins) {
            // The first plugin that answers without throwing decides the result, even when its
            // answer is null; later plugins are tried only after an exception. With no started
            // plugin the method returns null.
            try {
                return plugin.getCloudConfig(key);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("cloud plugin getRemoteConfig failed." + plugin.getClass().getName());
            }
        }
        return null;
    }

    /**
     * 这里只进行插件的初始化，修改加入到IRemote类型的List中即可
     * @param context, context passed to the plugin
     * @param plugin, plugin descriptor and parameters
     */
    public void initPlugin(Context context, PluginEntry plugin) {
        if(!(plugin.getPlugin() instanceof IRemote)) {
            Log.w("plugin is not implement ICloud");
        } else {
            try {
                // A class name already seen is ignored entirely, so registering the same plugin
                // twice neither re-adds nor re-inits it.
                if(!pluginMap.containsKey(plugin.getClassName())) {
                    // Recording happens before the gate checks below, so a held-back plugin stays
                    // available to initDelayedPlugin.
                    pluginMap.put(plugin.getClassName(), plugin);
                    if(initialized) {
                        Log.d("Cloud initPlugin ===================== limit for only one");
                        return;
                    }
                    if(UgAdControl.getInstance().getReportFlag()) {
                        Log.d("Cloud initPlugin ===================== limit for tenjin");
                        return;
                    }
                    // The cloud is held back only when the key is present and false; missing
                    // params or a missing key let the plugin start.
                    if(plugin.getParams() != null && plugin.getParams().contains("is_clound_open")
                            && !plugin.getParams().getBoolean("is_clound_open")){
                        Log.d("Cloud initPlugin ===================== limit for eas");
                        return;
                    }
                    IRemote plug_in = (IRemote) plugin.getPlugin();
                    remotePlugins.add(plug_in);
                    plug_in.init(context, plugin.getParams());
                    // Config is requested right after init, before initialized is set. If init
                    // throws, the catch below leaves initialized false while the plugin stays in
                    // remotePlugins.
                    requestRemoteConfig();
                    initialized = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Cloud initPlugin error:" + e.getMessage());
            }

        }
    }

    /**
     * Delayed initialization of the first matching registered cloud plugin:
     * with flag set the Firebase one, otherwise one whose params enable the cloud.
     * @param context
     */
    public void initDelayedPlugin(Context context, boolean flag) {
        try{
            Log.d("Cloud init delay for Tenjin");
            for(Map.Entry<String, PluginEntry> entry: pluginMap.entrySet()) {
                boolean match = false;
                // With flag true, a plugin matches when its class-name key contains
                // "FirebaseCloud". Otherwise its params must hold is_clound_open set to true; for
                // example, flag false with is_clound_open false gives no match.
                if(flag) {
                    match = entry.getKey().contains("FirebaseCloud");
                } else {
                    match = entry.getValue().getParams() != null
                            && entry.getValue().getParams().contains("is_clound_open")
                            && entry.getValue().getParams().getBoolean("is_clound_open");
                }
                // Only the first match in the map's iteration order is started, and HashMap order
                // is unspecified, so with several matches which one starts is not fixed.
                if(match) {
                    IRemote plug_in = (IRemote) entry.getValue().getPlugin();
                    remotePlugins.add(plug_in);
                    plug_in.init(context, entry.getValue().getParams());
                    requestRemoteConfig();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("Report initPlugin error:" + e.getMessage());
        }
    }

    public void reqCloudConfig(IRemoteListener listener) {
        for (IRemote plugin: remotePlugins) {
            try {
                plugin.reqCloudConfig(listener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("cloud plugin reqRemoteConfig failed." + plugin.getClass().getName());
            }
        }
    }

    // ============================= 远程配置处理 =================================

    public void requestRemoteConfig(){
        reqCloudConfig(new IRemoteListener() {
            @Override
            public void onResult(JSONObject data) {
                // Null or empty results are dropped, so initRometeConfig is only called with at
                // least one key.
                if(data != null && data.length() > 0) {
                    UgAdControl.getInstance().initRometeConfig(data);
                }
            }
        });
    }
}
