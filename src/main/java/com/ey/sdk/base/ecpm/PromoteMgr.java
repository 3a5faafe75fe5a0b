/*
 * Drives a single self-promotion plugin and passes some of its events to the outer ad listener.
 * initPlugin stores the context, then stores the plugin if it implements IPromote and hooks
 * promoteListener into it. isAdEnabled and show go to that plugin and do nothing before it exists.
 * Events come back through promoteListener, which logs all three kinds but forwards only show and
 * close, and only for the interstitial type.
 */
package com.ey.sdk.base.ecpm;

import android.app.Activity;
import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.listener.IPromoteListener;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.plugin.itf.IPromote;

public class PromoteMgr {

    public IPromote plugin;
    public Context context;
    public static PromoteMgr instance;

    // 外部的广告回调
    public IAdListener adListener;

    public static PromoteMgr getInstance() {
        if(instance == null) {
            instance = new PromoteMgr();
        }
        return instance;
    }

    public void initPlugin(Activity context, PluginEntry plugin) {
        // The context is stored even when the plugin check below fails.
        this.context = context;
        if(!(plugin.getPlugin() instanceof IPromote)) {
            Log.w("initPlugin in PromoteMgr failed. plugin is not implement IPromote");
            return;
        }
        try {
            // The plugin is stored before init runs. If init throws, setListener is skipped, so
            // the plugin is kept but its events never reach promoteListener.
            this.plugin = (IPromote)plugin.getPlugin();
            this.plugin.init(context, plugin.getParams());
            this.plugin.setListener(promoteListener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("promote initPlugin error:" + e.getMessage());
        }
    }

    /**
     * The listener can be set at any time; events that arrive while it is null are logged and
     * dropped.
     */
    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    // ============================= 状态处理 =================================

    public boolean isAdEnabled(String adType) {
        // Until initPlugin accepts an IPromote plugin, every ad type reports disabled.
        if(plugin == null) {
            return false;
        }
        return plugin.getAdEnable(adType);
    }

    public void show(String adType) {
        // A show request made before a plugin is set up is silently ignored.
        if(plugin == null) {
            return;
        }
        plugin.show(adType);
    }
    
    // 只把插屏广告的展示和关闭转发给外部的广告回调
    public IPromoteListener promoteListener = new IPromoteListener() {
        @Override
        public void onAdShow(String adType) {
            Log.d("promote ==================================== action : onAdShow");
            // equals is called on the incoming adType, so a null type from the plugin throws here.
            // Shows of other types, such as banners, are logged but not forwarded.
            if(adListener != null && adType.equals(AdType.Inters.getAdType()))
                adListener.onAdShow(adType);
        }

        @Override
        public void onAdClick(String adType) {
            // Clicks are only logged and are never forwarded.
            Log.d("promote ==================================== action : onAdClick");
        }
        @Override
        public void onAdClose(String adType) {
            Log.d("promote  =================================== action : onAdClose");
            if(adListener != null && adType.equals(AdType.Inters.getAdType()))
                adListener.onAdClose(adType);
        }
    };
}
