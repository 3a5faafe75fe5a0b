/*
 * Acts as the single object the game calls into. initSDK stores the activity and listener and has
 * PluginRegistry load and start the plugins, and the lifecycle methods pass each activity event on
 * through the registry. The remaining calls forward to one manager singleton per plugin type:
 * payment, asset packs, consent, reporting and remote config. Event tracking passes UgAdControl's
 * level gate first, and the device helpers read Android system services directly. openPhoneSetting
 * and openWifiSetting use the activity stored by initSDK, so initSDK must run before either of
 * them.
 */
package com.ey.sdk.base.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ey.sdk.base.app.ApplicationHolder;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.ecpm.CloudMgr;
import com.ey.sdk.base.ecpm.GdprMgr;
import com.ey.sdk.base.ecpm.PadManager;
import com.ey.sdk.base.ecpm.PayManager;
import com.ey.sdk.base.ecpm.PluginRegistry;
import com.ey.sdk.base.ecpm.ReportMgr;
import com.ey.sdk.base.listener.EeayListener;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.model.EasyOrder;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK: initSDK loads and starts the plugins of the config, the activity's
 * lifecycle reaches them, and each call goes to the manager of its plugin type.
 */
public class EasyPlatform {
    /**
     * Created on the first getInstance call and then reused by every later call.
     */
    public static EasyPlatform instance;

    public static EasyPlatform getInstance() {
        if (instance == null) {
            instance = new EasyPlatform();
        }
        return instance;
    }

    /**
     * Set by initSDK and used to start the settings screens; it stays null until initSDK has run.
     */
    public Activity activity;
    /**
     * Set by initSDK; getListener returns null before that.
     */
    public EeayListener listener;

    /**
     * Stores the activity and listener before touching the registry. It then runs the registry's
     * two init steps and finally its onCreate, in that order and with the same activity, so
     * onCreate is passed on only after both init steps have returned.
     */
    public void initSDK(Activity activity, EeayListener listener) {
        this.activity = activity;
        this.listener = listener;
        PluginRegistry.getInstance().initMainPlugins(activity);
        PluginRegistry.getInstance().initPluginsWithActivity(activity);
        PluginRegistry.getInstance().onCreate(activity);
    }

    public EeayListener getListener() {
        return listener;
    }

    // ============================= 生命周期 =================================

    public void onStart() {
        PluginRegistry.getInstance().onStart();
    }

    public void onResume() {
        // The foreground flag is raised before plugins hear onResume, so a plugin reading it
        // during its own onResume already sees true.
        ApplicationHolder.setForeGroundFlag(true);
        PluginRegistry.getInstance().onResume();
    }

    public void onPause() {
        // Mirrors onResume: the flag drops before the plugins are paused.
        ApplicationHolder.setForeGroundFlag(false);
        PluginRegistry.getInstance().onPause();
    }

    public void onStop() {
        PluginRegistry.getInstance().onStop();
    }

    public void onRestart() {
        PluginRegistry.getInstance().onRestart();
    }

    public void onDestroy() {
        PluginRegistry.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginRegistry.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // ============================= 支付与商店 =================================

    public void login() {
        // Each payment and store call from here to startAppStore forwards its arguments unchanged
        // to PayManager, and none of them checks its arguments at this level.
        PayManager.getInstance().login();
    }

    public void pay(EasyOrder order) {
        PayManager.getInstance().pay(order);
    }

    public void querySubStatus() {
        PayManager.getInstance().querySubStatus();
    }

    public void reqEntitledStatus() {
        PayManager.getInstance().reqEntitledStatus();
    }

    public void skipSub() {
        PayManager.getInstance().skipSub();
    }

    public void showReviewAlert() {
        PayManager.getInstance().showReviewAlert();
    }

    public void shareText(String data) {
        PayManager.getInstance().shareText(data);
    }

    public String getAllSubInfo() {
        return PayManager.getInstance().getAllSubInfo();
    }

    public String getProductInfo() {
        return PayManager.getInstance().getProductInfo();
    }

    public void queryProducts() {
        PayManager.getInstance().queryProducts();
    }

    public void saveSnapshot(String data) {
        PayManager.getInstance().saveSnapshot(data);
    }

    public void loadSnapshot() {
        PayManager.getInstance().loadSnapshot();
    }

    public void showSnapshot() {
        PayManager.getInstance().showSnapshot();
    }

    public void startAppStore(String appId) {
        PayManager.getInstance().startAppStore(appId);
    }

    // ============================= 资源包 =================================

    public void requestAssetDelivery(String packNames) {
        // packNames is passed on as one string, exactly as the game gave it.
        PadManager.getInstance().requestPack(packNames);
    }

    public String getAssetPath(String packName) {
        return PadManager.getInstance().getAssetPath(packName);
    }

    public void removePack(String packName) {
        PadManager.getInstance().removePack(packName);
    }

    public void cancelPack(String packName) {
        PadManager.getInstance().cancelPack(packName);
    }

    // ============================= 隐私 =================================

    public boolean GetEu() {
        // Returns whatever GdprMgr reports for the region; no fallback is added here.
        return GdprMgr.getInstance().isEURegion();
    }

    public void showPrivacyOptions() {
        GdprMgr.getInstance().showPrivacyOption();
    }

    // ============================= 统计与远程配置 =================================

    /**
     * Only events at or above the remote event_report_level (and within its version and country
     * gates) are reported.
     */
    public void track(int level, String eventName, JSONObject data) {
        // An event that fails the gate is dropped silently: the game gets no callback and
        // ReportMgr never sees the event.
        if (UgAdControl.getInstance().isCanReportEvent(level)) {
            ReportMgr.getInstance().track(level, eventName, data);
        }
    }

    /**
     * User properties and super properties skip the level gate that track applies.
     */
    public void trackUserSet(String data) {
        ReportMgr.getInstance().trackUserSet(data);
    }

    public void trackUserAdd(String key, int step) {
        ReportMgr.getInstance().trackUserAdd(key, step);
    }

    public void setSuperProperties(JSONObject properties) {
        ReportMgr.getInstance().setSuperProperties(properties);
    }

    /**
     * The listener is handed to CloudMgr unchanged, and this class never calls it itself.
     */
    public void reqRemoteConfig(IRemoteListener listener) {
        CloudMgr.getInstance().reqCloudConfig(listener);
    }

    public String getRemoteConfig(String key) {
        return CloudMgr.getInstance().getCloudConfig(key);
    }

    // ============================= 设备 =================================

    /**
     * "none" without a connected network, else "wifi", "mobile" or "other".
     */
    public String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the next check
        // maps that case to "none", the same as a known network that is not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only the two legacy type constants are told apart, so a connected Ethernet or VPN
        // network, for example, falls to the default and gives "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    public String getDeviceInfo(Context context) {
        // Builds a flat JSON object of build, locale, screen and network values; the screen size
        // is in pixels, taken from the current display metrics.
        JSONObject info = new JSONObject();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("language", Locale.getDefault().getLanguage());
            info.put("country", Locale.getDefault().getCountry());
            info.put("screen_width", metrics.widthPixels);
            info.put("screen_height", metrics.heightPixels);
            info.put("network", getNetWorkType(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("device info:" + info);
        return info.toString();
    }

    /**
     * Uses the activity from initSDK, so calling this before initSDK throws a
     * NullPointerException.
     */
    public void openPhoneSetting() {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    public void openWifiSetting() {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
