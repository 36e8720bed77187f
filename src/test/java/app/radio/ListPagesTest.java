/*
 * Drives the list pages with real touch events on a Robolectric activity. Checks what gets played,
 * what the favourites and recordings lists hold, and where scrolling leaves the page. TestEnv
 * supplies the played list and settle.
 */
package app.radio;

import static android.os.Looper.getMainLooper;
import static app.radio.TestEnv.played;
import static app.radio.TestEnv.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wxyz.radio.mgr.RadioSvc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {
	/**
	 * In a 320-pixel-wide view, x 300 falls in the menu column at the right and x 100 in the text
	 * area.
	 */
	static final int MENU_X = 300, ROW_X = 100;
	Activity activity;

	@Before
	public void init() throws Exception {
		TestEnv.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		RadioSvc.init(activity);
	}

	View show(Fragment page) throws Exception {
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		settle();
		// The page is drawn once because the renderer learns the view's width only in draw. With a
		// width of 0, every tap would count as a menu tap.
		page.getView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		return page.getView();
	}

	/** Touches row's middle at x, holding it for holdMs. */
	static void touch(View view, int row, float x, long holdMs) throws Exception {
		// Assumes rows 58 pixels tall, so this y is the middle of the given row.
		float y = row * 58 + 29;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A hold of 0 gives a tap; 1000 ms outlasts the long-press timeout and gives a long press.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	static void choose(int item) throws Exception {
		// Picks an entry, by position, from the dialog shown last.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
	}

	static ItemList<ListItem> rows(ListController controller) {
		return controller.getList();
	}

	@Test
	public void channelsAndFavorites() throws Exception {
		ChannelFragment channels = new ChannelFragment();
		View view = show(channels);
		ItemList<ListItem> rows = rows(RadioSvc.listControllers.channels());
		assertEquals(RadioSvc.stationDb.stations.size(), rows.getCount());
		assertEquals("Jazz FM", rows.get(0).title);
		assertEquals("USA", rows.get(0).subtitle);
		channels.setFilter("asia");
		settle();
		assertEquals(5, rows(RadioSvc.listControllers.channels()).getCount());
		channels.setFilter("");
		settle();

		touch(view, 0, ROW_X, 0);
		// The first tap plays the station's first stream, and tapping the same row again does not
		// restart it.
		assertEquals(List.of(DataSource.toDataSource("http://streams.example.org/jazz-128.mp3")), played);
		touch(view, 0, ROW_X, 0);
		assertEquals(1, played.size());
		// A long press offers the streams, and entry 1 plays the second one.
		touch(view, 0, ROW_X, 1000);
		choose(1);
		assertEquals(DataSource.toDataSource("http://streams.example.org/jazz-64.mp3"), played.get(1));

		FavoritesFragment favorites = new FavoritesFragment();
		View favoritesView = show(favorites);
		assertEquals(0, rows(RadioSvc.listControllers.favorites()).getCount());
		// Menu entry 0 on the channels page adds a favourite. Adding row 1 before row 0 puts
		// us_news first.
		touch(view, 1, MENU_X, 0);
		choose(0);
		touch(view, 0, MENU_X, 0);
		choose(0);
		ItemList<ListItem> favoriteRows = rows(RadioSvc.listControllers.favorites());
		assertEquals(2, favoriteRows.getCount());
		assertEquals("us_news", favoriteRows.get(0).id);

		// On the favourites page, menu entry 0 on row 1 plays us_jazz, the third start.
		touch(favoritesView, 1, MENU_X, 0);
		choose(0);
		assertEquals("us_jazz", RadioSvc.playback.getStation().id);
		assertEquals(3, played.size());

		// Scrolling the channels two rows down is kept as the page's position.
		view.layout(0, 0, 320, 200);
		// Drawing at 200 pixels makes the renderer clamp against that height.
		view.draw(new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ROW_X, 180, 0));
		// Starting from the top, the moves arrive as distances of 80 and then 50 pixels. That
		// scrolls 130 pixels, and 130 / 58 truncates to row 2.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, ROW_X, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, ROW_X, 50, 0));
		assertEquals(2, RadioSvc.ui.getNavigator().position());
	}

	@Test
	public void recordings() throws Exception {
		File file = new File(activity.getFilesDir(), "recordings/us_jazz_0801.mp3");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1 });
		View view = show(new RecordingsFragment());
		ListItem row = rows(RadioSvc.listControllers.recordings()).get(0);
		assertEquals("1 B", row.detail);
		assertEquals("us_jazz", row.icon);

		touch(view, 0, ROW_X, 0);
		assertEquals(List.of(DataSource.toDataSource(file.getAbsolutePath())), played);
		// The recording plays from its file path. Menu entry 1 then deletes the file and empties
		// the list.
		touch(view, 0, MENU_X, 0);
		choose(1);
		assertFalse(file.exists());
		assertEquals(0, rows(RadioSvc.listControllers.recordings()).getCount());
	}

	@Test
	public void icons() throws Exception {
		// The test places the bundled icon under a host and path in the directory StubServer.start
		// returns, which makes it us_jazz's remote icon.
		File icon = new File(StubServer.start(), "icons.example.org/us_jazz.png");
		icon.getParentFile().mkdirs();
		Files.copy(new File("assets/radio_icon_144.png").toPath(), icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
		show(new ChannelFragment());
		ListController.Callbacks callbacks = RadioSvc.listControllers.channels().callbacks;
		NativeImage image = null;
		// Early lookups can return null, so the test polls every 20 ms for up to 100 tries.
		for (int i = 0; i < 100 && image == null; i++) {
			Thread.sleep(20);
			image = callbacks.loadIconThumb("us_jazz", 48, 48);
		}
		assertNotNull(image);
		// us_news has no icon file there, so its thumbnail stays null.
		assertNull(callbacks.loadIconThumb("us_news", 48, 48));
		assertNotNull(callbacks.loadIcon("radio_icon_144.png", 48, 48));
	}
}
