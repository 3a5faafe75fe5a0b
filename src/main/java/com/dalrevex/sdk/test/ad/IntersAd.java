/*
 * Test interstitial ad whose show runs the whole display cycle in one call: it posts a tip, then
 * fires onAdShow and onAdClose back to back, so a caller sees the ad open and close before show
 * returns. load reports ready immediately, isReady is always true and hide does nothing.
 */
package com.dalrevex.sdk.test.ad;

import android.content.Context;

import com.ey.sdk.base.common.utils.ResourceUtils;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;

public class IntersAd extends IBBAd {
    private Context mContext;
    private String adPosId = "";
    private ITargetListener targetListener;

    @Override
    public void init(Context mContext, EasyParams adParas) {
        this.mContext = mContext;
    }

    @Override
    public void load(String adPosId) {
        if(targetListener!=null)
            this.targetListener.onAdReady();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setAdListener(ITargetListener listener) {
        this.targetListener = listener;
    }

    @Override
    public AdEvent getAdInfo() {
        return null;
    }

    @Override
    public double getRevenue() {
        return 0;
    }

    @Override
    public void show() {
        ResourceUtils.showTipStr(mContext, "show interstitial");
        // Suppose the target event is onAdShow(), onAdClose() , just callback here
        if(targetListener!=null)
            this.targetListener.onAdShow();
        // The close follows in the same call because there is no real ad to wait on.
        if(targetListener!=null)
            this.targetListener.onAdClose();
    }

    @Override
    public void hide() {

    }
}
