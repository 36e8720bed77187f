/*
 * Singleton front for the player: it holds no player of its own and returns RadioSvc.playback on
 * every call.
 */
package app.radio;

import com.wxyz.radio.mgr.RadioSvc;

public class PlayerManager {
	private static final PlayerManager instance = new PlayerManager();

	public static PlayerManager getInstance() {
		return instance;
	}

	/** The one player, made by RadioSvc.init. */
	public Player getPlayer() {
		return RadioSvc.playback;
	}
}
