/*
 * getConfigKey always returns null, so callers never get key bytes.
 */
package app.radio;

/**
 * STAND-IN, by the owner's rule: the config file's key is hidden and not held here.
 */
public class Keys {
	public static byte[] getConfigKey() {
		return null;
	}
}
