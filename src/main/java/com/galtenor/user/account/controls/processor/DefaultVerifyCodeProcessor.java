/*
 * Reply handler for position -1 requests, which never attach a user id. It decrypts the reply and
 * requires status "1". Flag "0" maps to a sent code, "1" to the send limit and "2" to a
 * not-registered message. Every other outcome, including an exception while decrypting or parsing,
 * reports a failed request.
 */
package com.galtenor.user.account.controls.processor;

import android.text.TextUtils;

import com.ralmemex.xmaster.common.CipherHelper;
import com.galtenor.user.account.controls.VerifyCodeChecker;

import org.json.JSONObject;

/**
 * 默认的请求验证码
 *
 */
public class DefaultVerifyCodeProcessor extends BaseVerifyCodeProcessor {
    @Override
    protected void handleResponse(VerifyCodeChecker checker, String response) {
        try {
            String json = CipherHelper.decrypt(response);
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                // A missing status defaults to "0", which counts as failure.
                String status = obj.optString("status", "0");
                if (TextUtils.equals(status, "1")) {
                    String flag = obj.optString("flag", "0");
                    if (TextUtils.equals(flag, "0")) {
                        // optString yields an empty string if sendcode is absent, and that value
                        // is what the checker stores as the code.
                        checker.onCodeSent(obj.optString("sendcode"));
                    } else if (TextUtils.equals(flag, "1")) {
                        checker.onCodeLimitReached();
                    } else if (TextUtils.equals(flag, "2")) {
                        checker.onNotRegistered();
                    } else {
                        checker.onGetCodeFailed();
                    }
                } else {
                    checker.onGetCodeFailed();
                }
            } else {
                checker.onGetCodeFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            checker.onGetCodeFailed();
        }

    }

    @Override
    int getPosition() {
        return -1;
    }
}
