/*
 * Picks the checker behind list feature switches: overrideChecker when it is non-null, otherwise a
 * default whose isEnabled always returns true, so features stay on unless overridden.
 */
package com.tencent.news.list.subscription;

/**
 * 列表组件的特性开关
 */
public class ListFeatureSwitch {

    public interface FeatureChecker {
        boolean isEnabled();
    }

    private static FeatureChecker overrideChecker;

    private static FeatureChecker defaultChecker = new FeatureChecker() {
        @Override
        public boolean isEnabled() {
            return true;
        }
    };

    public static FeatureChecker getChecker() {
        return overrideChecker != null ? overrideChecker : defaultChecker;
    }
}
