/*
 * Runnable that puts the intro view into its network-failure state: it hides the retry panel and
 * loading indicator, shows a network error toast and sets a poor-network description.
 */
package com.jb.cmreader.introduction;

import com.norrobex.util.ToastUtil;
import com.jb.bdbook.app.R;

class NetErrorHandler implements Runnable {
	
	final ObleTecBookIntroductionActivity activity;

	NetErrorHandler(ObleTecBookIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.introView.setNetFailVisible(false);
		activity.introView.setLoading(false);
		ToastUtil.show(activity,
				R.string.net_error_tip);
		activity.introView.setDescription(
				activity.getResources().getString(
						R.string.net_state_no_well));
	}
}
