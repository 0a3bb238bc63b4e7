// Stand-in for the King Card dual-SIM SDK (dualsim.common), which no registry serves: the dual-SIM
// manager type. The app names only the type.
package dualsim.common;

public interface DualSimManager {
}
