/*
 * Row for a coach task. bindData stores the task, and updateUI writes the subject name, an
 * optional cloud reward line, the question and practised counts, and a circular avatar. The start
 * button is wired through ViewUtil.singleClick and opens CoachSmartQuestionActivity with the task
 * and subject ids. The updateUI call in init does nothing, because no task is bound yet.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CoachSmartQuestionActivity;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;

public class ItemAutoCoachParent extends RelativeLayout implements View.OnClickListener {
    ImageView mIvHead;
    TextView mIvName;
    TextView mIvAward;
    TextView mIvExerciseStatus;
    Button mIvStart;

    private ReCoachSubjectList.Task mTask;

    public ItemAutoCoachParent(Context context) {
        super(context);
        init();
    }

    public ItemAutoCoachParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemAutoCoachParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_auto_coach_parent, this);

        mIvHead = (ImageView) findViewById(R.id.iv_coach_item_head);

        mIvName = (TextView) findViewById(R.id.iv_coach_item_name);
        mIvExerciseStatus = (TextView) findViewById(R.id.iv_coach_item_exercise_status);
        mIvStart = (Button) findViewById(R.id.iv_coach_item_start);
        ViewUtil.singleClick(mIvStart, this);

        mIvAward = (TextView) findViewById(R.id.iv_coach_item_award);

        updateUI();
    }

    public void bindData(ReCoachSubjectList.Task task) {
        mTask = task;
        updateUI();
    }

    /**
     * Public so a host can refresh the views; with no task bound, it returns and leaves the views
     * unchanged.
     */
    public void updateUI() {
        if (mTask == null) {
            return;
        }
        mIvName.setText(mTask.getSubjectName());
        // The reward line appears only for a positive count, and zero or less hides it; 5 produces
        // "奖励5云朵".
        if (mTask.getItgNum() > 0) {
            mIvAward.setText(String.format("奖励%s云朵", String.valueOf(mTask.getItgNum())));
            mIvAward.setVisibility(VISIBLE);
        } else {
            mIvAward.setVisibility(GONE);
        }
        mIvExerciseStatus.setText(String.format("题目总数: %s   |   已练习: %s",
                String.valueOf(mTask.getQuestNum()),
                String.valueOf(mTask.getSubNum())));
        ImageManager.bindImage(mIvHead, mTask.getUserIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());
    }

    @Override
    public void onClick(View v) {
        if (mTask == null) {
            return;
        }
        // Both ids are required, and an empty one makes the click do nothing.
        if (TextUtils.isEmpty(mTask.getSubjectId()) || TextUtils.isEmpty(mTask.getTaskId())) {
            return;
        }
        // The context is cast to Activity, so this view must be inflated with an Activity context.
        // The empty third string and 321 are passed through unchanged.
        CoachSmartQuestionActivity.start(((Activity) getContext()), mTask.getTaskId(), mTask.getSubjectId(), "", 321);
    }
}
