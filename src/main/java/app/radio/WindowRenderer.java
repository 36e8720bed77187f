/*
 * Keeps one scroll offset in pixels and derives the rest from it and the row height: which rows to
 * draw, which row a touch hits and the window's first visible row. Only draw records the view's
 * width and height, which clamping and the touch handlers read, so gestures before the first draw
 * see a size of zero.
 */
package app.radio;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Draws a list page's rows (icon, title, subtitle, detail, the playing station's mark, a menu spot
 * at the right end) with ThemeConfig's sizes and colours, scrolls them, and turns taps into the
 * page's callbacks. Logged events: 1 tap, 2 menu, 3 long press, 4 scroll.
 */
public class WindowRenderer extends GestureDetector.SimpleOnGestureListener {
	ListWindow window;
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final float density = Resources.getSystem().getDisplayMetrics().density;
	/**
	 * -1 means not yet placed; the first draw starts at the window's saved first row.
	 */
	private float scroll = -1;
	private int width;
	private int height;

	private ListController.Callbacks callbacks() {
		return window.controller.callbacks;
	}

	private ItemList<ListItem> list() {
		return window.controller.getList();
	}

	private float rowHeight() {
		return density * (ThemeConfig.fontSizeLarge + ThemeConfig.fontSizeMedium + ThemeConfig.fontSizeSmall + 16);
	}

	private float menuWidth() {
		return rowHeight() * 0.6f;
	}

	private void clampScroll() {
		// The upper bound is the full list height minus the view height. When all rows fit on
		// screen that bound is negative, and max pins scroll at 0.
		scroll = Math.max(0, Math.min(scroll, list().getCount() * rowHeight() - height));
	}

	public void draw(Canvas canvas, int width, int height) {
		this.width = width;
		this.height = height;
		float rowH = rowHeight();
		if (scroll < 0)
			scroll = window.first * rowH;
		clampScroll();
		canvas.drawColor(ThemeConfig.colorBackground);
		Playlist playlist = callbacks().getPlaylist();
		ItemList<ListItem> list = list();
		// Starts at the first row whose bottom is visible and stops once a row's top passes the
		// bottom of the view. With 58-pixel rows and scroll 100, drawing starts at row 1 with its
		// top at -42.
		for (int i = (int) (scroll / rowH); i < list.getCount() && i * rowH - scroll < height; i++)
			drawRow(canvas, list.get(i), i * rowH - scroll, rowH, playlist);
	}

	private void drawRow(Canvas canvas, ListItem item, float top, float rowH, Playlist playlist) {
		float pad = 4 * density;
		int size = (int) (rowH - 2 * pad);
		Station playing = playlist.info.station;
		// The left strip marks only the current station while it is not stopped: green while
		// playing, red in any other state.
		if (playing != null && playing.id.equals(item.id) && playlist.info.state != PlayerTypes.State.STOPPED) {
			paint.setColor(playlist.info.state == PlayerTypes.State.PLAYING ? ThemeConfig.colorGreen : ThemeConfig.colorRed);
			canvas.drawRect(0, top, pad, top + rowH, paint);
		}

		// Thumbnails are keyed by the item's icon, or by its id when it has none, and fall back to
		// the bundled asset icon.
		NativeImage icon = callbacks().loadIconThumb(item.icon != null ? item.icon : item.id, size, size);
		if (icon == null)
			icon = callbacks().loadIcon("radio_icon_144.png", size, size);
		if (icon != null)
			canvas.drawBitmap(icon.bitmap, null, new RectF(2 * pad, top + pad, 2 * pad + size, top + pad + size), paint);

		float x = 3 * pad + size;
		// Text ends where the menu column begins, so ellipsized text never runs under the dots.
		float textWidth = width - x - menuWidth();
		float y = text(canvas, item.title, ThemeConfig.fontSizeLarge, ThemeConfig.primaryColor, x, top + pad, textWidth);
		y = text(canvas, item.subtitle, ThemeConfig.fontSizeMedium, ThemeConfig.secondaryColor, x, y, textWidth);
		text(canvas, item.detail, ThemeConfig.fontSizeSmall, ThemeConfig.colorGray, x, y, textWidth);

		paint.setColor(ThemeConfig.colorGray);
		for (int d = -1; d <= 1; d++)
			canvas.drawCircle(width - menuWidth() / 2, top + rowH / 2 + d * 6 * density, 2 * density, paint);
		paint.setColor(ThemeConfig.colorLightGray);
		canvas.drawLine(0, top + rowH - 1, width, top + rowH - 1, paint);
	}

	/** Draws one line of text below y and returns the next line's top. */
	private float text(Canvas canvas, String text, float size, int color, float x, float y, float maxWidth) {
		paint.setTextSize(size * density);
		paint.setColor(color);
		// y moves down by the text size first because drawText places the baseline at y.
		y += size * density;
		if (text != null)
			canvas.drawText(TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString(), x, y, paint);
		return y + 2 * density;
	}

	private int indexAt(MotionEvent e) {
		int index = (int) ((e.getY() + scroll) / rowHeight());
		return index < list().getCount() ? index : -1;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event keeps the detector receiving the rest of the gesture, so
		// scrolls, taps and long presses all arrive.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		// dy is positive when the finger moves up, and adding it moves the rows up.
		scroll += dy;
		clampScroll();
		int first = (int) (scroll / rowHeight());
		// The window's first row and the callbacks change only when the top row index changes, not
		// on every pixel moved.
		if (first != window.first) {
			window.first = first;
			callbacks().logEvent(4, first);
			callbacks().onSelect(first);
		}
		window.view.invalidate();
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int index = indexAt(e);
		if (index < 0)
			return false;
		ListItem item = list().get(index);
		// The rightmost menuWidth pixels of a row open the menu, and the touch x and the view
		// width are passed on.
		if (e.getX() > width - menuWidth()) {
			callbacks().logEvent(2, index);
			callbacks().onItemSeek(item, index, (int) e.getX(), width);
		} else {
			callbacks().logEvent(1, index);
			callbacks().onItemTap(item);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int index = indexAt(e);
		if (index >= 0) {
			callbacks().logEvent(3, index);
			callbacks().onItemLongPress(list().get(index));
		}
	}
}
