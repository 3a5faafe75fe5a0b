package com.ey.sdk.base.plugin.itf;

import android.view.View;

import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;

/**
 * One ad unit of a network, driven by an AdItem: it loads by pos id, shows and hides, and reports
 * its events to the listener.
 */
public interface IBaseAd extends IPlugin {
    void load(String adPosId);

    boolean isReady();

    void setAdListener(ITargetListener listener);

    AdEvent getAdInfo();

    double getRevenue();

    void show();

    void hide();

    /**
     * The view a unit lays over the game while it shows, if it keeps one.
     */
    default View getAdView() {
        return null;
    }
}
