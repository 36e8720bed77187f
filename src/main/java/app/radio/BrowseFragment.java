/*
 * Supplies the browse page by having a new BrowseViewBuilder build its view from the host activity
 * each time the view is created.
 */
package app.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BrowseFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new BrowseViewBuilder().build(getHostActivity());
		
	}
}
