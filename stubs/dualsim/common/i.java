// Stand-in for the King Card dual-SIM SDK (dualsim.common), which no registry serves: the King Card
// check result, known to its callers only by the short name i; ʻ is 1 for a King Card.
package dualsim.common;

public class i {

    public int ʻ;

    @Override
    public String toString() {
        return "i{ʻ=" + ʻ + "}";
    }
}
