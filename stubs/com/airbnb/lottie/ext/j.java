// Stands in for the second set-up call of the Lottie add-on that the app was built with
// (com.airbnb.lottie.ext; no registry serves it): it hands the app's configuration to the add-on,
// which logs through it.
package com.airbnb.lottie.ext;

public class j {
    public static void ʻ(e.a_2 config) {
        e.config = config;
    }
}
