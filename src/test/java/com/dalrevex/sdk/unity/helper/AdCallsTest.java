/*
 * Checks the ad paths end to end. Each test starts the SDK with ad, promote and remote config
 * plugin entries, drives it with text commands such as "showInterstitialAd a", and compares the
 * OnAdResult messages the game receives, in order, with the expected list. Helpers build those
 * messages and read the ad units AdManager holds for each ad type, so a test can also flip a
 * unit's ready flag or read its position id. Values saved through StoreUtils before start act as
 * the state of an earlier run, which the ecpm tests depend on.
 */
package com.dalrevex.sdk.unity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.core.ad.manager.AdItem;
import com.ey.sdk.base.ecpm.AdManager;
import com.ey.sdk.base.ecpm.EcpmLevelManager;
import com.ey.sdk.base.ecpm.KeywordManager;
import com.ey.sdk.base.model.AdType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdCallsTest extends SdkTestCase {
    /**
     * Config entry for a promote plugin that serves only interstitials, used where the ad network
     * has no interstitial unit of its own.
     */
    static final String PROMOTE = "{'type':'promote','class':'com.standin.plugin.LocalPromote','params':{'ad_types':'Inters'}}";

    /**
     * Builds the exact message text: event("onAdShow", "Video") gives OnAdResult
     * {"eventType":"onAdShow","adType":"Video"}, so field order and quoting must match what the
     * SDK sends.
     */
    static String event(String eventType, String adType) {
        return "OnAdResult {\"eventType\":\"" + eventType + "\",\"adType\":\"" + adType + "\"}";
    }

    /**
     * Returns AdManager's live list for the type, so changing one of its units acts on the running
     * SDK.
     */
    static List<AdItem> items(AdType adType) {
        return AdManager.getInstance().getAdMap().get(adType);
    }

    @Test
    public void rewardedVideoShowsRewardsAndCloses() throws Exception {
        start(AD);
        assertEquals(true, call("isRewardFlag"));
        call("showRewardAd shop");
        assertEquals(Arrays.asList(event("onAdShow", "Video"), event("onAdReward", "Video"),
                event("onAdClose", "Video")), received);
        assertEquals(true, call("isRewardFlag"));
    }

    @Test
    public void aVideoCloseWithoutRewardSendsOnlyTheClose() throws Exception {
        start(AD);
        AdManager.getInstance().onAdClose("Video");
        assertEquals(Collections.singletonList(event("onAdClose", "Video")), received);
    }

    @Test
    public void interstitialsFollowTheRemoteCapAndABlockedOneStillCloses() throws Exception {
        start(AD, cloud("{'num_intersshow_newuser':2}"));
        assertEquals(true, call("isIntersFlag"));
        call("showInterstitialAd a", "showInterstitialAd b", "showInterstitialAd c");
        assertEquals(Arrays.asList(event("onAdClose", "Inters"), event("onAdClose", "Inters"),
                event("onAdShow", "Inters"), event("onAdClose", "Inters")), received);
    }

    @Test
    public void bannerShowsOverTheActivityUntilHidden() throws Exception {
        start(AD);
        ViewGroup content = host.activity().findViewById(android.R.id.content);
        AdItem banner = items(AdType.Banner).get(0);
        banner.ready = false;

        call("showBannerAd");
        assertEquals(0, content.getChildCount());
        banner.onAdReady();
        assertEquals(1, content.getChildCount());

        call("hideBannerAd");
        banner.onAdReady();
        assertEquals(0, content.getChildCount());
        assertEquals(Arrays.asList(event("onAdShow", "Banner"), event("onAdClose", "Banner")), received);
    }

    @Test
    public void nativeShowsUnderTheNativeIntersRuleOnly() throws Exception {
        start(AD);
        call("showNativeAd n");
        assertTrue(received.isEmpty());

        start(AD, cloud("{'nativeinters_adx':'1;0;0;5'}"));
        assertEquals(true, call("isNativeFlag"));
        call("showNativeAd n", "hideNativeAd");
        assertEquals(Arrays.asList(event("onAdShow", "Native"), event("onAdClose", "Native")), received);
    }

    @Test
    public void templateAndPatchHaveNoUnitOfTheTestNetwork() throws Exception {
        start(AD);
        call("showTemplateAd t", "showPatchAd p", "hideTemplateAd", "hidePatchAd");
        assertEquals(false, call("isTemplateFlag"));
        assertEquals(false, call("getPatchFlag"));
        assertTrue(received.isEmpty());
    }

    @Test
    public void promoteShowsAnInterstitialWhenNoAdIsReady() throws Exception {
        start("{'type':'ad','class':'com.dalrevex.sdk.test.ad.TestAd','params':{'VIDEO_POS_ID':'v1'}}", PROMOTE);
        assertEquals(true, call("isIntersFlag"));
        call("showInterstitialAd a");
        assertEquals(Arrays.asList(event("onAdShow", "Inters"), event("onAdClose", "Inters")), received);
    }

    @Test
    public void ecpmLevelLoadsItsPosIdsCountsAndPushesTheKeyword() throws Exception {
        StoreUtils.putFloat(RuntimeEnvironment.getApplication(), "ecpm_save_value", 5f);
        StoreUtils.putInt(RuntimeEnvironment.getApplication(), "try_show_all", 5);
        start("{'type':'ad','class':'com.dalrevex.sdk.test.ad.TestAd','params':{'AUTO_BIDDING':true,"
                + "'INTER_VIDEO_POS_ID':'i0','H1_INTER_VIDEO_POS_ID':'i1','NATIVE_INTERS_POS_ID':'n0'}}",
                cloud("{'time_intersshow_after_inters_newuser':0}"));
        EcpmLevelManager level = EcpmLevelManager.getInstance();
        assertEquals("i1", items(AdType.Inters).get(0).getPosId());

        // One successful show raises both the try counter and the show counter to 1.
        call("showInterstitialAd a");
        assertEquals(1, level.tryShowCount);
        assertEquals(1, level.showCount);

        // With every interstitial unit not ready, the next three calls are tries without a show,
        // which lowers the level from 5 to 4.5. The keyword then names that level for both native
        // interstitial and full-screen.
        for (AdItem item : items(AdType.Inters)) {
            item.ready = false;
        }
        call("showInterstitialAd b", "showInterstitialAd c", "showInterstitialAd d");
        assertEquals(4.5f, level.ecpmLevel, 0f);
        assertEquals("ecpm_nativeinters_level:ecpm_4.5,ecpm_fullscreen_level:ecpm_4.5",
                KeywordManager.getInstance().keyword);
    }

    @Test
    public void repeatedFailuresSwitchToTheDefaultPool() throws Exception {
        // Position pools for interstitial and native are given as escaped JSON inside the
        // ad_local_data string, each pool with an ecpm range of 0-5.
        String pools = "{\\\"data_inter\\\":[{\\\"ecpm\\\":\\\"0-5\\\",\\\"posid\\\":\\\"pi\\\"}],"
                + "\\\"data_native\\\":[{\\\"ecpm\\\":\\\"0-5\\\",\\\"posid\\\":\\\"pn\\\"}]}";
        start("{'type':'ad','class':'com.dalrevex.sdk.test.ad.TestAd','params':{'ad_local_data':'" + pools + "'}}",
                cloud("{'ad_show_fail_max':2,'time_intersshow_after_inters_newuser':0}"));
        // No interstitial position id is configured, so the interstitial list starts empty.
        assertTrue(items(AdType.Inters).isEmpty());

        // Two failed shows reach ad_show_fail_max of 2, after which units are built from the
        // pools: pi for interstitial and pn for native. The third call then shows, giving close,
        // close, show, close.
        call("showInterstitialAd a", "showInterstitialAd b");
        assertEquals("pi", items(AdType.Inters).get(0).getPosId());
        assertEquals("pn", items(AdType.Native).get(0).getPosId());
        call("showInterstitialAd c");
        assertEquals(Arrays.asList(event("onAdClose", "Inters"), event("onAdClose", "Inters"),
                event("onAdShow", "Inters"), event("onAdClose", "Inters")), received);
    }

    @Test
    public void remoteAutoDataPicksThePoolsByEcpmTierOnTheNextStart() throws Exception {
        // A stored real ecpm of 6 after 5 tries acts as the earlier run's measurement.
        StoreUtils.putInt(RuntimeEnvironment.getApplication(), "admob_try_show_all", 5);
        StoreUtils.putFloat(RuntimeEnvironment.getApplication(), "admob_real_ecpm", 6f);
        String remote = cloud("{'ad_auto_downup':'0;0','ad_auto_control_data':'{\\\"data_inter\\\":["
                + "{\\\"ecpm\\\":\\\"0-5\\\",\\\"posid\\\":\\\"t0\\\"},"
                + "{\\\"ecpm\\\":\\\"5-10\\\",\\\"posid\\\":\\\"t1\\\"}],"
                + "\\\"data_native\\\":[{\\\"ecpm\\\":\\\"0-10\\\",\\\"posid\\\":\\\"tn\\\"}]}'}");
        start(AD, remote);
        // The first start still uses the configured i1, so the remote auto data does not change
        // the units of the run that fetched it.
        assertEquals("i1", AdManager.getInstance().filterByInstType(items(AdType.Inters), "IntersVideo").get(0).getPosId());

        start(AD, remote);
        // On the next start, 6 falls in the 5-10 tier, so t1 is picked for interstitial video, and
        // the single 0-10 native tier gives tn.
        assertEquals("t1", AdManager.getInstance().filterByInstType(items(AdType.Inters), "IntersVideo").get(0).getPosId());
        assertEquals("tn", items(AdType.Native).get(0).getPosId());
    }
}
