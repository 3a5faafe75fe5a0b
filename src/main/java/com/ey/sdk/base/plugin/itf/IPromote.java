package com.ey.sdk.base.plugin.itf;

import com.ey.sdk.base.listener.IPromoteListener;

/**
 * A plugin with promotions of its own, shown where no ad is ready (type "promote").
 */
public interface IPromote extends IPlugin {
    boolean getAdEnable(String adType);

    void show(String adType);

    void setListener(IPromoteListener listener);
}
