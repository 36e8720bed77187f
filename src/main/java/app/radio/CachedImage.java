/*
 * Holds the given array itself; getData returns that same array, uncopied.
 */
package app.radio;

/** An image file's bytes, as a cache holds them. */
public class CachedImage {
	private final byte[] data;

	public CachedImage(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
