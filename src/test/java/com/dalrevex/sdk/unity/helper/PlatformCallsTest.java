/*
 * Checks that each non-ad command the game can send reaches the right plugin manager and answers
 * with the right message. It covers login and pay through a dialog channel, store calls through a
 * Mockito spy, remote config and its filtering, analytics sent to each report plugin and the level
 * gate, consent, asset packs, impute start-up and the device helpers. Each test starts the SDK
 * with the plugin config entries it needs, then reads either the messages in received or the calls
 * kept by RecordingReport. Several tests call start twice to compare two setups within one test.
 */
package com.dalrevex.sdk.unity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.ecpm.AdAutoControl;
import com.ey.sdk.base.ecpm.CloudMgr;
import com.ey.sdk.base.ecpm.EcpmLevelManager;
import com.ey.sdk.base.ecpm.ImputeManager;
import com.ey.sdk.base.ecpm.PayManager;
import com.ey.sdk.base.plugin.itf.base.IBChannel;
import com.standin.plugin.LocalCloud;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class PlatformCallsTest extends SdkTestCase {
    /**
     * Config entries for the consent, asset pack and impute plugins, used beside the entries the
     * base test case supplies.
     */
    static final String UMP = "{'type':'ump','class':'com.standin.plugin.LocalUmp'}";
    static final String PAD = "{'type':'pad','class':'com.standin.plugin.FolderPad'}";
    static final String IMPUTE = "{'type':'impute','class':'com.standin.plugin.LocalImpute'}";

    @Test
    public void loginAnswersTheGameOnEitherButton() throws Exception {
        start(PAY);
        call("login", "tap positive", "login", "tap negative");
        assertEquals(Arrays.asList("OnLoginSuc {\"userId\":\"test\"}", "OnLoginSuc {\"userId\":\"test\"}"), received);
    }

    @Test
    public void payAnswersTheGameWithTheOrderAndItsState() throws Exception {
        start(PAY);
        call("pay {\"productId\":\"p1\",\"price\":100}", "tap positive");
        JSONObject paid = new JSONObject(received.get(0).substring("OnPaySuc ".length()));
        assertEquals("p1", paid.getString("productId"));
        assertEquals(32, paid.getString("cpOrderId").length());
        assertTrue(paid.getBoolean("state"));

        // The negative button still sends OnPaySuc, with state false, as the second message.
        call("pay {\"productId\":\"p1\",\"price\":100}", "tap negative");
        assertFalse(new JSONObject(received.get(1).substring("OnPaySuc ".length())).getBoolean("state"));
    }

    @Test
    public void payParamsWithoutPriceStillReachTheChannelPartlyFilled() throws Exception {
        start(PAY);
        call("pay {\"productId\":\"p1\"}", "tap positive");
        assertEquals(Collections.singletonList("OnPaySuc {\"productId\":\"p1\",\"state\":true}"), received);
    }

    @Test
    public void storeCallsReachTheChannel() throws Exception {
        start(PAY);
        // The spy wraps the channel PayManager already holds and is put back in its place, so
        // verify sees every call the commands make.
        IBChannel channel = spy(PayManager.getInstance().channel);
        PayManager.getInstance().channel = channel;

        // Command names differ from the channel's methods: reqSubStatus reaches querySubStatus,
        // SkipSub reaches skipSub, and reqProductInfo reaches queryProducts.
        call("reqSubStatus", "reqEntitledStatus", "SkipSub", "showReviewAlert", "shareText hi", "getAllSubInfo",
                "getProductInfo", "reqProductInfo", "saveSnapshot s", "loadSnapshot", "showSnapshot",
                "startAppStore app");

        verify(channel).querySubStatus();
        verify(channel).reqEntitledStatus();
        verify(channel).skipSub();
        verify(channel).showReviewAlert();
        verify(channel).shareText("hi");
        verify(channel).getAllSubInfo();
        verify(channel).getProductInfo();
        verify(channel).queryProducts();
        verify(channel).saveSnapshot("s");
        verify(channel).loadSnapshot();
        verify(channel).showSnapshot();
        verify(channel).startAppStore("app");
        // The store calls send no message of their own.
        assertTrue(received.isEmpty());
    }

    @Test
    public void remoteConfigReachesTheGameWithoutTheTwoKeysAndTheAdRules() throws Exception {
        // Two Direct_sold keys sit beside three ad rule keys, and only the ad rule keys reach the
        // game.
        start(AD, cloud("{'num_intersshow_newuser':2,'lt_is_level_open':true,'ad_show_fail_max':3,"
                + "'Direct_sold_resources':'r','Direct_sold_control':'c'}"));

        call("reqRemoteConfig");
        assertEquals(Collections.singletonList("OnRemoteResult {\"num_intersshow_newuser\":2,"
                + "\"lt_is_level_open\":true,\"ad_show_fail_max\":3}"), received);
        // getCloudConfig answers with a string even for a number, and the three managers have each
        // taken their rule from the same fetch.
        assertEquals("2", call("getCloudConfig num_intersshow_newuser"));
        assertEquals(2, UgAdControl.getInstance().numIntersShowNewUser);
        assertTrue(EcpmLevelManager.getInstance().isLevelOpen());
        assertEquals(3, AdAutoControl.getInstance().showFailMax);
    }

    /**
     * A second cloud class under its own name, so two cloud entries can be configured side by
     * side.
     */
    public static class SecondCloud extends LocalCloud {
    }

    @Test
    public void onlyOneCloudPluginStartsAndOnlyWhenItIsOpen() throws Exception {
        // Both cloud entries are loaded into pluginMap, but only one becomes a remote plugin, and
        // its value first is the one answered.
        start(cloud("{'k':'first'}"), "{'type':'cloud','class':'" + SecondCloud.class.getName() + "'}");
        assertEquals(1, CloudMgr.getInstance().remotePlugins.size());
        assertEquals(2, CloudMgr.getInstance().pluginMap.size());
        assertEquals("first", call("getCloudConfig k"));

        // With is_clound_open false, the plugin gives no value and reqRemoteConfig sends no
        // message.
        start("{'type':'cloud','class':'com.standin.plugin.LocalCloud','params':{'is_clound_open':false,"
                + "'values':{'k':'v'}}}");
        assertNull(call("getCloudConfig k"));
        call("reqRemoteConfig");
        assertTrue(received.isEmpty());
    }

    @Test
    public void analyticsReachEveryReportPlugin() throws Exception {
        // The failing report plugin is listed first, so its throwing track shows whether the
        // second plugin still gets the event.
        start("{'type':'report','class':'" + RecordingReport.Failing.class.getName() + "'}", REPORT);
        // Clears the init and lifecycle records left by start, so only the commands' calls remain.
        RecordingReport.calls.clear();

        // Each of the four commands reaches both report plugins; only track is recorded once, from
        // the plugin that does not throw.
        call("track {\"eventName\":\"e\",\"data\":{\"a\":1},\"level\":6}", "trackUserSet {\"vip\":1}",
                "trackUserAdd {\"key\":\"coins\",\"step\":5}", "setSuperProperties {\"c\":\"t\"}");

        // the failing plugin's track does not keep the event from the other one
        assertEquals(Arrays.asList("track 6 e {\"a\":1}", "set {\"vip\":1}", "set {\"vip\":1}", "add coins 5",
                "add coins 5", "super {\"c\":\"t\"}", "super {\"c\":\"t\"}"), RecordingReport.calls);
    }

    @Test
    public void trackKeepsTheLevelGateAndFallsBackToLevelFive() throws Exception {
        start(REPORT);
        RecordingReport.calls.clear();

        // Level 4 is below the gate and dropped, a missing level and level 0 both become 5 and
        // pass, and the track without data is dropped, which leaves two calls.
        call("track {\"eventName\":\"low\",\"data\":{},\"level\":4}", "track {\"eventName\":\"none\",\"data\":{}}",
                "track {\"eventName\":\"zero\",\"data\":{},\"level\":0}", "track {\"eventName\":\"nodata\"}");

        assertEquals(Arrays.asList("track 5 none {}", "track 5 zero {}"), RecordingReport.calls);
    }

    @Test
    public void badJsonIsDropped() throws Exception {
        start(REPORT);
        RecordingReport.calls.clear();

        // A missing step, a non-numeric step and two texts that are not JSON each lead to no
        // plugin call, and no exception reaches the test.
        call("trackUserAdd {\"key\":\"coins\"}", "trackUserAdd {\"key\":\"coins\",\"step\":\"many\"}",
                "setSuperProperties not json", "track not json");

        assertTrue(RecordingReport.calls.isEmpty());
    }

    @Test
    public void privacyGoesToTheConsentPlugin() throws Exception {
        start(UMP);
        Locale locale = Locale.getDefault();
        // A German default locale makes the consent plugin report an EU region; the old locale is
        // restored right after, so later steps see the usual one.
        Locale.setDefault(Locale.GERMANY);
        assertEquals(true, call("isEURegion"));
        Locale.setDefault(locale);
        call("showPrivacyOptions");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no consent plugin configured, isEURegion answers false.
        start(PAY);
        assertEquals(false, call("isEURegion"));
    }

    @Test
    public void assetPacksGoToThePadPlugin() throws Exception {
        start(PAD);
        // Requesting lv1 answers 200 with the pack's path, and that path ends in packs/lv1.
        call("requestAssetDelivery lv1");
        String path = (String) call("getAssetPath lv1");
        assertTrue(path, path.endsWith("packs/lv1"));
        call("removePack lv1", "cancelPack lv1");
        assertEquals("", call("getAssetPath lv1"));
        // The expected path has each slash escaped as \/ to match the message text; remove answers
        // 201, and cancel on a pack that is not downloading answers -1.
        assertEquals(Arrays.asList("OnPadResult {\"code\":\"200\",\"data\":\"" + path.replace("/", "\\/") + "\"}",
                "OnPadResult {\"code\":\"201\",\"data\":\"lv1\"}",
                "OnPadResult {\"code\":\"-1\",\"data\":\"lv1 is not downloading\"}"), received);
    }

    @Test
    public void withoutPadPluginEveryPackCallAnswersMinus200() throws Exception {
        // With only the pay plugin, the three commands and the getAssetPath query each send -200
        // "pad plugin is null". That makes four messages, while getAssetPath also returns an empty
        // string.
        start(PAY);
        call("requestAssetDelivery lv1", "removePack lv1", "cancelPack lv1");
        assertEquals("", call("getAssetPath lv1"));
        assertEquals(4, received.size());
        for (String message : received) {
            assertEquals("OnPadResult {\"code\":\"-200\",\"data\":\"pad plugin is null\"}", message);
        }
    }

    @Test
    public void imputeStartsOnRemoteConfigOrByTheRateDraw() throws Exception {
        // With impute_rate 100 in the remote config, impute does not start, and the value stored
        // under impute_flag is 2.
        start(IMPUTE, cloud("{'impute_rate':100}"), AD);
        assertFalse(ImputeManager.getInstance().isStarted());
        assertEquals(2, StoreUtils.getInt(host.activity(), "impute_flag", 0));

        // A remote config without impute_rate lets impute start.
        start(IMPUTE, cloud("{'num_intersshow_newuser':0}"), AD);
        assertTrue(ImputeManager.getInstance().isStarted());
    }

    @Test
    public void deviceCalls() throws Exception {
        start(PAY);
        // The shadow vibrator keeps the last duration: short gives 50 ms, a number is used as
        // given, and long gives 500 ms.
        Vibrator vibrator = (Vibrator) host.activity().getSystemService(Context.VIBRATOR_SERVICE);
        call("phoneVibrate short");
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        call("phoneVibrate 20");
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        call("phoneVibrate long");
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // Under Robolectric, the test expects a mobile network type and the build model
        // robolectric.
        assertEquals("mobile", call("getNetworkType"));
        assertEquals("robolectric", new JSONObject((String) call("getDeviceInfo")).getString("model"));
        call("openPhoneSettings");
        // Each settings command starts an activity, and the shadow records the actions in order.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(host.activity()).getNextStartedActivity().getAction());
        call("openWifiSettings");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.activity()).getNextStartedActivity().getAction());
        // hideNav must set the hide-navigation flag on the decor view.
        call("hideNav");
        assertTrue((host.activity().getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // showMsg shows its text as a toast.
        call("showMsg hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }
}
