/*
 * Tracks ad show attempts, completed shows and revenue, stores them through StoreUtils, and turns
 * them into an eCPM level that picks a tiered placement id and a keyword string. init restores
 * stored counters and settings. onTryShow and recordShow add to the counts and revenue of the
 * current window only while levelOpen and adAvailable are true. refreshEcpmKeyword then computes
 * revenue per thousand shows, moves the level, stores the keyword, clears the window and reports
 * an event. getPosId maps the level onto params keys at thresholds 4, 8 and 18. State lives in one
 * lazily created shared instance; init should run before calls that write through context, and
 * setParams before getPosId can return an id.
 */
package com.ey.sdk.base.ecpm;

import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;

import java.util.Iterator;

import org.json.JSONObject;

public class EcpmLevelManager {
    public Context context;
    public JSONObject eventData;
    public EasyParams params;


    /**
     * Event name used by reportEcpmData.
     */
    public final String eventKey = "lt_event";
    /**
     * Text snapshot of the counters, rebuilt in init and on each open-level refresh, sent as
     * show_data.
     */
    public String showData = "";
    public final String levelOpenKey = "lt_is_level_open";
    public final String levelDxKey = "lt_level_dx";
    public final String downDxKey = "lt_down_dx";
    /**
     * Window tries needed before a scheduled refresh re-levels; also the lifetime try count below
     * which init marks the user as new.
     */
    public int showMinCount = 5;
    /**
     * Target show rate as a percentage of tries.
     */
    public float targetShowRate = 70f;
    /**
     * Divisor that turns a rate gap into level units, for example (50 - 70) / 10 = -2.
     */
    public float targetShowLevel = 10f;
    public final String targetShowRateKey = "lt_target_show_rate";
    public final String targetShowLevelKey = "lt_target_show_level";
    public final String showMinCountKey = "lt_show_min_count";
    /**
     * Tries in the current window; resetData clears it.
     */
    public int tryShowCount = 0;
    /**
     * Tries since the last recorded show; the third one in a row without a ready interstitial
     * forces a refresh.
     */
    public int consecutiveTries = 0;
    public final String tryShowCountKey = "try_show_count";
    public final String showCountKey = "show_count";
    public final String tryShowAllKey = "try_show_all";
    public final String ecpmAllKey = "ecpm_all";
    public final String ecpmKeywordKey = "ecpm_keyword";
    public final String ecpmSaveValueKey = "ecpm_save_value";
    /**
     * Shows in the current window; resetData clears it.
     */
    public int showCount = 0;
    /**
     * Set by onLoadError; while false, tries and shows are not counted.
     */
    public boolean adAvailable = true;
    public boolean levelOpen = false;
    /**
     * True only until the keyword sequence for new users reaches low_ecpm, or when init finds
     * fewer lifetime tries than showMinCount.
     */
    public boolean newUser = false;
    /**
     * True means the waterfall name for this ad type has not yet been tracked by this instance;
     * trackWaterfall clears it once.
     */
    public boolean interWaterfallReported = true;
    public boolean nativeWaterfallReported = true;
    /**
     * Amount the level moves per adjustment, recomputed from the level by updateLevelStep.
     */
    public float levelStep = 0.5f;
    /**
     * Number of level steps subtracted when a level is first seeded from measured eCPM.
     */
    public int downDx = 0;
    /**
     * Lifetime try count; resetData never clears it.
     */
    public int tryShowAll = 0;
    /**
     * Revenue summed over the current window.
     */
    public float ecpmAll = 0;
    /**
     * Value of ecpmAll at init, reported as ecpm_total even after later shows.
     */
    public float ecpmTotalSnapshot = 0f;
    /**
     * eCPM from the most recent refresh or init.
     */
    public float ecpmReal = 0;
    /**
     * Current level, stored under ecpmSaveValueKey; zero means no level has been seeded yet.
     */
    public float ecpmLevel = 0f;
    public static EcpmLevelManager instance;

    public EcpmLevelManager() {
    }

    /**
     * Stores the value at once so that the next init reads it back.
     */
    public final void setDownDx(int value) {
        downDx = value;
        StoreUtils.putInt(context, downDxKey,value);
        Log.i("lgart down dx ===================== value: " + downDx);
    }

