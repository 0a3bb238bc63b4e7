package jalmerex.sdk.internal;

/**
 * A file download over HTTP, as KcInner makes them.
 */
public interface HttpGetFile {
}
