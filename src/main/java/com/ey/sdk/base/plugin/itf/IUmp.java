package com.ey.sdk.base.plugin.itf;

/**
 * A consent plugin (type "ump").
 */
public interface IUmp extends IPlugin {
    boolean isEURegion();

    void showPrivacyOption();
}