    public static EcpmLevelManager getInstance() {
        if (instance == null) {
            instance = new EcpmLevelManager();
        }
        return instance;
    }


    /**
     * Restores every counter and setting from storage, with the defaults matching the field
     * initialisers, then derives the new-user flag and the snapshots.
     */
    public void init(Context context) {
        this.context = context;
        eventData = new JSONObject();
        targetShowRate = StoreUtils.getFloat(this.context, targetShowRateKey, 70f);
        targetShowLevel = StoreUtils.getFloat(this.context, targetShowLevelKey, 10f);
        showMinCount = StoreUtils.getInt(this.context, showMinCountKey, 5);
        tryShowCount = StoreUtils.getInt(this.context, tryShowCountKey, 0);
        showCount = StoreUtils.getInt(this.context, showCountKey, 0);
        levelStep = StoreUtils.getFloat(this.context, levelDxKey, 0.5f);
        downDx = StoreUtils.getInt(this.context, downDxKey, 0);
        levelOpen = StoreUtils.getBoolean(this.context, levelOpenKey, false);
        tryShowAll = StoreUtils.getInt(this.context, tryShowAllKey, 0);
        ecpmAll = StoreUtils.getFloat(this.context, ecpmAllKey, 0f);
        ecpmLevel = StoreUtils.getFloat(this.context, ecpmSaveValueKey, 0f);
        // For example, tryShowAll 3 with showMinCount 5 marks the user as new for this run.
        if (tryShowAll < showMinCount) newUser = true;
        ecpmTotalSnapshot = ecpmAll;
        showData = buildShowData();
        ecpmReal = computeEcpm();
        Log.d("lgart open ===================== " + levelOpen);
        Log.d("lgart show min ===================== " + showMinCount);
        Log.d("lgart show all count ===================== " + tryShowAll);
        Log.d("lgart level dx ===================== " + levelStep);
        Log.d("lgart down dx ===================== " + downDx);
        Log.d("lgart show tagert rate ===================== " + targetShowRate);
        Log.d("lgart show tagert level ===================== " + targetShowLevel);

        // AdAutoControl is initialised after this manager's state is restored.
        AdAutoControl.getInstance().init(context);
    }



    /**
     * Adds to the window total and stores it at once, so revenue survives a restart before the
     * next refresh.
     */
    public void addEcpm(AdInstType adInstType, float revenue) {
        ecpmAll += revenue;
        StoreUtils.putFloat(context, ecpmAllKey, ecpmAll);
        Log.d("lgart ad revenue ===================== " + "adInstType:" + adInstType + " revenue:" + ecpmAll);
    }

