/*
 * Abstract indexed list of rows with a back link to the controller showing it; setCurrent needs
 * that link, which ListController.reloadItems sets.
 */
package app.radio;

/**
 * The items a list page shows.
 */
public abstract class ItemList<T> {
	/** The controller showing this list, set when it loads the list. */
	ListController controller;

	public abstract int getCount();

	public abstract T get(int index);

	/** Makes that item current: it plays through the page's onItemTap. */
	public void setCurrent(int index) {
		controller.tap(index);
	}
}
