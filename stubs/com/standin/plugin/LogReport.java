package com.standin.plugin;

import android.content.Context;
import android.util.Log;

import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IReport;

import org.json.JSONObject;

/**
 * Stand-in for an analytics plugin (type "report"): it logs each event it receives, under the
 * tag "LogReport", instead of sending it to a server.
 */
public class LogReport implements IReport {
    private static final String TAG = "LogReport";

    @Override
    public void init(Context context, EasyParams params) {
        Log.i(TAG, "init");
    }

    @Override
    public void track(int level, String eventName, JSONObject data) {
        Log.i(TAG, "track level:" + level + " event:" + eventName + " data:" + data);
    }

    @Override
    public void setSuperProperties(JSONObject properties) {
        Log.i(TAG, "super properties:" + properties);
    }

    @Override
    public void trackUserSet(String data) {
        Log.i(TAG, "user set:" + data);
    }

    @Override
    public void trackUserAdd(String key, int step) {
        Log.i(TAG, "user add:" + key + " step:" + step);
    }
}
