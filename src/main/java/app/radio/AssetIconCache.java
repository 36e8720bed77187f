/*
 * Reads icon files from the app assets synchronously, on the calling thread, and keeps each one by
 * name in a plain unsynchronised map.
 */
package app.radio;

import android.util.Log;

import com.wxyz.radio.mgr.RadioSvc;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Icons from the app's assets. */
public class AssetIconCache {
	private final Map<String, CachedImage> cache = new HashMap<String, CachedImage>();

	/** The asset's image, or null when there is none; assets load at once, so listener is not called. */
	public CachedImage load(String name, int h, int w, IconLoadListener listener) {
		CachedImage img = cache.get(name);
		if (img == null) {
			try (InputStream is = RadioSvc.getContext().getAssets().open(name)) {
				img = new CachedImage(StreamUtils.readAll(is));
				// Only successes are cached, so a missing asset is looked up again on every call
				// and returns null each time.
				cache.put(name, img);
			} catch (Exception e) {
				Log.d("icons", "no asset " + name);
			}
		}
		return img;
	}
}
