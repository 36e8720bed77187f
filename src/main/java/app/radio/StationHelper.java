/*
 * Keeps favourite stations as a comma-joined id list in the "favorites" preferences and resolves
 * them through the station database. Every change rewrites the whole list and notifies the shared
 * player.
 */
package app.radio;

import android.content.SharedPreferences;

import com.wxyz.radio.mgr.RadioSvc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StationHelper {
	/**
	 * Title, subtitle and detail: "name" puts the description in the subtitle, any other type
	 * the group.
	 */
	public static String[] getLabels(Station station, String type) {
		if ("name".equals(type))
			return new String[] { station.name, station.description, station.group };
		return new String[] { station.name, station.group, station.description };
	}

	/** The favourite stations, in the order they were added. */
	public static List<Station> getFavorites() {
		List<Station> ret = new ArrayList<Station>();
		// Ids whose station is no longer in the database are skipped here but stay in the stored
		// list.
		for (String id : favoriteIds()) {
			Station s = RadioSvc.stationDb.findById(id);
			if (s != null)
				ret.add(s);
		}
		return ret;
	}

	public static boolean isFavorite(Station station) {
		return favoriteIds().contains(station.id);
	}

	public static void addFavorite(Station station) {
		List<String> ids = favoriteIds();
		// Adding an id already present leaves the list unchanged, but it is still saved and
		// listeners are still notified.
		if (!ids.contains(station.id))
			ids.add(station.id);
		saveFavorites(ids);
	}

	public static void removeFavorite(Station station) {
		List<String> ids = favoriteIds();
		ids.remove(station.id);
		saveFavorites(ids);
	}

	private static SharedPreferences prefs() {
		return RadioSvc.getContext().getSharedPreferences("favorites", 0);
	}

	private static List<String> favoriteIds() {
		String ids = prefs().getString("ids", "");
		// An empty stored string means no favourites, since splitting it would yield one empty id.
		// The result is copied into an ArrayList so callers can add to it and remove from it.
		return new ArrayList<String>(ids.isEmpty() ? List.of() : Arrays.asList(ids.split(",")));
	}

	private static void saveFavorites(List<String> ids) {
		prefs().edit().putString("ids", String.join(",", ids)).commit();
		PlayerManager.getInstance().getPlayer().notifyChanged(5);
	}
}
