/*
 * Passes drawing and touches to a WindowRenderer and links the view, the renderer and a ListWindow
 * together. setListWindow must run before the first draw or touch, because the renderer reads its
 * window there.
 */
package app.radio;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view of a list page: its renderer draws the rows and answers the gestures.
 */
public class WindowView extends View {
	private final WindowRenderer renderer;
	private final GestureDetector gestures;
	ListWindow listWindow;

	public WindowView(WindowRenderer renderer, Context context) {
		super(context);
		this.renderer = renderer;
		this.gestures = new GestureDetector(context, renderer);
		// Taps come one by one: a quick second tap is not taken for a double tap.
		gestures.setOnDoubleTapListener(null);
	}

	public void setListWindow(ListWindow listWindow) {
		this.listWindow = listWindow;
		listWindow.view = this;
		renderer.window = listWindow;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		renderer.draw(canvas, getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events the detector does not handle fall through to View's default handling.
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
