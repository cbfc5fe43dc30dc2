/*
 * Sends an account-deletion request built from a parameter map and reports the result to a
 * StepListener view. destroyAccount posts the map with HttpClient.postParams inside a runnable
 * given to TaskExecutor.executeIo. It then reads the JSON reply inside a runnable passed to
 * TaskExecutor.postToMain. The view also serves as the Context for the HTTP call.
 */
package com.galtenor.user.account.destroy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.galtenor.kxqp.gs.util.HttpClient;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.util.UrlConstants;

import java.util.Map;

import org.json.JSONObject;

public class DestroyAccountPresenter implements AccountListeners.DataListener {
    private AccountListeners.StepListener view;

    public DestroyAccountPresenter(AccountListeners.StepListener view) {
        this.view = view;
    }

    @Override
    public void destroyAccount(final Map<String, String> params) {
        // An empty map is rejected before any request is queued, with error code 0. Code 0 is also
        // used for an empty reply and for a parse failure.
        if (params.size() == 0) {
            view.onDestroyError(0);
            return;
        }
        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                // The view must also be a Context; if it is not, the request is never sent and the
                // view gets no callback at all.
                if (!(view instanceof Context)) return;
                final String rawResponse = HttpClient.postParams((Context) view
                        , UrlConstants.DELETE_ACCOUNT_URL, params);
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(rawResponse)) {
                            try {
                                JSONObject jsonObject = new JSONObject(rawResponse);
                                // optInt yields 0 when code is missing, so such a reply ends in
                                // onDestroyError(0); only code 1 counts as success.
                                int code = jsonObject.optInt("code");
                                if (code == 1) view.onDestroySuccess();
                                else {
                                    Log.d("PresenterDestroyAccount", "run: error code = "
                                            + code);
                                    view.onDestroyError(code);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onDestroyError(0);
                            }
                        } else view.onDestroyError(0);
                    }
                });
            }
        });
    }

    @Override
    public void detach() {

    }
}
