package com.tencent.sigma;

import android.app.Activity;

/**
 * Stand-in for the hot-patch SDK's settings screen, which the debug page opens. With no hot-patch
 * engine in this build there is nothing to set, so the screen is empty.
 */
public class HotPatchSettingActivity extends Activity {
}
