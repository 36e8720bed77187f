/*
 * Helpers for versioned config files: find the newest prefix-V name in a directory, read a file
 * whole, and inflate zlib-compressed bytes.
 */
package app.radio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.InflaterInputStream;

public class ConfigFiles {
	/**
	 * The greatest (in String order) version V of the files named prefix-V in dir, or null.
	 */
	public static String findLatestVersion(String dir, String prefix) {
		// File.list gives null when dir does not exist or is not a directory, and then no version
		// is found.
		String[] names = new File(dir).list();
		if (names == null)
			return null;
		String latest = null;
		for (String name : names) {
			// Versions compare as strings, not numbers: files cfg-9 and cfg-10 give 9, because 9
			// sorts after 1.
			if (name.startsWith(prefix + "-")) {
				String v = name.substring(prefix.length() + 1);
				if (latest == null || v.compareTo(latest) > 0)
					latest = v;
			}
		}
		return latest;
	}

	public static byte[] readFile(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	public static byte[] unpack(byte[] data) throws IOException {
		return StreamUtils.readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
	}
}
