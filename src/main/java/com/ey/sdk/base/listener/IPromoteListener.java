/*
 * Show, click and close callbacks, each naming an ad type string.
 */
package com.ey.sdk.base.listener;

public interface IPromoteListener {
    void onAdShow(String adType);

    void onAdClick(String adType);

    void onAdClose(String adType);
}
