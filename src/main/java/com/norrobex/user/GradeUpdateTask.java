/*
 * Applies one server response to the grade screen on the activity, chosen by the response class. A
 * grade info response fills the level guide and level table. A grade detail response first
 * announces any upgrade message kept from the previous detail response, then stores the new detail
 * and fills the reward tip, upgrade panel, score text and progress bar. The activity's
 * upgradeMessage field is the state carried between detail responses, and a reply to command 4493
 * hides the reward tip when its state is positive.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.manager.StatisticsManager;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.common.CommonResponse;
import com.norrobex.protocol.response.common.GradeDetailResponse;
import com.norrobex.protocol.response.common.GradeInfoResponse;
import com.norrobex.util.ToastUtil;
import com.jb.bdbook.app.R;

class GradeUpdateTask implements Runnable {
    final UserGradeActivity activity;
    final BaseResponse response;

    GradeUpdateTask(UserGradeActivity activity, BaseResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        TextView textView;
        if (this.response instanceof GradeInfoResponse) {
            GradeInfoResponse infoResponse = (GradeInfoResponse) this.response;
            // Content is revealed and loading hidden before the fields are filled in.
            this.activity.contentView.setVisibility(View.VISIBLE);
            this.activity.loadingView.setVisibility(View.GONE);
            textView = (TextView) this.activity.findViewById(R.id.level_guide);
            textView.setText(infoResponse.getGuide());
            this.activity.showLevelData(infoResponse.getLevelData());
        } else if (this.response instanceof GradeDetailResponse) {
            // Show the upgrade message kept from the previous detail response
            if (this.activity.upgradeMessage.length() > 0) {
                // upgradeMessage must be non-null here, since length() is called on it; string 6
                // is prefixed once for each announcement.
                this.activity.upgradeMessage = this.activity.getString(R.string.usergradeactivity_6) + this.activity.upgradeMessage;
                // When the prefixed message contains string 7, string 8 on a new line is passed to
                // appendUpgradeMessage before the toast.
                if (this.activity.upgradeMessage.indexOf(this.activity.getString(R.string.usergradeactivity_7)) != -1) {
                    this.activity.appendUpgradeMessage("\n" + this.activity.getString(R.string.usergradeactivity_8));
                }

                ToastUtil.showMessage(this.activity.context, this.activity.upgradeMessage);
                // Notifies a statistics refresh with true, then clears the message so the next
                // detail response does not announce it again.
                StatisticsManager.notifyRefresh(this.activity.context, true);
                this.activity.upgradeMessage = "";
            }

            this.activity.gradeDetail = (GradeDetailResponse) this.response;
            this.activity.contentView.setVisibility(View.VISIBLE);
            this.activity.loadingView.setVisibility(View.GONE);
            // The reward tip is only made visible here; a count of 0 leaves it as it was.
            if (this.activity.gradeDetail.getRewardCount() > 0) {
                this.activity.rewardTip.setText(this.activity.getString(R.string.usergradeactivity_9) + this.activity.gradeDetail.getRewardCount() + this.activity.getString(R.string.usergradeactivity_10));
                this.activity.rewardTip.setVisibility(View.VISIBLE);
            }

            // A non-empty rewards detail both fills the upgrade panel and is kept in
            // upgradeMessage, so it is toasted when the next detail response arrives.
            if (this.activity.gradeDetail.getRewardsDetail().length() > 0) {
                this.activity.upgradeMessage = this.activity.gradeDetail.getRewardsDetail();
                this.activity.findViewById(R.id.upgrade_msg).setVisibility(View.VISIBLE);
                textView = (TextView) this.activity.findViewById(R.id.upgrade_msg_text);
                textView.setText(this.activity.getString(R.string.usergradeactivity_11) + this.activity.gradeDetail.getNewLevel());
                textView = (TextView) this.activity.findViewById(R.id.upgrade_rewardsdetail);
                textView.setText(this.activity.gradeDetail.getRewardsDetail());
            } else {
                this.activity.findViewById(R.id.upgrade_msg).setVisibility(View.GONE);
            }

            textView = (TextView) this.activity.findViewById(R.id.score_msg);
            textView.setText(this.activity.getString(R.string.usergradeactivity_12) + this.activity.gradeDetail.getScore() + this.activity.getString(R.string.usergradeactivity_13));
            // The bar shows progress within the current level: with a level score of 500 and 120
            // points to the next level, max is 500 and progress is 380.
            this.activity.scoreProgress.setMax(this.activity.gradeDetail.getLevelScore());
            this.activity.scoreProgress.setProgress(this.activity.gradeDetail.getLevelScore() - this.activity.gradeDetail.getScoreToNextLevel());
        } else if (this.response instanceof CommonResponse) {
            CommonResponse commonResponse = (CommonResponse) this.response;
            int cmd = commonResponse.getCommand();
            int state = commonResponse.getState();
            String msg = commonResponse.getMessage();
            if (cmd == 4493) {
                Toast.makeText(this.activity.context, msg, Toast.LENGTH_SHORT).show();
                // The message is toasted for every 4493 reply; only a positive state hides the
                // reward tip.
                if (state > 0) {
                    this.activity.rewardTip.setVisibility(View.GONE);
                }
            }
        }

    }
}
