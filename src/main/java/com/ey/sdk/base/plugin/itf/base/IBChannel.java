package com.ey.sdk.base.plugin.itf.base;

import com.ey.sdk.base.listener.IChannelListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.plugin.itf.IPlugin;

/**
 * Base of a store channel plugin (type "pay"): login, pay and the store's calls. Results go to
 * the channel listener.
 */
public abstract class IBChannel implements IPlugin {
    public abstract void setChannelListener(IChannelListener listener);

    public abstract void login();

    public abstract void pay(EasyOrder easyOrder);

    public abstract void querySubStatus();

    /**
     * A channel without entitlements leaves this as it is.
     */
    public void reqEntitledStatus() {
    }

    public abstract void skipSub();

    public abstract void showReviewAlert();

    public abstract void shareText(String data);

    public abstract String getAllSubInfo();

    public abstract String getProductInfo();

    public abstract void queryProducts();

    public abstract void saveSnapshot(String data);

    public abstract void loadSnapshot();

    public abstract void showSnapshot();

    public abstract void startAppStore(String appId);
}
