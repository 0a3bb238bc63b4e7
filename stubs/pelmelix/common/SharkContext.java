// Stand-in for the King Card SDK's shark channel (its link to the vendor's server), which no
// registry serves: there is no server here, so the channel never opens. initShark reports failure,
// there is no guid, and a request ends at once with no reply.
package pelmelix.common;

import dualsim.common.InitCallback;
import jalmerex.sdk.internal.AccountCheckCallback;
import jalmerex.sdk.internal.SharkCallback;
import jalmerex.sdk.internal.SharkRequest;

public class SharkContext {

    public static void initShark(InitCallback callback) {
        if (callback != null) {
            callback.onInitFinished(false);
        }
    }

    public static boolean hasSharkQueuq() {
        return false;
    }

    public static String getGuid() {
        return "";
    }

    public static void sendShark(int cmdId, SharkRequest request, SharkCallback reply, int flags, AccountCheckCallback callback) {
        if (callback != null) {
            callback.onFinish(reply);
        }
    }
}
