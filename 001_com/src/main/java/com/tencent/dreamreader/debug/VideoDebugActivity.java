/*
 * Shows video debugging options: three mutually exclusive switches pick the video SDK server, one
 * switch toggles video log upload, and two items show or edit so-library settings. The base
 * onCreate runs initViews, then initData, which loads the current server and the upload flag into
 * the switches, then bindClickListeners. onClick routes each DebugView tap by view id. Picking a
 * different server stores it in currentServer and opens a confirm dialog. Confirming switches the
 * server on a worker thread and then has exitHandler end the process; cancelling reads the real
 * server back into the switches.
 */
package com.tencent.dreamreader.debug;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.tencent.dreamreader.R;
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBar;
import com.tencent.dreamreader.debug.view.DebugItemView;
import com.tencent.dreamreader.debug.view.DebugSwitchView;
import com.tencent.dreamreader.debug.view.DebugView;
import com.tencent.dreamreader.modules.thread.ThreadUtils;
import com.tencent.dreamreader.modules.video.videolog.VideoFileLogger;
import com.tencent.dreamreader.system.Application;
import com.tencent.news.task.DebugTask;
import com.tencent.news.utils.view.DialogUtils;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.ArrayList;
import java.util.List;

public class VideoDebugActivity extends AbsDebugActivity implements View.OnLongClickListener {

    private CommonTitleBar titleBar;
    private ScrollView scrollView;

    private DebugSwitchView sdkDebugServerSwitch;//调试服
    private DebugSwitchView preReleaseServerSwitch;//预发布
    private DebugSwitchView releaseServerSwitch;//正式
    private DebugItemView soVersionItem;//当前so包能支持的最低版本号
    private DebugSwitchView uploadLogSwitch;//是否上传视频log

    /**
     * Server code last chosen or read from the SDK: 2 selects the debug switch, 1 the pre-release
     * switch, and 0 or any other value the release switch. It is static, so it outlives this
     * activity instance; onClick compares taps against it so reselecting the current server does
     * nothing.
     */
    private static int currentServer;

