package com.dalrevex.sdk.unity.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: launches UnityActivity as the game would, with the config of -Dunity.config (else
 * example_config.json beside this class), then makes the calls of the file -Dunity.calls, one a
 * line, printing each and its return value. What the game receives is printed by the
 * UnitySendMessage stand-in; the SDK's log goes to the same output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String configPath = System.getProperty("unity.config");
        String config = configPath != null
                ? new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8)
                : new String(UnityHostExample.class.getResourceAsStream("example_config.json").readAllBytes(),
                StandardCharsets.UTF_8);
        UnityHost host = new UnityHost(config);
        String callsPath = System.getProperty("unity.calls");
        List<String> calls = callsPath != null ? Files.readAllLines(Paths.get(callsPath)) : List.of();
        for (String line : calls) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            Object result = host.call(line);
            System.out.println("< " + line.trim().split("\\s+")[0] + " returned " + result);
        }
    }
}
