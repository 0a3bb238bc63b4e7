// Stands in for the fetch request of the Lottie add-on that the app was built with
// (com.airbnb.lottie.ext; no registry serves it): the URL of an animation and whether it is fetched
// directly.
package com.airbnb.lottie.ext.network;

public class a_2 {
    private final String url;
    private final boolean direct;

    public a_2(String url, boolean direct) {
        this.url = url;
        this.direct = direct;
    }

    public String ʻ() {
        return url;
    }

    public boolean ʽ() {
        return direct;
    }
}
