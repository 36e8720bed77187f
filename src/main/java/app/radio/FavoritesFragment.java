/*
 * Shows the favorite stations as a filterable, swipeable page. onCreateView takes the shared
 * favorites controller, hands it an ItemCallbacks, and wraps it in a ListWindow inside a
 * WindowView. ItemCallbacks builds items from StationHelper's favorites, loads icons, starts or
 * resumes playback on tap, and opens a station menu on seek. A player listener, added once per
 * view and removed in onDestroyView, refreshes the shared playlist on every event and tells the
 * controller to reset, reload or update items.
 */
package app.radio;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wxyz.radio.mgr.RadioSvc;

import java.util.List;

public class FavoritesFragment extends BaseFragment implements FilterablePage {
	private static final String TAG = "FavoritesFragment";

	private FavoritesController listController;
	private WindowView view;
	private Player.Listener listener;
	/**
	 * Written by the player listener on each event and read through ItemCallbacks.getPlaylist; the
	 * field is never reassigned, so both sides share one object.
	 */
	private Playlist playlist = new Playlist(null);

	/**
	 * Prevents a second registration; onDestroyView resets it so the next view registers again.
	 */
	private boolean registered = false;

	@Override
	public void setFilter(String filter) {
		// listController exists only after onCreateView, so setFilter and refresh must not run
		// earlier.
		listController.setFilter(filter);
	}

	@Override
	public void refresh() {
		listController.refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.listController = RadioSvc.listControllers.favorites();
		this.listController.setCallbacks(new ItemCallbacks());

		// Registers at most once per view. The listener reads the listController field, so after
		// a later onCreateView it drives the newest controller.
		this.registerListener();

		ListWindow listWindow = new ListWindow();
		listWindow.setController(this.listController);

		this.view = new WindowView(new WindowRenderer(), super.getHostContext());
		this.view.setListWindow(listWindow);

		return this.view;
	}

	@Override
	public void onDestroyView() {
		// Removal is needed because the listener keeps calling into listController, which is a
		// field of this fragment.
		PlayerManager.getInstance().getPlayer().removeListener(listener);
		registered = false;
		super.onDestroyView();
	}

	private List<Station> getStations() {
		// Favorites are fetched fresh on each call, so every buildItems reflects the current
		// favorites.
		return StationHelper.getFavorites();
	}

	// ============================================================
	// Internal classes
	// ============================================================

	class ItemCallbacks implements ListController.Callbacks {
		/**
		 * iconLoader serves thumbnails by station id, and fallbackIconLoader serves icon packs by
		 * name.
		 */
		private RemoteIconCache iconLoader = RadioSvc.iconCaches.remote();
		private AssetIconCache fallbackIconLoader = RadioSvc.iconCaches.assets();

		/**
		 * Redraws the view only when an image actually arrived; postInvalidate may be called from
		 * a thread other than the UI thread.
		 */
		private IconLoadListener iconListener = new IconLoadListener() {
			@Override
			public void onIconLoaded(String name, CachedImage img) {
				if (img != null) {
					view.postInvalidate();
				}
			}
		};

		private ItemCallbacks() {
		}

		private String typeOf(String id) {
			// Ids starting with "my" or "sg" get the "name" label type, and all others "group";
			// "my5" gives "name".
			return (id.startsWith("my") || id.startsWith("sg")) ? "name" : "group";
		}

		public ListItem[] buildItems() {
			// No filter is applied here; the whole favorites list becomes items in its own order,
			// and an empty list gives an empty array.
			List<Station> stations = getStations();

			ListItem[] ret = new ListItem[stations.size()];

			for (int i = 0; i < stations.size(); i++) {
				Station station = stations.get(i);

				ListItem item = new ListItem();

				// getLabels must return at least three strings: title, subtitle, detail.
				String[] fields = StationHelper.getLabels(station, typeOf(station.id));
				item.id = station.id;
				item.title = fields[0];
				item.subtitle = fields[1];
				item.detail = fields[2];
				item.count = station.getStreamCount();
				// The Station stays in data so the handlers below can cast it back.
				item.data = station;

				ret[i] = item;
			}
			return ret;
		}

		@Override
		public ItemList<ListItem> getItemList() {
			return new ArrayItemList<ListItem>(buildItems());
		}

