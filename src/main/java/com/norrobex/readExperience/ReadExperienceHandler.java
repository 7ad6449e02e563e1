/*
 * Turns the timer's step messages into the count-up on the statistics screen. what 0 resets every
 * number to zero and sizes and fades in the category bubbles, 1 to 99 show each total scaled by
 * what/100, and 100 shows the exact totals. It writes straight into the activity's package-visible
 * views and reads readExperienceData on every step, so that data must be set before the first
 * message. Values outside 0 to 100 are ignored.
 */
package com.norrobex.readExperience;

import android.os.Handler;
import android.os.Message;

import com.norrobex.util.NumberUtil;
import com.norrobex.util.ViewUtil;

// 处理百分比信息的Handler
class ReadExperienceHandler extends Handler {
    final ReadExperienceActivity activity;
    /**
     * Appended to every category value, including the zero and in-between steps.
     */
    private String percentSuffix = "%";
    private String zeroText = "0";

    ReadExperienceHandler(ReadExperienceActivity activity) {
        this.activity = activity;
    }

    protected void showFinalValues() {
        activity.winText.setText(activity.readExperienceData.getWinCount() + "");
        activity.readCountText.setText(activity.readExperienceData.getReadCount() + "");
        activity.readedText.setText(activity.readExperienceData.getReadedCount() + "");
        activity.reviewText.setText(activity.readExperienceData.getReviewCount() + "");
        // The time unit follows the number in all three stages, so it is visible from the first
        // step.
        activity.readTimeText.setText(activity.readExperienceData.getReadTime() + activity.readExperienceData.getTimeUnit());
        activity.readDayText.setText(activity.readExperienceData.getReadDay() + "");
        activity.category1Value.setText(activity.readExperienceData.getCategoryValue("c1") + percentSuffix);
        activity.category2Value.setText(activity.readExperienceData.getCategoryValue("c2") + percentSuffix);
        activity.category3Value.setText(activity.readExperienceData.getCategoryValue("c3") + percentSuffix);
        activity.category4Value.setText(activity.readExperienceData.getCategoryValue("c4") + percentSuffix);
        activity.category5Value.setText(activity.readExperienceData.getCategoryValue("c5") + percentSuffix);
    }

    /**
     * Example: step 50 with a win count of 37 shows (int) 18.5 = 18. Truncation means in-between
     * steps only round down, and step 100 replaces them with the exact values.
     */
    protected void showProgressValues(float percent) {
        percent = percent / 100;
        activity.winText.setText((int) (activity.readExperienceData.getWinCount() * percent) + "");
        activity.readCountText.setText((int) (activity.readExperienceData.getReadCount() * percent) + "");
        activity.readedText.setText((int) (activity.readExperienceData.getReadedCount() * percent) + "");
        activity.reviewText.setText((int) (activity.readExperienceData.getReviewCount() * percent) + "");
        activity.readTimeText.setText((int) (activity.readExperienceData.getReadTime() * percent) + activity.readExperienceData.getTimeUnit());
        activity.readDayText.setText((int) (activity.readExperienceData.getReadDay() * percent) + "");
        // Category values pass through NumberUtil.getIntValue with default 0 before scaling, while
        // showFinalValues shows them unconverted.
        activity.category1Value.setText((int) (NumberUtil.getIntValue(activity.readExperienceData.getCategoryValue("c1"), 0) * percent) + percentSuffix);
        activity.category2Value.setText((int) (NumberUtil.getIntValue(activity.readExperienceData.getCategoryValue("c2"), 0) * percent) + percentSuffix);
        activity.category3Value.setText((int) (NumberUtil.getIntValue(activity.readExperienceData.getCategoryValue("c3"), 0) * percent) + percentSuffix);
        activity.category4Value.setText((int) (NumberUtil.getIntValue(activity.readExperienceData.getCategoryValue("c4"), 0) * percent) + percentSuffix);
        activity.category5Value.setText((int) (NumberUtil.getIntValue(activity.readExperienceData.getCategoryValue("c5"), 0) * percent) + percentSuffix);
    }

    protected void showInitialValues() {
        activity.winText.setText(zeroText);
        activity.readCountText.setText(zeroText);
        activity.readedText.setText(zeroText);
        activity.reviewText.setText(zeroText);
        activity.readTimeText.setText("0" + activity.readExperienceData.getTimeUnit());
        activity.readDayText.setText(zeroText);
        activity.category1Value.setText(zeroText + percentSuffix);
        activity.category2Value.setText(zeroText + percentSuffix);
        activity.category3Value.setText(zeroText + percentSuffix);
        activity.category4Value.setText(zeroText + percentSuffix);
        activity.category5Value.setText(zeroText + percentSuffix);
        // Width and height get the same value, so each bubble is square. With baseSize 140 px and
        // a value of 50, the side is 140 + 50 * 0.7 = 175 px.
        activity.category1Layout.getLayoutParams().height = activity.category1Layout.getLayoutParams().width = (int) (activity.baseSize + activity.readExperienceData.getCategoryValue("c1") * activity.sizeScale);
        activity.category2Layout.getLayoutParams().height = activity.category2Layout.getLayoutParams().width = (int) (activity.baseSize + activity.readExperienceData.getCategoryValue("c2") * activity.sizeScale);
        activity.category3Layout.getLayoutParams().height = activity.category3Layout.getLayoutParams().width = (int) (activity.baseSize + activity.readExperienceData.getCategoryValue("c3") * activity.sizeScale);
        activity.category4Layout.getLayoutParams().height = activity.category4Layout.getLayoutParams().width = (int) (activity.baseSize + activity.readExperienceData.getCategoryValue("c4") * activity.sizeScale);
        activity.category5Layout.getLayoutParams().height = activity.category5Layout.getLayoutParams().width = (int) (activity.baseSize + activity.readExperienceData.getCategoryValue("c5") * activity.sizeScale);
        // All five bubbles fade in over 1000 ms, about as long as the 101-step count-up.
        ViewUtil.fadeIn(activity.category1Layout, 1000);
        ViewUtil.fadeIn(activity.category2Layout, 1000);
        ViewUtil.fadeIn(activity.category3Layout, 1000);
        ViewUtil.fadeIn(activity.category4Layout, 1000);
        ViewUtil.fadeIn(activity.category5Layout, 1000);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Step 0 arrives first from ProgressTimerTask, so the bubbles are sized before any number
        // moves.
        if (msg.what == 0) {
            showInitialValues();
        } else if (msg.what > 0 && msg.what < 100) {
            showProgressValues(msg.what);
        } else if (msg.what == 100) {
            showFinalValues();
        }
    }
}
