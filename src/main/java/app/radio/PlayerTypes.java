/*
 * State ordinals are getState's codes (STOPPED 0, PLAYING 1, CONNECTING 2); reordering the
 * constants changes them.
 */
package app.radio;

public class PlayerTypes {
	/** The page a station was played from. */
	public enum Source { CHN, FAV, REC }

	/** The ordinals are the player's state codes: 0 stopped, 1 playing. */
	public enum State { STOPPED, PLAYING, CONNECTING }
}
