package com.galtenor.user.account.controls.processor;

import com.galtenor.user.account.controls.VerifyCodeChecker;

/**
 * 获取验证码具体逻辑
 *
 */
public interface VerifyCodeProcessor {

    /**
     * 处理申请验证码逻辑
     * @param phoneNum 电话号码
     * @param checker 操作对象
     */
    void requestCode(String phoneNum, VerifyCodeChecker checker);
}
