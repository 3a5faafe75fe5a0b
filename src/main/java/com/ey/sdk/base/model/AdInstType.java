package com.ey.sdk.base.model;

/**
 * The kind of unit an ad network gives: a native interstitial serves Inters and Native requests.
 */
public enum AdInstType {
    Banner("Banner"),
    IntersVideo("IntersVideo"),
    Video("Video"),
    NativeInters("NativeInters");

    private final String adInstType;

    AdInstType(String adInstType) {
        this.adInstType = adInstType;
    }

    public String getAdInstType() {
        return adInstType;
    }
}
