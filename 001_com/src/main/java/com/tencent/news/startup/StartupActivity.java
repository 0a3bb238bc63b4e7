/*
 * Runs the startup work inside its own activity, then ends its process. Each intent sets two
 * flags. showLoadingUI chooses between a full-screen window with a blocking progress dialog and a
 * zero-size window that takes no input. needRepair decides whether a RepairTask follows a
 * successful DexLoadTask. Every outcome ends in exitProcess, which deletes the init temp file that
 * StartupApplication.startMultiDexTask polls as its lock, then calls System.exit. A repair success
 * relaunches the package first; a load failure with the UI shown sends the user to the app
 * settings.
 */
package com.tencent.news.startup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.news.startup.paths.DataPaths;

import java.io.File;

/**
 * 启动页面。
 */
public class StartupActivity extends Activity {

    /**
     * 是否展示全屏提示
     */
    private boolean showLoadingUI;
    /**
     * 需要修复
     */
    private boolean needRepair;
    /**
     * 正在跑开机流程
     */
    private boolean initTaskRunning;
    /**
     * 正在跑修复流程
     */
    private boolean repairTaskRunning;
    /**
     * 窗口根View
     */
    private View decorView;
    /**
     * 加载提示框
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.w("StartupApplication", "StartupActivity onCreate");

        // Zero animation ids suppress the enter transition, matching the one suppressed on exit.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_install_dex);
        decorView = getWindow().getDecorView();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent re-reads both flags. The running guard in doInitTask stops a second load
        // from starting, and onTasksDone reads needRepair only when the load finishes, so the
        // latest intent's value is the one that applies.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        this.showLoadingUI = intent.getBooleanExtra("showLoadingUI", false);
        this.needRepair = intent.getBooleanExtra("needRepair", false);
        Log.i("StartupActivity", "handleIntent, mIsShowLoadingUI:" + this.showLoadingUI + " mNeedExecuteRepairTask:" + this.needRepair);
        Window win = getWindow();
        if (this.showLoadingUI) {
            setFullscreenWindow(win);
            decorView.setBackgroundResource(R.drawable.repeatable_bg);
            showLoading(needRepair ? "正在修复应用,请稍候..." : "正在更新数据,请稍候...");
        }
        else {
            setHiddenWindow(win);
        }

        doInitTask();
    }

    private void setFullscreenWindow(Window win) {
        if (win == null) {
            return;
        }
        android.view.WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        // Makes the window full-size and lets it take focus and touches, so the dialog covers and
        // blocks the app behind it.
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void setHiddenWindow(Window win) {
        if (win == null) {
            return;
        }
        android.view.WindowManager.LayoutParams params = win.getAttributes();
        // A zero-size window that can take neither focus nor touches lets input pass to whatever
        // is behind it while the tasks run.
        params.width = 0;
        params.height = 0;
        win.setAttributes(params);
        win.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * 执行开机流程，完成后按需执行修复流程。
     */
    private void doInitTask() {
        // Guards against repeated intents. The flag is cleared only in exitProcess, which then
        // ends the process.
        if (this.initTaskRunning) {
            Log.w("StartupActivity", "doInitTask, already doing initTask, ignore");
            return;
        }

        initTaskRunning = true;
        DataPaths.prepare();

        new DexLoadTask(this, new TaskCallback() {
            @Override
            public void onTaskSuccess(int what, Object value) {
                onTasksDone();
            }

            @Override
            public void onTaskFailure(int what, Object msg) {
                // Without the loading UI the failure is silent and the process simply exits.
                if (StartupActivity.this.showLoadingUI) {
                    Toast.makeText(StartupActivity.this, "缓存空间不足,请清除app缓存数据", Toast.LENGTH_LONG).show();
                    StartupHelper.openAppSettings(StartupActivity.this);
                }
                exitProcess();
            }
        }).execute();
    }

    private void doRepairTasks() {
        // Same guard as doInitTask, so a repair starts at most once per process.
        if (this.repairTaskRunning) {
            Log.w("StartupActivity", "doInitTask, already doing doRepairTasks, ignore");
            return;
        }

        repairTaskRunning = true;
        // 各种修复
        new RepairTask(this, new TaskCallback() {
            @Override
            public void onTaskSuccess(int what, Object value) {
                String packageName = StartupActivity.this.getPackageName();
                // Relaunches the app's own package before this process exits.
                StartupHelper.launchPackage(packageName);
                exitProcess();
            }

            @Override
            public void onTaskFailure(int what, Object msg) {
                exitProcess();
            }
        }).execute();
    }

    private void onTasksDone() {
        if (this.needRepair) {
            doRepairTasks();
        }
        else {
            exitProcess();
        }
    }

    private void showLoading(String msg) {
        loadingDialog = new ProgressDialog(StartupActivity.this,
                ProgressDialog.THEME_HOLO_LIGHT);
        loadingDialog.setMessage(msg);
        // Not cancelable; together with the ignored back key, the user cannot leave while the
        // tasks run.
        loadingDialog.setCancelable(false);
        try {
            // Failures from show are swallowed so that they never stop the task flow.
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    private void dismissLoading() {
        try {
            // When no dialog was created, loadingDialog is null and the resulting exception is
            // swallowed here, along with any dismiss failure.
            loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * 需要退出进程
     */
    private void exitProcess() {
        Log.e("StartupActivity", "exitProcess");
        this.initTaskRunning = false;
        this.repairTaskRunning = false;

        // 删除decompressLock
        File decompressLock = StartupFileUtils.getInitTmpFile(StartupActivity.this);
        // Deleting this file tells a StartupApplication waiting in waitForExtraction to stop
        // waiting; an error file, if present, still marks failure there.
        StartupFileUtils.deleteFile(decompressLock);

        dismissLoading();

        overridePendingTransition(0, 0);
        finish();
        Log.e("StartupActivity", "init process bye!!!");
        // finish runs first, but System.exit then ends the whole process at once, so nothing after
        // this line runs.
        System.exit(0);
    }

    /**
     * The empty override swallows the back key so startup cannot be abandoned midway.
     */
    @Override
    public void onBackPressed() {

    }

}
