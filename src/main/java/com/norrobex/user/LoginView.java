/*
 * Inflates the login layout into itself and wires two buttons. One sends the trimmed account and
 * the untrimmed password as request 4604 with PROTOCOL_PARSRE; the other sends only the account as
 * 4605 with CHECK_USER_EXISTS. Both go through submit, which attaches one shared callback. A reply
 * becomes a LoginResponseTask run on the UI thread, and a failure hides progressView and shows a
 * network error toast.
 */
package com.norrobex.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestCallback;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.util.ToastUtil;

/**
 * Account and password with sign-in (4604) and a check whether the account exists (4605).
 * LoginResponseTask applies the replies on the UI thread.
 */
public class LoginView extends LinearLayout {
    final UserLoginActivity activity;
    final View progressView;
    private final EditText accountEdit;
    private final EditText passwordEdit;
    private final TextView checkResult;

    /**
     * Built once in the constructor and reused for every request, because UiTaskCallback keeps no
     * per-request state besides the activity.
     */
    private final RequestCallback callback;

    LoginView(UserLoginActivity activity) {
        super(activity);
        this.activity = activity;
        callback = new UiTaskCallback(activity) {
            @Override
            Runnable task(BaseResponse response) {
                // LoginView.this is needed here, since a plain this would refer to the anonymous
                // callback.
                return new LoginResponseTask(LoginView.this, response);
            }

            @Override
            void failed() {
                showError();
            }
        };
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.mb_user_login_view, this);
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        checkResult = (TextView) findViewById(R.id.login_check_result);
        progressView = findViewById(R.id.login_progress);
        // Lambdas need Java 8 or desugaring; each click builds and sends a new request.
        findViewById(R.id.login_button).setOnClickListener(v -> login());
        findViewById(R.id.login_check).setOnClickListener(v -> checkUser());
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        // The password is not trimmed, so spaces in it are sent as typed.
        String password = passwordEdit.getText().toString();
        HttpRequest request = new HttpRequest(4604);
        // Set before submit; LoginResponse parses user JSON only when its type is PROTOCOL_PARSRE.
        request.setProtocolType(ProtocolType.PROTOCOL_PARSRE);
        request.addStringParam("account", account);
        request.addStringParam("password", password);
        submit(request);
    }

    private void checkUser() {
        HttpRequest request = new HttpRequest(4605);
        request.setProtocolType(ProtocolType.CHECK_USER_EXISTS);
        request.addStringParam("account", accountEdit.getText().toString().trim());
        submit(request);
    }

    /** The check's reply: "1" when the account exists. */
    void onCheckUserResult(String result) {
        // Anything other than exactly "1", including null, shows the free-account text.
        checkResult.setText("1".equals(result) ? R.string.login_user_exists : R.string.login_user_free);
    }

    void submit(HttpRequest request) {
        // The callback must be set before execute, or the reply has nowhere to go.
        request.setCallback(callback);
        request.execute();
    }

    /**
     * Reached on the UI thread through UiTaskCallback.failed; this file only ever hides
     * progressView.
     */
    private void showError() {
        progressView.setVisibility(View.GONE);
        ToastUtil.show(activity, R.string.net_error_tip);
    }
}
