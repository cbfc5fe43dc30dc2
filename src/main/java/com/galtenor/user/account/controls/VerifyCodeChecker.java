/*
 * A compound view with a code input, a get-code button and a countdown label. It asks a pluggable
 * VerifyCodeProcessor to request an SMS code for the current phone number, then checks the typed
 * code against the copy stored locally. A click checks the phone number and the network, disables
 * the button and hands off to the processor. The processor answers through one of the on*
 * callbacks, and a successful send stores the code and send time per phone number in
 * SharedPreferences. A main-looper Handler then ticks each second, showing the rest of a 60-second
 * wait, and getVerifyCodeStatus reads the same stored pair.
 */
package com.galtenor.user.account.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenor.user.account.AccountResources.IdRes;
import com.galtenor.user.account.AccountResources.LayoutIds;
import com.galtenor.user.account.AccountResources.StringIds;
import com.galtenor.user.account.AccountResources.StyleableIds;
import com.galtenor.user.account.controls.processor.VerifyCodeProcessor;
import com.galtenor.user.account.util.InputValidator;
import com.galtenor.user.account.util.NetworkUtils;

import java.util.Locale;

/**
 * 验证码组合控件，包含输入框、获取按钮
 *
 */
public class VerifyCodeChecker extends FrameLayout {

    private EditText editVerifyCode;
    private TextView getCodeView;
    private TextView countdownView;

    private String countdownFormat;
    private String phoneNum;
    private VerifyCodeProcessor processor;

    //保存验证码和获取的时间
    private SharedPreferences prefs;

