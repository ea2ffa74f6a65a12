/*
 * Answer input for one evaluation item that takes a typed value. Most items get a single field;
 * time items get a minutes field and a seconds field. bindData rebuilds the children for the item
 * and fills in the stored answer. getUserFillText turns the fields back into one string, with time
 * as total seconds, and getUserAnswer wraps that string in a submit DTO only when it differs from
 * the stored value.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;

public class QuestionFillView extends LinearLayout implements IQualityQuestionView {

    /**
     * mEtSecond is null unless the bound item is a time item; code that touches it checks
     * mIsTimeMode or null first.
     */
    private EditText mEtFirst, mEtSecond;
    private RE_EvalItem.EvalItemDetail mAnswerDetail;
    private boolean mIsTimeMode;

    public QuestionFillView(Context context) {
        super(context);
        initViews();
    }

    public QuestionFillView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public QuestionFillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xFFFFFFFF);
        setOrientation(HORIZONTAL);
        // In a constructor the view has no parent yet, so this usually builds new MATCH_PARENT by
        // 50dp params.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int height = DisplayUtil.dip2px(50);
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
        } else {
            layoutParams.height = height;
        }
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    //改变Edittext最后一个的imeOption
    public void setEditTextDone() {
        if (mEtSecond != null) {
            mEtSecond.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            mEtFirst.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    @Override
    public void bindData(RE_EvalItem.EvalItemDetail bindData) {
        // Old children are removed first, so a null item leaves the view empty and a rebind never
        // stacks a second layout.
        removeAllViews();
        if (bindData == null) {
            return;
        }
        mAnswerDetail = bindData;

        // item type 23: time entered as minutes and seconds
        mIsTimeMode = bindData.itemType == 23;
        int layoutId;
        if (mIsTimeMode) {
            layoutId = R.layout.hw_question_two_fill_layout;
        } else {
            layoutId = R.layout.hw_question_single_fill_layout;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        mEtFirst = (EditText) findViewById(R.id.et_qualityEval_fillFirst);
        // With saving off, the field's text comes from fillAnswer rather than from restored view
        // state keyed on these IDs.
        mEtFirst.setSaveEnabled(false);
        if (mIsTimeMode) {
            mEtSecond = (EditText) findViewById(R.id.et_qualityEval_fillSecond);
            mEtSecond.setSaveEnabled(false);
        } else {
            mEtSecond = null;
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_qualityEval_fillTitle);
        tvTitle.setText(bindData.desc);
        // The stored answer is written before the input type is set; type 23 and any type other
        // than 21 or 22 keep the layout's own input type.
        fillAnswer(bindData.fillValue);
        // item type 21: integer, 22: decimal number
        if (mAnswerDetail.itemType == 21) {
            mEtFirst.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mAnswerDetail.itemType == 22) {
            mEtFirst.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void fillAnswer(String fillAnswer) {
        if (mIsTimeMode) {
            if (TextUtils.isEmpty(fillAnswer)) {
                mEtFirst.setText("");
                mEtSecond.setText("");
                return;
            }
            // Stored time is total seconds, so "125" shows as 2 minutes and 5 seconds.
            long allSeconds = ConvertUtil.toLong(fillAnswer);
            long minute = allSeconds / 60;
            long second = allSeconds % 60;
            mEtFirst.setText(minute + "");
            mEtSecond.setText(second + "");
        } else {
            mEtFirst.setText(fillAnswer);
        }
    }

    /**
     * Only decimal items are checked, and an empty field passes. index is the question number
     * shown in the message; for input "1.2.3" the field regains focus and false is returned.
     */
    public boolean isFillValidate(int index) {
        if (mAnswerDetail.itemType == 22) {
            String str = mEtFirst.getText().toString();
            if (TextUtils.isEmpty(str)) {
                return true;
            }
            try {
                Float.parseFloat(str);
            } catch (Exception e) {
                mEtFirst.requestFocus();
                ToastUtil.xToast(String.format("请返回%d题重做：%s不是有效数字", index, str));
                return false;
            }
        }
        return true;
    }

    @Override
    public SubmitEvalAnswerDetailDTO getUserAnswer() {

        // This early return applies only to time items whose stored value and both fields are
        // empty; for other items the && chain stops at mIsTimeMode and the comparison below
        // decides.
        if (TextUtils.isEmpty(mAnswerDetail.fillValue) && TextUtils.isEmpty(mEtFirst.getText().toString()) && mIsTimeMode && TextUtils.isEmpty(mEtSecond.getText().toString())) {
            return null;
        }

        String newText = getUserFillText();

        // An unchanged answer produces no DTO, so only edited items are submitted.
        if (CommonUtil.equalsIgnoreEmpty(newText, mAnswerDetail.fillValue)) {
            return null;
        }

        SubmitEvalAnswerDetailDTO result = new SubmitEvalAnswerDetailDTO();
        result.itemId = mAnswerDetail.itemId;
        result.itemType = mAnswerDetail.itemType;
        result.value = newText;
        return result;
    }

    @Override
    public boolean isAttachUploaded() {
        // This view holds no attachments, so it always reports true.
        return true;
    }

    public String getItemId() {
        return mAnswerDetail.itemId;
    }

    @NonNull
    public String getUserFillText() {
        String newText;
        if (mIsTimeMode) {
            String fillFirst = mEtFirst.getText().toString();
            String fillSecond = mEtSecond.getText().toString();
            // Both fields empty means no answer, not zero. Otherwise, minutes 2 and seconds 5 give
            // 2 * 60 + 5 = 125.
            if (TextUtils.isEmpty(fillFirst) && TextUtils.isEmpty(fillSecond)) {
                newText = "";
            } else {
                long totalSeconds = ConvertUtil.toLong(fillFirst) * 60 + ConvertUtil.toLong(fillSecond);
                newText = String.valueOf(totalSeconds);
            }

        } else {
            newText = mEtFirst.getText().toString();
        }
        return newText;
    }
}
