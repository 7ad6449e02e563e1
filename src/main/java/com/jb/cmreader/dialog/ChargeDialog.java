/*
 * Shows a yes/no dialog for buying one chapter and turns the choice into a single boolean result
 * for its listener. The positive button builds the request with ChargeUtil and hands it to
 * CmrManager, whose callback may come on another thread, so postResult moves it onto the main
 * looper before report runs. The negative button and the back key both go through cancel, which
 * fires the cancel listener and reports false. The listener should be set before the user can
 * press a button, since report drops results while it is null.
 */
package com.jb.cmreader.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jb.bdbook.app.R;
import com.jb.cmreader.ChargeUtil;
import com.jb.cmreader.CmrManager;

/**
 * Asks to buy one chapter, showing the book and chapter names. Buy builds the charge request and
 * submits it through the SDK; the listener hears the outcome on the UI thread. Cancel (or back)
 * tells it nothing was bought.
 */
public class ChargeDialog extends AlertDialog {

    /** The outcome of a charge: paid or not, with the data the dialog was given. */
    public interface ChargeListener {
        void onChargeResult(boolean paid, Object data);
    }

    /**
     * Charge mode passed to the request builder for buying a single chapter.
     */
    private static final String CHARGE_MODE_CHAPTER = "1";

    private final String contentId;
    private final String contentName;
    private final String chapterId;
    private final String chapterName;
    private final Object data;
    private ChargeListener listener;

    /** bundle holds the Strings "contentId", "contentName", "chapterId" and "chapterName". */
    public ChargeDialog(Context context, Bundle bundle, Object data) {
        super(context);
        // A missing key leaves its field null; confirm turns null names into empty strings but
        // passes null ids on as they are.
        contentId = bundle.getString("contentId");
        contentName = bundle.getString("contentName");
        chapterId = bundle.getString("chapterId");
        chapterName = bundle.getString("chapterName");
        this.data = data;
        setTitle(R.string.charge_title);
        setMessage(context.getString(R.string.charge_message, contentName, chapterName));
        setButton(BUTTON_POSITIVE, context.getString(R.string.charge_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.charge_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calls cancel() rather than dismiss() so that the cancel listener below runs and
                // the listener hears false exactly once.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(false);
            }
        });
    }

    public void setListener(ChargeListener listener) {
        this.listener = listener;
    }

    /** Without a signed-in charge account (no gg) there is no request, and nothing is bought. */
    private void confirm() {
        String request = ChargeUtil.buildChargeRequest(contentId, chapterId, CHARGE_MODE_CHAPTER,
                contentName == null ? "" : contentName, chapterName == null ? "" : chapterName);
        if (request == null) {
            report(false);
            return;
        }
        // The two empty strings and data go to the SDK unchanged; the tag that comes back is not
        // read here, since report uses the data field.
        CmrManager.getInstance().requestChargeDetailed(contentId, chapterId, "", "", request,
                new CmrManager.ResultCallback() {
                    @Override
                    public void onSuccess(int resultCode, int what, Object result, Object tag) {
                        postResult(true);
                    }

                    @Override
                    public void onFailure(int resultCode, int what, Object tag) {
                        postResult(false);
                    }
                }, data);
    }

    private void postResult(final boolean paid) {
        // The result always reaches report on the main thread, whichever thread the SDK answers
        // on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(paid);
            }
        });
    }

    private void report(boolean paid) {
        if (listener != null) {
            listener.onChargeResult(paid, data);
        }
    }
}
