/*
 * Adapts RequestCallback to the UI thread. handleData builds the task on the calling thread and
 * then posts it with runOnUiThread, while error and notNetConnection share one path that posts
 * failed. finish does nothing, and isRecycle always returns false.
 */
package com.norrobex.user;

import android.app.Activity;

import com.norrobex.net.HttpRequest;
import com.norrobex.net.RequestCallback;
import com.norrobex.protocol.response.BaseResponse;

/**
 * Runs the task made from each reply on the UI thread; a refused request or no connection calls
 * failed() there.
 */
abstract class UiTaskCallback implements RequestCallback {
    private final Activity activity;

    UiTaskCallback(Activity activity) {
        this.activity = activity;
    }

    abstract Runnable task(BaseResponse response);

    abstract void failed();

    @Override
    public void handleData(HttpRequest request, BaseResponse response) {
        // task(response) runs before runOnUiThread, so subclasses must only build the Runnable
        // there and leave view work to its run.
        activity.runOnUiThread(task(response));
    }

    @Override
    public void error(HttpRequest request) {
        activity.runOnUiThread(this::failed);
    }

    @Override
    public void notNetConnection(HttpRequest request) {
        // Treats a missing connection exactly like a refused request, so subclasses see one
        // failure path.
        error(request);
    }

    @Override
    public void finish(HttpRequest request) {
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
}
