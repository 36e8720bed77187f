/*
 * Lists the recordings directory afresh on each call and wraps every file as a one-stream Station,
 * so the player and the list pages treat recordings like catalogue stations. The stream's type is
 * url and its spec the absolute path, so its task resolves to the file itself. The description
 * shows the file's modified time and size.
 */
package app.radio;

import android.text.format.Formatter;

import com.wxyz.radio.mgr.RadioSvc;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The recorded files in files/recordings, each held as a Station.
 */
public class RecordingDb {
	/** One Station per file, newest first. */
	public List<Station> getAll() {
		List<Station> ret = new ArrayList<Station>();
		File[] files = new File(RadioSvc.getContext().getFilesDir(), "recordings").listFiles();
		// listFiles gives null when the directory does not exist or cannot be read; the result is
		// then an empty list.
		if (files == null)
			return ret;
		// Newest first: b sorts before a when b was modified later.
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		for (File f : files) {
			Station s = new Station();
			s.id = f.getName();
			s.name = f.getName();
			s.description = DateFormat.getDateTimeInstance().format(new Date(f.lastModified())) + "\n"
					+ Formatter.formatFileSize(RadioSvc.getContext(), f.length());
			// Files are named <stationId>_...; the icon is that station's when the catalogue has it.
			for (Station c : RadioSvc.stationDb.stations) {
				// Example: file abc_1 with catalogue id abc gets icon abc; when several ids match,
				// the last one in catalogue order wins.
				if (s.id.startsWith(c.id + "_"))
					s.icon = c.id;
			}
			Station.Stream stream = new Station.Stream();
			stream.type = "url";
			stream.spec = f.getAbsolutePath();
			s.streams.add(stream);
			ret.add(s);
		}
		return ret;
	}
}
