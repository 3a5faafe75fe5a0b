/*
 * Checks EcpmLevelManager's downward adjustment, level text and keyword walk, and AdAutoControl's
 * choice of position-ID pools from tiered data. setUp resets the SDK singletons and initialises
 * the level manager on the Robolectric application; the AdAutoControl tests set counts and ecpmAll
 * by hand, then read the pools that loadPosIds leaves in AdManager.posIds.
 */
package com.ey.sdk.base.ecpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dalrevex.sdk.unity.helper.SdkTestCase;
import com.dalrevex.sdk.unity.helper.UnityHost;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.model.AdType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * EcpmLevelManager's level and keyword, and AdAutoControl's pools.
 */
public class EcpmRulesTest extends SdkTestCase {
    /**
     * Three eCPM bands, 0-5, 5-10 and 10-99, each with an interstitial and a native position ID.
     */
    static final String TIERS = "{\"data_inter\":[{\"ecpm\":\"0-5\",\"posid\":\"i0\"},{\"ecpm\":\"5-10\",\"posid\":\"i1\"},"
            + "{\"ecpm\":\"10-99\",\"posid\":\"i2\"}],\"data_native\":[{\"ecpm\":\"0-5\",\"posid\":\"n0\"},"
            + "{\"ecpm\":\"5-10\",\"posid\":\"n1\"},{\"ecpm\":\"10-99\",\"posid\":\"n2\"}]}";
    Context app;
    EcpmLevelManager level;

    @Before
    public void setUp() throws Exception {
        UnityHost.reset();
        app = RuntimeEnvironment.getApplication();
        level = EcpmLevelManager.getInstance();
        level.init(app);
    }

    @Test
    public void applyDownDxStepsTheMeasuredEcpmDown() {
        // With downDx 2 and no show counts, 20 gives 14, 16 gives 13 and 5 gives 4; a show rate of
        // 5 in 10 takes 20 down to 11.
        level.downDx = 2;
        assertEquals(14f, level.applyDownDx(20), 0f);
        assertEquals(13f, level.applyDownDx(16), 0f);
        assertEquals(4f, level.applyDownDx(5), 0f);
        level.showCount = 5;
        level.tryShowCount = 10;
        assertEquals(11f, level.applyDownDx(20), 0f);
    }

    @Test
    public void levelTextFollowsTheBandSteps() {
        // Each level drops to the step at or below it: 2.3 to 2.0, 7.9 to 7.5, 16 to 15.0, 45 to
        // 39.0.
        float[] levels = {2.3f, 2.7f, 7.9f, 12.4f, 16f, 20f, 45f};
        String[] texts = {"2.0", "2.5", "7.5", "12.0", "15.0", "18.0", "39.0"};
        for (int i = 0; i < levels.length; i++) {
            level.ecpmLevel = levels[i];
            assertEquals(texts[i], level.getEcpmLevelText());
        }
    }

    @Test
    public void newUserKeywordWalksToLevelZeroAndEndsNewUserMode() {
        level.setLevelOpen(true);
        // Each new-user refresh moves one step down, middle then low then level 0, where new-user
        // mode ends and try_show_all is stored as 5.
        assertEquals("middle_ecpm", level.refreshEcpmKeyword(true));
        assertEquals("low_ecpm", level.refreshEcpmKeyword(true));
        assertEquals("ecpm_nativeinters_level:ecpm_0,ecpm_fullscreen_level:ecpm_0", level.refreshEcpmKeyword(true));
        assertFalse(level.newUser);
        assertEquals(5, StoreUtils.getInt(app, "try_show_all", 0));
    }

    @Test
    public void levelMovesByTheShowRateOnceEnoughTries() {
        level.setLevelOpen(true);
        level.newUser = false;
        level.ecpmLevel = 5;
        // Four tries are too few and the level stays 5; at five tries, all shown, it rises to 5.5
        // and the try count resets to 0.
        level.tryShowCount = 4;
        level.showCount = 4;
        level.refreshEcpmKeyword();
        assertEquals(5f, level.ecpmLevel, 0f);
        level.tryShowCount = 5;
        level.refreshEcpmKeyword();
        assertEquals(5.5f, level.ecpmLevel, 0f);
        assertEquals(0, level.tryShowCount);
    }

    @Test
    public void autoPoolsTakeTheTierOfTheEcpmMovedByTheShowRateWithDownUp() {
        AdAutoControl auto = AdAutoControl.getInstance();
        auto.autoData = TIERS;
        auto.parseAutoData();
        auto.newUser = false;
        auto.downUpData = "1;1";
        auto.showCount = 2;
        auto.tryShowCount = 5;
        // ecpmAll 0.012 with 2 shows in 5 tries and downUp "1;1" gives the middle band first, then
        // each band below it.
        auto.ecpmAll = 0.012f;

        auto.loadPosIds(1);
        assertEquals(Arrays.asList("i1", "i0"), AdManager.getInstance().posIds.get(AdType.Inters));
        assertEquals(Arrays.asList("n1", "n0"), AdManager.getInstance().posIds.get(AdType.Native));
        assertEquals(0, auto.tryShowCount);

        auto.showCount = 4;
        auto.tryShowCount = 5;
        auto.ecpmAll = 0.024f;
        auto.loadPosIds(1);
        // With 4 shows in 5 and ecpmAll 0.024 the top band leads, followed by both lower ones.
        assertEquals(Arrays.asList("i2", "i1", "i0"), AdManager.getInstance().posIds.get(AdType.Inters));
    }

    @Test
    public void autoPoolsWithoutDownUpTakeTheMatchedTierAndLaterLoadsKeepTheNewShift() {
        AdAutoControl auto = AdAutoControl.getInstance();
        auto.autoData = TIERS;
        auto.parseAutoData();
        auto.newUser = false;
        auto.showCount = 5;
        auto.tryShowCount = 5;
        // Without downUp only the band reached is kept: 0.075 at 5 shows in 5 gives i2 and n2
        // alone.
        auto.ecpmAll = 0.075f;
        auto.loadPosIds(1);
        assertEquals(Arrays.asList("i2"), AdManager.getInstance().posIds.get(AdType.Inters));
        assertEquals(Arrays.asList("n2"), AdManager.getInstance().posIds.get(AdType.Native));

        auto.showCount = 1;
        auto.tryShowCount = 5;
        auto.ecpmAll = 0.015f;
        auto.loadPosIds(1);
        assertEquals(Arrays.asList("i0"), AdManager.getInstance().posIds.get(AdType.Inters));
        auto.loadPosIds(1);
        // A second load with the counts left as they are keeps i0.
        assertEquals(Arrays.asList("i0"), AdManager.getInstance().posIds.get(AdType.Inters));
    }
}
