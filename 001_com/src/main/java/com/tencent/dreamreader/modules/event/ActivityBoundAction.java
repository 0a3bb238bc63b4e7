/*
 * An RxJava Action1 that passes each emitted value to handleResult only while the activity given
 * at construction is still reachable and not destroyed. The activity is held weakly, so a pending
 * subscription does not keep it alive.
 */
package com.tencent.dreamreader.modules.event;

import com.tencent.dreamreader.components.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 与Activity绑定的Action
 * 当Activity被销毁或回收时，不再执行Action中的代码
 */
public abstract class ActivityBoundAction<T> implements rx.functions.Action1<T> {

    private WeakReference<BaseActivity> activityRef;

    public ActivityBoundAction(BaseActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }
    }

    @Override
    public void call(T t) {
        //如果activity被销毁或者不存在，则不执行这里的代码
        if(isActivityDestroyed()) return;
        handleResult(t);
    }

    private boolean isActivityDestroyed(){
        // A null activity passed to the constructor lands here, so such an action never runs
        // handleResult.
        if (activityRef == null) return true;
        BaseActivity act = activityRef.get();
        if(act != null){
            //检查Activity是否已被销毁
            return act.hasDestroyed();
        }
        return true;
    }

    public abstract void handleResult(T t);
}
