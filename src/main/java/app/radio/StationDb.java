/*
 * Parses the catalogue JSON from the app assets once, in the constructor, into Station objects
 * kept in stations in file order. The list is read by the browse groups, the filter search and
 * RecordingDb's icon lookup.
 */
package app.radio;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The station catalogue, from assets/stations.json.
 */
public class StationDb {
	public final List<Station> stations = new ArrayList<Station>();
	/** The remote icon address; XXYYZZ stands for the station id. */
	public final String iconUrl;

	public StationDb(Context ctx) {
		// Any failure, a missing asset, bad JSON or a missing required field, becomes
		// IllegalStateException, so no StationDb exists without a full catalogue.
		try (InputStream is = ctx.getAssets().open("stations.json")) {
			JSONObject json = new JSONObject(new String(StreamUtils.readAll(is), "UTF-8"));
			iconUrl = json.getString("icon");
			JSONArray list = json.getJSONArray("stations");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Station s = new Station();
				// id, name, streams, type and spec are required (get* throws without them);
				// description, group, icon, label and properties are optional.
				s.id = o.getString("id");
				s.name = o.getString("name");
				s.description = o.optString("description");
				s.group = o.optString("group");
				s.icon = o.optString("icon", null);
				JSONArray streams = o.getJSONArray("streams");
				for (int j = 0; j < streams.length(); j++) {
					JSONObject so = streams.getJSONObject(j);
					Station.Stream stream = new Station.Stream();
					stream.type = so.getString("type");
					stream.spec = so.getString("spec");
					// A stream without a label is shown by its type, as in the stream menu.
					stream.label = so.optString("label", stream.type);
					JSONObject props = so.optJSONObject("properties");
					if (props != null) {
						for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
							String key = keys.next();
							stream.properties.setProperty(key, props.getString(key));
						}
					}
					s.streams.add(stream);
				}
				stations.add(s);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stations.json", e);
		}
	}

	public Station findById(String id) {
		for (Station s : stations) {
			// The first station with that id wins; null when none has it.
			if (s.id.equals(id))
				return s;
		}
		return null;
	}

	/**
	 * The stations whose name or group contains the text, ignoring case; all for null or "".
	 */
	public List<Station> findByFilter(String filter) {
		if (filter == null || filter.isEmpty())
			return stations;
		// Locale.ROOT keeps lowercasing the same in every locale; example: filter Jazz becomes
		// jazz and matches a name such as Smooth Jazz or a group jazz.
		String f = filter.toLowerCase(Locale.ROOT);
		List<Station> ret = new ArrayList<Station>();
		for (Station s : stations) {
			if (s.name.toLowerCase(Locale.ROOT).contains(f) || s.group.toLowerCase(Locale.ROOT).contains(f))
				ret.add(s);
		}
		return ret;
	}
}
