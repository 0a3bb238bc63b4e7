package jalmerex.sdk.internal;

/**
 * The SDK's action report, as KcInner hands it out.
 */
public interface ActionReport {
}
