/*
 * decrypt always throws UnsupportedOperationException, for any key and data, so its callers always
 * take their exception path.
 */
package app.radio;

/**
 * STAND-IN, by the owner's rule: the config file's cipher is hidden and not written here.
 * It decrypts nothing and always throws, so ConfigStore's own error path runs.
 */
public class ConfigCipher {
	public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
		throw new UnsupportedOperationException("stand-in: the config cipher is not provided");
	}
}
