package jalmerex.sdk.internal;

/**
 * Told when the user centre check of one phone has ended: keeps the answer and the time of the
 * check, then runs what waited for it.
 */
public class AccountCheckCallback {

    private final String phone;
    private final Runnable afterRefresh;

    public AccountCheckCallback(String phone, Runnable afterRefresh) {
        this.phone = phone;
        this.afterRefresh = afterRefresh;
    }

    public void onFinish(SharkCallback reply) {
        UcCacheStore.getInstance().setRetryTime(phone, System.currentTimeMillis());
        if (reply != null && reply.ret == 0 && reply.data != null) {
            UcCacheStore.getInstance().setString(phone, reply.data);
        }
        if (afterRefresh != null) {
            afterRefresh.run();
        }
    }
}
