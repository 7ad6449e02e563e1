/*
 * Hosts a LoginView and gives it three services: building the account-data request after a login
 * reply, recording the signed-in user, and closing with RESULT_OK. postGGinfoRequest only prepares
 * the request, and nothing goes out until send is called on the returned GGInfoRequest. send shows
 * the view's progress and hands the request to the view's submit.
 */
package com.norrobex.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.norrobex.AccountActivityHost;
import com.norrobex.manager.StatisticsManager;
import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.login.LoginResponse;
import com.norrobex.session.UserSessionManager;

/**
 * The sign-in screen. After a good login it fetches the user's account data (4479) and, once that
 * is saved, goes back to the account page.
 */
public class UserLoginActivity extends Activity implements AccountActivityHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoginView(this));
    }

    /** The account-data request of the signed-in user; its reply goes to the view's task. */
    GGInfoRequest postGGinfoRequest(LoginResponse response, String userId, int type, LoginView view) {
        // The user id, the token from the login reply and the type are the request's parameters,
        // so the reply must carry user info.
        HttpRequest request = new HttpRequest(4479);
        request.addStringParam("uid", userId);
        request.addStringParam("token", response.getUserInfo().getToken());
        request.addParam("type", type);
        return new GGInfoRequest(request, view);
    }

    /** Signs the user in: StatisticsManager (and so AppConfig), and with save the device's session. */
    void loginSuccess(LoginResponse response, boolean save) {
        UserInfo info = response.getUserInfo();
        // With save false the user is only handed to StatisticsManager and nothing is written to
        // the session store.
        if (save) {
            UserSessionManager.getInstance().saveUser(this, info);
        }
        StatisticsManager.getInstance().setUserInfo(info);
    }

    @Override
    public void BackToAccount() {
        // RESULT_OK is set before finish so the calling activity receives it.
        setResult(RESULT_OK);
        finish();
    }

    /** A request built but not sent yet; send shows the view's progress while it runs. */
    static class GGInfoRequest {
        private final HttpRequest request;
        private final LoginView view;

        GGInfoRequest(HttpRequest request, LoginView view) {
            this.request = request;
            this.view = view;
        }

        void send() {
            // Progress is made visible before submit, so it shows for the whole request.
            view.progressView.setVisibility(View.VISIBLE);
            view.submit(request);
        }
    }
}
