/*
 * Shows the playlist page by returning the view that RadioSvc.ui keeps, logging each creation at
 * error level.
 */
package app.radio;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wxyz.radio.mgr.RadioSvc;

public class PlaylistFragment extends BaseFragment {
	private static final String TAG = "PlaylistFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");
		
		return RadioSvc.ui.getPlaylistView();
	}
}
