/*
 * Unlike Unity's activity, no lifecycle, key or focus events are passed on to a player.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity host's player activity (Unity's player library is not served by any
 * registry). It only fills the window with a plain view where Unity would render the game.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout player = new FrameLayout(this);
        player.setBackgroundColor(Color.BLACK);
        setContentView(player);
    }
}
