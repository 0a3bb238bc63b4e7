package jalmerex.sdk.internal;

/**
 * The reply of a shark request: its return code (0 for success) and data.
 */
public class SharkCallback {

    public int ret = -1;
    public String data;
}