    /**
     * Returns "" while the level is closed, for ad types other than the two interstitial kinds,
     * when params is null, or when the chosen key is missing or empty. Known users get the base
     * key for levels [0,4), H1 for [4,8), H2 for [8,18) and H3 from 18 up; for example, level 7.5
     * selects H1_INTER_VIDEO_POS_ID. A negative level matches no band.
     */
    public String getPosId(AdInstType adInstType) {
        if (!levelOpen) return "";
        String posId = "";
        if (newUser) {
            posId = getNewPosId(adInstType);
        } else {
            if (adInstType.equals(AdInstType.IntersVideo) && params != null) {
                if (ecpmLevel >= 0 && ecpmLevel < 4) {
                    Log.d("lgart ecpm level full ===================== " + ecpmLevel);
                    String posIdTemp = params.contains("INTER_VIDEO_POS_ID") ? params.getString("INTER_VIDEO_POS_ID") : "";
                    if (!TextUtils.isEmpty(posIdTemp)) {
                        posId = posIdTemp.trim();
                    }
                } else if (ecpmLevel >= 4 && ecpmLevel < 8) {
                    Log.d("lgart ecpm level full ===================== " + ecpmLevel);
                    String posIdTemp = params.contains("H1_INTER_VIDEO_POS_ID") ? params.getString("H1_INTER_VIDEO_POS_ID") : "";
                    if (!TextUtils.isEmpty(posIdTemp)) {
                        posId = posIdTemp.trim();
                    }
                } else if (ecpmLevel >= 8 && ecpmLevel < 18) {
                    Log.d("lgart ecpm level full ===================== " + ecpmLevel);
                    String posIdTemp = params.contains("H2_INTER_VIDEO_POS_ID") ? params.getString("H2_INTER_VIDEO_POS_ID") : "";
                    if (!TextUtils.isEmpty(posIdTemp)) {
                        posId = posIdTemp.trim();
                    }
                } else if (ecpmLevel >= 18) {
                    Log.d("lgart ecpm level full ===================== " + ecpmLevel);
                    String posIdTemp = params.contains("H3_INTER_VIDEO_POS_ID") ? params.getString("H3_INTER_VIDEO_POS_ID") : "";
                    if (!TextUtils.isEmpty(posIdTemp)) {
                        posId = posIdTemp.trim();
                    }
                }

            } else if (adInstType.equals(AdInstType.NativeInters) && params != null) {
                if (ecpmLevel >= 0 && ecpmLevel < 4) {
                    Log.d("lgart ecpm level native ===================== " + ecpmLevel);
                    String posIdTemp = params.contains("NATIVE_INTERS_POS_ID") ? params.getString("NATIVE_INTERS_POS_ID") : "";
                    if (!TextUtils.isEmpty(posIdTemp)) {
                        posId = posIdTemp.trim();
                    }
                } else if (ecpmLevel >= 4 && ecpmLevel < 8) {
                    Log.d("lgart ecpm level native ===================== " + ecpmLevel);
                    String posIdTemp = params.contains("H1_NATIVE_INTERS_POS_ID") ? params.getString("H1_NATIVE_INTERS_POS_ID") : "";
                    if (!TextUtils.isEmpty(posIdTemp)) {
                        posId = posIdTemp.trim();
                    }
                } else if (ecpmLevel >= 8 && ecpmLevel < 18) {
                    Log.d("lgart ecpm level native ===================== " + ecpmLevel);
                    String posIdTemp = params.contains("H2_NATIVE_INTERS_POS_ID") ? params.getString("H2_NATIVE_INTERS_POS_ID") : "";
                    if (!TextUtils.isEmpty(posIdTemp)) {
                        posId = posIdTemp.trim();
                    }
                } else if (ecpmLevel >= 18) {
                    Log.d("lgart ecpm level native ===================== " + ecpmLevel);
                    String posIdTemp = params.contains("H3_NATIVE_INTERS_POS_ID") ? params.getString("H3_NATIVE_INTERS_POS_ID") : "";
                    if (!TextUtils.isEmpty(posIdTemp)) {
                        posId = posIdTemp.trim();
                    }
                }
            }
        }

        Log.d("lgart ===================== " + "posId:" + posId + " adInstType:" + adInstType);
        return posId;
    }

