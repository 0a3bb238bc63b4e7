/*
 * Shows short, centred toast messages on the UI thread, reusing one static Toast and one inflated
 * tips view across calls. Most entry points funnel into showTips(msg, duration, color). The
 * IfEnabled, colored and deprecated variants first check isTipsEnabled, showDebugTips checks only
 * the debug flag, and the plain showTips overloads show unconditionally. showCustomView shares the
 * same Toast but shows a view the caller supplies. Errors inside showTips are swallowed and logged
 * only in debug builds.
 */
package com.tencent.common.util;

import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.base.AppContext;
import com.tencent.base.ResourceIds.DrawableIds;
import com.tencent.base.ResourceIds.LayoutIds;
import com.tencent.base.ResourceIds.ViewIds;
import com.tencent.b.a.theme.ThemeManager;
import com.tencent.news.utils.DebugUtils;
import com.tencent.news.utils.Log2;
import com.tencent.news.utils.LogUtils;
import com.tencent.news.utils.platform.PlatformVersion;

public class TipsToast {
    /**
     * Shared by showTips and showCustomView. It is created on first use inside a UI-thread
     * runnable and then reused.
     */
    static Toast toast;

    /**
     * Created lazily on the first getInstance call.
     */
    static TipsToast instance;

    /**
     * Inflated once and reused, so each call overwrites the text and background of the same view.
     */
    protected View tipsView;

    protected ThemeManager tipsHelper = ThemeManager.getInstance();

    private static final Object toastLock = new Object();

    protected TipsToast() {

    }

    public static TipsToast getInstance() {

        if (instance == null) {
            instance = new TipsToast();
        }
        return instance;
    }

    public void showTips(final String msg, final int duration, final long color) {
        DebugUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    final LayoutInflater inflater = LayoutInflater.from(DebugUtils.getContext());

                    if (tipsView == null) {
                        tipsView = inflater.inflate(LayoutIds.view_tips, null, true);
                    }
                    // A color of 0 selects the tips_bg drawable. Any other value is cast to int,
                    // keeping the low 32 bits as ARGB. Example: 0xFF000000L gives opaque black.
                    if(color != 0){
                        tipsView.setBackgroundColor((int)color);
                    }else
                    {
                        tipsView.setBackgroundDrawable(DebugUtils.getContext().getResources().getDrawable(DrawableIds.tips_bg));
                    }
                    final TextView tvTips = (TextView)tipsView.findViewById(ViewIds.tips_msg);
                    if (tvTips != null) {
                        tvTips.setText(msg);
                    }

                    if(DebugUtils.isDebug()){
                        LogUtils.log("TipsToast", "showTips "+ PlatformVersion.getSdkInt()+" msg:"+msg);
                    }

                    if (toast != null) {
                        // Below ICE_CREAM_SANDWICH the previous toast is cancelled before reuse.
                        // Newer versions reuse it without cancelling.
                        if (PlatformVersion.getSdkInt() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            toast.cancel();
                        }
                    } else {
                        toast = new Toast(DebugUtils.getContext());
                    }
                    
                    synchronized (toastLock) {
                    	// tipsView gains a parent while its toast is shown. If it is still
                    	// attached from an earlier toast, no new show is issued, and the text set
                    	// above lands on that same view.
                    	if(tipsView.getParent() == null)
                    	{                   		
		                    toast.setView(tipsView);
		                    toast.setGravity(Gravity.CENTER, 0, 0);
		                    toast.setDuration(duration);
		                    toast.show();
            		}
                    }
                } catch (Throwable e) {
                	if (DebugUtils.isDebug()) {
                		LogUtils.log("TipsToast", "showTips "+ PlatformVersion.getSdkInt()+" msg:"+msg+" --error--", e);
                	}
                }
            }
        });
    }

    public void showTips(final String msg, final int duration) {
        showTips(msg, duration, 0);
    }

    /**
     * 显示指定颜色
     */
    public void showColoredTips(String msg, long color){
        if (isTipsEnabled()) {
            showTips(msg, Toast.LENGTH_SHORT, color);
        }
    }
    
    /**
     * Runs without the try/catch used in showTips. It replaces the shared toast's view, and a
     * later showTips call sets the view back to tipsView.
     */
    protected void showCustomView(final View view, final int duration) {
        DebugUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log2.debug("TEST", "" + PlatformVersion.getSdkInt());
                if (toast != null) {
                    if (PlatformVersion.getSdkInt() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        toast.cancel();
                    }
                } else {
                    toast = new Toast(DebugUtils.getContext());
                }

                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.show();
            }
        });
    }

    public void showDebugTips(String msg)
    {
    	// Gated only by the debug flag, not by the tips switch.
    	if(DebugUtils.isDebug())
    		showTips(msg);
    }
    
    public void showTips(String msg) {
        showTips(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 根据开关判断是否显示Tips
     */
    public void showTipsIfEnabled(String msg) {
        if (isTipsEnabled()) {
            showTips(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 根据开关判断是否显示Tips
     */
    public void showTipsIfEnabled(String msg, int duration) {
        if (isTipsEnabled()) {
            showTips(msg, duration);
        }
    }

    /**
     * 根据开关判断是否显示Tips，旧版接口（尽量不要调用）
     */
    @Deprecated
    public void showTipsOld(String msg) {
        if (isTipsEnabled()) {
            showTips(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 根据开关判断是否显示Tips（尽量不要调用）
     */
    @Deprecated
    public void showTipsCompat(String msg) {
        if (isTipsEnabled()) {
            showTips(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 根据开关判断是否显示Tips（尽量不要调用）
     */
    @Deprecated
    public void showTipsFallback(String msg) {
        if (isTipsEnabled()) {
            showTips(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 根据开关判断是否显示Tips（尽量不要调用）
     */
    @Deprecated
    public void showTipsSafe(String msg) {
        if (isTipsEnabled()) {
            showTips(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 检查Tips开关是否打开
     */
    public static boolean isTipsEnabled() {

        // Tips are enabled unless AppContext reports them disabled. The check is read on every
        // call.
        return !AppContext.getInstance().isTipsDisabled();

    }

}
