/*
 * Exercises the shared player. A listener records each event type and the last playlist it
 * received, and TestEnv.played shows which sources reached playback.
 */
package app.radio;

import static app.radio.TestEnv.item;
import static app.radio.TestEnv.settle;
import static org.junit.Assert.assertEquals;

import com.wxyz.radio.mgr.RadioSvc;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	Player player;
	List<Integer> events = new ArrayList<Integer>();
	Playlist seen;

	@Before
	public void init() throws Exception {
		TestEnv.start();
		player = PlayerManager.getInstance().getPlayer();
		player.addListener((type, playlist) -> {
			events.add(type);
			seen = playlist;
		});
	}

	@Test
	public void playsThroughResolver() throws Exception {
		Station jazz = RadioSvc.stationDb.findById("us_jazz");
		player.play(PlayerTypes.Source.CHN, item(jazz), -1);
		settle();
		// The station's stream is resolved before playing. The listener sees 8, 7, 7, ending with
		// 1, the state the player reaches.
		assertEquals(List.of(DataSource.toDataSource("http://streams.example.org/jazz-128.mp3")), TestEnv.played);
		assertEquals(1, player.getState());
		assertEquals(List.of(8, 7, 7, 1), events);
		assertEquals(jazz, seen.info.station);

		// Requesting 0 and then 1 stops and restarts playback, so the source is handed over a
		// second time.
		player.requestState(0);
		settle();
		assertEquals(0, player.getState());
		player.requestState(1);
		settle();
		assertEquals(1, player.getState());
		assertEquals(2, TestEnv.played.size());
	}

	@Test
	public void failedResolveStops() throws Exception {
		Station gone = new Station();
		gone.id = "gone";
		gone.streams.add(new Station.Stream());
		gone.streams.get(0).type = "pls";
		gone.streams.get(0).spec = "http://streams.example.org/missing.pls";
		// The stub server lacks this playlist, so resolving fails, the player ends in state 0 and
		// the last event is 0.
		player.play(PlayerTypes.Source.CHN, item(gone), -1);
		settle();
		assertEquals(0, player.getState());
		assertEquals(List.of(8, 7, 7, 0), events);
	}

	@Test
	public void filterReachesListeners() throws Exception {
		player.setFilter("jazz");
		settle();
		assertEquals(List.of(4), events);
		assertEquals("jazz", seen.filter.getText());
	}
}
