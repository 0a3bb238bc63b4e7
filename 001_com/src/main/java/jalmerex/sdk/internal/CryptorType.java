package jalmerex.sdk.internal;

/**
 * A cipher of the SDK.
 */
public interface CryptorType {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
