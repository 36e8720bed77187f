/*
 * Checks the catalogue side under Robolectric: config version selection from files, station
 * filtering, the order of favourites and the recordings list built from files. Each test first
 * runs init on the application, and files under its files directory provide the input.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wxyz.radio.mgr.RadioSvc;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	File files;

	@Before
	public void init() {
		RadioSvc.init(RuntimeEnvironment.getApplication());
		files = RadioSvc.getContext().getFilesDir();
	}

	static List<String> ids(List<Station> stations) {
		List<String> ids = new ArrayList<String>();
		for (Station s : stations)
			ids.add(s.id);
		return ids;
	}

	/**
	 * Writes three bytes, so a recording reports 3 B, and sets the modification time that the
	 * recordings test relies on for order.
	 */
	static File write(File file, long modified) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void configStore() throws Exception {
		ConfigStore store = new ConfigStore();
		assertEquals("150108_code", store.getVersion());
		assertEquals(0, store.getConfig().json.length());

		// A config file with a lower suffix than the built-in version is ignored and left in
		// place.
		File older = write(new File(files, "cfg/app.radio-cfg-140101"), 0);
		assertEquals("150108_code", new ConfigStore().getVersion());
		assertTrue(older.exists());

		// A higher suffix is adopted and its file removed; its three bytes still leave the config
		// empty.
		File newer = write(new File(files, "cfg/app.radio-cfg-160101"), 0);
		store = new ConfigStore();
		assertEquals("160101", store.getVersion());
		assertFalse(newer.exists());
		assertEquals(0, store.getConfig().json.length());
	}

	@Test
	public void findByFilter() {
		int all = RadioSvc.stationDb.stations.size();
		// Empty and null filters both match everything. Matching ignores case and also checks the
		// group, so "usa" finds both USA stations.
		assertEquals(all, RadioSvc.stationDb.findByFilter("").size());
		assertEquals(all, RadioSvc.stationDb.findByFilter(null).size());
		assertEquals(List.of("us_jazz"), ids(RadioSvc.stationDb.findByFilter("jAZZ")));
		assertEquals(List.of("us_jazz", "us_news"), ids(RadioSvc.stationDb.findByFilter("usa")));
	}

	@Test
	public void favorites() {
		Station news = RadioSvc.stationDb.findById("us_news");
		Station jazz = RadioSvc.stationDb.findById("us_jazz");
		StationHelper.addFavorite(news);
		StationHelper.addFavorite(jazz);
		// The second add of news is ignored, so the order stays news, jazz.
		StationHelper.addFavorite(news);
		assertEquals(List.of("us_news", "us_jazz"), ids(StationHelper.getFavorites()));
		StationHelper.removeFavorite(news);
		assertEquals(List.of("us_jazz"), ids(StationHelper.getFavorites()));
	}

	@Test
	public void recordings() throws Exception {
		File jazz = write(new File(files, "recordings/us_jazz_0801.mp3"), 1000000000000L);
		write(new File(files, "recordings/gone_0802.mp3"), 1100000000000L);
		List<Station> all = RadioSvc.recordingDb.getAll();
		// The newest modification time comes first. Only the file named after a catalogue id gets
		// an icon, and its stream spec is the file's absolute path.
		assertEquals(List.of("gone_0802.mp3", "us_jazz_0801.mp3"), ids(all));
		assertNull(all.get(0).icon);
		assertEquals("us_jazz", all.get(1).icon);
		assertTrue(all.get(1).description.endsWith("\n3 B"));
		assertEquals(jazz.getAbsolutePath(), all.get(1).streams.get(0).spec);
	}
}
