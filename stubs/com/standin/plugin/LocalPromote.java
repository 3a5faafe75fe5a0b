package com.standin.plugin;

import android.content.Context;

import com.ey.sdk.base.listener.IPromoteListener;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPromote;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a promote plugin (type "promote"): it enables the ad types its "ad_types" param
 * names (separated by ";"), and a show reports show and then close at once.
 */
public class LocalPromote implements IPromote {
    private List<String> adTypes = Collections.emptyList();
    private IPromoteListener listener;

    @Override
    public void init(Context context, EasyParams params) {
        if (params != null && params.contains("ad_types")) {
            adTypes = Arrays.asList(params.getString("ad_types").split(";"));
        }
    }

    @Override
    public boolean getAdEnable(String adType) {
        return adTypes.contains(adType);
    }

    @Override
    public void show(String adType) {
        listener.onAdShow(adType);
        listener.onAdClose(adType);
    }

    @Override
    public void setListener(IPromoteListener listener) {
        this.listener = listener;
    }
}
