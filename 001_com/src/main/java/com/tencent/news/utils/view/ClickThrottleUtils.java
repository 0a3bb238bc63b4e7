package com.tencent.news.utils.view;

import android.os.SystemClock;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 功能：OnClickListener防抖动 使用场景：优化controller中的点击事件 注意事项：1、DO use 2、NG unuse(Context like activity)
 */
public class ClickThrottleUtils {

    /**
     * One static timestamp for all callers, so a tap on one control also blocks a tap on another
     * within the window.
     */
    private static long lastClickTime;

    // 距上次记录的调用不足500ms时返回true，否则记录本次时间并返回false
    public static boolean isRapidRepeat() {
        long nowTime = SystemClock.elapsedRealtime();
        long diff = nowTime - lastClickTime;
        // On an early return lastClickTime is left unchanged, so the 500ms window counts from the
        // last accepted call, not from the last attempt.
        if (diff > 0 && diff < 500) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }


    /**
     * 使用者可根据此方法封装自己的View.OnClickListener
     */
    public static class ThrottledProxyFactory {

        int delayMs;
        /**
         * Shared by every proxy this factory creates, so they throttle one another.
         */
        private long nextAllowedTime = 0;
        int intervalMs;

        private ThrottledProxyFactory() {
        }

        /**
         * c'tor : you will suppose to provide min Delay period
         */
        public ThrottledProxyFactory(int suppressClickIntervalInMs) {
            this.intervalMs = suppressClickIntervalInMs;
            // delayMs is never below 1000, while intervalMs keeps the raw value, e.g. 300 gives
            // delayMs 1000 and intervalMs 300.
            delayMs = Math.max(1000, suppressClickIntervalInMs);
        }

        /**
         * Provide a throttled java.lang.reflect.Proxy based on threshold delay interval given in c'tor
         *
         * @param t original object
         * @param methodToCount method to be suppressed
         * @param defaultReturnValue default return value in case of suppression
         * @return proxified object of type of first parameter with type erasiness
         */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public <T> T newThrottledProxy(final T t, final String methodToCount, final Object defaultReturnValue) {
            Class aClass = t.getClass();
            // The proxy implements only the interfaces declared directly on t's class, not those
            // of its superclasses, so callers must use it through such an interface type.
            T proxy = (T)Proxy.newProxyInstance(aClass.getClassLoader(), aClass.getInterfaces(),
                    new InvocationHandler() {

                        private T delegate = t;

                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            Object result;

                            try {
                                String methodName = method.getName();
                                // Wall-clock time here, unlike the elapsedRealtime used by
                                // isRapidRepeat.
                                long timeRemaining = nextAllowedTime - System.currentTimeMillis();

                                if (methodToCount.equals(methodName) && timeRemaining > 0
                                        && Math.abs(timeRemaining) < delayMs * 2) {
                                    // case methodtocount, counting, and out of time frame
                                    // abort calling
                                    result = defaultReturnValue;
                                } else {
                                    // normal case
                                    nextAllowedTime = System.currentTimeMillis() + delayMs;
                                    // Every call that is not suppressed, including other methods
                                    // such as toString or hashCode, pushes nextAllowedTime forward
                                    // by delayMs.
                                    result = method.invoke(delegate, args);
                                }
                            } catch (Exception e) {
                                // Exceptions from the delegate arrive wrapped by Method.invoke and
                                // are swallowed; the caller only ever sees defaultReturnValue.
                                result = defaultReturnValue;
                            }
                            return result;
                        }
                    });

            return proxy;
        }

    }


}
