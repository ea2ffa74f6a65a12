/*
 * Card that shows the outcome of one coaching task in one of three layouts: smart coaching
 * completed, wrong-question coaching completed, or not started. getUIType derives the layout from
 * the bean's coachType and status. bindData inflates that layout only when the type differs from
 * the last bound bean, then attachData fills the views for that type and wires the bottom button
 * and close icon. Those two clicks are forwarded, with the current bean, to the
 * OnActionTriggerListener if one is set.
 */
package net.fenrezo.xuelejz.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.app.learnrecord.view.KnowledgeRealTakeLayout;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.model.re.RE_CoachTaskStatus;

/**
 * 辅导结果,富文本
 */
public class CoachTaskCardView extends FrameLayout implements View.OnClickListener {

    /**
     * Layout kinds returned by getUIType; each one selects a layout in getLayoutId and a fill
     * method in attachData.
     */
    private static final int UI_TYPE_COMPLETE_SMART = 1;
    private static final int UI_TYPE_COMPLETE_WRONG = 2;
    private static final int UI_TYPE_UNSTART = 3;

    /**
     * Bean from the last bindData call. It is null until the first bind, which forces the first
     * inflation.
     */
    private RE_CoachTaskStatus.WrapperBean mDataBean;

    private OnActionTriggerListener mOnActionTriggerListener;

    public CoachTaskCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public CoachTaskCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoachTaskCardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoachTaskCardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {

    }

    public void setOnActionTriggerListener(OnActionTriggerListener onActionTriggerListener) {
        mOnActionTriggerListener = onActionTriggerListener;
    }

    public void bindData(@NonNull RE_CoachTaskStatus.WrapperBean wrapperBean) {
        // The type of the previous bean is compared before mDataBean is overwritten, so rebinding
        // a bean of the same type reuses the inflated views. For example, a smart bean with status
        // 1 followed by one with status 2 keeps the same layout.
        if (mDataBean == null || getUIType(mDataBean) != getUIType(wrapperBean)) {
            removeAllViews();
            // The static inflate with this as root attaches the new layout directly into the card.
            inflate(getContext(), getLayoutId(wrapperBean), this);
        }

        mDataBean = wrapperBean;

        attachData();
    }

    @LayoutRes
    private int getLayoutId(@NonNull RE_CoachTaskStatus.WrapperBean wrapperBean) {
        switch (getUIType(wrapperBean)) {
            case UI_TYPE_COMPLETE_SMART:
                return R.layout.item_coach_window_result;
            case UI_TYPE_COMPLETE_WRONG:
                return R.layout.item_coach_window_result_wrong;
        }
        // The not-started layout also serves any type the switch does not name, matching the
        // default branch in attachData.
        return R.layout.item_coach_window_result_unstart;
    }

    private void attachDataForCompleteSmart() {
        RE_CoachTaskStatus.WrapperBean data = mDataBean;
        TextView tv2Finish = (TextView) findViewById(R.id.tv_btn_bottom);

        // 底部按钮
        tv2Finish.setOnClickListener(this);

        ImageView ivStatus = (ImageView) findViewById(R.id.iv_coach_result_status);
        // In this layout status is 1 or 2. Only 2 shows the complete image, so status 1 shows the
        // unfinished one.
        if (data.status == 2) {
            ivStatus.setImageResource(R.mipmap.img_coach_work_status_complete);
        } else {
            ivStatus.setImageResource(R.mipmap.img_coach_work_status_unfinish);
        }

        TextView tvResultContent = (TextView) findViewById(R.id.tv_coach_result_content);
        // 结果描述
        tvResultContent.setText(String.format("%s · 新掌握知识点%s个", LoginManager.getInstance().getChildrenStudentName(), data.newMasteredCount));

        // 耗时
        TextView tvUseTime = (TextView) findViewById(R.id.tv_use_time);
        // useTime is divided by 1000 and cast to int before formatting, so 65500 becomes 65.
        String formatSecond = DateTimeUtil.formatSecondForCoachCardView((int) (data.useTime / 1000));
        tvUseTime.setText(formatSecond);

        // 题目数目
        TextView tvQuestNumber = (TextView) findViewById(R.id.tv_quest_num);
        tvQuestNumber.setText(String.valueOf(data.submitNum));

        // 正确率
        TextView tvRightRate = (TextView) findViewById(R.id.tv_right_rate);
        tvRightRate.setText(String.valueOf(data.accuracy));

        // 结果列表
        ViewGroup svKList = (ViewGroup) findViewById(R.id.sv_knowledge_list);
        // Cleared first because reused views would otherwise keep the previous bean's knowledge
        // list.
        svKList.removeAllViews();

        if (!CommonUtil.isEmpty(data.knowledges)) {
            KnowledgeRealTakeLayout knowledgeRealTakeLayout = new KnowledgeRealTakeLayout(getContext());
            svKList.addView(knowledgeRealTakeLayout);
            knowledgeRealTakeLayout.setTextColor(getResources().getColor(R.color.color757575));

            List<KnowledgeRealTakeLayout.Data> dataList = new ArrayList<>(data.knowledges.size());

            for (RE_CoachTaskStatus.WrapperBean.KnowledgesBean knowledgesBean : data.knowledges) {
                String htmlStudyInfo = knowledgesBean.hasGrasp ?
                        HtmlUtil.wrapColor("已掌握", "#38c373") :
                        HtmlUtil.wrapColor("未掌握", "#999999");

                // The mastery fraction becomes a whole percent by truncation: kmd 0.456 gives
                // 45.6, stored as 45, shown as 45% and also passed into the row's data.
                int percentLength = (int) (knowledgesBean.kmd * 100F);
                String htmlPercent = HtmlUtil.wrapColor(String.valueOf(percentLength + "%"), "#212121");

                // The percent and the mastery label are joined by four non-breaking spaces inside
                // the HTML text.
                String realContent = String.format("%s&nbsp;&nbsp;&nbsp;&nbsp;%s", htmlPercent, htmlStudyInfo);

                KnowledgeRealTakeLayout.Data info = new KnowledgeRealTakeLayout.Data(
                        HtmlUtil.wrapColor(knowledgesBean.knowledgeName, "#757575"), false, percentLength, realContent);
                info.setSubjectId(data.subjectId);
                info.setTagId(knowledgesBean.knowledgeId);
                dataList.add(info);
            }

            knowledgeRealTakeLayout.bindData(dataList);
        }
    }

