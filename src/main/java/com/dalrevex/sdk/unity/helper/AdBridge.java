/*
 * Relays ad requests from the Unity side to the ad platform and relays ad events back. Every show
 * and hide call is posted onto the UI thread of the current UnityActivity, so none may be made
 * before that activity's onCreate has stored it. initAd installs a listener that turns show and
 * close events into JSON messages for Unity. That listener shares two flags with the show methods:
 * bannerHide, which lets a banner that becomes ready be shown again, and isReward, which holds a
 * reward until the rewarded video closes. The readiness queries answer on the caller's thread.
 */
package com.dalrevex.sdk.unity.helper;

import android.widget.Toast;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.base.BaseAdListener;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.pub.EasyAdPlaform;

import org.json.JSONObject;

public class AdBridge {
    private static final String TAG = "AdBridge";


    /**
     * Created lazily on the first getInstance call, after which all callers share the same flags.
     */
    private static AdBridge instance;
    /**
     * Starts true, so a banner that becomes ready is not shown until showBannerAd is called.
     */
    private boolean bannerHide = true;

    public static AdBridge getInstance() {
        if (null == instance) {
            instance = new AdBridge();
        }
        return instance;
    }


    /**
     * Set by onAdReward and cleared when the video closes, so a held reward is reported once,
     * right before that close.
     */
    private boolean isReward = false;

    /**
     * 发送数据到Unity
     *
     * @param key  方法名
     * @param data 数据
     */
    private void sendCallbackToUnity(String key, String data) {
        try {
            // Unity gets a string like {"eventType":"onAdClose","adType":...} under the OnAdResult
            // method, with the ad type string from the listener in adType.
            JSONObject jObj = new JSONObject();
            jObj.put("eventType", key);
            jObj.put("adType", data);
            UnityActivity.sendCallback("OnAdResult", jObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNativeAd(String data) {
        showAd(AdType.Native, data);
    }

    public void showTemplateAd(String data) {
        showAd(AdType.Template, data);
    }

    /**
     * 展示补丁广告
     *
     * @param data 广告参数
     */
    public void showPatchAd(String data) {
        Log.d(TAG, " ============================ showPatchAd");
        UnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyAdPlaform.getInstance().show(AdType.Patch,data);
            }
        });
    }

    public void showBannerAd() {
        // Cleared before the request, so if the banner is not yet loaded, the onAdReady handler
        // shows it once it loads.
        bannerHide = false;
        showAd(AdType.Banner, "");
    }

    public void showRewardAd(String data) {
        showAd(AdType.Video, data);
    }

    public void showInterstitialAd(String data) {
        showAd(AdType.Inters, data);
    }

    public void hideBannerAd() {
        Log.d(TAG, "================================= ============================ hideBannerAd");
        // The flag is set before the hide request, as in showBannerAd, so a later onAdReady does
        // not bring the banner back and a show made right after the hide keeps it visible.
        bannerHide = true;
        UnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyAdPlaform.getInstance().hide(AdType.Banner);
            }
        });
    }

    public void hidePatchAd() {
        Log.d(TAG, " ============================ hidePatchAd");
        UnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyAdPlaform.getInstance().hide(AdType.Patch);
            }
        });
    }
    public void hideNativeAd() {
        UnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyAdPlaform.getInstance().hide(AdType.Native);
            }
        });
    }

    public void hideTemplateAd() {
        UnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyAdPlaform.getInstance().hide(AdType.Template);
            }
        });
    }


    public void initAd() {
        // Must run before ad events are to reach Unity. UnityActivity.onCreate calls it before the
        // SDK is set up.
        EasyAdPlaform.getInstance().setListener(new BaseAdListener() {
            @Override
            public void onAdShow(String s) {
                Log.d(TAG, s + " ============================ onAdShow");
                sendCallbackToUnity("onAdShow", s);
            }

            @Override
            public void onAdClose(String s) {
                Log.d(TAG, s + " ============================ onAdClose");
                // Only a close whose type equals the video type sends the held reward, and it goes
                // before onAdClose, so Unity sees onAdReward and then onAdClose for the same
                // video.
                if (isReward && s.equals(AdType.Video.getAdType())) {
                    isReward = false;
                    sendCallbackToUnity("onAdReward", s);
                }

                sendCallbackToUnity("onAdClose", s);
            }

            @Override
            public void onAdReady(String s) {
                Log.d(TAG, s + " ============================ onAdReady");
                // Matches with contains rather than equals, so any ready type string holding the
                // banner type counts. The banner is shown again each time it is ready while not
                // hidden.
                if (s.contains(AdType.Banner.getAdType()) && !bannerHide) {
                    EasyAdPlaform.getInstance().show(AdType.Banner,"");
                }
            }

            @Override
            public void onAdReward(String s) {
                Log.d(TAG, s + " ============================ onAdReward");
                // No message is sent here. The reward waits for the close event.
                isReward = true;
            }
        });
    }


    /**
     * 通用展示广告
     *
     * @param ty   广告类型
     * @param data 场景参数
     */
    public void showAd(AdType ty, String data) {
        // The request is posted, so the platform call runs later on the UI thread and this method
        // returns at once.
        Log.d(TAG, ty + " ============================ onAdShow");
        UnityActivity.getCurrConext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EasyAdPlaform.getInstance().show(ty, data);
            }
        });
    }

    public void showMsg(String msg) {
        UnityActivity.getCurrConext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(UnityActivity.getCurrConext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public boolean isIntersFlag() {
        Log.d(TAG, "isIntersFlag ============================ ");
        // Asked on the caller's thread rather than posted to the UI thread, so the answer is
        // returned directly.
        return   EasyAdPlaform.getInstance().isReady(AdType.Inters);
    }

    public boolean isRewardFlag() {
        Log.d(TAG, "isRewardFlag ============================ ");
        return   EasyAdPlaform.getInstance().isReady(AdType.Video);
    }

    public boolean isNativeFlag() {
        Log.d(TAG, "isNativeFlag ============================ ");
        return     EasyAdPlaform.getInstance().isReady(AdType.Native);
    }
    public boolean getPatchFlag() {
        Log.d(TAG, "getPatchFlag ============================ ");
        return      EasyAdPlaform.getInstance().isReady(AdType.Patch);
    }

    public boolean isTemplateFlag() {
        Log.d(TAG, "isTemplateFlag ============================ ");
        return        EasyAdPlaform.getInstance().isReady(AdType.Template);
    }
}
