/*
 * Holds the app configuration. It starts from defaults with a built-in version string, then
 * replaces them with a decrypted, unpacked JSON file from the app's cfg folder when that file's
 * version sorts later.
 */
package app.radio;

import android.content.Context;

import com.wxyz.radio.mgr.RadioSvc;

import java.io.File;

import org.json.JSONObject;

public class ConfigStore {
	public AppConfig config;
	String version = null;

	public ConfigStore() {
		this.init();
	}
	
	public AppConfig getConfig() {
		return config;
	}
	
	public String getVersion() {
		return this.version;
	}
	
	public String getLatestVersion() {
		// Looks for files named by app id plus "-cfg" under filesDir/cfg; returns null when
		// filesDir is unavailable.
		String fn = RadioSvc.getAppId() + "-cfg";

		Context ctx = RadioSvc.getContext();

		File dir = ctx.getFilesDir();
		if (dir != null) {
			String dirName = dir.getAbsolutePath() + "/cfg";
			return ConfigFiles.findLatestVersion(dirName, fn);
		}
		return null;
	}


	public boolean hasNewerConfig() {
		String latest = getLatestVersion();
		String cur = getVersion();
		// Versions compare as strings, so "9" sorts after "10".
		return (latest != null && latest.compareTo(cur) > 0);
	}

	void init() {
		this.config = new AppConfig();
		this.version = "150108_code";

		if (hasNewerConfig()) {
			loadFromFile();
		}
	}

	void loadFromFile() {
		String fn = RadioSvc.getAppId() + "-cfg";
		String dirName = RadioSvc.getContext().getFilesDir().getAbsolutePath() + "/cfg";
		String cfgVer = ConfigFiles.findLatestVersion(dirName, fn);
		// version ends as cfgVer when the file is missing or unreadable, and as cfgVer plus
		// "_file" only after a successful parse.
		this.version = cfgVer;
		if (cfgVer == null)
			return;

		fn = dirName + "/" + fn + "-" + cfgVer;
		File file = new File(fn);
		if (!file.exists())
			return;

		try {
			byte[] data = ConfigFiles.readFile(fn);
			data = ConfigCipher.decrypt(Keys.getConfigKey(), data);
			data = ConfigFiles.unpack(data);
			JSONObject json = new JSONObject(new String(data, "UTF-8"));

			this.config = new AppConfig(json);

			this.version = cfgVer + "_file";

		} catch(Exception e) {
			// A file that fails to read, decrypt, unpack or parse is deleted, and the default
			// config stays in place.
			file.delete();
			e.printStackTrace();
			return;
		}
	}
}
