package com.standin.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IRemote;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a remote config plugin (type "cloud"). It serves the values of its "values"
 * param, a JSON object, instead of fetching them; a request is answered later on the main looper,
 * as a fetch would be, with a copy the caller may change.
 */
public class LocalCloud implements IRemote {
    private JSONObject values = new JSONObject();

    @Override
    public void init(Context context, EasyParams params) {
        if (params != null && params.contains("values")) {
            try {
                values = new JSONObject(params.getString("values"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getCloudConfig(String key) {
        return values.optString(key, null);
    }

    @Override
    public void reqCloudConfig(IRemoteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResult(new JSONObject(values.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
