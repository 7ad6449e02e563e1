/*
 * Keeps the current user in one shared field, copies it into AppConfig's static user values the
 * moment it is set, then hands the same object to every listener through runOnMain. refresh sends
 * a JSON request whose callback runs on the request thread and stores the parsed user through
 * setUserInfo, so a refreshed user reaches listeners the same way as one set directly. The
 * optional toast goes out only after the new user is stored.
 */
package com.norrobex.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrobex.AppConfig;
import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestCallback;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jb.activity.mbook.util.MbookUtil;

/**
 * The user-info hub: holds the signed-in user, keeps AppConfig's user values in step and tells
 * every InfoListener, on the main thread, when the user changes.
 */
public class StatisticsManager {

    private static StatisticsManager instance;

    /**
     * Each loop walks a snapshot of the list, so a listener added or removed during a notification
     * only changes later rounds; a removed listener still gets the current call.
     */
    private final List<InfoListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because setUserInfo runs on the request thread after refresh, while getUserInfo is
     * read on the main thread.
     */
    private volatile UserInfo userInfo;

    /**
     * synchronized so two threads making the first call at once still share one instance.
     */
    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Stores the user (null = signed out), sets AppConfig's user values and tells the listeners. */
    public void setUserInfo(final UserInfo info) {
        // Stored before any listener runs, so getUserInfo called inside onInfoChange already
        // returns the new user.
        userInfo = info;
        // The AppConfig values change at once on the calling thread, even when the listeners are
        // told later; signing out gives userId "", gg null and ggnum "0".
        AppConfig.userId = info == null ? "" : info.getUserId();
        AppConfig.gg = info == null ? null : info.getGg();
        AppConfig.ggnum = info == null ? "0" : info.getGgnum();
        // When called from refresh this runs on the request thread, so the loop is posted; on the
        // main thread it runs before setUserInfo returns.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (InfoListener listener : listeners) {
                    listener.onInfoChange(info);
                }
            }
        });
    }

    /** Adds the listener; while a user is signed in, it is told that user at once (on the main thread). */
    public void addInfoListener(final InfoListener listener) {
        // A null listener or one already registered is ignored, so registering twice gives no
        // second callback.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            // Read once into a local so the posted task delivers the user present at registration,
            // even if the field changes before the task runs.
            final UserInfo info = userInfo;
            if (info != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInfoChange(info);
                    }
                });
            }
        }
    }

    public void unregister(InfoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Fetches the user info of the account again (4608) and stores it. With showToast the
     * listeners are then asked for a toast (onToastMSG(1)).
     */
    public void refresh(final boolean showToast, String accountId) {
        HttpRequest request = new HttpRequest(4608);
        request.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
        // A null account is sent as an empty value, because encode cannot take null.
        request.addStringParam("account", accountId == null ? "" : accountId);
        request.setCallback(new RequestCallback() {
            @Override
            public void handleData(HttpRequest request, BaseResponse response) {
                try {
                    // The cast holds because the JSON protocol type set above makes HttpRequest
                    // wrap the whole reply in one JsonResponse.
                    JSONObject json = new JSONObject(((JsonResponse) response).getJson());
                    // optInt gives 0 when "code" is missing, so such a reply is dropped like a
                    // refusal: no user is stored and no toast is asked for.
                    if (json.optInt("code") != 1) {
                        return;
                    }
                    // getJSONObject throws when "user" is missing; the catch then keeps the old
                    // user and skips the toast.
                    setUserInfo(new UserInfo(json.getJSONObject("user")));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (showToast) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            for (InfoListener listener : listeners) {
                                listener.onToastMSG(1);
                            }
                        }
                    });
                }
            }

            // error, finish and notNetConnection do nothing, so a failed refresh is silent;
            // isRecycle returning false lets every reply through.
            @Override
            public void error(HttpRequest request) {
            }

            @Override
            public void finish(HttpRequest request) {
            }

            @Override
            public boolean isRecycle() {
                return false;
            }

            @Override
            public void notNetConnection(HttpRequest request) {
            }
        });
        request.execute();
    }

    /** refresh for the account saved on this device. */
    public static void notifyRefresh(Context context, boolean showToast) {
        getInstance().refresh(showToast, MbookUtil.getAccountId(context));
    }

    /**
     * Inline on the main thread, so the work is done before the caller returns; from any other
     * thread it is queued on mainHandler in posting order.
     */
    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
