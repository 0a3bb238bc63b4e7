// Stand-in for the King Card dual-SIM SDK (dualsim.common), which no registry serves: the King Card
// check: its latest result and the listeners told when it changes.
package dualsim.common;

public interface KingCardManager {

    i getResult();

    void registerOnChangeListener(dualsim.common.d.a_2 listener);
}
