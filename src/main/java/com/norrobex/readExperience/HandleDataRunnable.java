/*
 * Parses the response into ReadExperienceData first and stops on bad JSON, leaving the screen
 * unchanged. Only after that does it store the data in the activity and switch from the failure
 * view to the scroll view. The curve is a fresh CubicLineView each run, replacing whatever
 * cubicLineLayout held. startProgressTimer is called last, once readExperienceData has been set.
 */
package com.norrobex.readExperience;

import android.view.View;
import android.view.ViewGroup;

import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;
import com.norrobex.protocol.response.body.ReadExperienceData;

import org.json.JSONException;

/**
 * Shows a 4557 reply on the main thread: parses it into the activity's data, fills the titles,
 * the favourite time, the update time and the reading curve, and starts the count-up.
 */
class HandleDataRunnable implements Runnable {
    final ReadExperienceActivity activity;
    private final BaseResponse response;

    /**
     * request is accepted but not kept.
     */
    HandleDataRunnable(ReadExperienceActivity activity, BaseResponse response, HttpRequest request) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        ReadExperienceData data;
        try {
            // The response must be a JsonResponse; any other BaseResponse fails the cast with
            // ClassCastException, which is not caught here.
            data = new ReadExperienceData(((JsonResponse) response).getJson());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Set only after parsing succeeds, so a failed parse keeps the previous data.
        activity.readExperienceData = data;
        activity.netFailView.setVisibility(View.GONE);
        activity.scrollView.setVisibility(View.VISIBLE);
        activity.category1Title.setText(data.getCategoryName("c1"));
        activity.category2Title.setText(data.getCategoryName("c2"));
        activity.category3Title.setText(data.getCategoryName("c3"));
        activity.category4Title.setText(data.getCategoryName("c4"));
        activity.category5Title.setText(data.getCategoryName("c5"));
        activity.loveTimeText.setText(data.getLoveTime());
        activity.showElapsedTime(data.getUpdateTime());

        // One x,y pair per hour from 0:00 to 24:00; 24:00 repeats 0:00. x is set by the view.
        float[] hours = data.getHourValues();
        // Example: 24 hour values give 25 pairs, that is 50 floats; pair 24 takes hours[0] because
        // 24 % 24 is 0. Even slots stay 0 for the view to fill.
        float[] points = new float[(hours.length + 1) * 2];
        for (int i = 0; i <= hours.length; i++) {
            points[i * 2 + 1] = hours[i % hours.length];
        }
        CubicLineView curve = new CubicLineView(activity);
        curve.setPoints(points);
        // Cleared first so repeated replies do not stack curves in the layout.
        activity.cubicLineLayout.removeAllViews();
        activity.cubicLineLayout.addView(curve, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        activity.startProgressTimer();
    }
}