    private void attachDataForCompleteWrong() {

        RE_CoachTaskStatus.WrapperBean data = mDataBean;
        TextView tv2Finish = (TextView) findViewById(R.id.tv_btn_bottom);

        // 底部按钮
        tv2Finish.setOnClickListener(this);

        TextView tvResultContent = (TextView) findViewById(R.id.tv_coach_result_content);
        // 结果描述
        tvResultContent.setText(String.format("%s · %s错题 %s个", LoginManager.getInstance().getChildrenStudentName(), data.coachType == 1 ? "订正" : "巩固", data.rightNum));

        // 耗时
        TextView tvUseTime = (TextView) findViewById(R.id.tv_use_time);
        String formatSecond = DateTimeUtil.formatSecondForCoachCardView((int) (data.useTime / 1000));
        tvUseTime.setText(formatSecond);

        // 正确数
        TextView tvQuestNumber = (TextView) findViewById(R.id.tv_quest_num);
        // The ids match those used by the smart fill, but here tv_quest_num holds the right count
        // and tv_right_rate holds the wrong count.
        tvQuestNumber.setText(String.valueOf(data.rightNum));

        // 错误数
        TextView tvRightRate = (TextView) findViewById(R.id.tv_right_rate);
        tvRightRate.setText(String.valueOf(data.wrongNum));

    }

    private void attachDataForUnStart() {

        // Defaults to the wrong-question name and is replaced only when coachType is zero, which
        // also picks the smart background and title.
        String coachTypeName = "错题辅导";

        View rlContent = findViewById(R.id.rl_card_content);
        TextView tvTitle = (TextView) findViewById(R.id.tv_coach_type);
        if (CommonUtil.isZero(mDataBean.coachType)) {
            coachTypeName = "智能辅导";

            rlContent.setBackgroundResource(R.mipmap.bg_item_coach_window_result_big);

            tvTitle.setText("· 智能辅导 ·");
        } else {
            rlContent.setBackgroundResource(R.mipmap.bg_item_coach_window_wrong_result);
            tvTitle.setText("· 错题辅导 ·");
        }

        TextView tvResultContent = (TextView) findViewById(R.id.tv_coach_result_content);
        tvResultContent.setText(String.format("%s没有练习您布置的%s", LoginManager.getInstance().getChildrenStudentName(), coachTypeName));
    }

    private void attachData() {
        switch (getUIType(mDataBean)) {
            case UI_TYPE_COMPLETE_SMART:
                attachDataForCompleteSmart();
                break;
            case UI_TYPE_COMPLETE_WRONG:
                attachDataForCompleteWrong();
                break;
            case UI_TYPE_UNSTART:
            // The default shares the not-started fill, so every type gets its views filled,
            // matching getLayoutId.
            default:
                attachDataForUnStart();
        }

        TextView tvSubjectName = (TextView) findViewById(R.id.tv_subject_name);
        // String.valueOf shows a null subjectName as the text null rather than throwing.
        tvSubjectName.setText(String.valueOf(mDataBean.subjectName));

        //关闭按钮
        View ivClose = findViewById(R.id.iv_close);
        // The close listener is set on every bind because a type change inflates a fresh close
        // view.
        ivClose.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, and both actions do nothing when no listener is
        // set.
        if (v.getId() == R.id.tv_btn_bottom) {

            onGoAnswerStatusAction();
        } else if (v.getId() == R.id.iv_close) {
            onDestroyAction();
        }
    }

    private void onDestroyAction() {
        if (mOnActionTriggerListener != null) {
            mOnActionTriggerListener.onDestroyAction(this, mDataBean);
        }
    }

    private void onGoAnswerStatusAction() {
        if (mOnActionTriggerListener != null) {
            mOnActionTriggerListener.onGoAnswerStatusAction(this, mDataBean);
        }
    }


    /**
     * coachType zero takes the smart branch, where status 1 or 2 counts as complete; any non-zero
     * coachType counts as complete only at status 2. For example, coachType 1 with status 1 yields
     * UI_TYPE_UNSTART, while coachType 0 with status 1 yields UI_TYPE_COMPLETE_SMART.
     */
    private static int getUIType(@NonNull RE_CoachTaskStatus.WrapperBean wrapperBean) {
        if (CommonUtil.isZero(wrapperBean.coachType)) {
            //智能
            switch (wrapperBean.status) {
                case 1:
                case 2: // 完成
                    return UI_TYPE_COMPLETE_SMART;
                default:
                    return UI_TYPE_UNSTART;
            }
        } else {
            //错题
            if (wrapperBean.status == 2) {
                return UI_TYPE_COMPLETE_WRONG;
            }
            return UI_TYPE_UNSTART;
        }
    }

    /**
     * Receiver for the card's two actions; each call gets the card itself and the bean bound at
     * click time.
     */
    public interface OnActionTriggerListener {

        void onGoAnswerStatusAction(View view, @NonNull RE_CoachTaskStatus.WrapperBean data);

        void onDestroyAction(View view, @NonNull RE_CoachTaskStatus.WrapperBean data);

    }
}
