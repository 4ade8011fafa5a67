package com.jalririo.yingyudiandu.me.fragment;

import android.app.Fragment;

/**
 * A tab of the purchased items screen. BuyMainFragmentActivity only creates and shows it; the tab's
 * own list belongs to the rest of the app.
 */
public class PingceFragmengt extends Fragment {
}
