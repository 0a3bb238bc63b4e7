// Stand-in for the King Card SDK's cloud command channel: the server that pushes commands ("conch")
// to devices is not here, so a pull finds nothing. Pushed commands reach handlePush of the listener
// made in prepare, and their outcome goes to taskReporter.
package jalmerex.sdk.internal;

import com.tencent.tmsdualcore.service.conch.ConchPushListener;

public class CloudPuller {

    private static final CloudPuller instance = new CloudPuller();

    /**
     * Records the outcome of each pushed command in the action stats.
     */
    public final TaskReporter taskReporter = new TaskReporter();

    private ConchPushListener pushListener;

    public static CloudPuller getInstance() {
        return instance;
    }

    public synchronized void prepare() {
        if (pushListener == null) {
            pushListener = new ConchPushHandler(this);
        }
    }

    public void pull(boolean force) {
        KcLog2.d("ConchService", "pull(force=" + force + "): no command server");
    }

    public static class TaskReporter {
        public void report(long taskId, long taskSeqno, int conchType, int conchCode, int phase, int result) {
            KcLog.d("CloudPuller", taskId + ";" + taskSeqno + ";" + conchType + ";" + conchCode + ";" + phase + ";" + result);
        }
    }
}
