/*
 * Drives UgAdControl's show limits, ad picking, interstitial ordering and native counters
 * directly, without launching the activity. setUp resets the SDK singletons, initialises
 * EcpmLevelManager before UgAdControl, and zeroes the after-interstitial gaps so the count rules
 * are checked alone; item puts mock units straight into AdManager's list and type map.
 */
package com.ey.sdk.base.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.Context;

import com.dalrevex.sdk.unity.helper.SdkTestCase;
import com.dalrevex.sdk.unity.helper.UnityHost;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.core.ad.manager.AdItem;
import com.ey.sdk.base.ecpm.AdManager;
import com.ey.sdk.base.ecpm.EcpmLevelManager;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IBaseAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * UgAdControl's show rules, over items whose units are mocks.
 */
public class AdRulesTest extends SdkTestCase {
    Context app;
    UgAdControl control;

    @Before
    public void setUp() throws Exception {
        UnityHost.reset();
        app = RuntimeEnvironment.getApplication();
        EcpmLevelManager.getInstance().init(app);
        control = UgAdControl.getInstance();
        control.init(app, new EasyParams());
        control.timeAfterIntersNewUserMs = 0;
        control.timeAfterIntersOldUserMs = 0;
    }

    /**
     * Registers a ready mock unit under its own type and, for NativeInters, under Native too; e.g.
     * (Video, 0.5) is named "Video-0.5" and answers getRevenue with 0.5.
     */
    static AdItem item(AdInstType instType, double revenue) {
        IBaseAd ad = mock(IBaseAd.class);
        when(ad.isReady()).thenReturn(true);
        when(ad.getRevenue()).thenReturn(revenue);
        AdItem item = new AdItem(ad, instType, instType + "-" + revenue);
        // Set as well as the mock's isReady, since the tests later switch units off through this
        // field alone.
        item.ready = true;
        AdManager.getInstance().getAdList().add(item);
        AdManager.getInstance().getAdMap().get(item.getAdType()).add(item);
        if (instType == AdInstType.NativeInters) {
            AdManager.getInstance().getAdMap().get(AdType.Native).add(item);
        }
        return item;
    }

    @Test
    public void newUserCapIntervalAndTimeGaps() {
        // A new-user cap of two: two checks pass and are stored as numIntersFlag 2, and the third
        // fails.
        control.numIntersShowNewUser = 2;
        assertTrue(control.checkAdShowLimit(AdType.Inters));
        assertTrue(control.checkAdShowLimit(AdType.Inters));
        assertEquals(2, StoreUtils.getInt(app, "numIntersFlag", 0));
        assertFalse(control.checkAdShowLimit(AdType.Inters));

        // With one show allowed after an interstitial, addAdCount reopens exactly one more show.
        control.numShowAfterIntersNewUser = 1;
        control.addAdCount("Inters", "IntersVideo");
        assertTrue(control.checkAdShowLimit(AdType.Inters));
        assertFalse(control.checkAdShowLimit(AdType.Inters));

        // A 10 s gap after an interstitial is set, yet the check passes once the new-user interval
        // is 0.
        control.timeAfterIntersNewUserMs = 10000;
        control.addAdCount("Inters", "IntersVideo");
        control.intersIntervalNewUser = 0;
        assertTrue(control.checkAdShowLimit(AdType.Inters));
    }

    @Test
    public void oldUserCapIsCountedInMemoryAndAVideoLeavesAGap() {
        // A stored login day of 2 puts the control on the old-user cap, here one show counted from
        // numInterFlag 0.
        StoreUtils.putInt(app, "UN_LOGIN_DAY", 2);
        control.numIntersShowOldUser = 1;
        control.numInterFlag = 0;
        assertTrue(control.checkAdShowLimit(AdType.Inters));
        assertFalse(control.checkAdShowLimit(AdType.Inters));

        control.setLastVideoShow();
        assertTrue(control.checkAdShowLimit(AdType.Inters));
        control.timeAfterRewardMs = 0;
        assertFalse(control.checkAdShowLimit(AdType.Inters));
    }

    @Test
    public void biddingPicksTheHighestPositiveRevenueElseTheFirstReady() {
        // Four ready units with revenues 0, 0.5, 2 and 2; without ad_bidding the first ready one,
        // zero, is picked.
        AdItem zero = item(AdInstType.Video, 0);
        AdItem low = item(AdInstType.Video, 0.5);
        AdItem high = item(AdInstType.Video, 2);
        AdItem highLater = item(AdInstType.Video, 2);
        assertSame(zero, control.findBestAd(AdType.Video));

        AdManager.getInstance().params = new EasyParams();
        AdManager.getInstance().params.put("ad_bidding", "true");
        // With bidding the highest revenue wins and a tie goes to the earlier unit, high; with
        // both 2s off it is low, and zero alone gives null since its revenue is not above 0.
        assertSame(high, control.findBestAd(AdType.Video));
        high.ready = false;
        highLater.ready = false;
        assertSame(low, control.findBestAd(AdType.Video));
        low.ready = false;
        assertNull(control.findBestAd(AdType.Video));
    }

