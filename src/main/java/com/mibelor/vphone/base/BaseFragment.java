package com.mibelor.vphone.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's plain fragments; models are shared with the hosting activity.
 */
public class BaseFragment extends Fragment {

    protected <M> M obtainViewModel(Class<M> cls) {
        return BaseActivity.obtain(requireActivity(), cls);
    }
}
