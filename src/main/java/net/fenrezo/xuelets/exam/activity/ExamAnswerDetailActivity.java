/*
 * Opens the answer-detail screen for grouped exam questions. start packs the list, head info, exam
 * id and starting page into the Intent that the base class reads in initParams. Each page is an
 * ExamAnswerDetailFragment for its position, and the title is set once the base views exist. An
 * action toggles the answer-animation flag that fragments read through isAnswerAnimStartUp.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.exam.fragment.ExamAnswerDetailFragment;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;

/**
 * 考试
 */
public class ExamAnswerDetailActivity extends BaseExamQuestionActivity<M_QuestionGroupListDTO> {

    public static final String ACTION_SET_ANSWER_ANIM_STATE = "ACTION_SET_ANSWER_ANIM_STATE";

    public static void start(Context context, List<M_QuestionGroupListDTO> questionData, RE_ExamHeadInfo.WrapperDTO examHeadInfo, String examId, int curQuestionPosition) {
        Intent intent = new Intent(context, ExamAnswerDetailActivity.class);
        // At run time the list must be Serializable, or the cast throws ClassCastException.
        intent.putExtra(PARAM_DATA, (Serializable) questionData);
        intent.putExtra(PARAM_HEAD_INFO, examHeadInfo);
        intent.putExtra(PARAM_QUES_INDEX, curQuestionPosition);
        intent.putExtra("PARAM_EXAM_ID", examId);
        context.startActivity(intent);
    }

    /**
     * Starts as true, unlike the base class, which always answers false;
     * ACTION_SET_ANSWER_ANIM_STATE flips it.
     */
    private boolean mIsAnswerAnimStartUp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Set after super.initViews, because mActionbarLayout is bound there.
        mActionbarLayout.setTitle("答题情况");
    }

    @Override
    public boolean isAnswerAnimStartUp() {
        return mIsAnswerAnimStartUp;
    }


    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    @Override
    public void doAction(String action, Object data) {
        super.doAction(action, data);

        switch (action) {
            case ACTION_SET_ANSWER_ANIM_STATE: //答案动画
                // Flips the flag, then sends ACTION_START_ANIMATION to every created fragment
                // except the visible one, which is left as it is.
                mIsAnswerAnimStartUp = !mIsAnswerAnimStartUp;
                for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                    XLBaseFragment existFragment = (XLBaseFragment) mPagerAdapter.getExistFragment(i);
                    if (existFragment != null) {
                        if (existFragment != mPagerAdapter.getCurrentPrimaryItem()) {//不是当前fragment才执行动画
                            existFragment.doAction("ACTION_START_ANIMATION", null);
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected XLBaseFragment getFragment(int position) {
        // Only the position is passed to the fragment; the question data stays in mData.
        return ExamAnswerDetailFragment.newInstance(position);
    }
}
