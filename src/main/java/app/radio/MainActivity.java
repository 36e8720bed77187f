/*
 * Builds the whole screen in code: a row of equal-width tab buttons, a one-line filter box and a
 * frame holding one page fragment at a time. page is the index of the shown fragment and is shared
 * by the tab clicks, the text watcher, the swipe detector and the Refresh menu, all of which act
 * on pages[page]. showPage is the single path that changes it; it also tells the navigator,
 * recolours the tabs and swaps the fragment.
 */
package app.radio;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wxyz.radio.mgr.RadioSvc;

/**
 * The app: page tabs, a filter box and the pages; a horizontal swipe switches pages where the
 * page allows it, and the Refresh action refreshes the page.
 */
public class MainActivity extends Activity {
	static final int CHANNELS = 1;
	private static final int CONTAINER_ID = 0x7f0a0001;
	/**
	 * Tab labels, index for index with pages; both arrays must keep the same length and order.
	 */
	private static final String[] TITLES = { "Browse", "Channels", "Favourites", "Playlist", "Recordings" };

	final BaseFragment[] pages = { new BrowseFragment(), new ChannelFragment(), new FavoritesFragment(),
			new PlaylistFragment(), new RecordingsFragment() };
	final Button[] tabs = new Button[pages.length];
	/**
	 * Stays -1 until onCreate ends with showPage(CHANNELS); the listeners index pages with it, so
	 * they expect a page to be shown.
	 */
	int page = -1;
	EditText filterBox;
	private GestureDetector swipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showPage and the pages reach RadioSvc.ui and the catalogue, so this must run before
		// anything else is built.
		RadioSvc.init(this);
		ThemeConfig.applyScreenScale(getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(ThemeConfig.colorBackground);
		LinearLayout tabRow = new LinearLayout(this);
		for (int i = 0; i < pages.length; i++) {
			final int index = i;
			tabs[i] = new Button(this);
			tabs[i].setText(TITLES[i]);
			tabs[i].setTextSize(ThemeConfig.fontSizeSmall);
			tabs[i].setAllCaps(false);
			tabs[i].setPadding(0, 0, 0, 0);
			tabs[i].setOnClickListener(v -> showPage(index));
			// Width 0, wrap-content height and weight 1 give every tab an equal share of the row.
			tabRow.addView(tabs[i], new LinearLayout.LayoutParams(0, -2, 1));
		}
		root.addView(tabRow);

		filterBox = new EditText(this);
		filterBox.setHint("Filter");
		filterBox.setSingleLine();
		filterBox.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Each edit goes to the shown page when it is filterable; other pages never see
				// the text.
				if (pages[page] instanceof FilterablePage)
					((FilterablePage) pages[page]).setFilter(s.toString());
			}
		});
		root.addView(filterBox);

		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		// Match-parent width, zero height and weight 1 let the page frame fill whatever the tabs
		// and the filter box leave.
		root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
		setContentView(root);

		swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// A leftward fling (dx < 0) goes to the next page, a rightward one to the
				// previous. It is ignored when the horizontal travel is under twice the vertical,
				// when the shown page disallows swiping, or at either end. Example: dx = -300, dy
				// = 100 passes (300 >= 200) and moves from page 1 to 2; dx = -150, dy = 100 is
				// ignored.
				float dx = e2.getX() - e1.getX();
				int next = page + (dx < 0 ? 1 : -1);
				if (Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY()) || !pages[page].isSwipeEnabled()
						|| next < 0 || next >= pages.length)
					return false;
				showPage(next);
				return true;
			}
		});
		showPage(CHANNELS);
	}

	void showPage(int index) {
		page = index;
		// Set before the fragment commit below, so anything built during it that reads the
		// navigator gets this page's saved row.
		RadioSvc.ui.getNavigator().page = index;
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setBackgroundColor(i == index ? ThemeConfig.colorDimGray : ThemeConfig.colorLightGray);
		// commitNow runs the swap synchronously, so the new page is attached before showPage
		// returns and before showFiltered sets the filter text.
		getFragmentManager().beginTransaction().replace(CONTAINER_ID, pages[index]).commitNow();
	}

	/** Shows the Channels page filtered by the text. */
	public void showFiltered(String filter) {
		// The page must switch first: setText fires the text watcher, which hands the text to
		// pages[page], by then Channels.
		showPage(CHANNELS);
		filterBox.setText(filter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch goes to the swipe detector first; its result is ignored, so the touch still
		// reaches the views below as usual.
		swipe.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the only item; onOptionsItemSelected does not check ids.
		menu.add(0, 1, 0, "Refresh").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refreshes the shown page when it is filterable; returns true even when it is not.
		if (pages[page] instanceof FilterablePage)
			((FilterablePage) pages[page]).refresh();
		return true;
	}
}
