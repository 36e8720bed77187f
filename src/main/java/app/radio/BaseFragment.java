/*
 * Base page fragment: both host getters return getActivity(), which is null while the page is
 * detached, and swiping stays off unless a page overrides isSwipeEnabled.
 */
package app.radio;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/** A page of the app. */
public class BaseFragment extends Fragment {
	public Activity getHostActivity() {
		return getActivity();
	}

	public Context getHostContext() {
		return getActivity();
	}

	/** Whether a horizontal swipe on this page switches pages. */
	public boolean isSwipeEnabled() {
		return false;
	}
}
