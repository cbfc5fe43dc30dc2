/*
 * Runs requests for one ComponentActivity. dispatch attaches a request and calls its onDispatch,
 * and requests then call startForResult or requestPermissions, which both go through launch.
 * launch registers a one-shot launcher on the activity's result registry under a fresh key and
 * starts it. When the output arrives, it unregisters the launcher and passes the output to the
 * callback.
 */
package com.zero.support.core.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zero.support.core.callback.ResultCallback;

import java.util.Map;

/**
 * Runs requests (screens for a result, permission prompts, dialogs) for one activity, through
 * the activity's result registry.
 */
public class ComponentManager {
    private final ComponentActivity activity;
    /**
     * Counts registry keys so each launch gets its own key, as in "component#0", "component#1",
     * and so on.
     */
    private int nextKey;

    ComponentManager(ComponentActivity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public <T extends ComponentRequest<?>> T dispatch(T request) {
        request.attach(this);
        request.onDispatch();
        return request;
    }

    /**
     * Unlike dispatch, this only attaches the handle; the handle's send starts the screen.
     */
    public ComponentHandle resolve(ComponentHandle handle) {
        handle.attach(this);
        return handle;
    }

    void startForResult(Intent intent, ResultCallback<ComponentResponse> callback) {
        // Wraps the activity's result code and data in a ComponentResponse before handing them on.
        launch(new ActivityResultContracts.StartActivityForResult(), intent,
                result -> callback.onResult(new ComponentResponse(result.getResultCode(), result.getData())));
    }

    void requestPermissions(String[] permissions, ResultCallback<Map<String, Boolean>> callback) {
        launch(new ActivityResultContracts.RequestMultiplePermissions(), permissions, callback);
    }

    private <I, O> void launch(ActivityResultContract<I, O> contract, I input, ResultCallback<O> callback) {
        // A one-slot array lets the callback lambda reach the launcher, which exists only after
        // register returns. holder[0] is set before launch, so it is filled by the time a result
        // arrives.
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<I> launcher = activity.getActivityResultRegistry().register(
                "component#" + (nextKey++), contract, output -> {
                    // Unregistering first releases the key's registration after its single use;
                    // the callback then gets the output.
                    holder[0].unregister();
                    callback.onResult(output);
                });
        holder[0] = launcher;
        launcher.launch(input);
    }
}
