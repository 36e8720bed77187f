package com.wxyz.radio.mgr;

import android.content.Context;

import app.radio.ConfigStore;
import app.radio.Player;
import app.radio.RecordingDb;
import app.radio.StationDb;

/**
 * The app's shared parts, made once by init.
 */
public class RadioSvc {
	public static ConfigStore configStore;
	public static StationDb stationDb;
	public static RecordingDb recordingDb;
	public static Player playback;
	public static Player controller;

	private static Context context;

	public static void init(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (app == context)
			return;
		context = app;
		configStore = new ConfigStore();
		stationDb = new StationDb(app);
		recordingDb = new RecordingDb();
		playback = controller = new Player();
	}

	public static String getAppId() {
		return context.getPackageName();
	}

	public static Context getContext() {
		return context;
	}
}
