/*
 * Builds a plain list of the catalogue's distinct station groups. A tap hands the chosen group to
 * MainActivity.showFiltered, so the activity passed in must be a MainActivity.
 */
package app.radio;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wxyz.radio.mgr.RadioSvc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The Browse page: the catalogue's station groups. Choosing one shows its channels.
 */
public class BrowseViewBuilder {
	public View build(final Activity activity) {
		// Insertion order keeps the first-seen order and drops repeats: groups News, Jazz, News
		// give the rows News, Jazz.
		Set<String> groups = new LinkedHashSet<String>();
		for (Station station : RadioSvc.stationDb.stations)
			groups.add(station.group);
		final ArrayList<String> list = new ArrayList<String>(groups);

		ListView view = new ListView(activity);
		view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, list));
		view.setOnItemClickListener((parent, v, position, id) -> ((MainActivity) activity).showFiltered(list.get(position)));
		return view;
	}
}