    /**
     * New users get the NEW_ keys, returned without the trimming getPosId applies; any other type
     * or a missing value gives "".
     */
    public final String getNewPosId(AdInstType adInstType) {
        switch (adInstType) {
            case IntersVideo:
                if (params != null
                        && params.contains("NEW_INTER_VIDEO_POS_ID")
                        && !TextUtils.isEmpty(params.getString("NEW_INTER_VIDEO_POS_ID"))) {
                    return params.getString("NEW_INTER_VIDEO_POS_ID");
                }
                break;
            case NativeInters:
                if (params != null
                        && params.contains("NEW_NATIVE_INTERS_POS_ID")
                        && !TextUtils.isEmpty(params.getString("NEW_NATIVE_INTERS_POS_ID"))) {
                    return params.getString("NEW_NATIVE_INTERS_POS_ID");
                }
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * The try is counted only while the level is open and ads are available, and it is stored only
     * once context is set; AdAutoControl is told in every case.
     */
    public void onTryShow() {
        if (levelOpen && adAvailable) {
            tryShowCount++;
            tryShowAll++;
            consecutiveTries++;
            if (context != null) {
                StoreUtils.putInt(context, tryShowCountKey, tryShowCount);
                StoreUtils.putInt(context, tryShowAllKey, tryShowAll);
            }

            // consecutiveTries reaches 3 on the third uncounted-show try in a row; the refresh
            // runs only if no interstitial is ready at that moment.
            if (consecutiveTries > 2
                    && !UgAdControl.getInstance().getAdReady(AdType.Inters)) {
                refreshAndPushKeyword();
            }
        }
        Log.d("lgart try show count ===================== " + tryShowCount);
        AdAutoControl.getInstance().onTryShow();
    }

    /**
     * Clears the run of tries first, then runs an ad-triggered refresh and hands a non-empty
     * keyword to KeywordManager.
     */
    public final void refreshAndPushKeyword() {
        consecutiveTries = 0;
        String keyword = refreshEcpmKeyword(true);
        if (!TextUtils.isEmpty(keyword)) {
            KeywordManager.getInstance().setKeyword(keyword);
        }
    }

    /**
     * A counted show also ends the run of failed tries; the revenue is stored inside addEcpm, and
     * AdAutoControl receives it either way.
     */
    public void recordShow(AdInstType adInstType, float revenue) {
        if (levelOpen && adAvailable) {
            addEcpm(adInstType, revenue);
            showCount++;
            consecutiveTries = 0;
            if (context != null) {
                StoreUtils.putInt(context, showCountKey, showCount);
            }
        }
        Log.d("lgart show count ===================== " + showCount);
        AdAutoControl.getInstance().onAdShown(revenue);
    }

    /**
     * Ads count as unavailable when there is no network or when the message names a port 443, host
     * lookup or closed-connection error. Any other error keeps them available. With a network
     * present, the message is read, so it must not be null.
     */
    public void onLoadError(AdInstType adInstType, String message) {
        if (ToolUtils.getIsNetworkAvailable(context)
                && !message.contains("443")
                && !message.contains("Unable to resolve host")
                && !message.contains("connection closed")) {
            adAvailable = true;
        } else {
            adAvailable = false;
        }
        AdAutoControl.getInstance().updateNetworkStatus(message);
    }

    /**
     * Scheduled refresh, which moves the level only toward the target show rate.
     */
    public String refreshEcpmKeyword() {
        return refreshEcpmKeyword(false);
    }

    /**
     * Returns the stored keyword unchanged when no branch rewrites it. isAd marks a refresh forced
     * by failed tries, which only steps the level down.
     */
    public final String refreshEcpmKeyword(boolean isAd) {
        String ecpmKeyword = StoreUtils.getString(context, ecpmKeywordKey);
        try {
            if (levelOpen) {
                Log.d("lgart show count ===================== " + showCount);
                Log.d("lgart try show count ===================== " + tryShowCount);
                Log.d("lgart ecpm all ===================== " + String.format("%.10f", ecpmAll));
                float ecpmLt = computeEcpm();
                Log.i("lgart ecpm real ===================== " + ecpmLt);
                showData = buildShowData();
                ecpmReal = ecpmLt;
                // An ad-triggered refresh for a new user moves the keyword from empty to
                // middle_ecpm, then to low_ecpm, and then to a fixed level-0 keyword that ends
                // new-user status. This path keeps the window counters.
                if (newUser && isAd) {
                    if (TextUtils.isEmpty(ecpmKeyword)) {
                        ecpmKeyword = "middle_ecpm";
                    } else if (!TextUtils.isEmpty(ecpmKeyword) && ecpmKeyword.equals("middle_ecpm")) {
                        ecpmKeyword = "low_ecpm";
                    } else if (!TextUtils.isEmpty(ecpmKeyword) && ecpmKeyword.equals("low_ecpm")) {
                        newUser = false;
                        // Raises the lifetime tries to the threshold so that the next init does
                        // not mark the user as new again.
                        if (tryShowAll < showMinCount) {
                            tryShowAll = showMinCount;
                            StoreUtils.putInt(context, tryShowAllKey, tryShowAll);
                        }
                        ecpmKeyword = "ecpm_nativeinters_level:ecpm_0,ecpm_fullscreen_level:ecpm_0";
                    }
                    StoreUtils.putString(context, ecpmKeywordKey, ecpmKeyword);
                    // The first-eCPM event waits for a positive eCPM over more than two shows.
                    if (ecpmLt > 0 && showCount > 2) reportFirstEcpm(ecpmLt);
                } else if (tryShowCount >= showMinCount || isAd) {
                    if (ecpmLevel > 0) {
                        if (isAd) {
                            // Steps down with a floor of 0, for example from 10 with step 1 to 9.
                            ecpmLevel = Math.max(ecpmLevel - levelStep, 0);
                        } else {
                            // Moves one step only when the rate is at least a whole level off
                            // target. For example, 9 shows of 10 tries against a 70 target and a
                            // level of 10 gives a gap of 2, so the level rises.
                            float levelDiff = getShowLevelGap();
                            if (Math.abs(levelDiff) >= 1.0f) {
                                ecpmLevel = Math.max(ecpmLevel + (levelDiff > 0 ? levelStep : -levelStep), 0);
                            }
                        }

                    } else {
                        // An unseeded level is seeded from the measured eCPM, or stays 0 when
                        // nothing was earned.
                        ecpmLevel = ecpmLt > 0 ? applyDownDx(ecpmLt) : 0;
                    }
                    updateLevelStep(ecpmLevel);
                    StoreUtils.putFloat(context, ecpmSaveValueKey, ecpmLevel);
                    ecpmKeyword = buildEcpmKeyword();
                    Log.i("lgart ecpm lv ===================== " + ecpmLevel);
                    StoreUtils.putString(context, ecpmKeywordKey, ecpmKeyword);
                    // Clears the window but keeps the level and keyword just stored.
                    resetData(false);
                }
            } else {
                // While closed, every refresh also wipes the level and keyword.
                resetData(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception; reportEcpmData returns early when the level is closed.
        reportEcpmData();
        return ecpmKeyword;
    }

    public boolean isLevelOpen() {
        return levelOpen;
    }

    /**
     * Revenue per thousand shows, for example 0.02 over 4 shows gives 5.0; it is 0 when either
     * figure is zero.
     */
    public final float computeEcpm() {
        float result = 0.0f;
        if (ecpmAll != 0 && showCount != 0) {
            result = (ecpmAll * 1000) / showCount;
        }
        return result;
    }

    /**
     * Stores the step so that init restores it.
     */
    public final void updateLevelStep(float lv) {
        levelStep = getLevelStep(lv);
        StoreUtils.putFloat(context, levelDxKey, levelStep);
        Log.i("lgart dx ===================== " + "value: " + levelStep);
    }

    // Lowers the measured eCPM by downDx steps, plus one step when the show rate is below target
    public final float applyDownDx(float value) {
        Log.i("lgart down dx ===================== " + "value: " + downDx);
        // The first-eCPM event gets the raw value, before clamping.
        reportFirstEcpm(value);
        // For example, value 20 with downDx 2 uses step 3, so dx is 6; if the gap is -1.5 a
        // further step makes 9, giving 11. Values in (15,18) drop to 15, and anything above 39 to
        // 39.
        if (value > 39) value = 39;
        else if (value > 15 && value < 18) value = 15;
        float dx = getLevelStep(value) * downDx;
        float showLevelGap = getShowLevelGap();
        // Only a gap of -1 or lower adds the extra step.
        if (Math.abs(showLevelGap) >= 1.0f && showLevelGap < 0)
            dx += getLevelStep(value);
        return Math.max(value - dx, 0);
    }

    /**
     * Rate capped at 100 percent, for example 3 shows of 6 tries gives 50 percent, and with target
     * 70 and level 10 a gap of -2.0; returns 0 if either count is zero.
     */
    public final float getShowLevelGap() {
        if (showCount != 0 && tryShowCount != 0) {
            float showRealRate = Math.min(showCount * 100.0f / tryShowCount, 100.0f);
            Log.d("lgart show rate ===================== " + showRealRate);
            float levelDiff = (showRealRate - targetShowRate) / targetShowLevel;
            Log.d("lgart show level ===================== " + levelDiff);
            return levelDiff;
        }
        return 0.0f;
    }

    /**
     * Negative values fall through to 0.5.
     */
    public final float getLevelStep(float value) {
        if (value >= 0 && value < 8)
            return 0.5f;
        else if (value >= 8 && value < 18)
            return 1;
        else if (value >= 18)
            return 3;
        return 0.5f;
    }

    /**
     * The rate field is the uncapped percentage, or 0 when either count is zero.
     */
    public final String buildShowData() {
        return "isNewUser:" + newUser + "," +
                "downDx:" + downDx + "," +
                "showMinCount:" + showMinCount + "," +
                "showCnt:" + showCount + "," +
                "tryShowCnt:" + tryShowCount + "," +
                "rate:" + ((showCount != 0 && tryShowCount != 0) ? showCount * 100f / tryShowCount : 0);
    }

    /**
     * Both placements get the same level text, for example level 9.4 gives ecpm_9.0 for each.
     */
    public final String buildEcpmKeyword() {
        return "ecpm_nativeinters_level:" + "ecpm_" + getEcpmLevelText()
                + "," +
                "ecpm_fullscreen_level:" + "ecpm_" + getEcpmLevelText();
    }

    /**
     * The window counters and revenue are always cleared in memory and storage, and tryShowAll is
     * kept; reset also clears the level and the stored keyword.
     */
    public final void resetData(boolean reset) {
        Log.d("lgart reset data ===================== " + reset);
        showCount = 0;
        tryShowCount = 0;
        consecutiveTries = 0;
        ecpmAll = 0;
        StoreUtils.putInt(context, tryShowCountKey, tryShowCount);
        StoreUtils.putInt(context, showCountKey, showCount);
        StoreUtils.putFloat(context, ecpmAllKey, ecpmAll);
        if (reset) {
            ecpmLevel = 0;
            StoreUtils.putFloat(context, ecpmSaveValueKey, ecpmLevel);
            StoreUtils.putString(context, ecpmKeywordKey, "");
        }
    }

    /**
     * Each of the two types is tracked at most once per instance, because its flag never returns
     * to true.
     */
    public void trackWaterfall(AdInstType adInstType, String waterfallName) {
        if (!levelOpen) return;
        if (TextUtils.isEmpty(waterfallName)) return;
        try {
            if ((interWaterfallReported && adInstType.equals(AdInstType.IntersVideo))) {
                interWaterfallReported = false;
                JSONObject data = new JSONObject();
                data.put("waterfall_name", waterfallName);
                Log.d("track waterfall name ===================== " + waterfallName);
                trackEvent("lt_waterfall_" + adInstType.getAdInstType().toLowerCase(), data);
            }

            if ((nativeWaterfallReported && adInstType.equals(AdInstType.NativeInters))) {
                nativeWaterfallReported = false;
                JSONObject data = new JSONObject();
                data.put("waterfall_name", waterfallName);
                Log.d("track waterfall name ===================== " + waterfallName);
                trackEvent("lt_waterfall_" + adInstType.getAdInstType().toLowerCase(), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Below 8 the level text goes in steps of 0.5, below 18 in steps of 1, above in steps of 3
    public final String getEcpmLevelText() {
        String levelText = "0.0";
        if (ecpmLevel >= 0 && ecpmLevel < 8) {
            // Clamps the field itself, so the in-memory level can differ from the stored value
            // until the next save.
            if (ecpmLevel > 7.5) ecpmLevel = 7.5f;
            // Traces: 3.2 gives index 2, so round 3 and "3.0"; 3.7 gives index 7, so round 4 minus
            // 1 and "3.5"; 3.5 gives index 5, so round 4 minus 1 and "3.5".
            float rounded = Math.round(ecpmLevel * 10) / 10.0f;
            int index = Math.round(rounded * 10) % 10;
            if (index > 0 && index < 5) {
                levelText = Math.round(rounded) + "." + "0";
            } else if (index >= 5) {
                levelText = (Math.round(rounded) - 1) + "." + "5";
            } else {
                levelText = Math.round(rounded) + "." + "0";
            }
        } else if (ecpmLevel >= 8 && ecpmLevel < 18) {
            // Levels above 15 clamp to 15, then the value is floored, for example 12.8 gives
            // "12.0".
            if (ecpmLevel > 15) ecpmLevel = 15.0f;
            levelText = (int) Math.floor(ecpmLevel) + "." + "0";
        } else if (ecpmLevel >= 18) {
            if (ecpmLevel > 39) ecpmLevel = 39;
            // Floors to a multiple of 3, for example 25.6 gives 24 and "24.0"; the cap gives
            // "39.0". A negative level keeps "0.0".
            levelText = ((int) Math.floor(ecpmLevel) / 3 * 3) + "." + "0";
        }
        return levelText;
    }

    /**
     * AUTO_BIDDING applies only when the stored open flag is true or unset; a false written by
     * setLevelOpen keeps levelOpen as it is. The value taken from params is not stored, and params
     * must not be null.
     */
    public void setParams(EasyParams params) {
        this.params = params;
        if (params.contains("AUTO_BIDDING") && StoreUtils.getBoolean(context, levelOpenKey, true)) {
            levelOpen = params.getBoolean("AUTO_BIDDING");
        }
        Log.w("lgart open ===================== " + "flag:" + levelOpen);
    }

    /**
     * Sends through ReportMgr with the same code 10 that reportEcpmData uses.
     */
    public void trackEvent(String eventName, JSONObject data) {
        Log.d("track ecpm other ===================== " + data);
        ReportMgr.getInstance().track(10, eventName, data);
    }

    /**
     * Reuses one eventData object and overwrites its keys; the keyword is read back from storage
     * rather than from the caller.
     */
    public void reportEcpmData() {
        try {
            if (!levelOpen) return;
            eventData.put("ecpm_lv", ecpmLevel);
            eventData.put("ecpm_lt", ecpmReal);
            eventData.put("ecpm_total", ecpmTotalSnapshot);
            eventData.put("ecpm_keyword", StoreUtils.getString(context, ecpmKeywordKey));
            eventData.put("show_data", showData);
            Log.d("track ecpm data ===================== " + eventData);
            ReportMgr.getInstance().track(10, eventKey, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fires at most once per install; the stored flag is cleared only after a positive value is
     * sent.
     */
    public final void reportFirstEcpm(float value) {
        try {
            boolean isFirstReport = StoreUtils.getBoolean(context, "first_report_ecpm", true);
            if (value > 0 && isFirstReport) {
                JSONObject data = new JSONObject();
                data.put("ecpm_value", value);
                Log.d("track ecpm first ===================== " + value);
                trackEvent("user_ecpm_first", data);
                StoreUtils.putBoolean(context, "first_report_ecpm", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys match by substring, so any key containing a setting name sets it; rate and level go
     * through getInt, which drops any fraction. An exception skips the remaining keys and the
     * AdAutoControl call.
     */
    public void applyRemoteConfig(JSONObject data) {
        try {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.contains(levelOpenKey)) {
                    setLevelOpen(data.getBoolean(key));
                } else if (key.contains(targetShowRateKey)) {
                    setTargetShowRate(data.getInt(key));
                } else if (key.contains(targetShowLevelKey)) {
                    setTargetShowLevel(data.getInt(key));
                } else if (key.contains(showMinCountKey)) {
                    setShowMinCount(data.getInt(key));
                } else if (key.contains(downDxKey)) {
                    setDownDx(data.getInt(key));
                }
            }
            AdAutoControl.getInstance().applyRemoteConfig(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored value is the one setParams checks before it lets AUTO_BIDDING apply.
     */
    public final void setLevelOpen(boolean open) {
        levelOpen = open;
        StoreUtils.putBoolean(context, levelOpenKey, levelOpen);
    }

    /**
     * Without context the value lives only in memory, and a later init replaces it with the stored
     * one.
     */
    public final void setShowMinCount(int value) {
        Log.d("lgart target min count ===================== " + value);
        showMinCount = value;
        if (context != null) StoreUtils.putInt(context, showMinCountKey, showMinCount);
    }

    /**
     * Like setShowMinCount, the value is stored only once context is set.
     */
    public final void setTargetShowRate(float value) {
        Log.d("lgart target show rate ===================== " + value);
        targetShowRate = value;
        if (context != null) StoreUtils.putFloat(context, targetShowRateKey, targetShowRate);
    }

    /**
     * A zero here makes getShowLevelGap divide by zero.
     */
    public final void setTargetShowLevel(float value) {
        Log.d("lgart target show level ===================== " + value);
        targetShowLevel = value;
        if (context != null) StoreUtils.putFloat(context, targetShowLevelKey, targetShowLevel);
    }
}
