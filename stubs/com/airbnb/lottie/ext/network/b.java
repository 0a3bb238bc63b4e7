// Stands in for the network-fetch types of the Lottie add-on that the app was built with
// (com.airbnb.lottie.ext; no registry serves it): a_2 is the fetcher the app supplies, b_2 the
// callback a fetch reports to.
package com.airbnb.lottie.ext.network;

public final class b {
    private b() {
    }

    public interface a_2 {
        /** Starts fetching value; the outcome goes to callback. */
        void ʻ(com.airbnb.lottie.ext.network.a_2 value, b_2 callback);

        /** Whether the network is up. */
        boolean ʽ();

        void ʻ();

        void ʻ(Exception exception);

        void ʻ(Throwable throwable);

        void ʼ();
    }

    public interface b_2 {
        /** The animation arrived. */
        void ʻ(com.airbnb.lottie.ext.d response);

        /** The fetch was cancelled. */
        void ʻ();

        /** The fetch failed. */
        void ʻ(Exception exception);
    }
}