    private Application app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app is assigned only after super.onCreate returns, and the base calls initViews,
        // initData and bindClickListeners inside super.onCreate, so app is still null in those
        // methods.
        app = Application.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug_video;
    }

    @Override
    protected List<DebugView> getDebugItems() {
        List<DebugView> items = new ArrayList<>();
        ViewGroup contentView = (ViewGroup) findViewById(R.id.debug_item_container);
        int count = contentView.getChildCount();
        for(int i = 0 ; i < count ; i++){
            View view = contentView.getChildAt(i);
            if(view instanceof DebugView){
                items.add((DebugView) view);
            }
        }
        return items;
    }

    @Override
    protected void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.debug_title);
        scrollView = (ScrollView) findViewById(R.id.debug_scroll);
        sdkDebugServerSwitch = (DebugSwitchView) findViewById(R.id.video_sdk_debug_server);
        preReleaseServerSwitch = (DebugSwitchView) findViewById(R.id.video_sdk_pre_release_server);
        releaseServerSwitch = (DebugSwitchView) findViewById(R.id.video_sdk_release_server);
        uploadLogSwitch = (DebugSwitchView) findViewById(R.id.uploadLogVideo);
        soVersionItem = (DebugItemView) findViewById(R.id.video_so_min_ver);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("视频调试选项");
        uploadLogSwitch.setChecked(VideoFileLogger.isUploadLogEnabled());
        updateServerSwitches();
    }

    private void updateServerSwitches(){
        //选中服务器
        sdkDebugServerSwitch.setChecked(false);
        preReleaseServerSwitch.setChecked(false);
        releaseServerSwitch.setChecked(false);
        currentServer = TVK_SDKMgr.getCurServer();
        if(2 == currentServer){
            sdkDebugServerSwitch.setChecked(true);
        }else if(1 == currentServer){
            preReleaseServerSwitch.setChecked(true);
        }else{
            releaseServerSwitch.setChecked(true);
        }
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        // The title bar's back button is wired here because getDebugItems only gathers DebugView
        // children of the item container.
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_so_config://点击查看video so 配置信息
                showSoConfigDialog();
                break;
            case R.id.video_so_min_ver://点击修改最低支持版本号
                showMinVersionDialog();
                break;
            case R.id.uploadLogVideo://切换是否上传日志
                // Reads the stored flag and writes back its inverse; initData set the switch from
                // this same flag.
                boolean isUploadEnable = VideoFileLogger.isUploadLogEnabled();
                VideoFileLogger.setUploadLogEnabled(!isUploadEnable);
                break;
            case R.id.video_sdk_debug_server://切换服务器
                // currentServer is updated before the dialog opens, so the confirm button switches
                // to this value. If the user cancels, updateServerSwitches overwrites it with the
                // SDK's value.
                if(currentServer != 2){
                    currentServer = 2;
                    // showDialog with a fixed id reuses the dialog that onCreateDialog built the
                    // first time.
                    showDialog(321321321);
                }
                break;
            case R.id.video_sdk_pre_release_server:
                if(currentServer != 1){
                    currentServer = 1;
                    showDialog(321321321);
                }
                break;
            case R.id.video_sdk_release_server:
                if(currentServer != 0){
                    currentServer = 0;
                    showDialog(321321321);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.video_so_min_ver:
                break;
        }
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id){
            case 321321321:
                return DialogUtils.createDialogBuilder(this)
                        .setTitle("切换VideoSDK服务器")
                        .setPositiveButton("切", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Makes all three server switches unclickable, so no second switch
                                // can start while the background switch and the delayed exit are
                                // pending.
                                sdkDebugServerSwitch.setClickable(false);
                                preReleaseServerSwitch.setClickable(false);
                                releaseServerSwitch.setClickable(false);
                                ThreadUtils.execute(new DebugTask("DebugActivity#onCreateDialog") {
                                    @Override
                                    public void run() {
                                        // Runs off the UI thread through ThreadUtils. After the
                                        // switch call returns, message 3333 goes to the base
                                        // exitHandler, which calls System.exit(0) about 3000 ms
                                        // later on the thread that created the activity.
                                        TVK_SDKMgr.switchServer(currentServer);
                                        exitHandler.sendEmptyMessageDelayed(3333,3000);
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateServerSwitches();
                            }
                        })
                        .create();
        }
        return null;
    }

    private void showMinVersionDialog(){
        // The key listener accepts only digits and dots. The raw input type only asks for a
        // numeric keyboard with a decimal point.
        final EditText editText = new EditText(this);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this)
                .setTitle("修改最低支持版本号")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String desc = editText.getText().toString();
                        // The confirmed text, even if empty, is only shown as the item's
                        // right-hand description.
                        soVersionItem.setRightDesc(desc);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Kept so that showSoConfigDialog and onDestroy can dismiss the last config dialog shown; a
     * dialog still showing when the activity is destroyed would leak its window.
     */
    private AlertDialog soConfigDialog;

    /**
     * 显示的是 install 和 remote 的配置信息
     */
    private void showSoConfigDialog(){
        StringBuilder content = new StringBuilder();
        content.append("install config: ").append("\n");
        content.append("remote config: ").append("\n");
        // Dismisses an earlier dialog that is still showing before replacing the reference, so
        // repeated taps leave at most one config dialog on screen.
        if(soConfigDialog != null && soConfigDialog.isShowing()){
            soConfigDialog.dismiss();
        }
        soConfigDialog = DialogUtils.createDialogBuilder(this)
                .setTitle("video so config")
                .setMessage(content)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the config dialog needs this; the server dialog is created through showDialog, so
        // the activity manages it.
        if(soConfigDialog != null){
            soConfigDialog.dismiss();
        }
    }

}
