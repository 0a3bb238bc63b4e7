package com.tencent.beacon.core.state;

/**
 * What the SDK knows of the app's state: set once an activity of the app has been seen visible.
 */
public class AppState {

    public static volatile boolean activityVisible = false;
}
