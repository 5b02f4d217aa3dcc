package com.games.gp.sdks.utils;

import com.unity3d.player.UnityPlayer;

/** Answers to the game's C# objects. */
public class UnityHelper {
    public static void UnitySendMessage(String obj, String method, String text) {
        // Null becomes "", so the C# method always receives a string.
        UnityPlayer.UnitySendMessage(obj, method, text == null ? "" : text);
    }
}
