// Stand-in for the King Card SDK's dual-SIM solution fetch: the solution comes from the vendor's
// server, which is not here, so a fetch finds none.
package pelmelix.common;

import dualsim.common.DualSimManager;

public class DualSimManagerCore implements DualSimManager {

    private static final DualSimManagerCore instance = new DualSimManagerCore();

    public static DualSimManagerCore getSinglgInstance() {
        return instance;
    }

    public boolean fetchSoluAndSave() {
        return false;
    }
}
