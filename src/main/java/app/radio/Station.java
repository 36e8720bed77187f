/*
 * Plain data for a station; each Stream picks, by its type string, the ResolverTask that turns its
 * spec into a playable address. Most tasks get only the spec, while scrape, page and yt get the
 * Stream itself and can read its properties as well.
 */
package app.radio;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A station of the catalogue (or a recording), with its streams.
 */
public class Station {
	public String id;
	public String name;
	public String description;
	public String icon;
	public String group;
	/**
	 * Final and never null; StationDb and RecordingDb fill it, and Player takes stream 0 when
	 * asked for index -1.
	 */
	public final List<Stream> streams = new ArrayList<Stream>();

	public int getStreamCount() {
		return streams.size();
	}

	/**
	 * One stream of a station; its type picks the task that resolves it.
	 */
	public static class Stream implements TaskConfig {
		public String type;
		public String spec;
		public String label;
		public Properties properties = new Properties();

		@Override
		public String getSpec() {
			return spec;
		}

		@Override
		public Properties getProperties() {
			return properties;
		}

		public ResolverTask createTask() {
			// Any type not listed here also falls to the default, so its spec is played as given.
			switch (type) {
			case "pls":
				return new PlsTask(spec);
			case "callsign":
				return new CallsignTask(spec);
			case "kiss":
				return new KissStreamTask(spec);
			case "rtm":
				return new RtmStreamTask(spec);
			case "token":
				return new TokenStreamTask(spec);
			case "ythls":
				return new YoutubeHlsTask(spec);
			case "scrape":
				return new ScrapeTask(this);
			case "page":
				return new ConfiguredScrapeTask(this);
			case "yt":
				return new YoutubeManifestTask(this);
			default:
				// "url": the spec is the address itself
				return () -> new UrlResult(new String[] { spec }, -1);
			}
		}
	}
}
