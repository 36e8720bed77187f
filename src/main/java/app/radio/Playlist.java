/*
 * Two mutable parts, filter and info, that copies share by reference instead of duplicating; the
 * player changes them in place, so every holder sees the same station, state and filter text.
 */
package app.radio;

/**
 * What the player plays: its filter text and its info (station and state). A copy made with set
 * shares the player's own filter and info objects.
 */
public class Playlist {
	public Filter filter;
	public Info info;

	public Playlist(Playlist other) {
		if (other != null) {
			set(other);
		} else {
			filter = new Filter();
			info = new Info();
		}
	}

	public void set(Playlist other) {
		filter = other.filter;
		info = other.info;
	}

	public static class Filter {
		String text = "";

		public String getText() {
			return text;
		}
	}

	public static class Info {
		public PlayerTypes.State state = PlayerTypes.State.STOPPED;
		public Station station;
	}
}
