/*
 * Single-line fill-in-the-blank field whose look and editability follow an answer state.
 * changeRender maps each QuestionState.InputStateEnum to focusability, the enabled flag, the
 * underline drawable and the text color. The bindText variants set the text together with a state,
 * and option states become input states through transState or, in bindTextV2, through a coarser
 * rule. While the field is editable, a focus listener keeps the rendering in step with whether it
 * holds text.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;

public class MagicEditText extends NoEmojiEditText {
    /**
     * Field initializers run after the superclass constructor, so resources are available here and
     * the colors are fixed before initView runs.
     */
    public final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.color_answer_right);
    private final int COLOR_RED = getResources().getColor(R.color.color_answer_wrong);
    private final int COLOR_BLACK_LIGHT = getResources().getColor(R.color.Grey_700);

    public MagicEditText(Context context) {
        super(context);
        initView();
    }

    public MagicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MagicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so each instance starts editable, with the underline selector
     * and a fixed line height from magic_normal_line_height.
     */
    void initView() {

        setTextSize(15.0F);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        UIUtils.setCursorDrawable(this, R.drawable.round_square_black_1);
        setHeight(getResources().getDimensionPixelSize(R.dimen.magic_normal_line_height));
        setPadding(0, 0, 0, 0);
        setBackgroundResource(R.drawable.selector_bottom_line_magicwork);

        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    changeRender(QuestionState.InputStateEnum.HasText);
                    // Puts the cursor after the last character when the field gains focus.
                    setSelection(getRealText().length());
                } else {
                    if (TextUtils.isEmpty(getRealText())) {
                        changeRender(QuestionState.InputStateEnum.NoText);
                    } else {
                        changeRender(QuestionState.InputStateEnum.HasText);
                    }
                }
            }
        });
    }

    public String getRealText() {
        return getText().toString();
    }

    protected void setRealText(String text) {
        setText(text);
    }

    /**
     * Only applied while the field is disabled, so call it after a state that disables it
     * (Correct, Wrong or ShowAnswer); on an enabled field it does nothing.
     */
    public void setTextLength(int length) {
        if (!isEnabled()) {
            setMaxEms(length);
        }
    }

    public void setTextLength(int rowItemConut, int colItemCount) {
        // Adds two spare ems to the larger count, so 3 and 5 give 7.
        int length = Math.max(rowItemConut, colItemCount) + 2;
        setTextLength(length);
    }

    public void bindText(String text, QuestionState.OptionStateEnum state) {
        bindText(text, transState(state));
    }

    public void bindTextV2(String text, QuestionState.OptionStateEnum state) {
        // Selected and Empty both stay editable in blue, and every other option state shows as a
        // read-only answer in grey. The rendering is applied before the text is set.
        if (state == QuestionState.OptionStateEnum.Selected || state == QuestionState.OptionStateEnum.Empty) {
            changeRender(QuestionState.InputStateEnum.HasText);
        } else {
            changeRender(QuestionState.InputStateEnum.ShowAnswer);
        }
        setRealText(text);
    }

    public QuestionState.InputStateEnum transState(QuestionState.OptionStateEnum state) {
        switch (state) {
            // Disable and Wrong both map to Wrong, and any unlisted constant falls through to
            // Wrong as well.
            case Disable: {
                return QuestionState.InputStateEnum.Wrong;
            }

            case Empty: {
                return QuestionState.InputStateEnum.NoText;
            }

            case Correct: {
                return QuestionState.InputStateEnum.Correct;
            }

            case Selected: {
                return QuestionState.InputStateEnum.HasText;
            }

            case Wrong: {
                return QuestionState.InputStateEnum.Wrong;
            }
        }
        return QuestionState.InputStateEnum.Wrong;
    }

    public void bindText(String text, QuestionState.InputStateEnum state) {
        // The text is set before the state is rendered, the reverse of the order in bindTextV2.
        setRealText(text);
        changeRender(state);
    }

    public void changeRender(QuestionState.InputStateEnum state) {
        switch (state) {
            // NoText sets no text color, so the field keeps whatever color the previous state gave
            // it.
            case NoText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(R.drawable.selector_bottom_line_magicwork);
                break;
            case HasText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(R.drawable.selector_bottom_line_magicwork);
                setTextColor(COLOR_BLUE);
                break;
            // The three result states disable the field and switch to the plain black underline;
            // they differ only in text color.
            case Correct:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.bottom_line_black);
                setTextColor(COLOR_GREEN);
                break;
            case Wrong:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.bottom_line_black);
                setTextColor(COLOR_RED);
                break;
            case ShowAnswer:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.bottom_line_black);
                setTextColor(COLOR_BLACK_LIGHT);
                break;
        }
    }
}
