/*
 * Health-record card under the shared post header. The background image, the result line and the
 * description all depend on healthType. initView looks up the card container and the two text
 * views. bindData calls super for the header first and returns early when the record has no
 * content.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownHealthView extends BaseGrownWithHeadView {

    public GrownHealthView(Context context) {
        super(context);
    }

    public GrownHealthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownHealthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RelativeLayout mRelativeLayout;
    private TextView mTextViewResult;
    private TextView mTextViewDesc;

    @Override
    public View initChildView() {
        // The body is inflated without a parent; the returned view is not attached here.
        return inflate(getContext(), R.layout.view_grown_health, null);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);
        GrownContentDTO contentDTO = growRecordDTO.contentDTO;
        if (contentDTO == null) {
            return;
        }

        // Types 1, 2 and 4 get their own backgrounds. Type 3 and any unknown value fall through to
        // the sleep background.
        int bgRes;
        switch (contentDTO.healthType) {
            case 1:
                bgRes = R.mipmap.bg_height;
                break;
            case 2:
                bgRes = R.mipmap.bg_weight;
                break;
            case 4:
                bgRes = R.mipmap.bg_fhl;
                break;
            case 3:
            default:
                bgRes = R.mipmap.bg_sleep;
                break;
        }

        mRelativeLayout.setBackgroundResource(bgRes);
        // Type 3 shows its range text as is. Every other type joins value and unit by string
        // concatenation, so value 120 with unit "cm" shows "120cm".
        if (contentDTO.healthType == 3) {
            mTextViewResult.setText(contentDTO.sleepRange);
        } else {
            mTextViewResult.setText(contentDTO.value + contentDTO.unit);
            // Only type 2 appends a deviation, wrapped in spaced parentheses; "+2" becomes "( +2
            // )". Nothing is appended when the deviation is empty.
            if (contentDTO.healthType == 2) {
                if (!TextUtils.isEmpty(contentDTO.deviation)) {
                    String append = String.format("( %s )", contentDTO.deviation);
                    SpannableString spannableString = new SpannableString(append);
                    // The span covers the whole appended string and sets it to 12sp, so it reads
                    // smaller than the main value.
                    spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(12)), 0, append.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mTextViewResult.append(spannableString);
                }
            }
        }
        // Type 4 shows the compare text; every other type shows the general description.
        if (contentDTO.healthType == 4) {
            mTextViewDesc.setText(contentDTO.compare);
        } else {
            mTextViewDesc.setText(contentDTO.describe);
        }
    }

    @Override
    public void initView() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_grownHealth);
        mTextViewResult = (TextView) findViewById(R.id.tv_grownHealth_result);
        mTextViewDesc = (TextView) findViewById(R.id.tv_grownHealth_desc);
    }

}
