// Stand-in for the Cocos2d-x engine's activity, which can't be had here: one plain full-screen
// view of one solid colour stands for the game's surface. No renderer, no game loop.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameView = new View(this);
        gameView.setBackgroundColor(0xFF1A237E);
        setContentView(gameView);
    }
}
