/*
 * Header shown above the answer cards of an objective question. It holds the "第N题正确答案:" label, the
 * title text, the correct answer and an optional checkbox. bindData stores the question data,
 * answer info, position and order, then redraws. setListener must be called before bindData,
 * because updateUI reads mListener only while binding. The checkbox appears only for non-teachers,
 * at position 0, when a listener is set.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class CardHeaderObjView extends LinearLayout {
    protected CompoundButton.OnCheckedChangeListener mListener;
    CheckBox mCheckBox;
    TextView mTextView;
    TextView mLabel;
    MagicImageTextView mRightAnswer;
    StuWorkDetailDTO mData;
    int position;
    RE_V3GetQuestionAnswerDetail.WrapperBean mAnswerInfo;
    String order;
    LinearLayout mLlRightAnswerContainer;
    /**
     * The view never writes this flag itself, so the listener's owner must keep it in sync before
     * rebinding.
     */
    public boolean isChecked;


    public CardHeaderObjView(Context context) {
        this(context, null);
    }

    public CardHeaderObjView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardHeaderObjView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.header_card_obj_question_answer_detail, this);
        mCheckBox = (CheckBox) findViewById(R.id.cb_teacherQuestion_check);
        mTextView = (TextView) findViewById(R.id.tv_teacherQuestion_stu_count);
        mLabel = (TextView) findViewById(R.id.tv_card_obj_label);
        mRightAnswer = (MagicImageTextView) findViewById(R.id.tv_card_obj_answer);
        mLlRightAnswerContainer = (LinearLayout) findViewById(R.id.ll_right_answer_container);
        setOrientation(VERTICAL);
    }

    public void bindData(StuWorkDetailDTO data, RE_V3GetQuestionAnswerDetail.WrapperBean answerInfo, int pos, String order) {
        mData = data;
        mAnswerInfo = answerInfo;
        position = pos;
        this.order = order;
        updateUI();
    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        mListener = listener;
    }

    void updateUI() {
        // order is inserted as given, so a null order prints "null".
        mLabel.setText(String.format(Locale.CHINESE, "第%s题正确答案:", order));
        mTextView.setText(mData.tittle);
        if (LoginManager.getInstance().isTeacher()) {
            mCheckBox.setVisibility(GONE);
        } else {
            if (mListener != null && position == 0) {
                mCheckBox.setVisibility(VISIBLE);
                // The listener is attached before setChecked, so restoring a different state also
                // fires the listener.
                mCheckBox.setOnCheckedChangeListener(mListener);
                mCheckBox.setChecked(isChecked);
            } else {
                mCheckBox.setVisibility(GONE);
            }
        }
        updateRightAnswer();

        // Item type 3 stacks the label and the answer vertically, and any other type puts them
        // side by side. mAnswerInfo must be non-null here.
        mLlRightAnswerContainer.setOrientation(mAnswerInfo.itemType != 3 ? HORIZONTAL : VERTICAL);
    }

    private void updateRightAnswer() {
        mRightAnswer.setVisibility(VISIBLE);
        mRightAnswer.bindData(mAnswerInfo.getRightAnswer());
    }

}
