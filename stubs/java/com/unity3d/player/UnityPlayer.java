/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). It only prints
 * each message that the SDK sends to the game's C# objects.
 */
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String text) {
        System.out.println("UnitySendMessage " + object + "." + method + "(" + text + ")");
    }
}
