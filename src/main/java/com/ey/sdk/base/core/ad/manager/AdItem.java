package com.ey.sdk.base.core.ad.manager;

import android.app.Activity;
import android.view.View;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.ecpm.AdManager;
import com.ey.sdk.base.ecpm.EcpmLevelManager;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.plugin.itf.IBaseAd;

/**
 * Drives one ad unit of the network for one pos id. Its events reach the game with the type the
 * game asked for, and a show counts for the show rules. After a close the unit loads again.
 */
public class AdItem implements ITargetListener {
    public IBaseAd ad;
    public AdInstType instType;
    public String posId;
    /**
     * Set when the unit reports an ad loaded, cleared when that ad is shown.
     */
    public boolean ready = false;
    public boolean showing = false;
    public String showInfo = "";
    /**
     * Set by UgAdControl before a show: an old-user aimed show, a video request served by an
     * interstitial, a native request served by a native interstitial, and the native that follows
     * an aimed show. All are cleared on close.
     */
    public boolean aimShow = false;
    public boolean videoToInters = false;
    public boolean nativeInters = false;
    public boolean oldNative = false;

    public AdItem(IBaseAd ad, AdInstType instType, String posId) {
        this.ad = ad;
        this.instType = instType;
        this.posId = posId;
    }

    public AdType getAdType() {
        switch (instType) {
            case Banner:
                return AdType.Banner;
            case Video:
                return AdType.Video;
            default:
                return AdType.Inters;
        }
    }

    public String getAdName() {
        return instType.getAdInstType();
    }

    public String getPosId() {
        return posId;
    }

    public double getRevenue() {
        return ad.getRevenue();
    }

    public View getAdView() {
        return ad.getAdView();
    }

    public boolean isReady() {
        return ready && ad.isReady();
    }

    public boolean isEnable() {
        return isReady();
    }

    public boolean canShow() {
        return isReady() && !showing;
    }

    public void load() {
        ready = false;
        ad.load(posId);
    }

    public void show() {
        Log.d("show ad ===================== " + getAdName() + " posId:" + posId + " info:" + showInfo);
        ready = false;
        ad.show();
    }

    /**
     * Only a unit that shows is hidden.
     */
    public void hide() {
        if (showing) {
            ad.hide();
        }
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public void setAimShow(boolean aimShow) {
        this.aimShow = aimShow;
    }

    public void setVideoToInters(boolean videoToInters) {
        this.videoToInters = videoToInters;
    }

    public void setNativeInters(boolean nativeInters) {
        this.nativeInters = nativeInters;
    }

    public void setOldNative(boolean oldNative) {
        this.oldNative = oldNative;
    }

    /**
     * The type the game asked for.
     */
    public final String getShowType() {
        if (videoToInters) {
            return AdType.Video.getAdType();
        } else if (nativeInters) {
            return AdType.Native.getAdType();
        }
        return getAdType().getAdType();
    }

    public void onCreate(Activity activity) {
        ad.onCreate(activity);
    }

    public void onResume() {
        ad.onResume();
    }

    public void onPause() {
        ad.onPause();
    }

    public void onDestroy() {
        ad.onDestroy();
    }

    @Override
    public void onAdReady() {
        ready = true;
        AdManager.getInstance().onAdReady(getAdType().getAdType());
    }

    /**
     * The native that follows an aimed show was not asked for by the game, so the game does not
     * hear of it; it still counts.
     */
    @Override
    public void onAdShow() {
        showing = true;
        String showType = getShowType();
        UgAdControl.getInstance().addAdCount(showType, getAdName());
        if (getAdType().equals(AdType.Inters)) {
            EcpmLevelManager.getInstance().recordShow(instType, (float) getRevenue());
        }
        if (showType.equals(AdType.Video.getAdType())) {
            UgAdControl.getInstance().setLastVideoShow();
        }
        if (nativeInters) {
            UgAdControl.getInstance().addNumNativeShowLimit();
        }
        if (!oldNative) {
            AdManager.getInstance().onAdShow(showType);
        }
    }

    @Override
    public void onAdReward() {
        AdManager.getInstance().onAdReward(getShowType());
    }

    @Override
    public void onAdClose() {
        showing = false;
        String showType = getShowType();
        boolean aimed = aimShow;
        boolean old = oldNative;
        aimShow = false;
        videoToInters = false;
        nativeInters = false;
        oldNative = false;
        if (!old) {
            AdManager.getInstance().onAdClose(showType);
        }
        load();
        if (aimed) {
            UgAdControl.getInstance().showOldNative();
        }
    }
}
