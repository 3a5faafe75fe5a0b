package com.ey.sdk.base.listener;

/**
 * What the game hears about ads; each call names the ad type (AdType.getAdType()).
 */
public interface IAdListener {
    void onAdReady(String adType);

    void onAdShow(String adType);

    void onAdClose(String adType);

    void onAdReward(String adType);
}
