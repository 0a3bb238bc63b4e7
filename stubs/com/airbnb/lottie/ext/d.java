// Stands in for the fetch response of the Lottie add-on that the app was built with
// (com.airbnb.lottie.ext; no registry serves it): the body stream of an animation, its length and
// the URL it came from.
package com.airbnb.lottie.ext;

import java.io.InputStream;

public class d {
    final InputStream stream;
    final int contentLength;
    final String url;

    public d(InputStream stream, int contentLength, String url) {
        this.stream = stream;
        this.contentLength = contentLength;
        this.url = url;
    }
}
