/*
 * Runs MainActivity visible at 360 by 640 dp. Checks the filter box, page changes by tab and
 * swipe, choosing a group, stopping from the playlist page and the theme's screen scaling.
 */
package app.radio;

import static app.radio.TestEnv.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wxyz.radio.mgr.RadioSvc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a screen that is not small, so that only screenScale scales the sizes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
	MainActivity activity;

	@Before
	public void init() throws Exception {
		TestEnv.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		settle();
	}

	int channelRows() {
		return RadioSvc.listControllers.channels().getList().getCount();
	}

	void swipeLeft() throws Exception {
		long t = SystemClock.uptimeMillis();
		// Down at x 300 and up at 60 within 40 ms, with almost no vertical drift: a quick leftward
		// fling across the activity.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 302, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 304, 0));
		settle();
	}

	@Test
	public void channelsAndFilter() throws Exception {
		// The channels page is the fragment placed in the layout container with this id.
		assertSame(activity.pages[MainActivity.CHANNELS], activity.getFragmentManager().findFragmentById(0x7f0a0001));
		assertEquals(RadioSvc.stationDb.stations.size(), channelRows());
		activity.filterBox.setText("usa");
		settle();
		assertEquals(2, channelRows());
		activity.filterBox.setText("");
		settle();
		assertEquals(RadioSvc.stationDb.stations.size(), channelRows());
	}

	@Test
	public void switchesPages() throws Exception {
		activity.tabs[2].performClick();
		// From tab 2, a left swipe moves to page 3; from tab 0, the page stays at 0.
		swipeLeft();
		assertEquals(3, activity.page);
		activity.tabs[0].performClick();
		swipeLeft();
		assertEquals(0, activity.page);

		ListView groups = (ListView) activity.pages[0].getView();
		// Choosing the group at position 2 switches to the channels page, narrowed to two stations
		// with Live News first.
		groups.performItemClick(null, 2, 2);
		settle();
		assertEquals(MainActivity.CHANNELS, activity.page);
		assertEquals(2, channelRows());
		assertEquals("Live News", RadioSvc.listControllers.channels().getList().get(0).title);
	}

	@Test
	public void playlistStops() throws Exception {
		// Making row 0 current starts Jazz FM, so the playlist page shows its title and a Stop
		// button.
		RadioSvc.listControllers.channels().getList().setCurrent(0);
		settle();
		activity.tabs[3].performClick();
		LinearLayout view = (LinearLayout) activity.pages[3].getView();
		assertEquals("Jazz FM", ((TextView) view.getChildAt(0)).getText().toString());
		Button button = (Button) view.getChildAt(2);
		assertEquals("Stop", button.getText().toString());
		button.performClick();
		settle();
		assertEquals(0, RadioSvc.playback.getState());
		assertEquals("Play", button.getText().toString());
	}

	@Test
	public void screenScale() {
		DisplayMetrics large = new DisplayMetrics();
		large.widthPixels = 1536;
		large.densityDpi = 480;
		DisplayMetrics small = new DisplayMetrics();
		small.widthPixels = 480;
		small.densityDpi = 240;
		// 1536 px at 480 dpi and 480 px at 240 dpi are 512 dp and 320 dp wide. Applying the small
		// metrics twice gives the same sizes, so the scaling does not compound.
		ThemeConfig.applyScreenScale(large);
		assertEquals(26, ThemeConfig.fontSizeHuge, 0);
		ThemeConfig.applyScreenScale(small);
		ThemeConfig.applyScreenScale(small);
		assertEquals(22, ThemeConfig.fontSizeHuge, 0);
		assertEquals(18, ThemeConfig.fontSizeXLarge, 0);
		assertEquals(16, ThemeConfig.fontSizeLarge, 0);
	}
}
