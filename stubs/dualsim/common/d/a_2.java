// Stand-in for the King Card dual-SIM SDK (dualsim.common), which no registry serves: the listener
// told when the King Card check result changes, known to its callers only by the short name d.a_2.
package dualsim.common.d;

import dualsim.common.i;

public interface a_2 {

    void ʻ(i result);
}
