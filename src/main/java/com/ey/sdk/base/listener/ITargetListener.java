package com.ey.sdk.base.listener;

/**
 * What one ad unit reports to the item that drives it.
 */
public interface ITargetListener {
    void onAdReady();

    void onAdShow();

    void onAdClose();

    void onAdReward();
}
