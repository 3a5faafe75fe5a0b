/*
 * Receives asset pack results from an IPad plugin as a code and a data string.
 */
package com.ey.sdk.base.listener;

public interface IAssetDelivery {
    void onPadResult(String code, String data);
}
