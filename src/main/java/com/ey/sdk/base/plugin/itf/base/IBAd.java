package com.ey.sdk.base.plugin.itf.base;

import com.ey.sdk.base.listener.IAdInitListener;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.plugin.itf.IBaseAd;
import com.ey.sdk.base.plugin.itf.IPlugin;

/**
 * Base of an ad network plugin (type "ad"): init reports to the init listener, then the network
 * gives a new unit for each inst type it serves, null for the others.
 */
public abstract class IBAd implements IPlugin {
    public abstract void setInitListener(IAdInitListener listener);

    public abstract IBaseAd getAdPlugin(AdInstType type);
}
