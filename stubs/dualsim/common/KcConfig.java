// Stand-in for the King Card dual-SIM SDK (dualsim.common), which no registry serves: the settings
// handed to setKcConfig. A value of -1 leaves that setting as it is.
package dualsim.common;

public class KcConfig {

    public int npInterval = -1;

    public int kcrInterval = -1;

    public int clearCtrInterval = -1;

    public int npRetryCount = -1;

    public int nprPc = -1;

    public int driInterval = -1;

    public int npPolicy = -1;

    public boolean kcCompletedFlag;

    public int aInterval = -1;

    public boolean kcFtk;
}
