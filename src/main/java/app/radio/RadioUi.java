/*
 * Shows the station dialogs and the now-playing view over the activity field, which must be set
 * before any of them is used. Each menu method builds a list of labels and a lambda keyed by the
 * chosen index, and menu turns them into an AlertDialog titled with the station name. Choices go
 * to the player (play, state requests) or to StationHelper (favourites); the playlist view is
 * built once and kept.
 */
package app.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.function.IntConsumer;

/**
 * The app's dialogs and page navigation.
 */
public class RadioUi {
	/** The activity the dialogs open over. */
	public Activity activity;
	private final Navigator navigator = new Navigator();
	private View playlistView;

	/**
	 * Looked up on every call, so the dialogs always reach the player PlayerManager returns at
	 * that moment.
	 */
	private static Player player() {
		return PlayerManager.getInstance().getPlayer();
	}

	/** Lets the user choose one of the station's streams, and plays it. */
	public void showStreams(Station station, ListItem item) {
		// Labels follow the station's stream order, so the chosen index is the stream index passed
		// to play.
		String[] labels = new String[station.getStreamCount()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = station.streams.get(i).label;
		menu(station, labels, which -> player().play(PlayerTypes.Source.CHN, item, which));
	}

	public void openChannelMenu(Station station, int pos, int max) {
		// A one-item menu: which is always 0 and ignored, and the entry offered depends on the
		// favourite status when the menu opens.
		if (StationHelper.isFavorite(station))
			menu(station, new String[] { "Remove from favourites" }, which -> StationHelper.removeFavorite(station));
		else
			menu(station, new String[] { "Add to favourites" }, which -> StationHelper.addFavorite(station));
	}

	/** Play (when playCb is given) and remove from favourites. */
	public void openStationMenu(Station station, int pos, int max, Runnable playCb) {
		// Without a play callback the menu offers removal alone.
		if (playCb == null) {
			menu(station, new String[] { "Remove from favourites" }, which -> StationHelper.removeFavorite(station));
			return;
		}
		menu(station, new String[] { "Play", "Remove from favourites" }, which -> {
			// Index 0 is Play and 1 removal, matching the order of the labels.
			if (which == 0)
				playCb.run();
			else
				StationHelper.removeFavorite(station);
		});
	}

	/** Play or delete a recording. */
	public void openRecordingMenu(Station station, int pos, int max) {
		menu(station, new String[] { "Play", "Delete" }, which -> {
			if (which == 0) {
				// A fresh row wraps the recording; streamIndex -1 plays stream 0, whose url spec
				// is the file path.
				ListItem item = new ListItem();
				item.id = station.id;
				item.data = station;
				player().play(PlayerTypes.Source.REC, item, -1);
			} else {
				// Deletes the file at the recording's path, then event 6 tells the listeners the
				// recordings changed.
				new File(station.streams.get(0).spec).delete();
				player().notifyChanged(6);
			}
		});
	}

	private void menu(Station station, String[] items, IntConsumer action) {
		// The dialog's which is the index into items, passed on unchanged to action.
		new AlertDialog.Builder(activity).setTitle(station.name).setItems(items, (dialog, which) -> action.accept(which)).show();
	}

	/** The one view of what plays: the station, its state, and a Play/Stop button. */
	public View getPlaylistView() {
		// Built on the first call with the activity set at that time; later calls return the same
		// view.
		if (playlistView == null) {
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(ThemeConfig.colorBackground);
			layout.setPadding(24, 24, 24, 24);
			TextView station = new TextView(activity);
			station.setTextSize(ThemeConfig.fontSizeHuge);
			station.setTextColor(ThemeConfig.primaryColor);
			TextView state = new TextView(activity);
			state.setTextSize(ThemeConfig.fontSizeMedium);
			state.setTextColor(ThemeConfig.secondaryColor);
			Button button = new Button(activity);
			// State code 0 (STOPPED) asks to play again; any other state, playing or connecting,
			// asks to stop.
			button.setOnClickListener(v -> player().requestState(player().getState() == 0 ? 1 : 0));
			layout.addView(station);
			layout.addView(state);
			layout.addView(button);

			// Repaints all three widgets from the playlist on every event, whatever its type.
			Player.Listener update = (eventType, playlist) -> {
				Station playing = playlist.info.station;
				station.setText(playing == null ? "Nothing played yet" : playing.name);
				state.setText(playlist.info.state.name());
				button.setText(playlist.info.state == PlayerTypes.State.STOPPED ? "Play" : "Stop");
				// Disabled until a station has been played, since requestState(1) needs a last
				// item.
				button.setEnabled(playing != null);
			};
			// addListener returns the shared playlist, so this first call paints the current state
			// at once instead of waiting for an event.
			update.onPlayerEvent(7, player().addListener(update));
			playlistView = layout;
		}
		return playlistView;
	}

	public Navigator getNavigator() {
		return navigator;
	}

	/** Keeps each page's first row shown, so that a rebuilt page view opens there. */
	public static class Navigator {
		/**
		 * Page index to saved row; SparseIntArray.get gives 0 for a page never saved, so such a
		 * page opens at the top.
		 */
		private final SparseIntArray positions = new SparseIntArray();
		/** The page shown, set by the activity. */
		public int page = 0;

		public void select(int pos) {
			// Saves under the page current now, so MainActivity.showPage must have set page first.
			positions.put(page, pos);
		}

		public int position() {
			return positions.get(page);
		}
	}
}
