/*
 * Creates the MRAID ad view by loading com.tencent.ads.mraid.MraidAdView by name and calling its
 * six-argument constructor through reflection, so callers only ever deal with BaseMraidAdView. The
 * concrete class is referenced only as a string, so whether it is present is found out at run
 * time.
 */
package com.tencent.ads.plugin;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdServiceHandler;

import java.lang.reflect.Constructor;

public class MraidAdViewFactory {

    public static BaseMraidAdView createMraidAdView(Context context,
                                                    RichMediaAdView richMediaAdView, ViewGroup hittestArea,
                                                    AdServiceHandler adServiceHandler, boolean needVideo,
                                                    boolean needProgress) {
        try {
            Class<?> cls = Class.forName("com.tencent.ads.mraid.MraidAdView");
            // The parameter types must match a public constructor exactly, with the primitives
            // given as boolean.class; getConstructor does not find non-public constructors.
            Constructor<?> constructor =
                    cls.getConstructor(Context.class, RichMediaAdView.class, ViewGroup.class, AdServiceHandler.class,
                            boolean.class, boolean.class);
            return (BaseMraidAdView) constructor.newInstance(context, richMediaAdView, hittestArea, adServiceHandler,
                            needVideo, needProgress);
        } catch (Exception e) {
            Utils.unignoreableException("createMraidAdView Fail", e);
            return null;
        }
    }
}
