package com.lorlelor.hsfical;

import android.support.v4.app.Fragment;

/** The base of the grid fragments, holding the grid that they and their static tasks use. */
public abstract class AbsListViewBaseFragment extends Fragment {

	protected static HeaderGridView listView;
}
