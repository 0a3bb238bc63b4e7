/*
 * Implements CryptorType by passing each call to TccCryptor's static encrypt or decrypt, with null
 * as the second argument.
 */
package jalmerex.sdk.internal;

import pelmelix.common.dual.tcc.TccCryptor;

/**
 * The SDK's cipher with its own key.
 */
public class TccCryptor2 implements CryptorType {

    @Override
    public byte[] encrypt(byte[] data) {
        return TccCryptor.encrypt(data, null);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return TccCryptor.decrypt(data, null);
    }
}
