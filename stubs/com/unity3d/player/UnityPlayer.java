// Stand-in for the Unity player: keeps and logs each message sent to the engine.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(new String[]{object, method, message});
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
    }
}
