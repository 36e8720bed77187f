/*
 * Links a controller and its view both ways; first is read once, from the navigator's current
 * page, when the window is made.
 */
package app.radio;

import com.wxyz.radio.mgr.RadioSvc;

/**
 * Joins a list page's controller to the view that shows it, and holds the first row shown.
 */
public class ListWindow {
	ListController controller;
	WindowView view;
	/** A rebuilt page opens at the position its navigator kept. */
	int first = RadioSvc.ui.getNavigator().position();

	public void setController(ListController controller) {
		this.controller = controller;
		controller.window = this;
	}
}
