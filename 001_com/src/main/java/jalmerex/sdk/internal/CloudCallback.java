package jalmerex.sdk.internal;

/**
 * The app's listener of cloud results, as KcInner hands it out.
 */
public interface CloudCallback {
}