		@Override
		public NativeImage loadIcon(String iconPack, int h, int w) {
			NativeImage ret = null;
			try {
				// Exceptions are swallowed and give null, so a missing or broken icon only leaves
				// the item without an image.
				CachedImage img = fallbackIconLoader.load(iconPack, h, w, iconListener);
				if (img != null) {
					ret = Graphics.getInstance().getBackend().getImageFactory().create(img.getData());
				}
			} catch (Exception e) {
				// ignore
			}
			return ret;
		}

		@Override
		public NativeImage loadIconThumb(String stationId, int h, int w) {
			NativeImage ret = null;
			try {
				// w is not passed to the remote cache; only h is.
				CachedImage img = iconLoader.load(stationId, h, iconListener);
				Log.d(TAG, "getIconN minW=" + h + " img=" + img);
				if (img != null) {
					ret = Graphics.getInstance().getBackend().getImageFactory().create(img.getData());
				}
			} catch (Exception e) {
				// ignore
			}
			return ret;
		}

		@Override
		public void onSelect(int pos) {
			RadioSvc.ui.getNavigator().select(pos);
		}

		@Override
		public Playlist getPlaylist() {
			return playlist;
		}

		@Override
		public void onItemTap(ListItem item) {
			Log.d(TAG, "notifyTap " + item.data);

			// The tapped id is stored whether or not playback changes.
			if (RadioSvc.controller !=  null) {
				RadioSvc.controller.selectedId = item.id;
			}

			// Same station and a state other than 1 asks the controller for state 1; a different
			// or absent current station, or state 1, plays the item from the favorites source with
			// -1.
			Station curStat = RadioSvc.playback.getStation();
			Station selStat = (Station) item.data;
			int playerState = RadioSvc.playback.getState();

			// tapping the station that is already current only resumes it
			if (curStat != null && curStat.id.equals(selStat.id) && playerState != 1) {
				if (playerState != 1 && RadioSvc.controller != null)
					RadioSvc.controller.requestState(1);
			} else {
				PlayerManager.getInstance().getPlayer().play(PlayerTypes.Source.FAV, item, -1);
			}
		}

		@Override
		public void onItemLongPress(ListItem item) {
			Station stat = (Station) item.data;
			// The stream list opens only for stations with more than one stream.
			if (stat.getStreamCount() > 1)
				RadioSvc.ui.showStreams(stat, item);
		}

		@Override
		public void onItemSeek(ListItem item, final int index, int pos, int max) {
			// With one item or fewer the menu gets no play callback; otherwise the callback, when
			// run, makes the seeked item current in the controller's list.
			if (listController.getList().getCount() <= 1) {
				RadioSvc.ui.openStationMenu((Station) item.data, pos, max, null);
			} else {
				Runnable playCb = new Runnable() {
					@Override
					public void run() {
						// index is captured by the callback, so it must be final.
						listController.getList().setCurrent(index);
					}
				};
				RadioSvc.ui.openStationMenu((Station) item.data, pos, max, playCb);
			}
		}
		
		@Override
		public void logEvent(int eventType, int param) {
			Analytics.getInstance().getTracker().track(eventType,  param);
		}
		
	}

	@Override
	public boolean isSwipeEnabled() {
		return true;
	}

	private void registerListener() {
		if (registered)
			return;
		registered = true;

		listener = new Player.Listener() {
			@Override
			public void onPlayerEvent(int eventType, Playlist newPl) {
				// The playlist is updated first so controller calls below see newPl through
				// getPlaylist.
				playlist.set(newPl);
				// event codes are defined by the player
				switch (eventType) {
				// Code 5 rebuilds the list and 7, 8 and 10 update items in place; other codes only
				// refresh the playlist.
				case 0:
					listController.onPlayerReset();
					break;
				case 1:
					listController.onPlayerReady();
					break;
				case 5:
					listController.reloadItems();
					break;
				case 7:
				case 8:
				case 10:
					listController.updateItems();
					break;
				default:
					break;
				}
			}
		};

		// Seeds the shared playlist with the one addListener returns.
		Playlist pl = PlayerManager.getInstance().getPlayer().addListener(listener);
		playlist.set(pl);
	}
}
