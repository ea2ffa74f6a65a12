/*
 * Drives the exam card for exams not yet scored. It colors a status strip and icon by exam status
 * and shows a remaining-time hint with a prefix. bindData keeps the item, and tick, called
 * repeatedly from outside with the elapsed amount, counts remainTime down in place on that same
 * object and refreshes the hint until it reaches zero. The header and child layout come from
 * UnitTextTitleView, as in the other card views.
 */
package net.fenrezo.xuelets.homework.view.examView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.ExamHelper;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;

public class UnitTextStatusView extends UnitTextTitleView {

    private TextView mTextViewStatus;
    private TextView mTextViewHint;
    private LinearLayout mLinearLayout;
    private ImageView mIvIcon;
    /**
     * The same object passed to bindData, not a copy; tick writes remainTime back into it.
     */
    private RE_ExamListModel.StudentExamDTOListBean mExamDTOListBean;

    public UnitTextStatusView(Context context) {
        this(context, null);
    }

    public UnitTextStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitTextStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void initView() {
        super.initView();
        mTextViewStatus = (TextView) findViewById(R.id.tv_exam_status);
        mTextViewHint = (TextView) findViewById(R.id.tv_exam_hint);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_exam_status);
        mIvIcon = (ImageView) findViewById(R.id.iv_exam_icon);
    }

    @Override
    public void bindData(RE_ExamListModel.StudentExamDTOListBean examDTOListBean) {
        super.bindData(examDTOListBean);
        this.mExamDTOListBean = examDTOListBean;
        updateUI();
    }

    private void updateUI() {
        int colorRes = 0;
        // The hourglass icon stays for any status not handled below.
        int statusRes = R.mipmap.blue_rect_hourglass;
        // Each of statuses 1, 2, 3 and 7 sets its own label, icon and strip color.
        switch (mExamDTOListBean.examStatus) {
            case 1:
                mTextViewStatus.setText("考试中");
                statusRes = R.mipmap.green_clock;
                colorRes = R.color.color_50cc82;
                break;

            case 2:
                mTextViewStatus.setText("已开考");
                statusRes = R.mipmap.blue_hoyurglass;
                colorRes = R.color.color_6598e9;
                break;

            case 3:
                mTextViewStatus.setText("待开考");
                statusRes = R.mipmap.yellow_clock;
                colorRes = R.color.color_ffc250;
                break;

            case 7:
                mTextViewStatus.setText("未出成绩");
                statusRes = R.mipmap.hw_exam_no_result_gray;
                colorRes = R.color.color_7b8799;
                break;
        }
        // Refreshes the hint before the strip color and icon are applied, so one bind updates the
        // whole card.
        refreshTimePrefixText();
        mLinearLayout.setBackgroundColor(getResources().getColor(colorRes));
        mIvIcon.setBackgroundResource(statusRes);
    }

    private void refreshTimePrefixText() {
        if (mExamDTOListBean == null) {
            return;
        }
        String prefixText = "";

        // Statuses 1, 2 and 3 each pick their own prefix and show the hint; status 7 hides it.
        switch (mExamDTOListBean.examStatus) {
            case 1:
                prefixText = "距离结束";
                mTextViewHint.setVisibility(VISIBLE);
                break;

            case 2:
                prefixText = "剩余";
                mTextViewHint.setVisibility(VISIBLE);
                break;

            case 3:
                prefixText = "考试还有";
                mTextViewHint.setVisibility(VISIBLE);
                break;

            case 7:
                mTextViewHint.setVisibility(GONE);
                break;
        }
        // The hint text is rewritten every time, including for status 7, where it is hidden and
        // the prefix stays empty.
        mTextViewHint.setText(String.format("%s%s", prefixText, ExamHelper.getRemainTime(mExamDTOListBean.remainTime)));

    }

    /**
     * Returns true only when the countdown has run out; returns false when nothing is bound, for
     * source type "2", for statuses other than 1, 2 and 3, or while time remains.
     */
    public boolean tick(long difference) {
        if (mExamDTOListBean == null) {
            return false;
        }

        //sourceType 为 2 时不倒计时
        if (TextUtils.equals("2", mExamDTOListBean.sourceType)) {
            return false;
        }

        if (mExamDTOListBean.examStatus != 3
                && mExamDTOListBean.examStatus != 2
                && mExamDTOListBean.examStatus != 1) {
            return false;
        }

        // Example: remainTime 1000 and difference 1500 give -500, which is clamped to 0 below and
        // reported as true; after that each further tick again returns true while the status is
        // unchanged.
        mExamDTOListBean.remainTime -= difference;
        if (mExamDTOListBean.remainTime > 0) {
            refreshTimePrefixText();
            return false;
        }
        // The hint is not refreshed at this point, so it keeps the last time shown until the item
        // is rebound.
        mExamDTOListBean.remainTime = 0;
        return true;
    }

    @Override
    public View getChildView() {
        return inflate(getContext(), R.layout.ll_unit_status, null);
    }

}
