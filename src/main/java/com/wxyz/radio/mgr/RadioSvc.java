/*
 * Static holder of the app's shared objects, built by init from the application context. Until
 * init runs, every field and getContext are null and getAppId throws. The activity passed most
 * recently becomes the UI's host.
 */
package com.wxyz.radio.mgr;

import android.app.Activity;
import android.content.Context;

import app.radio.AssetIconCache;
import app.radio.ChannelsController;
import app.radio.ConfigStore;
import app.radio.FavoritesController;
import app.radio.Player;
import app.radio.RadioUi;
import app.radio.RecordingDb;
import app.radio.RecordingsController;
import app.radio.RemoteIconCache;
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
	public static ListControllers listControllers;
	public static IconCaches iconCaches;
	public static RadioUi ui;

	private static Context context;

	/** Makes the parts once per application; an activity given becomes the dialogs' host. */
	public static void init(Context ctx) {
		Context app = ctx.getApplicationContext();
		// Parts are rebuilt only when the application context differs from the stored one, so
		// repeated calls from activities reuse the same objects.
		if (app != context) {
			context = app;
			configStore = new ConfigStore();
			stationDb = new StationDb(app);
			recordingDb = new RecordingDb();
			// playback and controller refer to the same Player instance.
			playback = controller = new Player();
			listControllers = new ListControllers();
			iconCaches = new IconCaches();
			ui = new RadioUi();
		}
		// This runs on every call, even when nothing is rebuilt, so the newest activity wins.
		if (ctx instanceof Activity)
			ui.activity = (Activity) ctx;
	}

	public static String getAppId() {
		return context.getPackageName();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Holds one of each list controller, created together with the holder and kept for its
	 * lifetime.
	 */
	public static class ListControllers {
		private final ChannelsController channels = new ChannelsController();
		private final FavoritesController favorites = new FavoritesController();
		private final RecordingsController recordings = new RecordingsController();

		public ChannelsController channels() {
			return channels;
		}

		public FavoritesController favorites() {
			return favorites;
		}

		public RecordingsController recordings() {
			return recordings;
		}
	}

	/**
	 * Holds the two icon caches in the same way.
	 */
	public static class IconCaches {
		private final RemoteIconCache remote = new RemoteIconCache();
		private final AssetIconCache assets = new AssetIconCache();

		public RemoteIconCache remote() {
			return remote;
		}

		public AssetIconCache assets() {
			return assets;
		}
	}
}
