/*
 * Central ad-display policy singleton: it restores persisted counters, applies remote-config
 * values, decides whether an interstitial, native or banner request may show, picks which loaded
 * AdItem to show, and forwards activity lifecycle calls to every AdItem held by AdManager. Policy
 * state lives in public mutable fields, and several counters are mirrored to StoreUtils under
 * fixed keys so they survive restarts. The expected call order is getInstance, then init, then
 * initRometeConfig when remote values arrive, then show or isReady per request. addAdCount must be
 * called after each show, because the interval and cooldown checks in checkAdShowLimit only start
 * from it.
 */
package com.ey.sdk.base.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ey.sdk.base.app.ApplicationHolder;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.ecpm.AdAutoControl;
import com.ey.sdk.base.core.ad.manager.AdItem;
import com.ey.sdk.base.ecpm.AdManager;
import com.ey.sdk.base.ecpm.CloudMgr;
import com.ey.sdk.base.ecpm.EcpmLevelManager;
import com.ey.sdk.base.ecpm.ImputeManager;
import com.ey.sdk.base.ecpm.PromoteMgr;
import com.ey.sdk.base.ecpm.ReportMgr;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Holds all ad-policy state as public fields shared with callers; nothing here is synchronized.
 */
public class UgAdControl {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static UgAdControl instance = null;

    /**
     * Null until init runs; every StoreUtils read or write here goes through it.
     */
    public Context context;

    /**
     * Milliseconds an interstitial is blocked after setLastVideoShow; remote config gives seconds,
     * so 10 becomes 10000, and 0 turns the check off.
     */
    public int timeAfterRewardMs = 10000;

    /**
     * 0 means no rewarded video has been recorded yet, which skips the reward cooldown entirely.
     */
    public long lastVideoShowTime = 0;
    /**
     * How many of the earliest interstitial requests a new user gets suppressed; it is compared
     * against the persisted numInterFlag, so the count spans sessions.
     */
    public int numIntersShowNewUser = 0;

    /**
     * Old-user counterpart, compared against the in-memory intersOldUserCounter, so it applies
     * again in every process.
     */
    public int numIntersShowOldUser = 0;

    /**
     * Persisted under "numIntersFlag" and loaded in init.
     */
    public int numInterFlag = 0;

    /**
     * In-memory progress toward the numLimit field of oldUserAdx; it only rises, up to that limit.
     */
    public int numInterOldFlag = 0;

    /**
     * In-memory progress toward the numLimit field of nativeInterAdx.
     */
    public int numNativeFlag = 0;

    /**
     * In-memory counter for getNativeDisInterval; it resets to 0 each time the alternate distance
     * is returned.
     */
    public int numNativeDisFlag = 0;

    /**
     * Set by addAdCount; while it is 0, the time since the last show is huge, so the interval
     * check passes.
     */
    public long lastIntersShowTime = 0L;

    /**
     * Incremented on every old-user interstitial check, not only on blocked ones.
     */
    public int intersOldUserCounter = 0;

    /**
     * 0 until the first interstitial show; addAdCount sets it to 1, and each request blocked by
     * the after-show rule increments it.
     */
    public int intersIntervalNewUser = 0;

    public int intersIntervalOldUser = 0;

    /**
     * Persisted and reset to 0 by checkLoginDay on each new calendar day.
     */
    public int intersOldShowNum = 0;

    /**
     * Persisted and reset daily by checkLoginDay, like intersOldShowNum.
     */
    public int nativeShowNum = 0;

    /**
     * Persisted but never reset here, so its limit is a lifetime cap.
     */
    public int nativeDisNum = 0;

    public int timeAfterIntersNewUserMs = 10000;

    public int timeAfterIntersOldUserMs = 10000;

    /**
     * Six fields as type;value pairs for interstitial, video and native (see getDefConfig); type 1
     * counts shows and any other positive type counts login days.
     */
    public String userChangeControl = "0;0;0;0;0;0";

    /**
     * Returned unparsed by getAdNativeInterStyle.
     */
    public String nativeInterStyle = "3;1;1;0";

    /**
     * Four fields: flag;dayLimit;numLimit;showLimit, parsed by checkOldUserAdLimit.
     */
    public String oldUserAdx = "0;0;0;0";

    /**
     * Same four-field layout as oldUserAdx, parsed by checkNativeAdLimit.
     */
    public String nativeInterAdx = "0;0;0;0";

    /**
     * Number of interstitial requests blocked right after each shown interstitial for new users.
     */
    public int numShowAfterIntersNewUser = 0;

    public int numShowAfterIntersOldUser = 0;

    /**
     * Derived from the first field of oldUserAdx; it enables the old-user path in show.
     */
    public boolean oldUserFlag = false;

    public int percentRevenueUpload = 100;

    public int eventReportLevel = 5;

    /**
     * Country codes are matched by substring against countryCode; a value containing "all"
     * disables the country filter.
     */
    public String eventCountry = "br;vn;mx;us;ar;th;es;tr;de;fr;it;in;gb;cn;hk";

    public String countryCode = "";

    /**
     * Minimum app version code for event reporting; the default 0 lets every version through.
     */
    public int eventVersion = 0;

    public String gaid = "";

    /**
     * True while banners were hidden through setBannerHideAndShow(false); it makes
     * checkAdShowLimit block banner shows.
     */
    public boolean bottomFlag = false;

    /**
     * Set only from local init params.
     */
    public boolean bannerFull = false;

    /**
     * Never changed in this class, so getOpenCloseFlag returns true unless a caller writes the
     * field.
     */
    public boolean openCloseFlag = true;

    public int adCloseCount = 1;

    public boolean reportFlag = false;

    /**
     * When true, findBestInterstitial checks the native-interstitial item before the
     * video-interstitial item at each index.
     */
    public boolean nativeFirstShow = false;

    public boolean intersEnableFlag = false;

    /**
     * When true and more than one banner exists, showBanners keeps only one banner visible.
     */
    public boolean bannerOne = false;

    /**
     * Five fields: flag;disTime in hours;numLimit;disNumLimit;disNum, parsed by
     * getNativeDisInterval.
     */
    public String nativeTopDis = "0;0;0;0;0";

    public String nextStyle = "0;0";

    public int mtTimeDelay = 0;

    /**
     * Last applied interstitial order; once it is non-empty, findBestInterstitial uses plain list
     * order instead of interleaving.
     */
    public String posIdSorts = "";

    public static UgAdControl getInstance() {
        if (instance == null) {
            instance = new UgAdControl();
        }
        return instance;
    }

