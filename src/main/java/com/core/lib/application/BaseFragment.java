package com.core.lib.application;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. Its host is always a BaseFragmentActivity.
 */
public class BaseFragment extends Fragment {
}
