/*
 * Exposes an empty static warmUp hook; calling it does nothing.
 */
package com.tencent.dreamreader.lottie;

public class LottieHelper {

    public static void warmUp() {
    }
}
