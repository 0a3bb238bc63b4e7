package pelmelix.common;

/**
 * The app's own channel to the shark server, where it hands one to KcInner.
 */
public interface ISharkInterface {
}
