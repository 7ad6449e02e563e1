/*
 * Keeps the panel's send and cancel buttons in step with the input box after every edit, using the
 * replying flag that PanelReplyListener sets.
 */
package com.norrobex.introduction;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Send is enabled only while the box holds text. In reply mode the empty box offers cancel in
 * send's place, and typing brings send back.
 */
class CommentTextWatcher implements TextWatcher {

    final CommentPanel panel;

    CommentTextWatcher(CommentPanel paramPanel) {
        panel = paramPanel;
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean empty = s.length() == 0;
        panel.sendButton.setEnabled(!empty);
        // In reply mode the two buttons swap: deleting the last character hides send and shows
        // cancel, typing one brings send back. Outside reply mode only send's enabled state
        // changes.
        if (panel.replying) {
            panel.sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
            panel.cancelButton.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
