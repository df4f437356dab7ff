// Stand-in for the Cocos2d-x JavaScript template's activity, which can't be had here.
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
