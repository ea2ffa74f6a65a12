/*
 * Shows one practice question as a page in a sequence of questions. newInstance packs the
 * question's position, the total count and the question object into the fragment arguments.
 * initParams reads them back into fields. bindDatas then fills the knowledge-point line, the
 * progress bar, the option list and the question view. Inside bindDatas, handUIByType picks a
 * title label from the numeric question type, and may change the content, before both are passed
 * to RequireView.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.QuestionListDTO;
import net.fenrezo.app.learnrecord.view.RequireView;

public class ViewPractiseFragment extends XLBaseFragment {

    /**
     * Argument keys written by newInstance and read back in initParams.
     */
    public static final String QUE_INDEX = "QUE_INDEX";
    public static final String QUE_COUNT = "QUE_COUNT";
    public static final String QUE_ENTITY = "QUE_ENTITY";

    private MagicImageTextView mMagicImageTextView;
    private QuestionListDTO.QuestionDTO mQuestionDTO;
    /**
     * Type label chosen by handUIByType and prefixed to the question number in bindDatas.
     */
    private String mTittle;
    /**
     * Question text handed to RequireView; handUIByType may replace it for some types.
     */
    private String mContent;
    private RequireView mRequireView;

    /**
     * Zero-based position of this question; it is shown as mIndex + 1.
     */
    private int mIndex;
    private int mCount;
    private View mView;
    private TextView mTextViewPoint;
    private ProgressBar mProgressBar;

    public static ViewPractiseFragment newInstance(int index, int count, QuestionListDTO.QuestionDTO entity) {
        ViewPractiseFragment fragment = new ViewPractiseFragment();
        Bundle args = new Bundle();
        args.putInt(QUE_INDEX, index);
        args.putInt(QUE_COUNT, count);
        args.putSerializable(QUE_ENTITY, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // bundle is dereferenced without a null check, so these arguments must be present, as
        // newInstance sets them.
        mIndex = bundle.getInt(QUE_INDEX);
        mCount = bundle.getInt(QUE_COUNT);
        mQuestionDTO = (QuestionListDTO.QuestionDTO) bundle.getSerializable(QUE_ENTITY);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_view_practise;
    }

    @Override
    protected void initViews() {
        mTextViewPoint = (TextView) bindView(R.id.tv_knowledge_point);
        mProgressBar = (ProgressBar) bindView(R.id.pb_practise);
        // Divider that is shown or hidden together with the knowledge-point text.
        mView = bindView(R.id.spilt_viewPractise);
        mRequireView = (RequireView) bindView(R.id.question_viewPractise);
        mMagicImageTextView = (MagicImageTextView) bindView(R.id.mit_viewPractise);
    }

    @Override
    public void bindDatas() {
        // The divider and the knowledge-point text are hidden together when the point is null or
        // empty, so no empty row is left.
        if (TextUtils.isEmpty(mQuestionDTO.knowledgePoint)) {
            mView.setVisibility(View.GONE);
            mTextViewPoint.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            mTextViewPoint.setVisibility(View.VISIBLE);
            mTextViewPoint.setText(mQuestionDTO.knowledgePoint);
        }
        // mContent must be set before handUIByType runs, because the listening case (52) clears
        // it. mTittle is also filled there before bindData reads it.
        mContent = mQuestionDTO.qContent;
        // A one-based position is passed; for example, index 2 of 5 shows progress 3 of 5.
        setProgressAndMax(mIndex + 1, mCount);
        handUIByType(mQuestionDTO.qType);
        // The heading reads as the one-based number, the separator, then the type label. videoTime
        // is turned into a string by concatenation.
        mRequireView.bindData(mIndex + 1 + "、" + mTittle, mContent, mQuestionDTO.videoUrl, mQuestionDTO.videoTime + "", "", null);
    }

    private void handUIByType(int type) {
        // Cases 11 and 12 share one branch and split the label with a ternary. Any unlisted type
        // gets an empty label.
        switch (type) {
            //单选
            case 11:
            //多选
            case 12:
                bindOptions();
                mTittle = type == 11 ? "单选题" : "多选题";
                break;
            //判断
            case 2:
                mTittle = "判断题";
                bindOptions();
                break;
            //主观
            case 4:
                mTittle = "主观题";
                break;
            case 5:
                //英语
                mTittle = "英语题";
                break;
            case 51:
                //口语
                mTittle = "口语题";
                break;
            case 52:
                //听力
                mTittle = "听力题";
                // For listening questions the text content is dropped, so RequireView gets an
                // empty string.
                mContent = "";
                break;
            case 9:
                //预习题
                mTittle = "预习题";
                break;
            case 7:
                //同步课堂
                mTittle = "同步课堂";
                break;
            case 999:
                //课外题
                mTittle = "课外题";
                break;

            case 3:
                //填空
                mTittle = "填空题";
                break;
            case 6:
                //讨论
                mTittle = "讨论题";
                break;

            case 53:
                //中译英
                mTittle = "中译英";
                break;
            case 54:
                //英译中
                mTittle = "英译中";
                break;

            default:
                mTittle = "";
                break;
        }
    }

    private void bindOptions() {
        // With no answers, the option view is hidden and nothing is bound.
        if (mQuestionDTO.qAnswerList == null || CommonUtil.isEmpty(mQuestionDTO.qAnswerList)) {
            mMagicImageTextView.setVisibility(View.GONE);
            return;
        }
        mMagicImageTextView.setVisibility(View.VISIBLE);
        // Option text is built only for the single- and multiple-choice types.
        if (mQuestionDTO.qType == 11 || mQuestionDTO.qType == 12) {


            StringBuilder sb = new StringBuilder();
            int count = mQuestionDTO.qAnswerList.size();
            for (int i = 0; i < count; i++) {
                // Letters come from ASCII 65 ('A'), so three answers give "A\t…\nB\t…\nC\t…". No
                // newline follows the last answer.
                sb.append((char) (i + 65) + "\t" + mQuestionDTO.qAnswerList.get(i).answerContent);
                if (i < count - 1) {
                    sb.append("\n");
                }
            }

            mMagicImageTextView.bindData(sb.toString());
        }
    }


    public void setProgressAndMax(int process, int max) {
        // A set of zero or one question hides the bar; the bar is never made visible again here.
        if (max <= 1) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setProgress(process);
            mProgressBar.setMax(max);
        }
    }

    @Override
    public boolean doAction(String command, Object data) {
        return false;
    }

}
