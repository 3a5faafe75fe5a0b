/*
 * Test channel for the SDK's plugin base. The store, snapshot, subscription and review hooks do
 * nothing, and the two info getters return null. Login and pay each open a two-button AlertDialog,
 * so a tester picks the outcome by hand. The chosen outcome goes to the listener set through
 * setChannelListener. onCreate must run before login or pay, because the dialogs are built on the
 * Activity it stores.
 */
package com.dalrevex.sdk.test.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ey.sdk.base.listener.IChannelListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.plugin.itf.base.IBChannel;

public class Channel extends IBChannel {
    /**
     * Receives the simulated login and pay results. While it is null the dialogs still show but
     * report nothing.
     */
    IChannelListener channelListener;
    private Activity mActivity;

    //发送文本到系统分享
    @Override
    public void shareText(String data) {}

    @Override
    public void showReviewAlert() {

    }

    //订阅产品查询
    @Override
    public void querySubStatus() {

    }

    //跳过订阅激活页
    @Override
    public void skipSub() {

    }

    //获取订阅服务信息
    @Override
    public String getAllSubInfo() {
        return null;
    }
    //获取产品信息
    @Override
    public String getProductInfo() {
        return null;
    }


    @Override
    public void queryProducts() {

    }

    @Override
    public void saveSnapshot(String data) {

    }

    @Override
    public void loadSnapshot(){

    }

    @Override
    public void showSnapshot() {

    }

    @Override
    public void startAppStore(String appId) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Used only as the owner of the login and pay dialogs. Until this runs, mActivity is null.
        this.mActivity = activity;
    }

    @Override
    public void init(Context context, EasyParams easyParams) {

    }

    @Override
    public void login() {
        // The positive button reports a user with uid "test", and the negative button reports an
        // empty UserInfo, so the two outcomes differ only in whether the uid is set.
        new AlertDialog.Builder(mActivity).setTitle("登录模拟").setMessage("登录回调结果").setPositiveButton("登录成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (channelListener != null) {
                    UserInfo user = new UserInfo();
                    user.setUid("test");
                    channelListener.onLoginResult(user);
                    dialog.dismiss();
                }
            }
        }).setNegativeButton("登录失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (channelListener != null) {
                    channelListener.onLoginResult(new UserInfo());
                }
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void pay(EasyOrder easyOrder) {
        // When a listener is set, the order passed in is changed in place. Its state becomes true
        // on the success button or false on the failure button before it goes back through
        // onPaySuccess, or through onPayFailed with a fixed message.
        new AlertDialog.Builder(mActivity).setTitle("支付模拟").setMessage("支付回调结果").setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (channelListener != null) {
                    easyOrder.setState(true);
                    channelListener.onPaySuccess(easyOrder);
                }
                dialog.dismiss();
            }
        }).setNegativeButton("支付失败", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (channelListener != null) {
                    easyOrder.setState(false);
                    channelListener.onPayFailed(easyOrder, "test pay failure");
                }
                dialog.dismiss();
            }
        }).show();
    }


    @Override
    public void setChannelListener(IChannelListener listener) {
        // Replaces any earlier listener. Only the latest one gets results, even from dialogs
        // already on screen, because the click handlers read the field at click time.
        this.channelListener = listener;
    }
}
