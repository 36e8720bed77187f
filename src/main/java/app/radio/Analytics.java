/*
 * STAND-IN for the analytics service: its tracker only logs the events.
 */
package app.radio;

import android.util.Log;

public class Analytics {
	/**
	 * Built eagerly and shared by every caller of getInstance.
	 */
	private static final Analytics instance = new Analytics();
	private final Tracker tracker = new Tracker();

	public static Analytics getInstance() {
		return instance;
	}

	public Tracker getTracker() {
		return tracker;
	}

	public static class Tracker {
		public void track(int eventType, int param) {
			// Writes only the event type and parameter to the debug log, under the analytics tag.
			Log.d("analytics", "event " + eventType + " " + param);
		}
	}
}
