/*
 * Reuses ChargeDialog for the order prompt, packing the four names into the Bundle the parent
 * reads and setting its own title and listener. The static showing flag is cleared on every
 * dismissal, including after cancel or a button press, so that the next dialog may show.
 */
package com.jb.cmreader.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jb.bdbook.app.R;

/**
 * The charge dialog that CmrManager.postChargeDialog shows. Only one shows at a time: ShowDialogTask
 * sets showing before showing it, and the dialog clears it when dismissed.
 */
public class OrderDialog extends ChargeDialog {

    public static boolean showing;

    public OrderDialog(Activity activity, String contentId, String contentName, String chapterId,
            String chapterName, Object data, ChargeListener callback) {
        super(activity, names(contentId, contentName, chapterId, chapterName), data);
        // Called after super, so this title replaces the one ChargeDialog set.
        setTitle(R.string.order_title);
        setListener(callback);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
            }
        });
    }

    private static Bundle names(String contentId, String contentName, String chapterId, String chapterName) {
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("contentName", contentName);
        bundle.putString("chapterId", chapterId);
        bundle.putString("chapterName", chapterName);
        return bundle;
    }
}
