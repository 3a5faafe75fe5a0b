package com.ey.sdk.base.ecpm;

import android.app.Activity;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.core.ad.manager.AdItem;
import com.ey.sdk.base.listener.IAdInitListener;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IBaseAd;
import com.ey.sdk.base.plugin.itf.base.IBAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the ad network (type "ad") and one AdItem per pos id of each unit it serves. getAdMap has
 * a list for every AdType: the native interstitials stand in both Inters and Native. The units'
 * events reach the game's listener from here.
 */
public class AdManager {
    public static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public Activity activity;
    public EasyParams params;
    public IBAd adPlugin;
    public boolean started = false;
    public IAdListener adListener;
    public List<AdItem> adList = new ArrayList<>();
    public Map<AdType, List<AdItem>> adMap = new HashMap<>();
    /**
     * The pools AdAutoControl picked; before the network is up they wait for its start.
     */
    public Map<AdType, List<String>> posIds = new HashMap<>();

    public AdManager() {
        for (AdType adType : AdType.values()) {
            adMap.put(adType, new ArrayList<AdItem>());
        }
    }

    public void setListener(IAdListener listener) {
        this.adListener = listener;
    }

    /**
     * The eCPM level and the show rules are set up before the network starts, so the units load
     * the level's pos ids and the pools AdAutoControl picks from the params.
     */
    public void initPlugin(Activity activity, PluginEntry entry) {
        if (!(entry.getPlugin() instanceof IBAd)) {
            Log.w("plugin is not implement IBAd");
            return;
        }
        this.activity = activity;
        this.params = entry.getParams();
        EcpmLevelManager.getInstance().init(activity);
        UgAdControl.getInstance().init(activity, params);
        adPlugin = (IBAd) entry.getPlugin();
        adPlugin.setInitListener(new IAdInitListener() {
            @Override
            public void onResult(boolean success) {
                Log.d("ad init ===================== result:" + success);
                if (success) {
                    started = true;
                    for (AdInstType instType : AdInstType.values()) {
                        loadItems(instType, getPosIds(instType));
                    }
                }
            }
        });
        adPlugin.init(activity, params);
    }

    /**
     * A pool set by AdAutoControl comes first, then the eCPM level's pos id, then the one in the
     * params. One param may hold several ids separated by ";".
     */
    public final List<String> getPosIds(AdInstType instType) {
        List<String> pool = posIds.get(getPoolType(instType));
        if (pool != null && !pool.isEmpty()) {
            return pool;
        }
        String posId = EcpmLevelManager.getInstance().getPosId(instType);
        if (TextUtils.isEmpty(posId)) {
            posId = params.getString(getPosIdKey(instType));
        }
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(posId)) {
            for (String id : posId.split(";")) {
                result.add(id.trim());
            }
        }
        return result;
    }

    public final AdType getPoolType(AdInstType instType) {
        if (instType.equals(AdInstType.IntersVideo)) {
            return AdType.Inters;
        } else if (instType.equals(AdInstType.NativeInters)) {
            return AdType.Native;
        }
        return null;
    }

    public final String getPosIdKey(AdInstType instType) {
        switch (instType) {
            case Banner:
                return "BANNER_POS_ID";
            case IntersVideo:
                return "INTER_VIDEO_POS_ID";
            case Video:
                return "VIDEO_POS_ID";
            default:
                return "NATIVE_INTERS_POS_ID";
        }
    }

    public final void loadItems(AdInstType instType, List<String> ids) {
        for (String posId : ids) {
            IBaseAd ad = adPlugin.getAdPlugin(instType);
            if (ad == null) {
                Log.d("ad network has no unit of " + instType.getAdInstType());
                return;
            }
            AdItem item = new AdItem(ad, instType, posId);
            adList.add(item);
            adMap.get(item.getAdType()).add(item);
            if (instType.equals(AdInstType.NativeInters)) {
                adMap.get(AdType.Native).add(item);
            }
            ad.init(activity, params);
            ad.setAdListener(item);
            item.load();
        }
    }

    /**
     * Keeps the pools; once the network is up, each non-empty pool replaces the units of its type.
     */
    public void setPosIds(Map<AdType, List<String>> ids) {
        posIds.putAll(ids);
        if (!started) {
            return;
        }
        for (AdInstType instType : new AdInstType[]{AdInstType.IntersVideo, AdInstType.NativeInters}) {
            List<String> pool = ids.get(getPoolType(instType));
            if (pool == null || pool.isEmpty()) {
                continue;
            }
            List<AdItem> old = filterByInstType(adList, instType.getAdInstType());
            adList.removeAll(old);
            for (List<AdItem> list : adMap.values()) {
                list.removeAll(old);
            }
            for (AdItem item : old) {
                item.onDestroy();
            }
            loadItems(instType, pool);
        }
    }

    public Map<AdType, List<AdItem>> getAdMap() {
        return adMap;
    }

    public List<AdItem> getAdList() {
        return adList;
    }

    public List<AdItem> filterByInstType(List<AdItem> list, String instType) {
        List<AdItem> result = new ArrayList<>();
        for (AdItem item : list) {
            if (item.getAdName().equals(instType)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * With bidding the unit with the highest revenue shows, else the first ready one.
     */
    public boolean isBidding() {
        return params != null && params.getBoolean("ad_bidding");
    }

    /**
     * Set for a game that shows no banner.
     */
    public boolean isAdHidden() {
        return params != null && params.getBoolean("ad_hidden");
    }

    // ============================= 广告回调 =================================

    public void onAdReady(String adType) {
        if (adListener != null) adListener.onAdReady(adType);
    }

    public void onAdShow(String adType) {
        if (adListener != null) adListener.onAdShow(adType);
    }

    public void onAdClose(String adType) {
        if (adListener != null) adListener.onAdClose(adType);
    }

    public void onAdReward(String adType) {
        if (adListener != null) adListener.onAdReward(adType);
    }
}
