// Stand-in for the King Card dual-SIM SDK (dualsim.common), which no registry serves: the bridge to
// the King Card user centre page, with the listener that loads its urls.
package dualsim.common;

public interface UserCenterBridge {

    interface Listener {

        void loadUrl(String url);
    }
}
