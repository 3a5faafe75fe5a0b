package com.ey.sdk.base.pub;

import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.ecpm.AdManager;
import com.ey.sdk.base.ecpm.PromoteMgr;
import com.ey.sdk.base.listener.base.BaseAdListener;
import com.ey.sdk.base.model.AdType;

/**
 * The game's entry to ads: shows, hides and readiness go through UgAdControl's rules, and the
 * game's listener hears from the ad units and the promote plugin.
 */
public class EasyAdPlaform {
    public static EasyAdPlaform instance;

    public static EasyAdPlaform getInstance() {
        if (instance == null) {
            instance = new EasyAdPlaform();
        }
        return instance;
    }

    public void setListener(BaseAdListener listener) {
        AdManager.getInstance().setListener(listener);
        PromoteMgr.getInstance().setAdListener(listener);
    }

    public void show(AdType adType, String info) {
        UgAdControl.getInstance().show(adType, info);
    }

    public void hide(AdType adType) {
        UgAdControl.getInstance().hide(adType);
    }

    public boolean isReady(AdType adType) {
        return UgAdControl.getInstance().isReady(adType);
    }
}
