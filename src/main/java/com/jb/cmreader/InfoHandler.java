/*
 * On the main looper, takes UserInfo objects from CmrManager info changes and, when the account is
 * non-empty, signs in through requestToken.
 */
package com.jb.cmreader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrobex.protocol.data.UserInfo;

class InfoHandler extends Handler {
	final CmrManager manager;
	InfoHandler(CmrManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.obj != null && msg.obj instanceof UserInfo) {
			UserInfo info = (UserInfo) msg.obj;
			if (info.getAccount() != null && !info.getAccount().equals("")) {
				// The account doubles as uid and local part of a fixed email-style name. The user
				// token is passed as the nickname, and the null callback means the sign-in result
				// is not reported.
				manager.requestToken(info.getAccount(), info.getAccount() + "@bookapp.example", info.getToken(), null, null);
			}
		}

	}
}
