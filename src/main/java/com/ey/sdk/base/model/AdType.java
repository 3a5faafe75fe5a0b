/*
 * Ad types the game deals in; the string from getAdType is what IAdListener callbacks carry.
 */
package com.ey.sdk.base.model;

public enum AdType {
    Banner("Banner"),
    Inters("Inters"),
    Video("Video"),
    Native("Native"),
    Template("Template"),
    Patch("Patch");

    private final String adType;

    AdType(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }
}
