/*
 * Tells whether the ad network started; AdManager loads its units only on true.
 */
package com.ey.sdk.base.listener;

public interface IAdInitListener {
    void onResult(boolean success);
}
