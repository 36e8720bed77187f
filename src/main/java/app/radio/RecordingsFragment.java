/*
 * Shows saved recordings as a filterable, swipeable page. onCreateView takes the shared recordings
 * controller, hands it an ItemCallbacks, and wraps it in a ListWindow inside a WindowView.
 * ItemCallbacks builds items straight from the recording database, splitting each description into
 * subtitle and detail, and turns taps into playback from the recordings source. A player listener,
 * added once per view and removed in onDestroyView, keeps the shared playlist current and reloads
 * the list on certain events, including a stop event.
 */
package app.radio;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wxyz.radio.mgr.RadioSvc;

import java.util.List;

public class RecordingsFragment extends BaseFragment implements FilterablePage {
	private static final String TAG = "RecordingsFragment";

	private RecordingsController listController;
	private WindowView view;
	private Player.Listener listener;
	/**
	 * The listener overwrites this object's contents on each event, and getPlaylist hands out the
	 * same instance.
	 */
	private Playlist playlist = new Playlist(null);

	/**
	 * Blocks a second registration until onDestroyView clears it.
	 */
	private boolean registered = false;

	@Override
	public void setFilter(String filter) {
		// listController is set only in onCreateView, which these methods rely on.
		listController.setFilter(filter);
	}

	@Override
	public void refresh() {
		listController.refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.listController = RadioSvc.listControllers.recordings();
		this.listController.setCallbacks(new ItemCallbacks());

		// Registered at most once per view; onDestroyView removes it. The listener reads the current
		// listController field.
		this.registerListener();

		ListWindow listWindow = new ListWindow();
		listWindow.setController(this.listController);

		this.view = new WindowView(new WindowRenderer(), super.getHostContext());
		this.view.setListWindow(listWindow);

		return this.view;
	}

	@Override
	public void onDestroyView() {
		// Without removal the player would keep calling a listener that drives this fragment's
		// controller after the view is gone.
		PlayerManager.getInstance().getPlayer().removeListener(listener);
		registered = false;
		super.onDestroyView();
	}

	// ============================================================
	// Internal classes
	// ============================================================

	class ItemCallbacks implements ListController.Callbacks {
		private RemoteIconCache iconLoader = RadioSvc.iconCaches.remote();
		private AssetIconCache fallbackIconLoader = RadioSvc.iconCaches.assets();

		/**
		 * Triggers a redraw only for non-null images; postInvalidate may be called from a thread
		 * other than the UI thread.
		 */
		private IconLoadListener iconListener = new IconLoadListener() {
			@Override
			public void onIconLoaded(String name, CachedImage img) {
				if (img != null) {
					view.postInvalidate();
				}
			}
		};

		public ListItem[] buildItems() {
			// All recordings are listed unfiltered; an empty database gives a zero-length array.
			List<Station> stations = RadioSvc.recordingDb.getAll();

			ListItem[] ret = new ListItem[stations.size()];

			for (int i = 0; i < stations.size(); i++) {
				Station station = stations.get(i);

				ListItem item = new ListItem();

				item.id = station.id;
				item.count = station.getStreamCount();
				item.data = station;

				// A recording without an icon gets the placeholder "default", which loadIconThumb
				// maps to a bundled image.
				item.icon = station.icon;
				if (item.icon == null)
					item.icon = "default";
				
				item.title = station.name;
				// The description splits at its first newline: "Live set\nPart two" gives subtitle
				// "Live set" and detail "Part two"; without a newline all of it is the subtitle
				// and detail stays unset.
				int j = station.description.indexOf('\n');
				if (j != -1) {
					item.subtitle = station.description.substring(0,  j);
					item.detail = station.description.substring(j + 1);
				} else {
					item.subtitle = station.description;
				}

				ret[i] = item;
			}
			return ret;
		}

		@Override
		public ItemList<ListItem> getItemList() {
			return new ArrayItemList<ListItem>(buildItems());
		}

		@Override
		public NativeImage loadIconThumb(String stationId, int h, int w) {
			NativeImage ret = null;
			try {
				CachedImage img;
				
				// The "default" id loads a fixed asset image at h by w; any other id goes to the
				// remote cache with h only.
				if ("default".equals(stationId)) {
					img = fallbackIconLoader.load("radio_icon_144.png", h, w, iconListener);
				} else {
					img = iconLoader.load(stationId, h, iconListener);
				}
				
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
			// The tapped id is stored even if playback does not change.
			if (RadioSvc.controller !=  null) {
				RadioSvc.controller.selectedId = item.id;
			}

			// Same recording and a state other than 1 asks the controller for state 1; otherwise
			// the item plays from the recordings source with -1.
			Station curStat = RadioSvc.playback.getStation();
			Station selStat = (Station) item.data;
			int playerState = RadioSvc.playback.getState();

			// tapping the recording that is already current only resumes it
			if (curStat != null && curStat.id.equals(selStat.id) && playerState != 1) {
				if (playerState != 1 && RadioSvc.controller != null)
					RadioSvc.controller.requestState(1);
			} else {
				PlayerManager.getInstance().getPlayer().play(PlayerTypes.Source.REC, item, -1);
			}
		}

		/**
		 * Long press does nothing for recordings.
		 */
		@Override
		public void onItemLongPress(ListItem item) {
		}

		@Override
		public void onItemSeek(ListItem item, final int index, int pos, int max) {
			// index is not used; only the station, position and maximum reach the menu.
			Station stat = (Station) item.data;
			RadioSvc.ui.openRecordingMenu(stat, pos, max);
		}
		
		@Override
		public void logEvent(int eventType, int param) {
			Analytics.getInstance().getTracker().track(eventType,  param);
		}

		/**
		 * Always returns null, so recordings never show an icon-pack image.
		 */
		@Override
		public NativeImage loadIcon(String iconPack, int h, int w) {
			return null;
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
				// The playlist is set first so the controller sees newPl through getPlaylist.
				playlist.set(newPl);
				// event codes are defined by the player
				switch (eventType) {
				// Code 6 rebuilds the list, 7, 8 and 10 update items, and 9 rebuilds only when
				// newPl reports STOPPED; other codes only refresh the playlist.
				case 0:
					listController.onPlayerReset();
					break;
				case 1:
					listController.onPlayerReady();
					break;
				case 6:
					listController.reloadItems();
					break;
				case 7:
				case 8:
				case 10:
					listController.updateItems();
					break;
				case 9:
					if (newPl.info.state == PlayerTypes.State.STOPPED) {
						Log.d(TAG, "rec stop");
						listController.reloadItems();
					}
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
