/*
 * Callback that RemoteIconCache's background fetches report to, success or not.
 */
package app.radio;

public interface IconLoadListener {
	/** An icon that was asked for has been fetched; img is null when it could not be. */
	void onIconLoaded(String name, CachedImage img);
}
