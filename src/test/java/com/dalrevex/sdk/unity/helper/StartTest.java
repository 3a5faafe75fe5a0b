/*
 * Checks start-up: that each configured plugin type reaches its manager, that an empty config
 * still gives a working game, and that activity lifecycle steps reach report plugins and ad units.
 */
package com.dalrevex.sdk.unity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import com.dalrevex.sdk.test.channel.Channel;
import com.ey.sdk.base.core.ad.manager.AdItem;
import com.ey.sdk.base.ecpm.AdManager;
import com.ey.sdk.base.ecpm.CloudMgr;
import com.ey.sdk.base.ecpm.GdprMgr;
import com.ey.sdk.base.ecpm.ImputeManager;
import com.ey.sdk.base.ecpm.PadManager;
import com.ey.sdk.base.ecpm.PayManager;
import com.ey.sdk.base.ecpm.PluginRegistry;
import com.ey.sdk.base.ecpm.PromoteMgr;
import com.ey.sdk.base.ecpm.ReportMgr;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends SdkTestCase {

    @Test
    public void startCreatesEachPluginAndStartsItByTypeSkippingOneThatCantBeMade() throws Exception {
        // The com.example.Missing entry cannot be loaded; the test expects it to be skipped,
        // leaving one report plugin, while the other entries still start.
        start("{'type':'impute','class':'com.standin.plugin.LocalImpute'}", REPORT, cloud("{}"),
                "{'type':'ump','class':'com.standin.plugin.LocalUmp'}", PAY, AD,
                "{'type':'promote','class':'com.standin.plugin.LocalPromote'}",
                "{'type':'report','class':'com.example.Missing'}",
                "{'type':'pad','class':'com.standin.plugin.FolderPad'}");

        assertNotNull(ImputeManager.getInstance().plugin);
        assertEquals(1, ReportMgr.getInstance().reportPlugins.size());
        assertEquals(1, CloudMgr.getInstance().remotePlugins.size());
        assertNotNull(GdprMgr.getInstance().umpPlugin);
        assertTrue(PayManager.getInstance().channel instanceof Channel);
        assertNotNull(PromoteMgr.getInstance().plugin);
        assertNotNull(PadManager.getInstance().pad);
        assertEquals(4, AdManager.getInstance().getAdList().size());
        for (AdItem item : AdManager.getInstance().getAdList()) {
            assertTrue(item.getAdName(), item.isReady());
        }
        // setup() drives create, start and resume, so after the report's init these are the only
        // calls recorded.
        assertEquals(Arrays.asList("init", "onCreate", "onStart", "onResume"), RecordingReport.calls);
    }

    @Test
    public void withoutConfigTheGameStillStartsWithNoPlugins() throws Exception {
        // Set directly rather than through start, which would pass "[]" instead of an empty
        // config.
        host = new UnityHost("");

        assertTrue(PluginRegistry.getInstance().plugins.isEmpty());
        assertEquals(false, call("isRewardFlag"));
        call("reqRemoteConfig", "login");
        // Neither call is expected to reach the game, so received stays empty.
        assertTrue(received.isEmpty());
    }

    @Test
    public void lifecycleReachesThePluginsAndTheAdUnits() throws Exception {
        start(REPORT, AD);
        AdItem item = AdManager.getInstance().getAdList().get(0);
        // The spy takes the item's place so verify can count its calls; clearing the calls drops
        // the start-up entries.
        item.ad = spy(item.ad);
        RecordingReport.calls.clear();

        call("pause", "stop", "restart", "resume");
        // Request code 7 and result code 1, recorded by the report as "onActivityResult 7 1".
        shadowOf(host.activity()).callOnActivityResult(7, 1, null);
        call("pause", "stop", "destroy");

        // restart brings onStart after onRestart, as Android's restart path does, and resume then
        // adds onResume.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume",
                "onActivityResult 7 1", "onPause", "onStop", "onDestroy"), RecordingReport.calls);
        // verify without a count means exactly once: one resume and one destroy after the spy was
        // put in.
        verify(item.ad).onResume();
        verify(item.ad).onDestroy();
    }
}
