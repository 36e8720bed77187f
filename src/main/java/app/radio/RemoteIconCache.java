/*
 * Returns cached icon bytes at once, or else queues one fetch per station id on a single
 * background thread. The address is the catalogue's icon pattern with the id put in; every
 * finished fetch, good or failed, is reported to the listener on that background thread, not on
 * the main one.
 */
package app.radio;

import android.util.Log;

import com.wxyz.radio.mgr.RadioSvc;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Station icons from the catalogue's icon address, fetched in the background and kept. */
public class RemoteIconCache {
	private final Map<String, CachedImage> cache = new ConcurrentHashMap<String, CachedImage>();
	/** The ids asked for and not yet fetched, or that failed. */
	private final Set<String> asked = ConcurrentHashMap.newKeySet();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * The cached icon, or null while it is fetched; the listener hears when the fetch ends.
	 */
	public CachedImage load(final String stationId, int h, final IconLoadListener listener) {
		CachedImage img = cache.get(stationId);
		// asked.add is false for an id already queued or already failed, so each id is fetched at
		// most once; later calls return null until its icon is cached.
		if (img != null || !asked.add(stationId))
			return img;
		worker.execute(() -> {
			CachedImage got = null;
			try {
				InputStream is = new HttpConnection(RadioSvc.stationDb.iconUrl.replace("XXYYZZ", stationId)).open();
				// A non-2xx answer gives a null stream, and the listener is then told null.
				if (is != null) {
					got = new CachedImage(StreamUtils.readAll(is));
					StreamUtils.close(is);
					cache.put(stationId, got);
				}
			} catch (Exception e) {
				Log.d("icons", "no icon for " + stationId + ": " + e);
			}
			listener.onIconLoaded(stationId, got);
		});
		return null;
	}
}
