/*
 * Owns one MediaPlayer and one shared Playlist whose info holds the current station and state.
 * play releases any old player, numbers the request and runs the stream's ResolverTask on a single
 * background thread; the resolved address is posted back to the main thread, where start builds
 * and prepares a new MediaPlayer. Every state change and notice goes through send, which posts to
 * the main looper, so listeners always run on the main thread in the order sent.
 */
package app.radio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays a station: its stream is resolved by its task off the main thread, and the first address
 * is played with MediaPlayer. Events, sent on the main thread: 0 reset after a failure, 1 playing,
 * 4 filter changed, 5 favourites changed, 6 recordings changed, 7 state changed, 8 station changed.
 */
public class Player {
	private static final String TAG = "Player";

	public interface Listener {
		void onPlayerEvent(int eventType, Playlist playlist);
	}

	public String selectedId;

	/**
	 * The one Playlist handed to every listener; its filter and info objects are changed in place,
	 * never replaced.
	 */
	private final Playlist playlist = new Playlist(null);
	/**
	 * Copy-on-write lets a listener add or remove itself while send is walking the list.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * One thread runs resolves one after another, so a slow resolve delays the next play's
	 * resolve.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private MediaPlayer media;
	private PlayerTypes.Source source;
	private ListItem item;
	private int streamIndex;
	/** Counts play and stop requests, so that a resolve overtaken by a newer one is dropped. */
	private int request;

	/** Returns the player's playlist. */
	public Playlist addListener(Listener listener) {
		listeners.add(listener);
		return playlist;
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public Station getStation() {
		return playlist.info.station;
	}

	public int getState() {
		return playlist.info.state.ordinal();
	}

	public void setFilter(String text) {
		playlist.filter.text = text;
		send(4);
	}

	/** Tells the listeners that the favourites (5) or the recordings (6) changed. */
	public void notifyChanged(int eventType) {
		send(eventType);
	}

	/** Plays stream streamIndex (-1: the first) of the item's station, unless it is on already. */
	public void play(PlayerTypes.Source source, ListItem item, int streamIndex) {
		Station station = (Station) item.data;
		boolean sameStation = getStation() != null && getStation().id.equals(station.id);
		// A repeat of what is already connecting or playing is ignored: tapping the playing
		// station again with the same index does nothing, but after a stop it plays again.
		if (sameStation && streamIndex == this.streamIndex && playlist.info.state != PlayerTypes.State.STOPPED)
			return;
		// Any current MediaPlayer is released before the new resolve starts, so two are never
		// prepared at once.
		release();
		this.source = source;
		this.item = item;
		this.streamIndex = streamIndex;
		// Example: playing A takes id 1 and playing B before A resolves takes id 2; A's posted
		// result then sees request == 2 and is dropped.
		final int id = ++request;
		// Event 8 goes out only when the station id changes; a new stream of the same station
		// keeps the station.
		if (!sameStation) {
			playlist.info.station = station;
			send(8);
		}
		setState(PlayerTypes.State.CONNECTING);

		// streamIndex -1 means stream 0; the station must have at least one stream or get throws.
		final ResolverTask task = station.streams.get(Math.max(streamIndex, 0)).createTask();
		worker.execute(() -> {
			String url = null;
			try {
				// Any exception, or a result that is not a UrlResult, leaves url null; only the
				// first of the result's addresses is used.
				Object result = task.call();
				if (result instanceof UrlResult)
					url = ((UrlResult) result).urls[0];
			} catch (Exception e) {
				Log.w(TAG, "resolve failed", e);
			}
			final String address = url;
			// The result returns to the main thread; a stale id is dropped, and a null address
			// makes start fail.
			main.post(() -> {
				if (id == request)
					start(address);
			});
		});
	}

	/** 1 plays the current station again, 0 stops. */
	public void requestState(int state) {
		// 1 replays with the last source, item and index, and does nothing before anything has
		// played; other codes than 0 and 1 are ignored.
		if (state == 1 && item != null) {
			play(source, item, streamIndex);
		} else if (state == 0) {
			// Bumping request drops any resolve still running, so it cannot start playback after
			// this stop.
			request++;
			release();
			setState(PlayerTypes.State.STOPPED);
		}
	}

	private void start(String url) {
		// A failed resolve ends here as a stop plus event 0.
		if (url == null) {
			fail();
			return;
		}
		media = new MediaPlayer();
		// prepareAsync returns at once; playback starts, and event 1 goes out, only when this
		// listener fires.
		media.setOnPreparedListener(mp -> {
			mp.start();
			setState(PlayerTypes.State.PLAYING);
			send(1);
		});
		// Returning true marks the error handled; fail releases the player and reports event 0.
		media.setOnErrorListener((mp, what, extra) -> {
			fail();
			return true;
		});
		try {
			media.setDataSource(url);
			media.prepareAsync();
		} catch (Exception e) {
			Log.w(TAG, "cannot play " + url, e);
			fail();
		}
	}

	private void fail() {
		release();
		setState(PlayerTypes.State.STOPPED);
		send(0);
	}

	private void release() {
		if (media != null) {
			media.release();
			media = null;
		}
	}

	private void setState(PlayerTypes.State state) {
		// Event 7 goes out only on a real change, so setting CONNECTING while already connecting
		// sends nothing.
		if (playlist.info.state != state) {
			playlist.info.state = state;
			send(7);
		}
	}

	private void send(final int eventType) {
		// Listeners read playlist when the post runs, so they see the latest station and state,
		// not a snapshot from the time send was called.
		main.post(() -> {
			for (Listener listener : listeners)
				listener.onPlayerEvent(eventType, playlist);
		});
	}
}
