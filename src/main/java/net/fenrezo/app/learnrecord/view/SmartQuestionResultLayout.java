/*
 * A vertical result panel for a generated question set. initView inflates the layout and wires
 * both buttons to this listener. bindData fills the question count, the tag names and the
 * estimated time, using size and colour spans. A click on the preview button opens the preview
 * screen for the bound set.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.QuestionPreviewActivity;
import net.fenrezo.app.learnrecord.model.dto.IntelligentQuestionDTO;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;

public class SmartQuestionResultLayout extends LinearLayout implements View.OnClickListener {
    private TextView mTextViewCount;
    private TextView mTextViewKnow;
    private TextView mTextViewTime;
    private Button mButtonConfirm;
    private Button mButtonPreview;

    private IntelligentQuestionDTO mQuestionDTO;


    public SmartQuestionResultLayout(Context context) {
        this(context, null);
    }

    public SmartQuestionResultLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every construction path inflates the layout exactly
     * once.
     */
    public SmartQuestionResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_smart_question_result, this);
        mTextViewCount = (TextView) findViewById(R.id.tv_smartResult_count);
        mTextViewKnow = (TextView) findViewById(R.id.tv_smartKnow_desc);
        mTextViewTime = (TextView) findViewById(R.id.tv_smartTime_Desc);
        mButtonConfirm = (Button) findViewById(R.id.bt_smartConfirm);
        mButtonConfirm.setOnClickListener(this);
        mButtonPreview = (Button) findViewById(R.id.bt_smartPreView);
        mButtonPreview.setOnClickListener(this);
    }

    public void bindData(IntelligentQuestionDTO questionDTO) {
        this.mQuestionDTO = questionDTO;
        // The count text gets a 180-pixel absolute size and a green colour. The unit suffix is
        // appended afterwards, outside the span range, so it keeps the view's default style.
        SpannableString spannableString = new SpannableString("" + questionDTO.queCount);
        spannableString.setSpan(new AbsoluteSizeSpan(180), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff58fd68), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewCount.setText(spannableString);
        mTextViewCount.append("题");

        // When the tag list is empty by CommonUtil.isEmpty, mTextViewKnow keeps whatever text it
        // already had.
        if (!CommonUtil.isEmpty(questionDTO.tags)) {
            int tagCount = questionDTO.tags.size();
            StringBuilder tagSb = new StringBuilder("");
            for (int i = 0; i < tagCount; i++) {
                tagSb.append(questionDTO.tags.get(i).name);
                // Adds a newline after every tag except the last. With three tags, newlines follow
                // indices 0 and 1, giving "a\nb\nc".
                if (i <= tagCount - 2) {
                    tagSb.append("\n");
                }
            }
            mTextViewKnow.setText(tagSb.toString());
        }
        // setText replaces the previous content before the styled time is appended, so calling
        // bindData again does not pile up text.
        mTextViewTime.setText("预计学习时间 ");
        // costTime is formatted by DateTimeUtil, then the whole string gets a 48-pixel size and a
        // white colour.
        String timeText = DateTimeUtil.formatMillionForClockFriendly(questionDTO.costTime);
        int length = timeText.length();
        SpannableString timeSpan = new SpannableString(timeText);
        timeSpan.setSpan(new AbsoluteSizeSpan(48), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSpan.setSpan(new ForegroundColorSpan(0xffFFFFFF), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewTime.append(timeSpan);


    }

    @Override
    public void onClick(View v) {
        // Only the preview button acts. It reads mQuestionDTO, so bindData must have run before
        // any click.
        if (v.getId() == R.id.bt_smartPreView) {
            QuestionPreviewActivity.start(getContext(), mQuestionDTO.queId);
        }

    }

}
