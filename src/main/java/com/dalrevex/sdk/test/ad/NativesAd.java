/*
 * Test native ad that splits its display cycle across two calls, with nothing drawn on screen.
 * show posts a tip and fires onAdShow, and hide fires onAdClose. Callbacks reach a listener only
 * when setAdListener ran first. load reports ready immediately and isReady always returns true.
 */
package com.dalrevex.sdk.test.ad;

import android.content.Context;

import com.ey.sdk.base.common.utils.ResourceUtils;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;

public class NativesAd extends IBBAd {
    private Context mContext;
    private String adPosId = "";
    private ITargetListener targetListener;

    @Override
    public void init(Context mContext, EasyParams adParas) {
        this.mContext = mContext;
    }
    @Override
    public void load(String adPosId) {
        // adPosId is ignored, and ready is reported synchronously inside load.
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
        ResourceUtils.showTipStr(mContext, "show native");
        // Suppose the target event is onAdShow(), just callback here
        if(targetListener!=null)
            this.targetListener.onAdShow();
    }

    @Override
    public void hide() {
        // Suppose the target event is onAdClose() , just callback here
        if(targetListener!=null)
            this.targetListener.onAdClose();
    }
}
