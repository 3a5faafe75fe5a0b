/*
 * Test banner ad that runs the IBBAd lifecycle with no network behind it. load reports ready at
 * once. The first show builds a gray placeholder strip labelled "Banner" and fires onAdShow, and
 * hide tears the strip down and fires onAdClose. The container field is the state that show and
 * hide share: null means no banner is on screen, so show can rebuild the strip after a hide. init
 * must run before show, because show casts the stored Context to Activity.
 */
package com.dalrevex.sdk.test.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.common.utils.ResourceUtils;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;

public class BannerAd extends IBBAd {
    private Context mContext;
    private String adPosId = "";
    private String banner_pos = AdUtils.POS_BOTTOM;

    private ITargetListener targetListener;
    @Override
    public void init(Context mContext, EasyParams adParas) {
        this.mContext = mContext;
    }

    @Override
    public void load(String adPosId) {
        // Readiness is reported synchronously, and only if a listener was set before load; the
        // adPosId argument is not used.
        if(targetListener!=null)
            this.targetListener.onAdReady();
    }

    @Override
    public boolean isReady() {
        return true;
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
        ResourceUtils.showTipStr(mContext, "show banner");
        // The strip is built once per container, so repeated show calls reuse it and just fire
        // onAdShow again.
        if(bannerContainer == null) {
            bannerContainer = AdUtils.generateBannerViewContainer((Activity)mContext, banner_pos);
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setGravity(Gravity.CENTER);
            TextView tv = new TextView(mContext);
            tv.setText("Banner");
            linearLayout.addView(tv);
            linearLayout.setBackgroundColor(Color.GRAY);
            // In landscape the strip is a fixed 1020 pixels wide rather than full width; both
            // orientations use a height of 120 pixels.
            if(ApkUtils.isLandscape(mContext)) {
                bannerContainer.addView(linearLayout, 1020, 120);
            } else {
                bannerContainer.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, 120);
            }
        }

        if(targetListener!=null)
            this.targetListener.onAdShow();
    }

    @Override
    public void hide() {
        if(bannerContainer!=null) {
            bannerContainer.removeAllViews();
            // Remember to release
            AdUtils.destroySelf(bannerContainer);
            // Clearing the field lets the next show build a fresh container.
            bannerContainer = null;
        }
        if(targetListener!=null)
            this.targetListener.onAdClose();
    }

    @Override
    public void setAdListener(ITargetListener listener) {
        this.targetListener = listener;
    }

    private ViewGroup bannerContainer;
}