    /**
     * Delegates with a zero default style attribute, so inflation from XML and the three-argument
     * constructor share one setup path.
     */
    public VerifyCodeChecker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeChecker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run before loadAttributes, because a phone number given in XML calls
        // setPhoneNum, whose countdown tick touches these views. The handler and click listener
        // fields already exist here, since instance field initializers run before the constructor
        // body.
        initViews();
        loadAttributes(attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.account_layout_login_verify_code, this);
        editVerifyCode = findViewById(IdRes.edt_verify_code);
        getCodeView = findViewById(IdRes.tv_get_code);
        countdownView = findViewById(IdRes.tv_countdown);
        getCodeView.setOnClickListener(getCodeClickListener);
    }

    private void loadAttributes(AttributeSet attributes) {
        // prefs and countdownFormat are set before the phone attribute is applied, because the
        // countdown handler reads both.
        prefs = getContext().getSharedPreferences("MSG_IDENTIFY_CODE", Context.MODE_PRIVATE);
        countdownFormat = getContext().getString(StringIds.account_login_verify_code_get_after);
        TypedArray attrs = getContext().obtainStyledAttributes(attributes, StyleableIds.VerifyCodeChecker);
        String phoneNum = attrs.getString(StyleableIds.VerifyCodeChecker_phoneNum);
        if (!TextUtils.isEmpty(phoneNum)) {
            setPhoneNum(phoneNum);
        }
        attrs.recycle();

    }

    public String getVerifyCode() {
        return editVerifyCode.getText().toString().trim();
    }

    /**
     * 检查验证码
     *
     * @return 1-尚未获取验证码，或为空；2-验证码尚未输入；3-验证码不合法；
     * 4-验证码输入错误；5-验证码已过期（sms/验证码超过30分钟）；
     * 99-验证成功
     */
    public int getVerifyCodeStatus() {
        // Checks run in order and the first failing one decides the result, so a missing stored
        // code reports 1 even when the field is also empty.
        String code = editVerifyCode.getText().toString().trim();
        Pair<String, Long> firstTime = getValuesInSp();
        // A time of 0 is the default when nothing was saved for this phone number, so it also
        // means no code was requested.
        if (TextUtils.isEmpty(firstTime.first) || firstTime.second == 0) {
            return 1;
        }
        if (TextUtils.isEmpty(code)) {
            return 2;
        }
        if (!InputValidator.isSmsCode(code)) {
            return 3;
        }
        if (!TextUtils.equals(code, firstTime.first)) {
            return 4;
        }
        // Elapsed milliseconds are cut down to whole minutes, so the code only expires once 31
        // minutes have passed. At 30 min 59 s the quotient is 30, which is not above 30, so 99 is
        // still returned.
        if ((System.currentTimeMillis() - firstTime.second) / (1000 * 60) > 30) {
            return 5;
        }

        return 99;
    }

    /**
     * Cancels pending ticks but leaves the countdown label showing; resetGetCodeButton also brings
     * the button back.
     */
    public void stopCountdown() {
        handler.removeMessages(WHAT_COUNTDOWN);
    }

    public void resetGetCodeButton() {
        getCodeView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);
        handler.removeMessages(WHAT_COUNTDOWN);
    }

    public void setVerifyCode(CharSequence code) {
        editVerifyCode.setText(code);
    }

    /**
     * Posting a tick at once resumes the countdown if a code was sent to this number less than 60
     * seconds ago; otherwise that tick just resets the button.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        handler.sendEmptyMessage(WHAT_COUNTDOWN);
    }

    private static final int WHAT_COUNTDOWN = 92317;
    /**
     * Runs on the main looper, so view updates made from ticks are allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_COUNTDOWN) {
                long msgTime = prefs.getLong("MSG_TIME_" + phoneNum, 0);
                // Remaining seconds of the 60-second wait since the saved send time. For example,
                // a code sent 15.4 s ago gives 60 - 15 = 45. With no saved time the elapsed value
                // is huge and the result is not positive.
                int time = 60 - (int) ((System.currentTimeMillis() - msgTime) / 1000);

                if (time > 0) {
                    getCodeView.setVisibility(View.GONE);
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.setText(String.format(Locale.getDefault(), countdownFormat, time));
                    // Reschedules itself every second until the remaining time drops to zero or
                    // below, when the else branch restores the button.
                    handler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
                } else {
                    resetGetCodeButton();
                }

            }
            super.handleMessage(msg);
        }
    };

    private void disableGetCodeButton() {
        getCodeView.setEnabled(false);
    }

    /**
     * Called from every processor result callback, undoing the disable done on click.
     */
    private void enableButtons() {
        editVerifyCode.setEnabled(true);
        getCodeView.setEnabled(true);
    }

    /**
     * Keys carry the phone number as a suffix, so each number keeps its own code and send time,
     * and a send to another number leaves this one's countdown alone.
     */
    private void saveValuesToSp(Pair<String, Long> codeAndTime) {
        prefs.edit().putString("MSG_CODE_" + phoneNum, codeAndTime.first).apply();
        prefs.edit().putLong("MSG_TIME_" + phoneNum, codeAndTime.second).apply();
    }

    private Pair<String, Long> getValuesInSp() {
        String code = prefs.getString("MSG_CODE_" + phoneNum, "");
        long time = prefs.getLong("MSG_TIME_" + phoneNum, 0);
        return new Pair<>(code, time);
    }

    /**
     * The stored send time starts both the 60-second countdown and the 30-minute validity window
     * checked by getVerifyCodeStatus.
     */
    public void onCodeSent(String verifyCode) {
        Toast.makeText(getContext(), StringIds.account_user_get_code_has_send, Toast.LENGTH_SHORT).show();
        saveValuesToSp(new Pair<>(verifyCode, System.currentTimeMillis()));
        enableButtons();
        handler.sendEmptyMessage(WHAT_COUNTDOWN);
    }

    public void onCodeLimitReached() {
        enableButtons();
        Toast.makeText(getContext(), StringIds.account_user_get_code_reach_limit, Toast.LENGTH_SHORT).show();
    }

    public void onAlreadyRegistered() {
        enableButtons();
        Toast.makeText(getContext(), StringIds.account_has_register, Toast.LENGTH_SHORT).show();
    }

    public void onNotRegistered() {
        enableButtons();
        Toast.makeText(getContext(), StringIds.account_no_register, Toast.LENGTH_SHORT).show();
    }

    public void onGetCodeFailed() {
        enableButtons();
        Toast.makeText(getContext(), StringIds.account_user_get_identify_code_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * 不同登录逻辑采用不同的申请参数及处理请求结果逻辑
     */
    public void setProcessor(VerifyCodeProcessor processor) {
        this.processor = processor;
    }

    /**
     * Each failed check shows a toast and stops. The button is disabled only when a request is
     * really handed to the processor, and with no processor set a valid click does nothing.
     */
    final View.OnClickListener getCodeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(getContext(), StringIds.account_user_input_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!InputValidator.isPhoneNumber(phoneNum)) {
                Toast.makeText(getContext(), StringIds.account_user_input_legal_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), StringIds.account_network_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }

            if (processor != null) {
                disableGetCodeButton();
                processor.requestCode(phoneNum, VerifyCodeChecker.this);
            }
        }
    };

}