    /**
     * Order matters: context is set first because checkLoginDay and the counter loads use it, and
     * checkLoginDay runs before the loads so that a daily reset is read back as 0.
     */
    public void init(Context context, EasyParams params) {
        this.context = context;
        checkLoginDay();

        numInterFlag = StoreUtils.getInt(this.context, "numIntersFlag", 0);
        intersOldShowNum = StoreUtils.getInt(this.context, "intersOldShowNum", 0);
        nativeShowNum = StoreUtils.getInt(this.context, "nativeShowNum", 0);
        nativeDisNum = StoreUtils.getInt(this.context, "nativeDisNum", 0);
        EcpmLevelManager.getInstance().setParams(params);
        // banner_full only overrides the default when the key is present.
        if (params.contains("banner_full")) {
            bannerFull = params.getBoolean("banner_full");
        }
        // Besides returning the saved order, loadSortPosIds restores userChangeControl, which
        // sortInterstitials then reads through isNewUserId.
        String sorts = loadSortPosIds(this.context);
        if (!TextUtils.isEmpty(sorts)) {
            sortInterstitials(sorts);
        }
        Log.d("control ==================== banner full:" + bannerFull);
        // Local params reach AdAutoControl only after the saved sort has been applied.
        AdAutoControl.getInstance().applyLocalParams(params);
    }

    public void initFirebase(Context context, boolean isVM) {
        CloudMgr.getInstance().initDelayedPlugin(context, isVM);
        ReportMgr.getInstance().initDelayedPlugin(context);
    }

