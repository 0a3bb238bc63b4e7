// Stand-in for the King Card dual-SIM SDK (dualsim.common), which no registry serves: told when
// initialisation has finished.
package dualsim.common;

public interface InitCallback {

    void onInitFinished(boolean isSuccess);
}