    @Test
    public void interstitialsInterleaveVideoAndNativeByIndex() {
        AdItem videoA = item(AdInstType.IntersVideo, 0);
        AdItem videoB = item(AdInstType.IntersVideo, 0);
        AdItem nativeC = item(AdInstType.NativeInters, 0);
        // By default the first video unit is picked; nativeFirstShow turns the pick to the native
        // one, and with A and C off the next ready video, B, follows.
        assertSame(videoA, control.findBestInterstitial());
        control.nativeFirstShow = true;
        assertSame(nativeC, control.findBestInterstitial());
        nativeC.ready = false;
        videoA.ready = false;
        assertSame(videoB, control.findBestInterstitial());
    }

    @Test
    public void sortInterstitialsMovesItemsToTheirSlotsForNewUsersOnly() {
        AdItem a = item(AdInstType.IntersVideo, 0);
        AdItem b = item(AdInstType.IntersVideo, 1);
        AdItem c = item(AdInstType.NativeInters, 2);
        AdItem video = item(AdInstType.Video, 0);

        // Without userChangeControl set, the order string leaves the list as it is.
        control.sortInterstitials("2;1;3");
        assertEquals(Arrays.asList(a, b, c), AdManager.getInstance().getAdMap().get(AdType.Inters));

        control.userChangeControl = "1;3;0;0;0;0";
        // "1;3;0;0;0;0" enables reordering, but two entries for three items leave the order
        // unchanged.
        control.sortInterstitials("2;1");
        assertEquals(Arrays.asList(a, b, c), AdManager.getInstance().getAdMap().get(AdType.Inters));
        control.sortInterstitials("2;1;3");
        // "2;1;3" puts b first and a second; the flat list follows with the video unit kept ahead,
        // the string is stored as posId_sorts, and picking then starts at b.
        assertEquals(Arrays.asList(b, a, c), AdManager.getInstance().getAdMap().get(AdType.Inters));
        assertEquals(Arrays.asList(video, b, a, c), AdManager.getInstance().getAdList());
        assertEquals("2;1;3", StoreUtils.getString(app, "posId_sorts"));
        assertSame(b, control.findBestInterstitial());
    }

    @Test
    public void nativeLimitCountsCallsThenAllowsUpToTheDailyShows() {
        assertTrue(control.checkNativeAdLimit());
        // With "1;0;2;1" two checks pass and the third fails; addNumNativeShowLimit then lets one
        // more through.
        control.nativeInterAdx = "1;0;2;1";
        assertTrue(control.checkNativeAdLimit());
        assertTrue(control.checkNativeAdLimit());
        assertFalse(control.checkNativeAdLimit());
        control.addNumNativeShowLimit();
        assertTrue(control.checkNativeAdLimit());
        // A non-numeric field with nativeShowNum 0 is expected still to allow the show.
        control.nativeInterAdx = "1;0;x;1";
        control.nativeShowNum = 0;
        assertTrue(control.checkNativeAdLimit());
    }

    @Test
    public void nativeDistanceGoesToTheTopValueOnceTheCountIsReached() {
        // The default distance is 30; with "1;0;2;1;50" the third call gives 50, the next falls
        // back to 30, and nativeDisNum is stored as 1.
        assertEquals(30, control.getNativeDisInterval());
        control.nativeTopDis = "1;0;2;1;50";
        assertEquals(30, control.getNativeDisInterval());
        assertEquals(30, control.getNativeDisInterval());
        assertEquals(50, control.getNativeDisInterval());
        assertEquals(30, control.getNativeDisInterval());
        assertEquals(1, StoreUtils.getInt(app, "nativeDisNum", 0));
    }

    @Test
    public void oldUserAimedShowIsFollowedByTheOldNative() {
        StoreUtils.putInt(app, "UN_LOGIN_DAY", 2);
        // Old user at count 0, with parseOldUserAdx("1;0;1;1") setting the aimed-show rule.
        control.numInterFlag = 0;
        control.parseOldUserAdx("1;0;1;1");
        AdItem video = item(AdInstType.IntersVideo, 0);
        AdItem nativeInters = item(AdInstType.NativeInters, 0);

        // The first show leaves aimShow unset; after video.ready is set again the second show aims
        // at video, and the native unit stays unshown.
        control.show(AdType.Inters, "");
        assertFalse(video.aimShow);
        video.ready = true;
        control.show(AdType.Inters, "");
        assertTrue(video.aimShow);
        verify(nativeInters.ad, never()).show();

        // Closing the aimed video shows the native unit, marks it oldNative and counts one
        // old-user show.
        video.onAdShow();
        video.onAdClose();
        verify(nativeInters.ad).show();
        assertTrue(nativeInters.oldNative);
        assertEquals(1, control.intersOldShowNum);
    }
}
