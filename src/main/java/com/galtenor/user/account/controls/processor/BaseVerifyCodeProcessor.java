/*
 * Shared request flow for the code processors. It builds a JSON body from the phone number and the
 * subclass's position, posts it on an IO thread, and hands the raw reply back on the main thread.
 * Subclasses supply the position value and turn the reply into one of the checker's callbacks.
 */
package com.galtenor.user.account.controls.processor;

import android.content.Context;
import android.text.TextUtils;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.common.CipherHelper;
import com.galtenor.kxqp.gs.util.HttpClient;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.util.AccountLogger;
import com.galtenor.user.account.util.UserInfoPrefs;

import org.json.JSONObject;

public abstract class BaseVerifyCodeProcessor implements VerifyCodeProcessor {

    @Override
    public void requestCode(final String phoneNum, final VerifyCodeChecker checker) {
        //组装请求参数
        final String params = buildRequestParams(phoneNum, checker.getContext());


        // Params are built on the caller's thread before the network call; only the post and the
        // decryption run on the IO executor.
        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                AccountLogger.logDebug("BaseVerifyCodeProcessor","process/params:"+params);
                final String result = HttpClient.post(checker.getContext(),
                        "https://gateway.example/login/sendmsg", params);
                AccountLogger.logDebug("BaseVerifyCodeProcessor","process/rawResponse:"+result);
                // 解密后的内容含验证码，只记录长度
                String decrypted = CipherHelper.decrypt(result);
                AccountLogger.logDebug("BaseVerifyCodeProcessor","process/decrypt rawResponse length:"
                        +(decrypted == null ? 0 : decrypted.length()));
                // Results are delivered on the main thread because every checker callback updates
                // views or shows toasts. An empty reply goes straight to onGetCodeFailed without
                // calling the subclass.
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            handleResponse(checker, result);
                        } else {
                            checker.onGetCodeFailed();
                        }

                    }
                });
            }
        });
    }

    private String buildRequestParams(String phoneNum, Context activity) {
        try {
            JSONObject object = new JSONObject();
            object.put("phoneNum", phoneNum);
            object.put("position", getPosition());
            // A user id is attached only for positions 2 and 3 when someone is signed in, and only
            // if it is non-empty and not "0". For example, position 2 with a stored id of "0"
            // sends just phoneNum and position.
            if ((getPosition() == 3 || getPosition() == 2) && activity != null
                    && UserInfoPrefs.isSignedIn(activity)) {
                String rid = UserInfoPrefs.getUserId(activity);
                if (!TextUtils.isEmpty(rid) && !TextUtils.equals(rid, "0")) {
                    object.put("rid", rid);
                }
            }

            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when building the JSON throws, in which case an empty body is posted.
        return "";
    }

    /**
     * 处理返回码
     *
     * @param checker  验证码控制器
     * @param response 返回码
     */
    abstract void handleResponse(VerifyCodeChecker checker, String response);

    /**
     * The value sent as "position", which also decides whether a user id is attached.
     */
    abstract int getPosition();
}
