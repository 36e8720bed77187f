/*
 * What MainActivity calls on the shown page for filter edits and Refresh.
 */
package app.radio;

/** A page that the filter box and the Refresh action reach. */
public interface FilterablePage {
	void setFilter(String filter);

	void refresh();
}
