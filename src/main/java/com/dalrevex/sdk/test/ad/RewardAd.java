/*
 * Test rewarded ad that completes a whole viewing in one show call. It fires onAdShow, onAdReward
 * and onAdClose in that order, so a listener gets the reward before it sees the close. load
 * reports ready at once, isReady is always true, getRevenue returns 0 and hide does nothing.
 */
package com.dalrevex.sdk.test.ad;

import android.content.Context;

import com.ey.sdk.base.common.utils.ResourceUtils;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;

public class RewardAd extends IBBAd {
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
        this.targetListener=listener;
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
        ResourceUtils.showTipStr(mContext, "show reward");
        // Suppose the target event is onAdShow(), onAdClose() and onAdReward(), just callback here
        if(targetListener!=null)
            this.targetListener.onAdShow();
        // Firing the reward between show and close gives a listener the same sequence a completed
        // viewing would.
        if(targetListener!=null)
            this.targetListener.onAdReward();
        if(targetListener!=null)
            this.targetListener.onAdClose();
    }

    @Override
    public void hide() {

    }
}
