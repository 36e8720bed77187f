/*
 * Runs each resolver task's call against StubServer, where put registers a response body for a
 * host and path. Checks the addresses in the UrlResult or the exception message. Tasks take either
 * a bare spec or a RedirectParams built by config.
 */
package app.radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static stub.StubServer.put;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResolverTasksTest {
	static final String YT = "www.youtube.com";
	static final String INFO = "get_video_info?&video_id=%s&el=detailpage&ps=default&eurl=&gl=US&hl=en";
	static final String PAD = "&pad=" + "x".repeat(250);

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	static String[] urls(ResolverTask task) throws Exception {
		return ((UrlResult) task.call()).urls;
	}

	static void assertFails(ResolverTask task, String message) {
		// fail throws AssertionError, which catch (Exception) does not catch, so a task that
		// returns normally still fails the test.
		try {
			task.call();
			fail();
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	static RedirectParams config(String spec, String... props) {
		RedirectParams c = new RedirectParams();
		c.url = spec;
		c.properties = new Properties();
		// Properties come as key, value pairs, so props must have an even length.
		for (int i = 0; i < props.length; i += 2)
			c.properties.setProperty(props[i], props[i + 1]);
		return c;
	}

	@Test
	public void pls() throws Exception {
		// Three rules are tested: an empty File1 is skipped, a lower-case key still counts, and a
		// repeated address appears once, in first-seen order.
		put("streams.example.org", "a.pls", "[playlist]\nFile1=\nfile1=http://s/1\nFile2=http://s/2\nFile3=http://s/1\nFile4=http://s/3\n");
		put("streams.example.org", "empty.pls", "[playlist]\nNumberOfEntries=0\n");
		UrlResult r = (UrlResult) new PlsTask("http://streams.example.org/a.pls").call();
		assertArrayEquals(new String[] { "http://s/1", "http://s/2", "http://s/3" }, r.urls);
		assertTrue(r.expires > System.currentTimeMillis() + 29 * 60 * 1000);
		// A playlist the server lacks gives null, while one with no entries throws "Failed".
		assertNull(new PlsTask("http://streams.example.org/missing.pls").call());
		assertFails(new PlsTask("http://streams.example.org/empty.pls"), "Failed");
	}

	@Test
	public void callsign() throws Exception {
		put("provisioning.streamtheworld.com", "pls/ABC.pls", "File1=http://s/abc\n");
		put("provisioning.streamtheworld.com", "pls/DEF.pls", "File1=http://s/def\n");
		put("streams.example.org", "c.PLS", "File1=http://s/c\n");
		// A bare callsign is fetched as a playlist from the provisioning host, and a URL's mount
		// parameter supplies the callsign. A URL ending in .PLS is read directly, whatever the
		// scheme's case. A URL with none of these fails.
		assertEquals("http://s/abc", urls(new CallsignTask("ABC"))[0]);
		assertEquals("http://s/def", urls(new CallsignTask("http://live.example.org/x?mount=DEF&y=1"))[0]);
		assertEquals("http://s/c", urls(new CallsignTask("HTTP://streams.example.org/c.PLS"))[0]);
		assertFails(new CallsignTask("http://live.example.org/x?y=1"), "Failed to find callsign");
	}

	@Test
	public void kiss() throws Exception {
		put("www.kiss.com.tw", "radio_hq.php?radio_id=7", "http://s/kiss7\nnext\n");
		// The address is the response's first line.
		assertEquals("http://s/kiss7", urls(new KissStreamTask("7"))[0]);
	}

	@Test
	public void rtm() throws Exception {
		put("cdn-rtm-player.gluempsapp.com", "102/ch1", "<script>\nplayer({ file=\"http://s/rtm.m3u8\", auto: 1 });\n");
		assertEquals("http://s/rtm.m3u8", urls(new RtmStreamTask("ch1"))[0]);
	}

	@Test
	public void scrape() throws Exception {
		put("streams.example.org", "page.html", "<html>\n<audio src=\"http://s/scraped\">\n");
		RedirectParams c = config("http://streams.example.org/page.html", "begin", "src=\"", "end", "\"");
		assertEquals("http://s/scraped", urls(new ScrapeTask(c))[0]);
	}

	@Test
	public void configuredScrape() throws Exception {
		put("streams.example.org", "live.html", "<title>Live</title>\nid: 'v42';\n");
		RedirectParams c = config("http://cdn.example.org/XXYYZZ/hi.m3u8", "url", "http://streams.example.org/live.html",
				"keyword", "Live", "begin", "id: '", "end", "'");
		// The page must contain the keyword, and the value between the markers replaces XXYYZZ in
		// the spec. With the keyword absent, the task throws "E".
		assertEquals("http://cdn.example.org/v42/hi.m3u8", urls(new ConfiguredScrapeTask(c))[0]);
		c.properties.setProperty("keyword", "Absent");
		assertFails(new ConfiguredScrapeTask(c), "E");

		put(YT, String.format(INFO, "v42"), "\"hlsManifestUrl\":\"https%3A%2F%2Fwww.youtube.com%2Fm%2Fv42\"" + PAD);
		put(YT, "m/v42", "#EXTM3U\nhttp://s/v42/live.m3u8\n");
		// With redirectTask set, the extracted id goes to that task together with the properties
		// under redirectPrefix. Here no playlist_duration is appended.
		c = config("XXYYZZ", "url", "http://streams.example.org/live.html", "keyword", "Live", "begin", "id: '", "end", "'",
				"redirectTask", "yt", "redirectPrefix", "yt.", "yt.noDuration", "y");
		assertEquals("http://s/v42/live.m3u8", urls(new ConfiguredScrapeTask(c))[0]);
	}

	@Test
	public void youtubeManifest() throws Exception {
		put(YT, String.format(INFO, "v1"), "\"hlsManifestUrl\":\"https%3A%2F%2Fwww.youtube.com%2Fm%2Fv1\"" + PAD);
		put(YT, "m/v1", "#EXTM3U\nhttp://s/v1/live.m3u8\n");
		// The manifest address is the URL-decoded hlsManifestUrl value, and its first stream line
		// gets playlist_duration=30 appended.
		assertEquals("http://s/v1/live.m3u8?playlist_duration=30", urls(new YoutubeManifestTask(config("v1")))[0]);

		put(YT, "channel/UC1", "<a class=\"yt-lockup-title\" href=\"/watch?v=old\">Old</a>\n"
				+ "<a class=\"yt-lockup-title\" href=\"/watch?v=v1\">Live now</a>\n");
		// An id without info falls back to the channel page and the link whose title contains the
		// keyword.
		assertEquals("http://s/v1/live.m3u8?playlist_duration=30", urls(new YoutubeManifestTask(config("gone*UC1*Live")))[0]);
		assertFails(new YoutubeManifestTask(config("gone")), "Failed 1");
	}

	@Test
	public void youtubeHls() throws Exception {
		put(YT, "get_video_info?&video_id=h1", "a=1&hlsvp=https%3A%2F%2Fwww.youtube.com%2Fhls%2Fh1.m3u8&b=2");
		put(YT, "hls/h1.m3u8", "#EXTM3U\nhttp://s/h1/index.m3u8\n");
		// Here the address is the decoded hlsvp parameter of a query-string response, followed by
		// the first line of that playlist.
		assertEquals("http://s/h1/index.m3u8", urls(new YoutubeHlsTask("h1"))[0]);
	}

	@Test
	public void token() throws Exception {
		// A *tls* prefix is stripped and logged as preserveTls=true before the URL is rejected.
		assertFails(new TokenStreamTask("*tls*http://live.example.org/play?id=1"), "Invalid URL");
		assertTrue(ShadowLog.getLogsForTag("TokenStreamTask").get(0).msg.startsWith("preserveTls=true url=http://live"));
		try {
			new TokenStreamTask("http://live.example.org/play?id=12").call();
			fail();
		} catch (UnsupportedOperationException e) {
			assertTrue(e.getMessage().startsWith("stand-in"));
		}
	}
}
