/*
 * Keeps weak references to the app's activities in creation order, so the lists never keep a
 * destroyed activity alive. register installs ActivityTracker, which appends to activities on
 * create and removes the matching entry on destroy; the query methods read that list with index 1
 * meaning the newest. createdActivities is filled and emptied only for activities that isExcluded
 * accepts, and finishOthers walks that second list.
 */
package com.tencent.dreamreader.modules.CommonService.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.dreamreader.components.Share.MobileQQActivity;
import com.tencent.dreamreader.components.Share.QzoneShareActivity;
import com.tencent.dreamreader.components.login.LoginActivity;
import com.tencent.dreamreader.wxapi.WXEntryActivity;
import com.tencent.tauth.AuthActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityStack {

    private static List<WeakReference<Activity>> createdActivities = new ArrayList<>();
    private static List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void register(Application app) {
        ActivityTracker tracker = new ActivityTracker();
        app.registerActivityLifecycleCallbacks(tracker);
    }

    private static void addCreated(Activity activity){
        createdActivities.add(new WeakReference<>(activity));
    }

    /**
     * Removing while iterating works here only because the method returns right after, before the
     * iterator advances; entries whose activity was collected are skipped and stay in the list.
     */
    private static void removeCreated(Activity activity){
        for(WeakReference<Activity> act : createdActivities){
            if(act!=null && act.get()!=null && act.get().equals(activity)){
                createdActivities.remove(act);
                return;
            }
        }
    }

    private static int countCreated(){
        int count = createdActivities.size();
        if(count<=0){
            return count;
        }
        return count;
    }

    /**
     * i counts from the top: with three entries, i = 1 reads index 2 and i = 3 reads index 0, so i
     * must be between 1 and the size. Returns null when that activity has been collected.
     */
    public static Activity getActivityAt(int i){
        if(activities.size()>=i){
            return activities.get(activities.size() - i).get();
        }
        return null;
    }

    /**
     * Searches from the newest entry for current and returns the entry just below it; null when
     * current is absent, is the oldest entry, or the entry below was collected.
     */
    public static Activity getPreviousActivity(Activity current){
        if(current == null){
            return null;
        }
        int index = -1;
        for(int i=activities.size()-1; i>=0; i--){
            if(current.equals(activities.get(i).get())){
                index = i;
                break;
            }
        }
        if(index>0){
            return activities.get(index-1).get();
        }
        return null;
    }

    public static int getActivityCount(){
        return activities.size();
    }


    /**
     * Counts live entries that are not finishing; if none qualify it falls back to the total size,
     * cleared entries included. For two entries both finishing, the result is 2.
     */
    public static int getVisibleCount(){
        int count = 0;
        for(WeakReference<Activity> activity:activities){
            if( activity.get() != null && !activity.get().isFinishing()){
                count++;
            }
        }
        if(count==0){
            count = activities.size();
        }

        return count;
    }

    /**
     * Skips any activity whose lower-cased toString contains mainactivity and finishes every other
     * live one not already finishing.
     */
    public static void finishOthers(){
        for(WeakReference<Activity> activity:createdActivities){
            if(activity!=null && activity.get()!=null && !activity.get().isFinishing()) {
                String app = activity.get().toString().toLowerCase(Locale.US);
                if(app.contains("mainactivity")){
                    continue;
                }
                activity.get().finish();
            }
        }
    }

    // Topmost activity of this app that is not a login or share screen
    public static Activity getTopAppActivity(){
        int count = getActivityCount();
        Activity top = null;
        for(int i=1; i<=count;i++){
            try {
                top = getActivityAt(i);
                if(top!=null && !(top instanceof LoginActivity) && !(top instanceof WXEntryActivity)
                        && !(top instanceof MobileQQActivity) && !(top instanceof QzoneShareActivity)
                        && !(top instanceof AuthActivity)
                        && top.getClass().getCanonicalName().startsWith("com.tencent.dreamreader")){
                    return top;
                }
            } catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
        // When no entry matches, top still holds the last activity examined, the oldest, which may
        // be null; a failing check, such as a null name from getCanonicalName, ends the walk and
        // returns that activity.
        return top;
    }


    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(new WeakReference<>(activity));
            if(isExcluded(activity)) {
                addCreated(activity);
                countCreated();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The break right after remove keeps the for-each loop from advancing over the changed
            // list.
            for(WeakReference<Activity> act : activities){
                if(act!=null && act.get()!=null && act.get().equals(activity)){
                    activities.remove(act);
                    break;
                }
            }
            if(isExcluded(activity)) {
                removeCreated(activity);
            }
        }



    }

    private static boolean isExcluded(Activity activity){

        return false;

    }
}
