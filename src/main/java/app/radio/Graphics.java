/*
 * Singletons chained down to one ImageFactory, which turns image file bytes into NativeImage
 * objects holding an Android Bitmap.
 */
package app.radio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** The graphics backend: Android's bitmaps. */
public class Graphics {
	private static final Graphics instance = new Graphics();
	private final Backend backend = new Backend();

	public static Graphics getInstance() {
		return instance;
	}

	public Backend getBackend() {
		return backend;
	}

	public static class Backend {
		private final ImageFactory imageFactory = new ImageFactory();

		public ImageFactory getImageFactory() {
			return imageFactory;
		}
	}

	public static class ImageFactory {
		/** Decodes an image file's bytes; null when they are no image. */
		public NativeImage create(byte[] data) {
			// decodeByteArray returns null for bytes that are not an image; data itself must not
			// be null.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			return bitmap == null ? null : new NativeImage(bitmap);
		}
	}
}
