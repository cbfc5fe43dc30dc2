package com.mibelor.vphone.base;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.mibelor.vphone.viewmodel.DialogViewModel;

/**
 * Base of the app's plain screens, typed by the model a screen works with: a ViewModel, or a
 * headless fragment that keeps a presenter.
 */
public class BaseActivity<T> extends AppCompatActivity {
    protected T viewModel;

    protected T obtainViewModel(Class<T> cls) {
        return obtain(this, cls);
    }

    /**
     * A fragment model is looked up by its class name and added once; a ViewModel comes from the
     * activity's store.
     */
    @SuppressWarnings("unchecked")
    static <M> M obtain(FragmentActivity activity, Class<M> cls) {
        if (!Fragment.class.isAssignableFrom(cls)) {
            return (M) new ViewModelProvider(activity).get((Class<? extends ViewModel>) cls);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(cls.getName());
        if (fragment == null) {
            try {
                fragment = (Fragment) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            manager.beginTransaction().add(fragment, cls.getName()).commitNow();
        }
        return (M) fragment;
    }

    protected Dialog createDialog(DialogViewModel model) {
        return null;
    }

    /**
     * Shows the dialog this screen creates for the model.
     */
    public void showDialog(DialogViewModel model) {
        Dialog dialog = createDialog(model);
        if (dialog != null) {
            model.attach(this, dialog);
            dialog.show();
        }
    }
}
