/*
 * Takes the store plugin from a PluginEntry, initialises it with the entry's params and registers
 * channelListener on it. Each game call is then forwarded to the channel after the null check in
 * hasChannel. Login and pay results come back through channelListener and go on to the listener
 * returned by EasyPlatform.getListener.
 */
package com.ey.sdk.base.ecpm;

import android.app.Activity;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IChannelListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.plugin.itf.base.IBChannel;
import com.ey.sdk.base.pub.EasyPlatform;

/**
 * Holds the store channel (type "pay"). Its results reach the game's listener; without a channel
 * every call is dropped and the getters return null.
 */
public class PayManager {
    public static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public IBChannel channel;

    public void initPlugin(Activity activity, PluginEntry entry) {
        if (!(entry.getPlugin() instanceof IBChannel)) {
            Log.w("plugin is not implement IBChannel");
            return;
        }
        // The channel is kept from the moment of the cast; an exception in init or
        // setChannelListener is logged and swallowed, and later calls still go to the kept
        // channel.
        try {
            this.channel = (IBChannel) entry.getPlugin();
            this.channel.init(activity, entry.getParams());
            this.channel.setChannelListener(channelListener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("pay initPlugin error:" + e.getMessage());
        }
    }

    /**
     * This field is set when the instance is built, so the listener already exists when initPlugin
     * hands it to the channel.
     */
    public IChannelListener channelListener = new IChannelListener() {
        @Override
        public void onLoginResult(UserInfo userInfo) {
            EasyPlatform.getInstance().getListener().onLoginResult(userInfo);
        }

        @Override
        public void onPaySuccess(EasyOrder order) {
            EasyPlatform.getInstance().getListener().onPaySuccess(order);
        }

        // The failure message is only logged; the game's listener gets just the order.
        @Override
        public void onPayFailed(EasyOrder order, String msg) {
            Log.d("pay failed:" + msg);
            EasyPlatform.getInstance().getListener().onPayFailed(order);
        }
    };

    /**
     * Every forwarding method checks here, so a missing channel logs one line per call instead of
     * throwing.
     */
    public final boolean hasChannel() {
        if (channel == null) {
            Log.d("pay channel ======================= null");
            return false;
        }
        return true;
    }

    public void login() {
        if (hasChannel()) channel.login();
    }

    public void pay(EasyOrder order) {
        if (hasChannel()) channel.pay(order);
    }

    public void querySubStatus() {
        if (hasChannel()) channel.querySubStatus();
    }

    public void reqEntitledStatus() {
        if (hasChannel()) channel.reqEntitledStatus();
    }

    public void skipSub() {
        if (hasChannel()) channel.skipSub();
    }

    public void showReviewAlert() {
        if (hasChannel()) channel.showReviewAlert();
    }

    public void shareText(String data) {
        if (hasChannel()) channel.shareText(data);
    }

    /**
     * Returns null rather than an empty string when there is no channel, so callers must handle
     * null.
     */
    public String getAllSubInfo() {
        return hasChannel() ? channel.getAllSubInfo() : null;
    }

    public String getProductInfo() {
        return hasChannel() ? channel.getProductInfo() : null;
    }

    public void queryProducts() {
        if (hasChannel()) channel.queryProducts();
    }

    public void saveSnapshot(String data) {
        if (hasChannel()) channel.saveSnapshot(data);
    }

    public void loadSnapshot() {
        if (hasChannel()) channel.loadSnapshot();
    }

    public void showSnapshot() {
        if (hasChannel()) channel.showSnapshot();
    }

    public void startAppStore(String appId) {
        if (hasChannel()) channel.startAppStore(appId);
    }
}
