/*
 * Loads a list page's rows lazily from its Callbacks and repaints the page's view through its
 * ListWindow. getList loads on first use and again after setCallbacks clears the list; reloadItems
 * links the new list back, so ItemList.setCurrent can reach tap, which hands the row to onItemTap.
 */
package app.radio;

/**
 * Holds a list page's items, loaded from its callbacks, and repaints its window.
 */
public class ListController {
	/** What a list page provides and how it answers the user. */
	public interface Callbacks {
		ItemList<ListItem> getItemList();

		NativeImage loadIcon(String iconPack, int h, int w);

		NativeImage loadIconThumb(String stationId, int h, int w);

		void onSelect(int pos);

		Playlist getPlaylist();

		void onItemTap(ListItem item);

		void onItemLongPress(ListItem item);

		void onItemSeek(ListItem item, int index, int pos, int max);

		void logEvent(int eventType, int param);
	}

	Callbacks callbacks;
	ListWindow window;
	private ItemList<ListItem> list;
	/**
	 * Off until setFilterEnabled(true); while off, setFilter does nothing.
	 */
	private boolean filterEnabled = false;

	/** The items are loaded from the new callbacks when they are first needed. */
	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
		list = null;
	}

	public void setFilterEnabled(boolean enabled) {
		filterEnabled = enabled;
	}

	/** Sets the player's filter text; ignored unless filtering is enabled. */
	public void setFilter(String filter) {
		if (filterEnabled)
			PlayerManager.getInstance().getPlayer().setFilter(filter);
	}

	public void refresh() {
		reloadItems();
	}

	public void reloadItems() {
		// callbacks must be set before the first load, or this throws.
		list = callbacks.getItemList();
		list.controller = this;
		updateItems();
	}

	public void updateItems() {
		// postInvalidate may be called from any thread; before a window and view are attached
		// nothing is repainted.
		if (window != null && window.view != null)
			window.view.postInvalidate();
	}

	public void onPlayerReset() {
		updateItems();
	}

	public void onPlayerReady() {
		updateItems();
	}

	public ItemList<ListItem> getList() {
		if (list == null)
			reloadItems();
		return list;
	}

	void tap(int index) {
		// Goes through getList, so tapping before any load first loads the rows.
		callbacks.onItemTap(getList().get(index));
	}
}
