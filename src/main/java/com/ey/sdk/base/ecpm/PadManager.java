/*
 * Routes asset-pack requests from the app to a single IPad plugin and sends every result back to
 * the platform listener. PluginRegistry hands over the plugin entry through initPlugin, which
 * initialises the plugin and attaches the shared listener. Until that happens, each request only
 * reports code -200 through the same listener. The listener is built in the constructor, so it
 * exists before any plugin or request.
 */
package com.ey.sdk.base.ecpm;

import android.app.Activity;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAssetDelivery;
import com.ey.sdk.base.plugin.itf.IPad;
import com.ey.sdk.base.pub.EasyPlatform;

public class PadManager {
    public static PadManager instance = null;

    public static PadManager getInstance() {
        if (instance == null) {
            instance = new PadManager();
        }
        return instance;
    }


    public IPad pad;
    public IAssetDelivery listener;

    public PadManager(){
        initListener();
    }

    public void initPlugin(Activity ctx, PluginEntry entry) {
        // A non-IPad entry is ignored and leaves any earlier plugin in place.
        if (!(entry.getPlugin() instanceof IPad)) {
            Log.w("plugin is not implement IPad");
            return;
        }
        try {
            // pad is assigned before init runs, so it stays set even when init throws.
            this.pad = (IPad) entry.getPlugin();
            this.pad.init(ctx, entry.getParams());
            this.pad.setPadListener(this.listener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("pad initPlugin error:" + e.getMessage());
        }
    }

    public void cancelPack(String packName) {
        if (this.pad == null) {
            if (this.listener != null) {
                this.listener.onPadResult("-200", "pad plugin is null");
            }
            return;
        }
        this.pad.cancelPack(packName);
    }

    public String getAssetPath(String packName) {
        if (this.pad == null) {
            if (this.listener != null) {
                this.listener.onPadResult("-200", "pad plugin is null");
            }
            // Returns an empty path when no plugin is loaded, after reporting -200.
            return "";
        }
        return this.pad.getAssetPath(packName);
    }


    public final void initListener() {
        this.listener = new IAssetDelivery() {

            @Override
            public void onPadResult(String code, String data) {
                // 转发给平台监听
                Log.e("pad ================================== code = " + code + " data:" + data);
                // Every result, whether from the plugin or from the -200 paths here, reaches the
                // app through EasyPlatform's listener.
                EasyPlatform.getInstance().getListener().onPadResult(code, data);
            }
        };
    }

    public void removePack(String packName) {
        if (this.pad == null) {
            if (this.listener != null) {
                this.listener.onPadResult("-200", "pad plugin is null");
            }
            return;
        }
        this.pad.removePack(packName);
    }

    public void requestPack(String packName) {
        if (this.pad == null) {
            if (this.listener != null) {
                this.listener.onPadResult("-200", "pad plugin is null");
            }
            return;
        }
        Log.i("pack name ==================================" + packName);
        this.pad.requestAssetDelivery(packName);
    }
}
