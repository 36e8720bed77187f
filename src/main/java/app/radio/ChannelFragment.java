/*
 * Shows the channel list as a filterable, swipeable page. onCreateView takes the shared channels
 * controller, hands it an ItemCallbacks, and wraps it in a ListWindow inside a WindowView.
 * ItemCallbacks builds list items from the station database using the playlist's filter text,
 * loads icons and turns taps into playback. A player listener, registered once per view and
 * removed in onDestroyView, keeps the shared playlist field current and tells the controller to
 * reset, reload or update its items. IconListener redraws the view whenever an icon image is
 * reported loaded.
 */
package app.radio;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wxyz.radio.mgr.RadioSvc;

import java.util.List;

public class ChannelFragment extends BaseFragment implements FilterablePage {
	private static final String TAG = "ChannelFragment";

	private ChannelsController listController;
	private WindowView view;
	private Player.Listener listener;
	/**
	 * Shared by the player listener, which overwrites its contents on every event, and by
	 * ItemCallbacks.getPlaylist; the field itself is never reassigned, so both always work on the
	 * same object.
	 */
	private Playlist playlist = new Playlist(null);

	/**
	 * Stops registerListener from adding a second listener; onDestroyView clears it so the next
	 * onCreateView registers again.
	 */
	private boolean registered = false;
	private IconListener iconListener = new IconListener();

	@Override
	public void setFilter(String filter) {
		// listController is only assigned in onCreateView, so setFilter and refresh depend on a
		// view having been created.
		listController.setFilter(filter);
	}

	@Override
	public void refresh() {
		listController.refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.listController = RadioSvc.listControllers.channels();
		this.listController.setCallbacks(new ItemCallbacks());
		this.listController.setFilterEnabled(true);

		this.registerListener();

		ListWindow listWindow = new ListWindow();
		listWindow.setController(this.listController);

		this.view = new WindowView(new WindowRenderer(), super.getHostContext());
		this.view.setListWindow(listWindow);

		return this.view;
	}

	@Override
	public void onDestroyView() {
		// The listener reads this fragment's listController field, so it is removed here to stop
		// player events from reaching the controller once the view is gone.
		PlayerManager.getInstance().getPlayer().removeListener(listener);
		registered = false;
		super.onDestroyView();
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
				// The shared playlist is updated before dispatch so that getPlaylist returns newPl
				// during the controller calls below.
				playlist.set(newPl);
				// event codes are defined by the player
				switch (eventType) {
				// Codes 3 and 4 rebuild the whole item list, while 7, 8 and 10 only update
				// existing items; any other code changes nothing but the playlist.
				case 0:
					listController.onPlayerReset();
					break;
				case 1:
					listController.onPlayerReady();
					break;
				case 3:
				case 4:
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

		// addListener returns the player's current playlist, which seeds the shared playlist.
		Playlist pl = PlayerManager.getInstance().getPlayer().addListener(listener);
		playlist.set(pl);
	}

	// ============================================================
	// Internal classes
	// ============================================================

	class IconListener implements IconLoadListener {
		@Override
		public void onIconLoaded(String name, CachedImage img) {
			// A null image means nothing loaded, so no redraw; postInvalidate may be called from a
			// thread other than the UI thread.
			if (img != null) {
				view.postInvalidate();
			}
		}
	}

	class ItemCallbacks implements ListController.Callbacks {
		/**
		 * iconLoader serves loadIconThumb by station id; fallbackIconLoader serves loadIcon by
		 * icon pack name.
		 */
		private RemoteIconCache iconLoader = RadioSvc.iconCaches.remote();
		private AssetIconCache fallbackIconLoader = RadioSvc.iconCaches.assets();

		private ItemCallbacks() {
		}

		private String typeOf(String id) {
			// Ids starting with "my" or "sg" are labelled by "name", all others by "group"; for
			// example "sg12" gives "name" and "jazz" gives "group".
			return (id.startsWith("my") || id.startsWith("sg")) ? "name" : "group";
		}

		public ListItem[] buildItems() {
			// Items are rebuilt from the database on every call, filtered by the playlist's
			// current filter text; an empty result gives a zero-length array.
			String filterStr = getPlaylist().filter.getText();

			List<Station> stations = RadioSvc.stationDb.findByFilter(filterStr);

			ListItem[] ret = new ListItem[stations.size()];

			for (int i = 0; i < stations.size(); i++) {
				Station station = stations.get(i);

				ListItem item = new ListItem();

				// getLabels must return at least three strings, used in order as title, subtitle
				// and detail.
				String[] fields = StationHelper.getLabels(station, typeOf(station.id));
				item.id = station.id;
				item.title = fields[0];
				item.subtitle = fields[1];
				item.detail = fields[2];
				item.count = station.getStreamCount();
				// The Station is kept in data so the tap, long-press and seek handlers can cast it
				// back.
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
				// Any exception is swallowed and yields null, so the item draws without an icon;
				// iconListener triggers a redraw when an image is reported.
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
				// Only h goes to the remote cache; w is not used here.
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
			// The selected id is recorded even when the tap changes nothing in playback.
			if (RadioSvc.controller !=  null) {
				RadioSvc.controller.selectedId = item.id;
			}

			// Same station id with a state other than 1 asks the controller for state 1; a
			// different station, no current station, or state 1 starts playing the item from the
			// channel source with -1.
			Station curStat = RadioSvc.playback.getStation();
			Station selStat = (Station) item.data;
			int playerState = RadioSvc.playback.getState();

			// tapping the channel that is already current only resumes it
			if (curStat != null && curStat.id.equals(selStat.id) && playerState != 1) {
				if (playerState != 1 && RadioSvc.controller != null)
					RadioSvc.controller.requestState(1);
			} else {
				PlayerManager.getInstance().getPlayer().play(PlayerTypes.Source.CHN, item, -1);
			}
		}

		@Override
		public void onItemLongPress(ListItem item) {
			Station stat = (Station) item.data;
			// The stream chooser opens only for stations with more than one stream; otherwise a
			// long press does nothing.
			if (stat.getStreamCount() > 1)
				RadioSvc.ui.showStreams(stat, item);
		}

		@Override
		public void onItemSeek(ListItem item, final int index, int pos, int max) {
			// index is not used; the menu gets the station plus the seek position and maximum.
			RadioSvc.ui.openChannelMenu((Station) item.data, pos, max);
		}
		
		@Override
		public void logEvent(int eventType, int param) {
			Analytics.getInstance().getTracker().track(eventType,  param);
		}
		
	}
}
