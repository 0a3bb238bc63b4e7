/*
 * Acts as an invisible relay. Started by an intent, it shrinks its window and builds a new intent
 * for AssistTargetActivity.targetClass carrying the caller's package, version and source extras.
 * It passes that intent to AssistPushHelper, then finishes, all within onCreate. A touch that
 * arrives before it is gone finishes it and logs the finish.
 */
package com.tencent.news.push.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.news.push.assist.util.AssistPushHelper;
import com.tencent.news.push.assist.util.AssistPushLog;

public class PushAssistEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Suppresses the opening transition. finish() below suppresses the closing one.
        overridePendingTransition(0, 0);
        hideWindow();
        forwardToAssistActivity();
        // Runs even when forwarding failed, because forwardToAssistActivity catches its own
        // exceptions.
        finish();
    }

    private void hideWindow() {
        try {
            final Window window = getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            final WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.height = 1;
            params.width = 1;
            window.setAttributes(params);
        } catch (Exception e) {
        }
    }

    private void forwardToAssistActivity() {
        try {
            Intent in = getIntent();
            String fromPkg = in.getStringExtra("AssistFromAPPPackage");
            String fromPkgVer = in.getStringExtra("AssistFromAPPVersion");
            String source = in.getStringExtra("source");
            // Missing extras become empty strings, so the target always receives all three keys
            // with non-null values.
            fromPkg = (fromPkg == null ? "" : fromPkg);
            fromPkgVer = (fromPkgVer == null ? "" : fromPkgVer);
            source = (source == null ? "" : source);
            Class<?> targetActivity = AssistTargetActivity.targetClass;
            Intent intent = new Intent(this, targetActivity);
            // Tells the target that the launch came through this activity path.
            intent.putExtra("AssistFromActivity", "Activity");
            intent.putExtra("AssistFromAPPPackage", fromPkg);
            intent.putExtra("AssistFromAPPVersion", fromPkgVer);
            intent.putExtra("source", source);
            AssistPushHelper.startTargetActivity(intent);
            // Called after the target intent has been handed off.
            AssistPushHelper.hideActivity(this);
        } catch (Exception e) {
            AssistPushHelper.logMessage("PushAssist From EmptyActivity Fail!");
            AssistPushLog.logError(e);
        }
    }

    private void finishAndReport() {
        // The guard prevents a repeated finish, but logFinish still runs on every call, even while
        // the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
        AssistPushLog.logFinish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        finishAndReport();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finishAndReport();
        return super.onTouchEvent(event);
    }
}
