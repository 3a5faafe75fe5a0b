/*
 * Results a store channel reports; PayManager passes them to the game, keeping the failure message
 * only in its log.
 */
package com.ey.sdk.base.listener;

import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;

public interface IChannelListener {
    void onLoginResult(UserInfo userInfo);

    void onPaySuccess(EasyOrder order);

    void onPayFailed(EasyOrder order, String msg);
}
