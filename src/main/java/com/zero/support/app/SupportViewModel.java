/*
 * Keeps the application and the attached activity for a view model, with onAttach and onDetach
 * hooks around attach and detach.
 */
package com.zero.support.app;

import android.app.Application;

import com.mibelor.vphone.AppContext;

public class SupportViewModel extends ObservableViewModel {
    private final Application application;
    private SupportActivity activity;
    private SupportFragment fragment;

    public SupportViewModel() {
        this.application = AppContext.getApplication();
    }

    void attach(SupportActivity activity) {
        this.activity = activity;
        onAttach(activity);
    }

    void detach() {
        // onDetach runs before the references are cleared, so subclasses can still reach the
        // activity there.
        onDetach();
        fragment = null;
        activity = null;
    }

    protected void onAttach(SupportActivity activity) {

    }

    protected void onDetach() {

    }

    public Application getApplication() {
        return this.application;
    }

    public SupportActivity getActivity() {
        // Throws once the model is detached or before any attach.
        if (activity == null) {
            throw new RuntimeException("activity is destroy");
        }
        return activity;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