    /**
     * Walks every key and matches it by substring, so a prefixed key still hits its branch and the
     * first matching branch wins. Each recognised key is copied into data, which is reported with
     * the gaid and free memory through trackUserSet. The try wraps the whole loop, so a bad value,
     * such as a non-number for getInt, stops all later keys from being applied.
     */
    public void initRometeConfig(JSONObject json) {

        Log.d("initRometeConfig ===================== " + json.toString());
        try {
            // EcpmLevelManager sees the raw config before any field here changes.
            EcpmLevelManager.getInstance().applyRemoteConfig(json);
            JSONObject data = new JSONObject();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                boolean tag = false;
                String str = iterator.next();
                if (str.contains("ad_user_change_control")) {
                    userChangeControl = json.getString(str);
                    tag = true;
                } else if (str.contains("time_intersshow_after_reward")) {
                    // Config gives seconds, so 15 becomes 15000 ms for checkAdShowLimit.
                    timeAfterRewardMs = json.getInt(str) * 1000;
                    tag = true;
                } else if (str.contains("time_intersshow_after_inters_newuser")) {
                    timeAfterIntersNewUserMs = json.getInt(str) * 1000;
                    tag = true;
                } else if (str.contains("time_intersshow_after_inters_olduser")) {
                    timeAfterIntersOldUserMs = json.getInt(str) * 1000;
                    tag = true;
                } else if (str.contains("num_intersshow_newuser")) {
                    numIntersShowNewUser = json.getInt(str);
                    tag = true;
                } else if (str.contains("num_intersshow_olduser")) {
                    numIntersShowOldUser = json.getInt(str);
                    tag = true;
                } else if (str.contains("num_intersshow_after_inters_newuser")) {
                    numShowAfterIntersNewUser = json.getInt(str);
                    tag = true;
                } else if (str.contains("num_intersshow_after_inters_olduser")) {
                    numShowAfterIntersOldUser = json.getInt(str);
                    tag = true;
                } else if (str.contains("percent_revenue_upload")) {
                    percentRevenueUpload = json.getInt(str);
                    tag = true;
                } else if (str.contains("event_report_level")) {
                    eventReportLevel = json.getInt(str);
                    tag = true;
                } else if (str.contains("native_top_dis")) {
                    nativeTopDis = json.getString(str);
                    tag = true;
                } else if (str.contains("ad_native_inters_style")) {
                    nativeInterStyle = json.getString(str);
                    tag = true;
                } else if (str.contains("nativeinters_adx")) {
                    nativeInterAdx = json.getString(str);
                    tag = true;
                } else if (str.contains("olduser_adx")) {
                    // Both old-user keys feed parseOldUserAdx; whichever the iterator reaches last
                    // wins.
                    parseOldUserAdx(json.optString(str));
                    tag = true;
                } else if (str.contains("olduser_tmp_adx")) {
                    parseOldUserAdx(json.optString(str));
                    tag = true;
                } else if (str.contains("next_style")) {
                    nextStyle = json.optString(str);
                    tag = true;
                } else if (str.contains("event_country")) {
                    // Lowercased before storing; countryCode is compared as given.
                    eventCountry = json.getString(str).toLowerCase();
                    tag = true;
                } else if (str.contains("event_version")) {
                    eventVersion = json.getInt(str);
                    tag = true;
                } else if (str.contains("native_first_show")) {
                    nativeFirstShow = json.optBoolean(str);
                    tag = true;
                } else if (str.contains("banner_one")) {
                    bannerOne = json.optBoolean(str);
                    tag = true;
                } else if (str.contains("mt_time_delay")) {
                    mtTimeDelay = json.getInt(str);
                    tag = true;
                } else if (str.contains("posid_sort") || str.contains("ad_auto_downup")) {
                    tag = true;
                } else if (str.contains("impute_rate")) {
                    // The rate decides once per install whether ImputeManager starts; see
                    // imputeByRate.
                    imputeByRate(json.getInt(str));
                    tag = true;
                }
                if (tag) {
                    data.put(str, json.getString(str));
                }
            }
            if (data.length() > 0) {
                // Added after the loop so it is only sent when at least one recognised key was
                // found.
                data.put("user_gaid", gaid);
                data.put("system_runtime_memory", ToolUtils.getAvailRuntimeMemory(context));
                Log.d("track user RometeConfig ===================== " + data);
                ReportMgr.getInstance().trackUserSet(data.toString());

                // Without impute_rate in this batch, ImputeManager starts unconditionally and the
                // flag is stored as 1.
                if (!data.has("impute_rate") && !ImputeManager.getInstance().isStarted()) {
                    ImputeManager.getInstance().start(context);
                    StoreUtils.putInt(context, "impute_flag", 1);
                }

                // Re-sorts only when the order differs from the applied one; sortInterstitials
                // saves the string itself on success.
                if (data.has("posid_sort") && !posIdSorts.equals(data.getString("posid_sort"))) {
                    sortInterstitials(data.optString("posid_sort"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves userChangeControl next to the order so that the next init restores both together.
     */
    public final void saveSortPosIds(Context context, String posIdsStr) {
        posIdSorts = posIdsStr;
        StoreUtils.putString(context, "posId_sorts", posIdSorts);
        StoreUtils.putString(context, "user_change_control", userChangeControl);
    }

    /**
     * Only overwrites userChangeControl when a saved value exists, so the default stays otherwise.
     */
    public final String loadSortPosIds(Context context) {
        String controlStr = StoreUtils.getString(context, "user_change_control");
        if (!TextUtils.isEmpty(controlStr)) {
            userChangeControl = controlStr;
        }
        return StoreUtils.getString(context, "posId_sorts");
    }

    public int getPercentRevenueUpload() {
        return percentRevenueUpload;
    }

    public void setReportEable(boolean flag) {
        this.reportFlag = flag;
    }

    public boolean getReportFlag() {
        return reportFlag;
    }

    /**
     * Stores the string as given, but oldUserFlag changes only for exactly four fields: "1;3;2;5"
     * gives true, "0;3;2;5" gives false, and any other count keeps the previous flag. A
     * non-numeric first field throws out to the caller's catch.
     */
    public final void parseOldUserAdx(String oldUserAdx) {
        this.oldUserAdx = oldUserAdx;
        if (!TextUtils.isEmpty(this.oldUserAdx)) {
            String[] temp = this.oldUserAdx.split(";");
            if (temp.length == 4) {
                oldUserFlag = Integer.parseInt(temp[0]) != 0;
                Log.d(" ad user old style ============================= flag:" + oldUserFlag);
            }
        }
    }

    public int getAdCloseCount() {
        return adCloseCount;
    }

    public boolean getOpenCloseFlag() {
        Log.i("getOpenCloseFlag ==================== flag:" + openCloseFlag);
        return openCloseFlag;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getGaid() {
        return gaid;
    }

    /**
     * All three gates must pass. With eventReportLevel 5, level 3 is rejected; the app version
     * code must reach eventVersion; and a non-empty countryCode must appear as a substring of
     * eventCountry unless the list contains "all".
     */
    public boolean isCanReportEvent(int levelMin) {

        if (levelMin < eventReportLevel) {
            Log.e("level: " + levelMin + " control: " + eventReportLevel);
            return false;
        }

        // The version gate is skipped while context is null, which is the case before init.
        if (context != null && ToolUtils.getAppVersionCode(context) < eventVersion) {
            Log.e("versionMin: " + eventVersion + " control: " + ToolUtils.getAppVersionCode(context));
            return false;
        }

        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(eventCountry) && !eventCountry.contains("all")) {
            if (!eventCountry.contains(countryCode)) {
                Log.e("countryCode: " + countryCode + " control: " + eventCountry);
                return false;
            }
        }

        return true;
    }

    /**
     * Starts the reward cooldown that checkAdShowLimit applies to interstitials.
     */
    public void setLastVideoShow() {

        lastVideoShowTime = System.currentTimeMillis();
    }

    public void setWaterfallName(AdInstType instType, String adId) {
        EcpmLevelManager.getInstance().trackWaterfall(instType, adId);
    }

    /**
     * A banner with a view is only made GONE, keeping it loaded, when bannerOne is off or it is
     * the only banner; every other item, and every banner in a multi-banner bannerOne setup, goes
     * through its own hide.
     */
    public void hide(AdType adType) {
        List<AdItem> temp = AdManager.getInstance().getAdMap().get(adType);
        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                AdItem adhItem = temp.get(i);
                if (adType.equals(AdType.Banner) && adhItem.getAdView() != null) {
                    if (!bannerOne || temp.size() == 1) {
                        adhItem.getAdView().setVisibility(View.GONE);
                        continue;
                    }
                }
                adhItem.hide();
            }
        }
    }

    /**
     * Only toggles Patch items that already created a view; others are left untouched.
     */
    public void setPathHideAndShow(boolean flag) {
        Log.i("setPathHideAndShow ==================== flag:" + flag);
        List<AdItem> temp = AdManager.getInstance().getAdMap().get(AdType.Patch);
        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                AdItem adhItem = temp.get(i);
                if (adhItem.getAdView() != null) {
                    adhItem.getAdView().setVisibility(flag ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Each call can advance the native distance counters, so callers should not poll it.
     */
    public int getMarginDis() {
        return getNativeDisInterval();
    }

    public String getAdNativeInterStyle() {
        return nativeInterStyle;
    }

    public String getNextStyle() {
        return nextStyle;
    }

    public int getMtTimeDelay() {
        return mtTimeDelay;
    }

    public boolean isAutoOpen() {
        return EcpmLevelManager.getInstance().isLevelOpen();
    }

    public boolean isBannerFull() {
        return bannerFull;
    }

    public boolean isBannerHide() {
        return AdManager.getInstance().isAdHidden();
    }

    public boolean isBannerOne() {
        return bannerOne;
    }

    public boolean isBottomFlag() {
        return bottomFlag;
    }

    /**
     * Does nothing while ads are globally hidden. Hiding always applies, but showing is skipped
     * when a Patch or Inters item has a view, so banners stay hidden behind it; bottomFlag records
     * the hidden state for checkAdShowLimit.
     */
    public void setBannerHideAndShow(boolean flag) {

        if (AdManager.getInstance().isAdHidden()) {
            return;
        }

        if (!flag || !hasNativeAdView()) {
            bottomFlag = !flag;
            List<AdItem> temp = AdManager.getInstance().getAdMap().get(AdType.Banner);
            if (temp != null) {
                for (int i = 0; i < temp.size(); i++) {
                    AdItem adhItem = temp.get(i);
                    if (adhItem.getAdView() != null)
                        adhItem.getAdView().setVisibility(flag ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Looks at Patch first, then Inters; any item with a non-null view counts.
     */
    public final boolean hasNativeAdView() {
        List<AdItem> list = AdManager.getInstance().getAdMap().get(AdType.Patch);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AdItem adhItem = list.get(i);
                if (adhItem.getAdView() != null) {
                    return true;
                }
            }
        }
        List<AdItem> list1 = AdManager.getInstance().getAdMap().get(AdType.Inters);
        if (list1 != null) {
            for (int i = 0; i < list1.size(); i++) {
                AdItem adhItem = list1.get(i);
                if (adhItem.getAdView() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as one item of the type reports isReady.
     */
    public boolean getAdReady(AdType adType) {
        List<AdItem> temp = AdManager.getInstance().getAdMap().get(adType);
        if (temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                AdItem adhItem = temp.get(i);
                if (adhItem.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For interstitials, level-open or AdAutoControl being enabled reports ready even if no item
     * is loaded; every other case depends on isAdEnabled.
     */
    public boolean isReady(AdType adType) {
        Log.d("isReady ================================ adType:" + adType.getAdType());
        if (adType.equals(AdType.Inters)) {
            if (EcpmLevelManager.getInstance().isLevelOpen() || AdAutoControl.getInstance().isEnabled()) {
                return true;
            }
        }
        if (isAdEnabled(adType)) {
            Log.d(adType.getAdType() + " getAdEnable ============================= flag:true");
            return true;
        } else {
            Log.d(adType.getAdType() + " getAdEnable ============================= flag:false");
            return false;
        }
    }

    /**
     * Uses isEnable rather than isReady; interstitials fall back to PromoteMgr when no item is
     * enabled.
     */
    public final boolean isAdEnabled(AdType adType) {
        List<AdItem> temp = AdManager.getInstance().getAdMap().get(adType);
        if (temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                AdItem adhItem = temp.get(i);
                if (adhItem.isEnable()) {
                    return true;
                }
            }
        }

        if (adType.equals(AdType.Inters) && PromoteMgr.getInstance().isAdEnabled(adType.getAdType())) {
            Log.d("getIntersEnable ================================ promote true");
            return true;
        }
        return false;
    }

    /**
     * Only Inters items with a created view count as a native interstitial on screen.
     */
    public boolean isHaveNativeInterShow() {
        List<AdItem> list = AdManager.getInstance().getAdMap().get(AdType.Inters);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AdItem adhItem = list.get(i);
                if (adhItem.getAdView() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMainActivity() {
        return ApplicationHolder.getForeGroundFlag();
    }

    /**
     * Forwards onCreate to every item of every type, in map iteration order; onResume, onPause and
     * onDestroy below follow the same pattern.
     */
    public void onCreate(Activity activity) {
        Map<AdType, List<AdItem>> temp = AdManager.getInstance().getAdMap();
        for (Map.Entry<AdType, List<AdItem>> item : temp.entrySet()) {
            List<AdItem> value = item.getValue();
            for (int i = 0; i < value.size(); i++) {
                AdItem adhItem = value.get(i);
                adhItem.onCreate(activity);
            }
        }
    }

    public void onResume() {
        Map<AdType, List<AdItem>> temp = AdManager.getInstance().getAdMap();
        for (Map.Entry<AdType, List<AdItem>> item : temp.entrySet()) {
            List<AdItem> value = item.getValue();
            for (int i = 0; i < value.size(); i++) {
                AdItem adhItem = value.get(i);
                adhItem.onResume();
            }
        }
    }

    public void onPause() {
        Map<AdType, List<AdItem>> temp = AdManager.getInstance().getAdMap();
        for (Map.Entry<AdType, List<AdItem>> item : temp.entrySet()) {
            List<AdItem> value = item.getValue();
            for (int i = 0; i < value.size(); i++) {
                AdItem adhItem = value.get(i);
                adhItem.onPause();
            }
        }
    }

    public void onDestroy() {
        Map<AdType, List<AdItem>> temp = AdManager.getInstance().getAdMap();
        for (Map.Entry<AdType, List<AdItem>> item : temp.entrySet()) {
            List<AdItem> value = item.getValue();
            for (int i = 0; i < value.size(); i++) {
                AdItem adhItem = value.get(i);
                adhItem.onDestroy();
            }
        }
    }

    /**
     * Checks limits first, sends banners to showBanners, counts a try for interstitial and native,
     * then picks an item through the old-user path or findBestAd. An interstitial request that
     * finds no item records a failure and falls back to PromoteMgr or a close callback.
     */
    public void show(AdType adType, String info) {

        if (checkAdShowLimit(adType)) {
            Log.d(adType + " show ================================ limit");
            if (adType.equals(AdType.Inters)) {
                // A blocked interstitial still reports a close, so a caller waiting for the close
                // callback can continue.
                AdManager.getInstance().onAdClose(adType.getAdType());
            }
            return;
        }
        if (adType.equals(AdType.Banner)) {
            showBanners();
            return;
        }

        AdItem adItem = null;
        if (adType.equals(AdType.Inters) || adType.equals(AdType.Native)) {
            EcpmLevelManager.getInstance().onTryShow();
        }

        // The old-user path needs oldUserFlag, a ready video interstitial and a ready native
        // interstitial, and checkOldUserAdLimit returning true; it then prefers a ready
        // IntersVideo item and marks it as an aimed show.
        if (adType.equals(AdType.Inters) && oldUserFlag && isInterAndNativeLoaded() && checkOldUserAdLimit()) {
            AdItem tempItem = findInterstitialByType(AdInstType.IntersVideo);
            if (tempItem != null) {
                adItem = tempItem;
                adItem.setAimShow(true);
                Log.i("show aim ================================ inters");
            } else {
                adItem = findBestAd(adType);
            }
        } else {
            adItem = findBestAd(adType);
        }

        if (adItem != null) {

            if (adType.equals(AdType.Video)) {
                // A Video-list item whose own type is Inters is flagged so it shows as a video
                // replacement, and it counts as a try here because the earlier onTryShow only ran
                // for Inters and Native requests.
                if (adItem.getAdType().equals(AdType.Inters)) {
                    adItem.setVideoToInters(true);
                    Log.i("show video ================================ trun inters");
                    if (adItem.getAdType().equals(AdType.Inters)) {
                        EcpmLevelManager.getInstance().onTryShow();
                    }
                }
            } else if (adType.equals(AdType.Native) && adItem.getAdType().equals(AdType.Inters)) {
                adItem.setNativeInters(true);
            }

            adItem.setShowInfo(info);
            adItem.show();
        } else {
            // Only interstitial requests get fallback handling; other types end silently when
            // nothing is ready.
            if (adType.equals(AdType.Inters)) {
                AdAutoControl.getInstance().checkShowFailLimit();
                if (PromoteMgr.getInstance().isAdEnabled(adType.getAdType())) {
                    PromoteMgr.getInstance().show(adType.getAdType());
                } else {
                    Log.d(adType + " onclose ================================ no ad");
                    AdManager.getInstance().onAdClose(adType.getAdType());
                }
            }
        }
    }

    /**
     * In bidding mode it picks the ready item with the highest revenue, strictly above 0: for
     * ready 0.002, not-ready 0.005 and ready 0.001 it picks 0.002, and items at 0 are never
     * chosen. Without bidding, interstitials go to findBestInterstitial and other types take the
     * first ready item in list order.
     */
    public final AdItem findBestAd(AdType adType) {
        AdItem adItem = null;
        List<AdItem> temp = AdManager.getInstance().getAdMap().get(adType);
        if (temp.size() > 0) {
            if (AdManager.getInstance().isBidding()) {
                Log.d(adType + " bid ad  ================================ size:" + temp.size());
                double max_revenue = 0; // 选取收益最大的排序
                for (int i = 0; i < temp.size(); i++) {
                    AdItem tempItem = temp.get(i);
                    Log.i("bid ad revenue ==================== adType:" + tempItem.getAdName() + " target:" + String.format("%.10f", tempItem.getRevenue()));
                    if (tempItem.isReady()) {
                        if (tempItem.getRevenue() > max_revenue) {
                            max_revenue = tempItem.getRevenue();
                            adItem = tempItem;
                        }
                    }
                }
            } else {
                if (adType.equals(AdType.Inters)) {
                    adItem = findBestInterstitial();
                    if (adItem != null) {
                        Log.i("best ad ==================== adType:" + adItem.getAdName() + ", posId:" + adItem.getPosId());
                    }
                } else {
                    for (int i = 0; i < temp.size(); i++) {
                        AdItem tempItem = temp.get(i);
                        Log.i("best ad ==================== adType:" + tempItem.getAdName() + ", posId:" + tempItem.getPosId());
                        if (tempItem.isReady()) {
                            return tempItem;
                        }
                    }
                }
            }
        }
        return adItem;
    }

    /**
     * With a saved sort, the first ready item in the reordered list wins. Otherwise video and
     * native interstitials are interleaved by index. For example, inter=[A not ready, B ready],
     * native=[N ready] and nativeFirstShow false: i=0 checks A, then N, so N is returned. isFind
     * keeps the first match even though the loop runs on.
     */
    public final AdItem findBestInterstitial() {
        AdItem adItem = null;
        List<AdItem> temp = AdManager.getInstance().getAdMap().get(AdType.Inters);
        if (!TextUtils.isEmpty(posIdSorts)) {
            boolean isFind = false;
            for (int i = 0; i < temp.size(); i++) {
                AdItem tempItem = temp.get(i);
                if (tempItem.isReady() && !isFind) {
                    isFind = true;
                    Log.i("best ad ==================== index:" + i);
                    adItem = tempItem;
                }
            }
        } else {
            List<AdItem> interstitialList = AdManager.getInstance().filterByInstType(temp, AdInstType.IntersVideo.getAdInstType());
            List<AdItem> nativeList = AdManager.getInstance().filterByInstType(temp, AdInstType.NativeInters.getAdInstType());
            Log.i("best ad ==================== inter size:" + interstitialList.size() + ", native size:" + nativeList.size());
            if ((interstitialList.size() > 0 || nativeList.size() > 0)) {
                int max_index = Math.max(interstitialList.size(), nativeList.size());
                boolean isFind = false;
                for (int i = 0; i < max_index; i++) {
                    if (nativeFirstShow) {
                        if (i < nativeList.size()) {
                            AdItem tempItem = nativeList.get(i);
                            if (tempItem.isReady() && !isFind) {
                                isFind = true;
                                Log.i("best ad ==================== native inter index:" + i);
                                adItem = tempItem;
                            }
                        }
                        if (i < interstitialList.size()) {
                            AdItem tempItem = interstitialList.get(i);
                            if (tempItem.isReady() && !isFind) {
                                isFind = true;
                                Log.i("best ad ==================== inter index:" + i);
                                adItem = tempItem;
                            }
                        }
                    } else {
                        if (i < interstitialList.size()) {
                            AdItem tempItem = interstitialList.get(i);
                            if (tempItem.isReady() && !isFind) {
                                isFind = true;
                                Log.i("best ad ==================== inter index:" + i);
                                adItem = tempItem;
                            }
                        }
                        if (i < nativeList.size()) {
                            AdItem tempItem = nativeList.get(i);
                            if (tempItem.isReady() && !isFind) {
                                isFind = true;
                                Log.i("best ad ==================== native inter index:" + i);
                                adItem = tempItem;
                            }
                        }
                    }
                }
            }
        }
        return adItem;
    }

    /**
     * With bannerOne off or a single banner, existing views are made visible and items without a
     * view are shown if canShow. With bannerOne and several banners, every item goes to canShow,
     * and the first one shown hides the rest and ends the loop.
     */
    public final void showBanners() {
        List<AdItem> temps = AdManager.getInstance().getAdMap().get(AdType.Banner);
        if (temps.size() > 0) {
            for (int i = 0; i < temps.size(); i++) {
                AdItem adhItem = temps.get(i);
                if (adhItem.getAdView() != null && (!bannerOne || temps.size() == 1)) {
                    adhItem.getAdView().setVisibility(View.VISIBLE);
                } else {
                    if (adhItem.canShow()) {
                        adhItem.show();
                        if (bannerOne && temps.size() > 1) {
                            hideOtherBanners(adhItem);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares by reference, so only the exact item passed in stays visible.
     */
    public final void hideOtherBanners(AdItem adhItem) {
        List<AdItem> temps = AdManager.getInstance().getAdMap().get(AdType.Banner);
        for (int i = 0; i < temps.size(); i++) {
            AdItem adhBan = temps.get(i);
            if (adhItem != adhBan) {
                adhBan.hide();
            }
        }
    }

    /**
     * Matches the inst type as a substring of the ad name and returns the first ready match, or
     * null.
     */
    public final AdItem findInterstitialByType(AdInstType instType) {
        List<AdItem> temp = AdManager.getInstance().getAdMap().get(AdType.Inters);
        if (temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                AdItem adhItem = temp.get(i);
                if (adhItem.getAdName().contains(instType.getAdInstType()) && adhItem.isReady()) {
                    return adhItem;
                }
            }
        }
        return null;
    }

    /**
     * Counts the show toward the daily oldUserShowLimit before showing.
     */
    public void showOldNative() {
        AdItem adhItem = findInterstitialByType(AdInstType.NativeInters);
        if (adhItem != null) {
            increaseOldShowCount(context);
            adhItem.setOldNative(true);
            adhItem.show();
        }
    }

    /**
     * True only if both the IntersVideo and the NativeInters subsets are non-empty and each has at
     * least one ready item.
     */
    public final boolean isInterAndNativeLoaded() {
        List<AdItem> temp = AdManager.getInstance().getAdMap().get(AdType.Inters);
        List<AdItem> interstitialList = AdManager.getInstance().filterByInstType(temp, AdInstType.IntersVideo.getAdInstType());
        List<AdItem> nativeList = AdManager.getInstance().filterByInstType(temp, AdInstType.NativeInters.getAdInstType());
        if (interstitialList.size() > 0 && nativeList.size() > 0) {
            boolean isInterReady = false;
            boolean isNativeReady = false;
            for (int i = 0; i < interstitialList.size(); i++) {
                AdItem adhItem = interstitialList.get(i);
                if (adhItem.isReady()) {
                    Log.i("getInterAndNativeLoad ==================== adType:" + adhItem.getAdName() + " is ready!");
                    isInterReady = true;
                    break;
                }
            }

            for (int i = 0; i < nativeList.size(); i++) {
                AdItem adhItem = nativeList.get(i);
                if (adhItem.isReady()) {
                    Log.i("getInterAndNativeLoad ==================== adType:" + adhItem.getAdName() + " is ready!");
                    isNativeReady = true;
                    break;
                }
            }
            return isInterReady & isNativeReady;
        }
        return false;
    }

    /**
     * Returns true to block. Interstitials pass through count, after-show and cooldown rules
     * chosen by new or old user, then the reward cooldown. Native defers to checkNativeAdLimit,
     * and banners are blocked while hidden.
     */
    public final boolean checkAdShowLimit(AdType adType) {

        if (adType.equals(AdType.Inters)) {

            Log.d("getIntersEnable ================================ begin");

            long timeNow = System.currentTimeMillis();
            if (ToolUtils.isNewUser(context)) {

                Log.d("numInterFlag: " + numInterFlag + ";numIntersshowNewuser: " + numIntersShowNewUser);
                // With numIntersShowNewUser 2, the first two requests block and raise the
                // persisted flag to 1 and 2; the third request moves on.
                if (numInterFlag < numIntersShowNewUser) {
                    increaseIntersCount(context);
                    return true;
                }

                Log.d("intersIntervalnNumNewUser: " + intersIntervalNewUser + ";numShowAfterIntersNewUser: " + numShowAfterIntersNewUser);
                // addAdCount sets the interval to 1, so with numShowAfterIntersNewUser 2 the next
                // requests see 1 (block, becomes 2), then 2 (block, becomes 3), then 3 (pass): two
                // requests are blocked after each show.
                if (numShowAfterIntersNewUser > 0 && intersIntervalNewUser > 0 && intersIntervalNewUser <= numShowAfterIntersNewUser) {
                    intersIntervalNewUser++;
                    return true;
                }

                Log.d("numInterFlag time: " + Math.abs((timeNow - lastIntersShowTime)) + ";timeIntersShowAfterNewUser: " + timeAfterIntersNewUserMs);
                // Blocks while fewer milliseconds than the cooldown have passed since the last
                // show recorded by addAdCount.
                if (timeAfterIntersNewUserMs > 0 && (Math.abs(timeNow - lastIntersShowTime)) < timeAfterIntersNewUserMs) {
                    return true;
                }
            } else {

                Log.d("numInterFlag: " + numInterFlag + ";numIntersShowOldUser: " + numIntersShowOldUser);
                // Incremented before the compare: with numIntersShowOldUser 1, the first request
                // in the process gets counter 1 and is blocked, and the second gets 2 and passes.
                intersOldUserCounter++;
                if (intersOldUserCounter <= numIntersShowOldUser) {
                    return true;
                }

                Log.d("intersIntervalnNumOldUser: " + intersIntervalOldUser + ";numShowAfterIntersOldUser: " + numShowAfterIntersOldUser);
                if (numShowAfterIntersOldUser > 0 && intersIntervalOldUser > 0 && intersIntervalOldUser <= numShowAfterIntersOldUser) {
                    intersIntervalOldUser++;
                    return true;
                }

                Log.d("numInterFlag time: " + Math.abs((timeNow - lastIntersShowTime)) + ";timeIntersShowAfterOldUser: " + timeAfterIntersOldUserMs);
                if (timeAfterIntersOldUserMs > 0 && (Math.abs(timeNow - lastIntersShowTime)) < timeAfterIntersOldUserMs) {
                    return true;
                }
            }

            // The reward cooldown applies to both user kinds, and only after a video time has been
            // recorded.
            if (timeAfterRewardMs > 0 && lastVideoShowTime > 0) {
                Log.d("numVideoInterFlag time: " + Math.abs((timeNow - lastVideoShowTime)) + ";timeIntersShowAfterReward: " + timeAfterRewardMs);
                if ((Math.abs(timeNow - lastVideoShowTime)) < timeAfterRewardMs) {
                    return true;
                }
            }

            Log.d("getIntersEnable flag ================================ true");
            return false;
        } else if (adType.equals(AdType.Native)) {
            if (checkNativeAdLimit()) {
                return true;
            }
        } else if (adType.equals(AdType.Banner)) {
            if (AdManager.getInstance().isAdHidden()) {
                return true;
            } else if (bottomFlag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true, enabling the aimed show, once the flag is 1, the days since first start reach
     * dayLimit, the counter has reached numLimit and today's old shows are below showLimit. Before
     * that, each call on an eligible day raises the counter. With "1;2;3;5" on day two or later,
     * three calls return false, and then calls return true while intersOldShowNum stays under 5.
     */
    public final boolean checkOldUserAdLimit() {
        boolean isLimit = false;
        try {
            Log.d("getOldUserAdFlag ================================ " + oldUserAdx);
            if (TextUtils.isEmpty(oldUserAdx)) {
                return false;
            }
            String[] temp = oldUserAdx.split(";");

            if (temp.length == 4) {

                int flag = Integer.parseInt(temp[0]);
                int dayLimit = Integer.parseInt(temp[1]);
                int numLimit = Integer.parseInt(temp[2]);
                int oldUserShowLimit = Integer.parseInt(temp[3]);

                long startTime = StoreUtils.getLong(context, "UN_START_DAY", 0);
                // Fractional days since UN_START_DAY, rounded up: 1.2 days counts as 2, and any
                // time after the start on the first day counts as 1.
                float subTime = (System.currentTimeMillis() - startTime) * 1.0f / (24 * 60 * 60 * 1000);
                int passDay = (int) Math.ceil(subTime);
                Log.d("getOldUserAdFlag ================================ subTime: " + subTime + ", passDay: " + passDay + ", numInterOldFlag: " + numInterOldFlag + ", intersOldShowNum: " + intersOldShowNum);
                if (flag == 1 && passDay >= dayLimit && numInterOldFlag >= numLimit && intersOldShowNum < oldUserShowLimit) { //老用户
                    isLimit = true;
                } else if (flag == 1 && passDay >= dayLimit) {
                    if (numInterOldFlag < numLimit) {
                        numInterOldFlag++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("getOldUserAdFlag ================================ flag:" + isLimit);
        return isLimit;
    }

    /**
     * True while the user still counts as new. Type 1 compares the stored "<adType>_count" from
     * addAdCount and other types compare login days; with vl 3, a value of 2 gives true and 3
     * gives false.
     */
    public final boolean checkNewUserLimit(String adType, int typeFlag, int vl) {
        Log.i("new user id ==================== adType:" + adType + " type:" + typeFlag + " vl:" + vl);
        if (typeFlag == 1) { // by show count
            int showCount = StoreUtils.getInt(context, adType + "_count", 0);
            if (vl <= showCount) {
                return false;
            }
        } else { // by login days
            int loginDay = StoreUtils.getInt(context, "UN_LOGIN_DAY", 0);
            if (vl <= loginDay) {
                return false;
            }
        }
        return true;
    }

    /**
     * Here true means blocked, and an empty config, a wrong field count or a parse error all
     * block. With "1;1;2;4", once passDay reaches 1, two requests are blocked while numNativeFlag
     * climbs to 2. After that, native shows pass while nativeShowNum, raised by
     * addNumNativeShowLimit, stays below 4.
     */
    public final boolean checkNativeAdLimit() {
        boolean isLimit = false;
        try {
            Log.d("getNativeAdFlag ================================ " + nativeInterAdx);
            if (TextUtils.isEmpty(nativeInterAdx)) {
                return true;
            }
            String[] temp = nativeInterAdx.split(";");
            if (temp.length == 4) {
                int flag = Integer.parseInt(temp[0]);
                int dayLimit = Integer.parseInt(temp[1]);
                int numLimit = Integer.parseInt(temp[2]);
                int showLimit = Integer.parseInt(temp[3]);

                long startTime = StoreUtils.getLong(context, "UN_START_DAY", 0);
                float subTime = (System.currentTimeMillis() - startTime) * 1.0f / (24 * 60 * 60 * 1000);
                int passDay = (int) Math.ceil(subTime);
                Log.d("getNativeAdFlag ================================ subTime: " + subTime + ", passDay: " + passDay + ", numNativeFlag: " + numNativeFlag + ", nativeShowNum: " + nativeShowNum);
                if (flag == 1 && passDay >= dayLimit && numNativeFlag >= numLimit && nativeShowNum < showLimit) {
                    isLimit = false;
                } else if (flag == 1 && passDay >= dayLimit) {
                    if (numNativeFlag < numLimit) {
                        numNativeFlag++;
                    }
                    isLimit = true;
                } else {
                    isLimit = true;
                }
            } else {
                isLimit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLimit = true;
        }
        Log.d("getNativeAdFlag ================================ limit flag:" + isLimit);
        return isLimit;
    }

    /**
     * Returns 30 unless the config applies. Hours since first start are truncated to an int. With
     * "1;24;2;3;50", after 24 hours the calls return 30, 30, then 50 with the counter reset, and
     * this repeats. After three returns of 50 the persisted nativeDisNum reaches 3, and every
     * later call returns 30.
     */
    public final int getNativeDisInterval() {
        int limit = 30;
        try {
            Log.d("getNativeDis ================================ " + nativeTopDis);
            if (TextUtils.isEmpty(nativeTopDis)) {
                return limit;
            }
            String[] temp = nativeTopDis.split(";");
            if (temp.length == 5) {
                int flag = Integer.parseInt(temp[0]);
                int disTime = Integer.parseInt(temp[1]);
                int numLimit = Integer.parseInt(temp[2]);
                int disNumLimit = Integer.parseInt(temp[3]);
                int disNum = Integer.parseInt(temp[4]);

                long startTime = StoreUtils.getLong(context, "UN_START_DAY", 0);
                int subTime = (int) ((System.currentTimeMillis() - startTime) * 1.0f / (60 * 60 * 1000));
                Log.d("getNativeDis ================================ disTime:" + disTime + ", disNum: " + disNum + ", subTime: " + subTime + ", numNativeDisFlag: " + numNativeDisFlag + ", nativeDisNum: " + nativeDisNum);
                if (flag != 0 && subTime >= disTime && numNativeDisFlag >= numLimit && nativeDisNum < disNumLimit) {
                    limit = disNum;
                    numNativeDisFlag = 0;
                    addNativeDisLimit();
                } else if (flag != 0 && subTime >= disTime) {
                    if (numNativeDisFlag < numLimit && nativeDisNum < disNumLimit) {
                        numNativeDisFlag++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return limit;
    }

    /**
     * Applies only to new users: through isNewUserId when AdAutoControl is off, or
     * AdAutoControl.isNewUser when it is on. posIds is 1-based and moves item i to slot
     * posIds[i]-1, so "2;1;3" turns [A,B,C] into [B,A,C]. A count mismatch changes nothing.
     * Duplicate positions leave some slots holding their original item, because news starts as a
     * copy.
     */
    public final void sortInterstitials(String posIdsStr) {
        try {
            Log.i("posId ====================================== sort:" + posIdsStr);
            if (TextUtils.isEmpty(posIdsStr)) {
                return;
            }
            if (!AdAutoControl.getInstance().isEnabled()) {
                if (!isNewUserId(AdType.Inters, AdInstType.IntersVideo)) {
                    return;
                }
            } else if (!AdAutoControl.getInstance().isNewUser()) {
                return;
            }
            List<AdItem> hasIds = AdManager.getInstance().getAdMap().get(AdType.Inters);
            List<String> posIds = Arrays.asList(posIdsStr.split(";"));
            Log.i("posId ====================================== sort size_sort:" + posIds.size() + " size_adh:" + hasIds.size());
            if (posIds.size() == hasIds.size()) {
                List<AdItem> news = new ArrayList<>();
                news.addAll(hasIds);
                for (int i = 0; i < hasIds.size(); i++) {
                    AdItem adhItem = hasIds.get(i);
                    // A non-numeric or out-of-range position throws here, before any AdManager
                    // list is touched, so the catch leaves the old order in place.
                    int index = Integer.parseInt(posIds.get(i)) - 1;
                    news.set(index, adhItem);
                    Log.i("posId ====================================== sort index:" + (index + 1) + " posId:" + adhItem.getPosId());
                }

                if (news.size() == hasIds.size()) {
                    List<AdItem> temps = AdManager.getInstance().getAdList();
                    // Removes the old interstitial entries from the list getAdList returns and
                    // appends the reordered ones, so they end up after all other types.
                    temps.removeAll(hasIds);
                    Log.i("posId ====================================== sort left siez:" + temps.size());
                    AdManager.getInstance().getAdList().addAll(news);
                    Log.i("posId ====================================== sort save siez:" + temps.size());
                    // The map gets the new list object, so later lookups see the new order.
                    AdManager.getInstance().getAdMap().put(AdType.Inters, news);
                    saveSortPosIds(context, posIdsStr);
                    Log.i("posId ====================================== sort ok");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the type;value pair for the inst type: "1;5;0;0;0;0" means interstitials stay new
     * until their show count reaches 5. Anything other than six fields, a zero or negative pair,
     * or an unlisted inst type returns false.
     */
    public boolean isNewUserId(AdType adType, AdInstType instType) {

        String adTypeName = "";
        int typeFlag = 0; //1:数量 2:天数
        int vl = 0; //值
        String[] types = userChangeControl.split(";");
        if (types.length == 6) {

            switch (instType) {
                default:
                    break;
                case IntersVideo: {
                    adTypeName = AdType.Inters.getAdType();
                    typeFlag = Integer.parseInt(types[0]);
                    vl = Integer.parseInt(types[1]);
                    break;
                }
                case Video: {
                    adTypeName = AdType.Video.getAdType();
                    typeFlag = Integer.parseInt(types[2]);
                    vl = Integer.parseInt(types[3]);
                    break;
                }
                case NativeInters: {
                    adTypeName = AdType.Native.getAdType();
                    typeFlag = Integer.parseInt(types[4]);
                    vl = Integer.parseInt(types[5]);
                    break;
                }
            }

            if (typeFlag > 0 && vl > 0) { //设置了新用户
                return checkNewUserLimit(adTypeName, typeFlag, vl);
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Called after a show. It bumps "<adType>_count", and a native interstitial also bumps the
     * native count. For interstitials it resets both interval counters to 1 and stamps the time,
     * which starts the after-show and cooldown rules in checkAdShowLimit.
     */
    public void addAdCount(String adType, String instType) {
        int showCount = StoreUtils.getInt(context, adType + "_count", 0);
        StoreUtils.putInt(context, adType + "_count", ++showCount);
        if (adType.equals(AdType.Inters.getAdType()) && instType.equals(AdInstType.NativeInters.getAdInstType())) {
            showCount = StoreUtils.getInt(context, AdType.Native.getAdType() + "_count", 0);
            StoreUtils.putInt(context, AdType.Native.getAdType() + "_count", ++showCount);
        }
        if (adType.equals(AdType.Inters.getAdType())) {
            intersIntervalNewUser = 1;
            intersIntervalOldUser = 1;
            lastIntersShowTime = System.currentTimeMillis();
        }
    }

    public final void increaseIntersCount(Context context) {
        numInterFlag++;
        StoreUtils.putInt(context, "numIntersFlag", numInterFlag);
    }

    public final void increaseOldShowCount(Context context) {
        intersOldShowNum++;
        StoreUtils.putInt(context, "intersOldShowNum", intersOldShowNum);
    }

    public void addNumNativeShowLimit() {
        nativeShowNum++;
        StoreUtils.putInt(context, "nativeShowNum", nativeShowNum);
    }

    public void addNativeDisLimit() {
        nativeDisNum++;
        StoreUtils.putInt(context, "nativeDisNum", nativeDisNum);
    }

    /**
     * On the first launch of a calendar day it increments the login-day count and resets both
     * daily show counters. The last-login time is stamped every time. The very first launch
     * records UN_START_DAY, which the day and hour limits measure from. The stored date starts at
     * 0, so the first launch counts as login day 1.
     */
    public final void checkLoginDay() {
        long lastLoginDate = StoreUtils.getLong(context, "UN_LAST_LOGIN_DATE", 0);
        int loginDay = StoreUtils.getInt(context, "UN_LOGIN_DAY", 0);
        if (!ToolUtils.isSameDate(lastLoginDate, System.currentTimeMillis())) {
            loginDay++;
            StoreUtils.putInt(context, "UN_LOGIN_DAY", loginDay);

            intersOldShowNum = 0;
            StoreUtils.putInt(context, "intersOldShowNum", intersOldShowNum);

            nativeShowNum = 0;
            StoreUtils.putInt(context, "nativeShowNum", nativeShowNum);
        }
        StoreUtils.putlong(context, "UN_LAST_LOGIN_DATE", System.currentTimeMillis());

        if (StoreUtils.getBoolean(context, "UN_FIRST_START_GAME", true)) {
            StoreUtils.putBoolean(context, "UN_FIRST_START_GAME", false);
            StoreUtils.putlong(context, "UN_START_DAY", System.currentTimeMillis());
        }
    }

    /**
     * Decides once: while the flag is 0, a random 0–99 at or above the value starts ImputeManager
     * and stores 1, otherwise it stores 2. A value of 30 gives a 70% chance to start, 0 always
     * starts and 100 never does. The stored 2 stops later calls from deciding again.
     */
    public final void imputeByRate(int value) {
        Log.i("impute  ================================= value:" + value);
        if (getImputeFlag(context) == 0 && !ImputeManager.getInstance().isStarted()) {
            int random = new Random().nextInt(100);
            if (random >= value) {
                ImputeManager.getInstance().start(context);
                StoreUtils.putInt(context, "impute_flag", 1);
            } else {
                StoreUtils.putInt(context, "impute_flag", 2);
            }
        }
    }

    public int getImputeFlag(Context context) {
        return StoreUtils.getInt(context, "impute_flag", 0);
    }

    public String getEcpmLevel() {
        return EcpmLevelManager.getInstance().refreshEcpmKeyword();
    }

    /**
     * Default remote values: times are in seconds, matching the 10000 ms field defaults, and the
     * user-change control is all zero, which makes isNewUserId return false.
     */
    public Map<String, Object> getDefConfig() {
        Map<String, Object> initialDefaults = new HashMap<String, Object>();
        initialDefaults.put("ad_user_change_control", "0;0;0;0;0;0"); //格式:"int_type;int_vl;video_type;video_vl;native_type;native_vl" //1.数量 2.天数
        initialDefaults.put("time_intersshow_after_inters_newuser", 10); //新用户插屏间隔
        initialDefaults.put("time_intersshow_after_inters_olduser", 10); //老用户插屏间隔
        initialDefaults.put("num_intersshow_newuser", 0); //新用户插屏数量
        initialDefaults.put("num_intersshow_olduser", 0); //老用户插屏数量
        initialDefaults.put("event_report_level", 5); //追踪事件展示level
        initialDefaults.put("ad_native_inters_style", "3;1;1;0"); //原生广告样式
        return initialDefaults;
    }

}
