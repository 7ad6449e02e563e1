/*
 * Applies a login-related response to a LoginView. A LoginResponse is routed by protocol type,
 * either finishing a login attempt or passing a user-exists result to the view. A CommonResponse
 * for command 4479 stores and saves the returned account data and returns the host to its account
 * screen, and any other response is ignored.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.norrobex.AccountActivityHost;
import com.norrobex.AppConfig;
import com.norrobex.session.UserSessionManager;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.common.CommonResponse;
import com.norrobex.protocol.response.login.LoginResponse;
import com.norrobex.util.ToastUtil;
import com.jb.bdbook.app.R;

class LoginResponseTask implements Runnable {
    final LoginView owner;
    final BaseResponse response;

    LoginResponseTask(LoginView loginView, BaseResponse baseResponse) {
        this.owner = loginView;
        this.response = baseResponse;
    }

    @Override
    public void run() {
        // This branch is taken for null and for any non-login response; only a CommonResponse does
        // anything here.
        if (this.response == null || !(this.response instanceof LoginResponse)) {
            if (this.response != null && (this.response instanceof CommonResponse)) {
                CommonResponse commonResponse = (CommonResponse) this.response;
                int cmd = commonResponse.getCommand();
                int state = commonResponse.getState();
                String msg = commonResponse.getMessage();
                // The progress view is hidden for every CommonResponse, whatever its
                // command.
                this.owner.progressView.setVisibility(View.GONE);
                if (cmd == 4479) {
                    if (1 == state) {
                        // The account data is both kept in the shared AppConfig field and saved
                        // through the session manager before the host goes back to the account
                        // screen, which requires the view's context to be an AccountActivityHost.
                        AppConfig.accountData = commonResponse.getAccountData();
                        UserSessionManager.getInstance().saveAccountData(AppConfig.accountData);
                        ((AccountActivityHost) this.owner.getContext()).BackToAccount();
                        return;
                    }
                    // Any state other than 1 for command 4479 only shows the server message.
                    Toast.makeText(this.owner.activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (((LoginResponse) this.response).getProtocolType() == ProtocolType.PROTOCOL_PARSRE) {
            LoginResponse loginResponse = (LoginResponse) this.response;
            String msg = loginResponse.getResult();
            // Only a result that starts with "100" counts as success.
            if (msg.startsWith("100")) {
                // On success the info request is built with the user id, the number 4 and this
                // view, and sent before loginSuccess runs with true.
                this.owner.activity.postGGinfoRequest(loginResponse, loginResponse.getUserInfo().getUserId(), 4, this.owner).send();
                this.owner.activity.loginSuccess(loginResponse, true);
                Toast.makeText(this.owner.activity, R.string.login_success, Toast.LENGTH_SHORT).show();
                return;
            }
            // The text after the four-character status prefix is the message to show
            String content = msg.substring(4);
            // Needs a result of at least four characters, else substring throws; for a result such
            // as 2001abc the toast shows abc.
            ToastUtil.show(this.owner.activity, content, Toast.LENGTH_SHORT);
        } else if (((LoginResponse) this.response).getProtocolType() == ProtocolType.CHECK_USER_EXISTS) {
            this.owner.onCheckUserResult(((LoginResponse) this.response).getResult());
        }
    }
}
