/*
 * Base for the Robolectric tests: before each test it empties RecordingReport.calls and mocks
 * UnityPlayer statically so every UnitySendMessage lands in received, and after each test the mock
 * is closed. start wraps the entries into one JSON array and launches a UnityHost, which call then
 * drives, so start (or setting host) must come before call.
 */
package com.dalrevex.sdk.unity.helper;

import static org.mockito.ArgumentMatchers.anyString;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as the game does and keeps what the game receives, "<method> <message>".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Four position IDs, one per ad slot; StartTest expects one ready AdItem for each of them.
     */
    public static final String AD = "{'type':'ad','class':'com.dalrevex.sdk.test.ad.TestAd','params':{"
            + "'BANNER_POS_ID':'b1','INTER_VIDEO_POS_ID':'i1','VIDEO_POS_ID':'v1','NATIVE_INTERS_POS_ID':'n1'}}";
    public static final String PAY = "{'type':'pay','class':'com.dalrevex.sdk.test.channel.Channel'}";
    public static final String REPORT = "{'type':'report','class':'com.dalrevex.sdk.unity.helper.RecordingReport'}";

    public final List<String> received = new ArrayList<>();
    private MockedStatic<UnityPlayer> unity;
    public UnityHost host;

    @Before
    public void hearTheGame() {
        RecordingReport.calls.clear();
        unity = Mockito.mockStatic(UnityPlayer.class);
        // Argument 0, the receiving object's name, is dropped; only the method and the message are
        // kept.
        unity.when(() -> UnityPlayer.UnitySendMessage(anyString(), anyString(), anyString()))
                .thenAnswer(call -> received.add(call.getArgument(1) + " " + call.getArgument(2)));
    }

    @After
    public void stopHearing() {
        unity.close();
    }

    public static String cloud(String values) {
        return "{'type':'cloud','class':'com.standin.plugin.LocalCloud','params':{'values':" + values + "}}";
    }

    /**
     * Starts the program with these config entries, written with ' for ".
     */
    public UnityHost start(String... entries) throws Exception {
        // Every ' becomes ", so an entry cannot hold a literal apostrophe; ("{'a':1}", "{'b':2}")
        // becomes [{"a":1},{"b":2}].
        host = new UnityHost(("[" + String.join(",", entries) + "]").replace('\'', '"'));
        return host;
    }

    /**
     * Returns only the last line's result, or null when no lines are given.
     */
    public Object call(String... lines) throws Exception {
        Object result = null;
        for (String line : lines) {
            result = host.call(line);
        }
        return result;
    }
}
