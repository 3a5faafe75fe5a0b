/*
 * Test ad network entry point: init reports success straight away through the init listener, and
 * getAdPlugin hands out a new fake ad object chosen by ad type.
 */
package com.dalrevex.sdk.test.ad;

import android.content.Context;

import com.ey.sdk.base.listener.IAdInitListener;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IBaseAd;
import com.ey.sdk.base.plugin.itf.base.IBAd;

public class TestAd extends IBAd {
    private IAdInitListener adInitListener;

    @Override
    public void init(Context context, EasyParams params) {
        // setInitListener must be called before init, since the listener is used here without a
        // null check.
        adInitListener.onResult(true);
    }

    @Override
    public void setInitListener(IAdInitListener listener) {
        this.adInitListener = listener;
    }

    @Override
    public IBaseAd getAdPlugin(AdInstType type) {
        // Each call builds a fresh instance, so state such as a banner container is never shared
        // between calls; types not listed return null.
        switch (type) {
            case Banner:
                return new BannerAd();
            case IntersVideo:
                return new IntersAd();
            case Video:
                return new RewardAd();
            case NativeInters:
                return new NativesAd();
        }
        return null;
    }
}
