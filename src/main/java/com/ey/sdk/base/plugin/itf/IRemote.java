package com.ey.sdk.base.plugin.itf;

import com.ey.sdk.base.listener.IRemoteListener;

/**
 * A remote config plugin (type "cloud").
 */
public interface IRemote extends IPlugin {
    String getCloudConfig(String key);

    void reqCloudConfig(IRemoteListener listener);
}
