/*
 * Sets up the app against the stub server on a fresh temporary root and writes one playlist file
 * for streams.example.org. It initialises RadioSvc with Robolectric's application and records each
 * source the media player is asked to prepare. The settle method drives the main looper, and item
 * wraps a Station in a ListItem.
 */
package app.radio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.wxyz.radio.mgr.RadioSvc;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.StubServer;

/** The app's parts on the stub server, with Robolectric's media player for the device. */
class TestEnv {
	/**
	 * Holds the sources in the order they were prepared; start clears it for each test.
	 */
	static final List<DataSource> played = new ArrayList<DataSource>();

	static void start() throws Exception {
		StubServer.start();
		// This must follow StubServer.start, because put writes under the root that start sets;
		// the file answers both http and https requests for /jazz.pls.
		StubServer.put("streams.example.org", "jazz.pls", "File1=http://streams.example.org/jazz-128.mp3\n");
		RadioSvc.init(RuntimeEnvironment.getApplication());
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	/** Runs the main thread until the player is done connecting. */
	static void settle() throws Exception {
		shadowOf(getMainLooper()).idle();
		// The loop stops after at most 250 rounds of 20 ms, about 5 s, and then returns whatever
		// the state is.
		for (int i = 0; i < 250 && RadioSvc.playback.getState() == 2; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Uses the station's id as the item id and keeps the Station itself as data.
	 */
	static ListItem item(Station station) {
		ListItem item = new ListItem();
		item.id = station.id;
		item.data = station;
		return item;
	}
}
