// Stand-in for the King Card dual-SIM SDK (dualsim.common), which no registry serves: the sink for
// the SDK's log lines.
package dualsim.common;

public interface LogPrint {

    void print(String log);
}
