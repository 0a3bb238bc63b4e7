// Stand-in for the King Card SDK's cloud sync: the sync server is not here, so a start only logs
// the pushed sync settings' state.
package jalmerex.sdk.internal;

public class CloudSync {

    public static void start() {
        KcLog2.d("CloudSync", "start: no sync server");
    }
}
