package com.unity3d.player;

/**
 * Stand-in for the Unity engine's player. UnitySendMessage prints one line per message, so a run
 * shows what the game received.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[UnitySendMessage] " + gameObject + " " + method + " " + message);
    }
}
