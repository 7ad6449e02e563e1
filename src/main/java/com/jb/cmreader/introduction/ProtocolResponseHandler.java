/*
 * Runnable that applies one protocol response to the introduction activity. A ReplyMessage20002 is
 * handled by its funid parameter: 4031 hides the failure panel, 4015 fills recommendations only
 * while none are shown, and any such reply sets recommendLoaded. A JsonResponse is parsed for a
 * semicolon-separated keyWord string that becomes the activity's keywords and label list.
 */
package com.jb.cmreader.introduction;

import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;
import com.norrobex.protocol.message.reply.ReplyMessage20002;
import com.norrobex.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ProtocolResponseHandler implements Runnable {
	
	final ObleTecBookIntroductionActivity activity;
	final BaseResponse response;

	ProtocolResponseHandler(ObleTecBookIntroductionActivity activity, BaseResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		if (response instanceof ReplyMessage20002) {
			ReplyMessage20002 reply = (ReplyMessage20002) response;
			int id = JsonUtil.getInt(reply.getParams(),
					"funid");
			reply.getBookList().size();
			if (id == 4031) {
				activity.introView.setNetFailVisible(false);
			}
			if (activity.introView.getBookCount() == 0) {
				if (id == 4015) {
					activity.introView.setRecommendList(response);
				}
			}
			activity.recommendLoaded = true;
		} else if (response instanceof JsonResponse) {
			String json = ((JsonResponse) response).getContent();
			// A missing keyWord key or bad JSON throws JSONException, which is printed and leaves
			// the labels unchanged.
			try {
				JSONObject jsonobject = new JSONObject(json);
				String keyWord = jsonobject.getString("keyWord").trim();
				if (keyWord != null) {
					activity.keywords = keyWord.split(";");
					if (activity.keywords != null) {
						activity.introView.setLabels(activity.keywords);
					}
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
			return;
		}
		return;
	}
}
