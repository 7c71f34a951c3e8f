/*
 * Prints each message at once on the calling thread, whereas Unity queues it and calls the
 * GameObject's method later on its own thread.
 */
package com.unity3d.player;

/**
 * Stand-in for the Unity host's UnityPlayer (Unity's player library is not served by any
 * registry). The game's C# side is not part of this program, so each message Java sends to a
 * Unity GameObject is printed for the user to see what Unity would receive.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("Unity <- " + gameObject + "." + method + "(" + message + ")");
    }
}
