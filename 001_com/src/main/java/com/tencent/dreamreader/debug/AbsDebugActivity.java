/*
 * Provides a template for debug screens: onCreate sets the subclass's layout, then calls
 * initViews, initData and bindClickListeners in that order, so views exist before data fills them
 * and before listeners attach. Subclasses supply the layout id and the DebugView items that get
 * this activity as their click listener. Subclasses may also post message 3333 to exitHandler to
 * end the process.
 */
package com.tencent.dreamreader.debug;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.dreamreader.components.BaseActivity;
import com.tencent.dreamreader.debug.view.DebugView;

import java.util.List;

/**
 * 调试专用界面
 */
public abstract class AbsDebugActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
        bindClickListeners();
    }

    protected void bindClickListeners(){
        List<DebugView> debugViews = getDebugItems();
        // A null list from getDebugItems means no listeners are set.
        if(debugViews != null){
            for(DebugView view : debugViews){
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract int getLayoutId();

    protected abstract List<DebugView> getDebugItems();

    protected void initViews(){

    }

    protected void initData(){

    }

    //关闭APP消息
    @SuppressLint("HandlerLeak")
    protected Handler exitHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 3333){
                System.exit(0);
            }
        }
    };

}
