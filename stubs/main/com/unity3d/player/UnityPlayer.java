// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer); the engine is not rebuilt here.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    /** Unity calls methodName on the GameObject objectName; here each message is printed on one line. */
    public static void UnitySendMessage(String objectName, String methodName, String message) {
        System.out.println("UnitySendMessage " + objectName + "." + methodName + "(" + message + ")");
    }
}
