/*
 * Holds a decoded Bitmap; ImageFactory.create makes one when decoding succeeds.
 */
package app.radio;

import android.graphics.Bitmap;

/** A decoded image. */
public class NativeImage {
	public final Bitmap bitmap;

	public NativeImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
