/*
 * Callbacks the SDK makes into the game for login, payments, game data, queries and asset packs;
 * PayManager forwards the login and pay results here.
 */
package com.ey.sdk.base.listener;

import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;

/**
 * The game's listener, handed to EasyPlatform.initSDK.
 */
public interface EeayListener {
    void onLoginResult(UserInfo user);

    void onPaySuccess(EasyOrder order);

    void onPayFailed(EasyOrder order);

    void onGameSaveResult(boolean result, String data);

    void onGameDataResult(boolean result, String data);

    void onQueryResult(String type, boolean data);

    void onPadResult(String type, String data);
}
