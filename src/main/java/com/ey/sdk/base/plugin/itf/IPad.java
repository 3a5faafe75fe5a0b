package com.ey.sdk.base.plugin.itf;

import com.ey.sdk.base.listener.IAssetDelivery;

/**
 * An asset pack plugin (type "pad"); its results go to the pad listener.
 */
public interface IPad extends IPlugin {
    void setPadListener(IAssetDelivery listener);

    void requestAssetDelivery(String packNames);

    void removePack(String packName);

    void cancelPack(String packName);

    String getAssetPath(String packName);
}
