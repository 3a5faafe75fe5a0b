/*
 * Fans analytics calls out to every started report plugin. initPlugin records each IReport plugin
 * by class name and starts it at once. The exception is a "FirebaseReport" plugin while
 * UgAdControl's report flag is set, which waits in pluginMap until initDelayedPlugin starts it.
 * track, setSuperProperties, trackUserSet and trackUserAdd loop over the started plugins and catch
 * each plugin's exception, so one failure does not stop the rest.
 */
package com.ey.sdk.base.ecpm;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.plugin.itf.IReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportMgr {
    public static ReportMgr instance;
    public static ReportMgr getInstance() {
        if(instance == null) {
            instance = new ReportMgr();
        }
        return instance;
    }
    /**
     * Every registered plugin keyed by class name, including held-back ones.
     */
    public Map<String, PluginEntry> pluginMap = new HashMap<>();

    /**
     * Only started plugins; reporting calls made before a plugin starts are not replayed to it.
     */
    public List<IReport> reportPlugins = new ArrayList<>();

    public void track(int level, String pointId, JSONObject attributes) {
        // With no started plugins the call does nothing; the same attributes object is handed to
        // each plugin in turn.
        for (IReport plugin: reportPlugins) {
            try {
                plugin.track(level, pointId, attributes);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("report plugin track failed." + plugin.getClass().getName());
            }
        }
    }


    /**
     * Delayed initialization of the registered Firebase report plugin
     * @param context
     */
    public void initDelayedPlugin(Context context) {
        try{
            Log.d("Report init delay for Firebase");
            for(Map.Entry<String, PluginEntry> entry: pluginMap.entrySet()) {
                // The first key containing "FirebaseReport" is started and the loop stops there.
                if(entry.getKey().contains("FirebaseReport")) {
                    // The cast holds because initPlugin only puts IReport plugins into pluginMap.
                    IReport plugin = (IReport)entry.getValue().getPlugin();
                    reportPlugins.add(plugin);
                    plugin.init(context, entry.getValue().getParams());
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("Report initPlugin error:" + e.getMessage());
        }
    }

    public void initPlugin(Context context, PluginEntry plugin) {
        if(!(plugin.getPlugin() instanceof IReport)) {
            Log.w("plugin is not implement IReport");
        } else {
            try {
                // A class name already recorded is skipped, so this path starts each plugin at
                // most once.
                if(!pluginMap.containsKey(plugin.getClassName())) {
                    pluginMap.put(plugin.getClassName(), plugin);
                    // A plugin is held back only when both hold: the report flag is set and the
                    // class name contains "FirebaseReport". Other plugins start regardless of the
                    // flag.
                    if(UgAdControl.getInstance().getReportFlag()
                    && plugin.getClassName().contains("FirebaseReport") ) {
                        Log.d("Report initPlugin limit for Firebase");
                        return;
                    }
                    IReport plug_in = (IReport)plugin.getPlugin();
                    // The plugin is added before init, so a plugin whose init throws still
                    // receives later reporting calls.
                    reportPlugins.add(plug_in);
                    plug_in.init(context, plugin.getParams());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Report initPlugin error:" + e.getMessage());
            }
        }
    }

    public void setSuperProperties(JSONObject properties) {
        for (IReport plugin: reportPlugins) {
            try {
                plugin.setSuperProperties(properties);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("report plugin setSuperProperties failed." + plugin.getClass().getName());
            }
        }
    }

    public void trackUserSet(String key) {
        for (IReport plugin: reportPlugins) {
            try {
                plugin.trackUserSet(key);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("report plugin trackUserSet failed." + plugin.getClass().getName());
            }
        }
    }
    public void trackUserAdd(String key, int index) {
        for (IReport plugin: reportPlugins) {
            try {
                plugin.trackUserAdd(key, index);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("report plugin trackUserAdd failed." + plugin.getClass().getName());
            }
        }
    }
}
