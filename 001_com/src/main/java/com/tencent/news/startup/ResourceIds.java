/*
 * Holds resource IDs as static finals; the ones set in static blocks are read at class load, while
 * splash_floor, a constant, is inlined into callers.
 */
package com.tencent.news.startup;

public final class ResourceIds {

    public static final class Layout2 {
        // 在静态块中赋值，不作为编译期常量
        public static final int activity_install_dex;

        static {
            activity_install_dex = 2130968624;
        }
    }

    public static final class Drawable2 {
        public static final int repeat_bg;
        public static final int splash_floor = 2130837995;

        static {
            repeat_bg = 2130837937;
        }
    }
}
