/*
 * Shows one wrong-question subject row, bound either from a task bean (with avatar) or a
 * self-study bean (without avatar), and launches the question screen from its start button. Each
 * bindData sets mIsSelf and stores its bean. onClick reads mIsSelf to pick which stored bean
 * builds the launch parameters, so the last bind decides what a click does. The count text, button
 * label and background level depend on the bean's isCorrect flag and on whether the relevant count
 * is above zero.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfWrongQuestionActivity;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachStuSubject;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class ItemWrongCoachView extends LinearLayout implements View.OnClickListener {

    /**
     * These are drawable levels for the start button background: 0 goes with the coaching label
     * and 1 with the consolidation label.
     */
    private static final int WRONG_COACH = 0;
    private static final int WRONG_PRACTICE = 1;
    private TextView mTvCoachItemSubject;
    private TextView mTvCoachCount;
    private Button mBtnStart;
    private ImageView mIvAvatar;
    private View mFlAvatar;

    /**
     * Only the bean matching mIsSelf is read on click; binding one kind does not clear the other.
     */
    private RE_WrongCoachStuSubject.SubjectTaskBean mTaskData;
    private RE_WrongCoachStuSubject.SubjectSelfBean mSelfData;
    private boolean mIsSelf;

    public ItemWrongCoachView(Context context) {
        this(context, null);
    }

    public ItemWrongCoachView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.lr_item_wrong_coach_parent_view, this);
        setOrientation(HORIZONTAL);
        // The padding is 13dp left and right and 15dp top and bottom, converted to pixels through
        // DisplayUtil and set in code rather than in the layout.
        int horizontalPadding = DisplayUtil.dip2px(13);
        int verticalPadding = DisplayUtil.dip2px(15);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setGravity(Gravity.CENTER_VERTICAL);


        mFlAvatar = findViewById(R.id.fl_avatar);
        mIvAvatar = (ImageView) findViewById(R.id.iv_coach_item_head);
        mTvCoachItemSubject = (TextView) findViewById(R.id.tv_coach_item_name);
        mTvCoachCount = (TextView) findViewById(R.id.tv_coach_item_count);
        mBtnStart = (Button) findViewById(R.id.iv_coach_item_start);

        // Clicks are routed to onClick below, which acts only when the view is mBtnStart.
        ViewUtil.singleClick(mBtnStart, this);
    }

    public void bindData(RE_WrongCoachStuSubject.SubjectTaskBean bean) {
        mIsSelf = false;
        mTaskData = bean;

        //头像
        mFlAvatar.setVisibility(VISIBLE);
        ImageManager.bindImage(mIvAvatar, bean.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        //标题
        mTvCoachItemSubject.setText(bean.subjectName);
        //按钮
        Drawable drawable = mBtnStart.getBackground();
        // When isCorrect is true the uncorrected count is shown; when false, the corrected count.
        // For example, uncorrectedCount 3 shows a colored 3 and a visible coaching button at level
        // 0, while 0 shows a plain 0 and hides the button.
        if (bean.isCorrect()) {
            if (bean.uncorrectedCount > 0) {
                mTvCoachCount.setText(HtmlUtil
                        .fromHtml("待订正错题：" + HtmlUtil.wrapColor(String.valueOf(bean.uncorrectedCount), "#ffcd20")));
                mBtnStart.setVisibility(VISIBLE);
                mBtnStart.setText("错题辅导");
                drawable.setLevel(WRONG_COACH);
            } else {
                mTvCoachCount.setText("待订正错题：" + 0);
                mBtnStart.setVisibility(GONE);
            }
        } else {
            if (bean.correctedCount > 0) {
                mTvCoachCount.setText(HtmlUtil
                        .fromHtml("待巩固错题：" + HtmlUtil.wrapColor(String.valueOf(bean.correctedCount), "#ffcd20")));
                mBtnStart.setVisibility(VISIBLE);
                mBtnStart.setText("错题巩固");
                drawable.setLevel(WRONG_PRACTICE);
            } else {
                mTvCoachCount.setText("待巩固错题：" + 0);
                mBtnStart.setVisibility(GONE);
            }
        }
    }

    /**
     * The branching matches the task version, except that the avatar is hidden and the false
     * branch shows the corrected count as plain uncolored text under a different label.
     */
    public void bindData(RE_WrongCoachStuSubject.SubjectSelfBean bean) {
        mIsSelf = true;
        mSelfData = bean;

        //头像
        mFlAvatar.setVisibility(GONE);
        //标题
        mTvCoachItemSubject.setText(bean.subjectName);
        //按钮
        Drawable drawable = mBtnStart.getBackground();
        if (bean.isCorrect()) {
            if (bean.uncorrectedCount > 0) {
                mTvCoachCount.setText(HtmlUtil
                        .fromHtml("待订正错题：" + HtmlUtil.wrapColor(String.valueOf(bean.uncorrectedCount), "#ffcd20")));
                mBtnStart.setVisibility(VISIBLE);
                mBtnStart.setText("错题辅导");
                drawable.setLevel(WRONG_COACH);
            } else {
                mTvCoachCount.setText("待订正错题：" + 0);
                mBtnStart.setVisibility(GONE);
            }
        } else {
            if (bean.correctedCount > 0) {
                mTvCoachCount.setText("已订正错题：" + bean.correctedCount);
                mBtnStart.setVisibility(VISIBLE);
                mBtnStart.setText("错题巩固");
                drawable.setLevel(WRONG_PRACTICE);
            } else {
                mTvCoachCount.setText("已订正错题：" + 0);
                mBtnStart.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnStart) {
            LearnQuestionActivity.LearnQuestionParam param;
            // A click before any bind finds a null bean and returns without launching.
            if (mIsSelf) {
                if (mSelfData == null) {
                    return;
                }
                param = LearnQuestionActivity.LearnQuestionParam.createWrongCoachSelf(String.valueOf(mSelfData.questNum), mSelfData.coachType, mSelfData.subjectId);
            } else {
                if (mTaskData == null) {
                    return;
                }
                param = LearnQuestionActivity.LearnQuestionParam.createWrongCoachTask(mTaskData.taskId, String.valueOf(mTaskData.questNum), mTaskData.coachType, mTaskData.subjectId);
            }

            //答题注意：只有StudentSelfWrongQuestionActivity中需要做处理，其他activity都不需要
            if (getContext() instanceof StudentSelfWrongQuestionActivity) {
                StudentSelfWrongQuestionActivity activity = (StudentSelfWrongQuestionActivity) getContext();
                if (!activity.isCheckVipSuccess()) {
                    return;
                }
            }

            // The cast requires this view's context to be an Activity. The fixed value 132 is
            // passed along with the built parameters.
            LearnHelper.startSmartQuestionActivity((Activity) getContext(), param, 132);
        }
    }
}
