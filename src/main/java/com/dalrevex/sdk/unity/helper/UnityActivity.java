/*
 * Hosts the Unity player and forms the Java side of the bridge between the game and the platform
 * SDK. Its public methods forward requests to EasyPlatform, often after parsing a JSON string
 * argument. Results come back through the listener registered in onCreate, are packed as JSON and
 * sent to Unity with sendCallback under one of the CALLBACK_ names. onCreate also stores the
 * activity in a static field that getCurrConext and AdBridge rely on, and it sets up ads before
 * the SDK. Each lifecycle callback is passed on to EasyPlatform.
 */
package com.dalrevex.sdk.unity.helper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.listener.EeayListener;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.pub.EasyPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityActivity extends UnityPlayerActivity {
    private static final String TAG = "UnityActivity";

    /**
     * Unity侧接收回调的对象名
     */
    public static final String CALLBACK_GAMEMETHOD_NAME = "(unsdk_callback)";
    /**
     * 用户主动登录时回调事件名
     */
    public static final String CALLBACK_LOGIN = "OnLoginSuc";
    /**
     * 用户主动支付时回调事件名
     */
    public static final String CALLBACK_PAY = "OnPaySuc";
    /**
     * 订阅事件名
     */
    public static final String CALLBACK_SUB = "OnSubResult";
    /**
     * 产品查询
     */
    public static final String CALLBACK_PRODUCT = "OnProductResult";
    /**
     * 远程配置
     */
    public static final String CALLBACK_REMOTE = "OnRemoteResult";
    /**
     * 数据存档
     */
    public static final String CALLBACK_DATA = "OnGameResult";
    /**
     * Pad结果事件名
     */
    public static final String CALLBACK_PAD = "OnPadResult";

    /**
     * Set in onCreate and not cleared here, so it points at the most recently created instance.
     */
    private static UnityActivity context = null;

    public static UnityActivity getCurrConext() {
        if (context != null) {
            return context;
        } else {
            // Thrown for any call made before onCreate, including the show and hide methods of
            // AdBridge.
            throw new RuntimeException("the unity context is null");
        }
    }

    public static void sendCallback(String key, String data) {
        // Every message from this class and from AdBridge is addressed to the one receiver object,
        // with the key as the method name. A null payload is sent as an empty string.
        if (data == null) {
            data = "";
        }
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEMETHOD_NAME, key, data);
    }

    //隐藏底部导航栏
    public void hideNav() {
        // Combines layout flags, which let content draw under the bars, with hide flags and
        // IMMERSIVE_STICKY. The bars stay hidden and reappear only briefly after a swipe from the
        // edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        Log.d(TAG, "隐藏导航栏");
    }

    //订阅产品查询
    public void reqSubStatus() {
        EasyPlatform.getInstance().querySubStatus();
    }

    //请求权益状态
    public void reqEntitledStatus() {
        EasyPlatform.getInstance().reqEntitledStatus();
    }

    public void removePack(String packName) {
        EasyPlatform.getInstance().removePack(packName);
    }

    public void requestAssetDelivery(String pIDs) {
        EasyPlatform.getInstance().requestAssetDelivery(pIDs);
    }

    public String getAssetPath(String product) {
        return EasyPlatform.getInstance().getAssetPath(product);
    }

    public void cancelPack(String product) {

        EasyPlatform.getInstance().cancelPack(product);
    }

    //显示评论弹窗
    public void showReviewAlert() {
        EasyPlatform.getInstance().showReviewAlert();
    }

    //跳过订阅激活页
    public void SkipSub() {
        EasyPlatform.getInstance().skipSub();
    }

    //发送文本到系统分享
    public void shareText(String data) {
        EasyPlatform.getInstance().shareText(data);
    }

    //显示隐私选项
    public void showPrivacyOptions() {
        EasyPlatform.getInstance().showPrivacyOptions();
    }

    //获取订阅服务信息
    public String getAllSubInfo() {
        return EasyPlatform.getInstance().getAllSubInfo();
    }

    //获取产品信息
    public String getProductInfo() {
        return EasyPlatform.getInstance().getProductInfo();
    }

    //设备信息
    private String getDeviceInfo() {
        return EasyPlatform.getInstance().getDeviceInfo(this);
    }

    //存档管理窗口
    public void showSnapshot() {
        EasyPlatform.getInstance().showSnapshot();
    }

    //保存存档
    public void saveSnapshot(String data) {
        EasyPlatform.getInstance().saveSnapshot(data);
    }

    //获取存档
    public void loadSnapshot() {
        EasyPlatform.getInstance().loadSnapshot();
    }

    //跳转至商店
    public void startAppStore(String url) {
        EasyPlatform.getInstance().startAppStore(url);
    }
    /*********************************************************** NetWork ***********************************************************/

    public boolean isEURegion() {
        return EasyPlatform.getInstance().GetEu();
    }

    /**
     * 获取网络状态
     */
    public String getNetworkType() {
        return EasyPlatform.getInstance().getNetWorkType(this);
    }

    /*********************************************************** PAY ***********************************************************/
    public void pay(String params) {
        // The order is passed on even if parsing failed, carrying only the fields set before the
        // failure.
        EasyOrder info = parsePayParams(params);
        EasyPlatform.getInstance().pay(info);
    }

    public void login() {
        EasyPlatform.getInstance().login();
    }

    /**
     * 解析支付的参数
     */
    public EasyOrder parsePayParams(String params) {
        // productId and price are required, since getString and getInt throw when they are
        // missing. Name, description and currency fall back to empty. For
        // {"productId":"p1","price":99} the order gets p1, price 99, empty texts and a new cp
        // order ID. Without price, parsing stops before the ID is made, so that order has no cp
        // order ID.
        EasyOrder info = new EasyOrder();
        try {
            JSONObject jObj = new JSONObject(params);
            info.setProductID(jObj.getString("productId"));
            info.setProductName(jObj.optString("productName", ""));
            info.setProductDesc(jObj.optString("productDesc", ""));
            info.setCurrency(jObj.optString("currency"));
            info.setPrice(jObj.getInt("price"));
            // A new ID is generated on every call. sendPayResult later reports an order's ID as
            // cpOrderId.
            info.setCpOrderID(ToolUtils.orderrGenerator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public void sendLoginResult(UserInfo uInfo) {
        JSONObject result = new JSONObject();
        // The message is sent even if building it fails. A null user makes the first getter throw,
        // so Unity then gets {}.
        try {
            result.put("userId", uInfo.getUid());
            result.put("username", uInfo.getName());
            result.put("token", uInfo.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCallback(CALLBACK_LOGIN, result.toString());
    }

    public void sendPayResult(EasyOrder order) {
        JSONObject result = new JSONObject();
        // Unlike in sendLoginResult, the send sits inside the try, so a failure while building the
        // JSON sends nothing.
        try {
            result.put("productId", order.getProductID());
            result.put("cpOrderId", order.getCpOrderID());
            result.put("state", order.isState());
            sendCallback(CALLBACK_PAY, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendGameSaveResult(int type, boolean state, String data) {
        JSONObject result = new JSONObject();
        try {
            // type is 1 for a save result and 2 for a data result, as set by the listener in
            // onCreate.
            result.put("type", type);
            result.put("state", state);
            result.put("data", data);
            sendCallback(CALLBACK_DATA, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPadResult(String code, String data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("data", data);
            sendCallback(CALLBACK_PAD, result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSuperProperties(String data) {
        // Malformed JSON is logged and dropped without calling the SDK.
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        EasyPlatform.getInstance().setSuperProperties(obj);
    }

    public void track(String data) {
        int level = 0;
        String eventname = null;
        JSONObject json = null;
        try {
            JSONObject obj = new JSONObject(data);
            eventname = obj.getString("eventName");
            json = obj.getJSONObject("data");
            // Example: {"eventName":"e","data":{},"level":3} tracks at level 3, while a missing,
            // zero or negative level tracks at level 5. A missing eventName or data object makes
            // the call return without tracking.
            level = obj.optInt("level", 0);
            if (json == null) {
                json = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (level > 0) {
            EasyPlatform.getInstance().track(level, eventname, json);
        } else {
            EasyPlatform.getInstance().track(5, eventname, json);
        }
    }

    public void trackUserSet(String data) {
        EasyPlatform.getInstance().trackUserSet(data);
    }

    public void trackUserAdd(String data) {
        String key = null;
        int step = 0;
        try {
            // Both fields are required. {"key":"coins","step":5} calls trackUserAdd("coins", 5),
            // while a missing key or step ends the call before the SDK is reached.
            JSONObject obj = new JSONObject(data);
            key = obj.getString("key");
            step = obj.getInt("step");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        EasyPlatform.getInstance().trackUserAdd(key, step);
    }

    /**
     * 获取远程配置
     */
    public void reqRemoteConfig() {
        EasyPlatform.getInstance().reqRemoteConfig(new IRemoteListener() {
            @Override
            public void onResult(JSONObject obj) {
                Log.d("reqRemoteConfig:" + obj);
                // Both entries are removed before the config is sent to Unity as OnRemoteResult,
                // so this message never carries them.
                if (obj.has("Direct_sold_resources")) {
                    obj.remove("Direct_sold_resources");
                }
                if (obj.has("Direct_sold_control")) {
                    obj.remove("Direct_sold_control");
                }
                Log.d("reqRemoteConfig 2:" + obj);
                UnityActivity.sendCallback(CALLBACK_REMOTE, obj.toString());
            }
        });
    }

    public String getCloudConfig(String key) {
        return EasyPlatform.getInstance().getRemoteConfig(key);
    }

    public void reqProductInfo() {
        EasyPlatform.getInstance().queryProducts();
    }

    public void phoneVibrate(String intervaltime) {
        // Uses the static activity reference rather than this, so it needs onCreate to have run.
        Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        try {
            // A numeric string vibrates for that many milliseconds. "short" gives 50 ms, and any
            // other non-number gives 500 ms.
            vibrator.vibrate(Integer.parseInt(intervaltime));
        } catch (NumberFormatException e) {
            if (intervaltime.equals("short")) {
                vibrator.vibrate(50);
            } else {
                vibrator.vibrate(500);
            }
        }
    }

    public void openPhoneSettings() {
        Log.d("openPhoneSettings");
        EasyPlatform.getInstance().openPhoneSetting();
    }

    public void openWifiSettings() {
        Log.d("openWifiSettings");
        EasyPlatform.getInstance().openWifiSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first so that AdBridge and the SDK callbacks can reach the activity. initAd then
        // installs the ad listener before the SDK is set up.
        context = this;
        AdBridge.getInstance().initAd();
        EasyPlatform.getInstance().initSDK(this, new EeayListener() {
            @Override
            public void onLoginResult(UserInfo user) {
                Log.d(TAG, "sdk login success." + user);
                // A user with an empty or null uid is given "test", so any non-null user reaches
                // Unity with a non-empty userId. A null user is passed on as it is.
                if (user != null && TextUtils.isEmpty(user.getUid())) {
                    user.setUid("test");
                }
                sendLoginResult(user);
            }

            @Override
            public void onPaySuccess(EasyOrder order) {
                Log.d(TAG, "sdk pay success. cp order id:" + order.getCpOrderID());
                // Success and failure send the same OnPaySuc message, and the order's state field
                // tells them apart.
                sendPayResult(order);
            }

            @Override
            public void onPayFailed(EasyOrder order) {
                Log.d(TAG, "sdk pay failed. productId:" + order.getProductID());
                sendPayResult(order);
            }

            @Override
            public void onGameSaveResult(boolean result, String data) {
                sendGameSaveResult(1, result, data);
            }

            @Override
            public void onGameDataResult(boolean result, String data) {
                sendGameSaveResult(2, result, data);
            }

            @Override
            public void onQueryResult(String type, boolean data) {
                Log.d(TAG, "reqSubStatus ==============================" + "type" + type + " flag:" + data);
                // A type of "sub" goes to OnSubResult, and any other type, null included, goes to
                // OnProductResult. The payload is the flag as "true" or "false".
                if (type != null && type.equals("sub")) {
                    UnityActivity.sendCallback(CALLBACK_SUB, String.valueOf(data));
                } else {
                    UnityActivity.sendCallback(CALLBACK_PRODUCT, String.valueOf(data));
                }
            }

            @Override
            public void onPadResult(String type, String data) {
                sendPadResult(type, data);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        EasyPlatform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EasyPlatform.getInstance().onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyPlatform.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyPlatform.getInstance().onStop();
    }

    /**
     * 生命周期监听
     */
    @Override
    protected void onDestroy() {
        // The SDK is told before the activity's own teardown, the reverse of the other callbacks,
        // which call super first.
        EasyPlatform.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EasyPlatform.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the SDK after the default handling, whatever the request
        // code.
        EasyPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }


}
