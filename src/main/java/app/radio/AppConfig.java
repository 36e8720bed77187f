/*
 * Wraps a JSON object of settings; the no-argument constructor gives an empty object, so no
 * setting is present.
 */
package app.radio;

import org.json.JSONObject;

/**
 * The app's settings: the defaults (none set), or those of a config file.
 */
public class AppConfig {
	public final JSONObject json;

	public AppConfig() {
		this(new JSONObject());
	}

	public AppConfig(JSONObject json) {
		this.json = json;
	}
}
