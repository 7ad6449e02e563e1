/*
 * Builds the grade screen from its layout, then sends two requests at once on creation and a third
 * each time the reward tip is tapped. Every request goes through send, which attaches a callback
 * that turns a reply into a GradeUpdateTask over this activity or, on failure, calls showError.
 * The package-visible fields and methods (gradeDetail, upgradeMessage, showLevelData,
 * appendUpgradeMessage and the views) are the ones such a task can reach from this package.
 */
package com.norrobex.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jb.bdbook.app.R;
import com.norrobex.net.HttpRequest;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.common.GradeDetailResponse;
import com.norrobex.protocol.response.common.GradeInfoResponse;
import com.norrobex.util.ToastUtil;

import java.util.List;

/**
 * The grade screen: the user's score and progress in the level, rewards to claim (tap the tip to
 * claim), the upgrade message, the guide and the levels. GradeUpdateTask applies the replies.
 */
public class UserGradeActivity extends Activity {
    Context context;
    View contentView;
    View loadingView;
    TextView rewardTip;
    ProgressBar scoreProgress;
    GradeDetailResponse gradeDetail;
    /** Rewards of a level just reached, toasted when the next detail arrives. */
    String upgradeMessage = "";
    private LinearLayout levelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.mb_user_grade_layout);
        contentView = findViewById(R.id.grade_content);
        loadingView = findViewById(R.id.grade_loading);
        rewardTip = (TextView) findViewById(R.id.reward_tip);
        scoreProgress = (ProgressBar) findViewById(R.id.grade_progress);
        levelList = (LinearLayout) findViewById(R.id.level_list);
        // A new request and callback are made on every tap, so repeated taps send repeated
        // requests.
        rewardTip.setOnClickListener(v -> send(new HttpRequest(4493)));
        // The two page requests go out back to back without waiting for each other, so their
        // replies can arrive in either order.
        send(new HttpRequest(4602));
        send(new HttpRequest(4603));
    }

    /** Sends a frames request whose reply GradeUpdateTask applies on the UI thread. */
    private void send(HttpRequest request) {
        request.setCallback(new UiTaskCallback(this) {
            @Override
            Runnable task(BaseResponse response) {
                return new GradeUpdateTask(UserGradeActivity.this, response);
            }

            @Override
            void failed() {
                showError();
            }
        });
        request.execute();
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        ToastUtil.show(this, R.string.net_error_tip);
    }

    /**
     * Texts are joined with no separator between them.
     */
    void appendUpgradeMessage(String text) {
        upgradeMessage += text;
    }

    void showLevelData(List<GradeInfoResponse.Level> levels) {
        // Old rows are removed first, so each call replaces the list rather than adding to it; an
        // empty list leaves it blank.
        levelList.removeAllViews();
        for (GradeInfoResponse.Level level : levels) {
            TextView row = new TextView(this);
            // Each row is the formatted resource string with the level's name and score as its
            // arguments.
            row.setText(getString(R.string.usergradeactivity_level, level.name, level.score));
            levelList.addView(row);
        }
    }
}
