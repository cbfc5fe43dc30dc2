/*
 * Gives a fragment one lazily built presenter, plus helpers that show dialogs, a blocking progress
 * dialog and toasts through the hosting activity. Each helper does nothing when the fragment has
 * no activity. showLoading and hideLoading share the loading field, so at most one progress dialog
 * is tracked.
 */
package com.mibelor.vphone.base;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.mibelor.vphone.viewmodel.DialogViewModel;
import com.mibelor.vphone.viewmodel.ListViewModel;

/**
 * A fragment that keeps one presenter for its data and shows the presenter's dialogs, loading
 * state and messages on the hosting screen.
 */
public abstract class BaseDataFragment<T> extends BaseFragment {
    private ListViewModel presenter;
    private ProgressDialog loading;

    protected abstract ListViewModel createPresenter();

    /**
     * The presenter, created on first use.
     */
    public ListViewModel loadPresenter() {
        // Built on the first call and reused after that, so createPresenter runs once per fragment
        // instance.
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    public void showDialog(DialogViewModel model) {
        FragmentActivity activity = getActivity();
        // Only a BaseActivity host can show the dialog; any other host silently ignores the
        // request.
        if (activity instanceof BaseActivity) {
            ((BaseActivity<?>) activity).showDialog(model);
        }
    }

    public void showLoading(String message) {
        if (getActivity() == null) {
            return;
        }
        // Dismisses a progress dialog that is already showing, so repeated calls never stack
        // dialogs.
        hideLoading();
        loading = new ProgressDialog(getActivity());
        loading.setMessage(message);
        // Cannot be dismissed by back or outside taps, so it stays until hideLoading is called.
        loading.setCancelable(false);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            // Cleared so that a second hideLoading call does nothing.
            loading = null;
        }
    }

    public void showMessage(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
