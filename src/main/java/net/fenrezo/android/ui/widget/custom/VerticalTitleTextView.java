/*
 * A vertical two-line header: a large title above a smaller secondary text, both inflated from a
 * layout and centred. When XML attributes are given, the constructor overrides the text, colours,
 * sizes and the gap between the lines. Without attributes it keeps whatever the layout file sets.
 * After construction the setters change the two labels directly, and subclasses can reach them
 * through the protected fields.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

/**
 * vertical layout with one big title text and one small text under the title
 */
public class VerticalTitleTextView extends LinearLayout {
    protected TextView textViewTitle;
    protected TextView textViewText;

    public VerticalTitleTextView(Context context) {
        this(context, null);
    }

    public VerticalTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.vertical_title_text_layout, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        textViewTitle = view.findViewById(R.id.verticalTitleTextView_title);
        textViewText = view.findViewById(R.id.verticalTitleTextView_text);
        // Created from code with no attributes: the layout's own styling is left untouched and no
        // TypedArray is obtained, so nothing needs recycling.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalTitleTextView);
        String title = typedArray.getString(R.styleable.VerticalTitleTextView_vttv_topText);
        String text = typedArray.getString(R.styleable.VerticalTitleTextView_vttv_bottomText);

        int titleColor = typedArray.getColor(R.styleable.VerticalTitleTextView_vttv_topTextColor, getContext().getResources().getColor(R.color.color212121));
        int textColor = typedArray.getColor(R.styleable.VerticalTitleTextView_vttv_bottomTextColor, getContext().getResources().getColor(R.color.color757575));

        // getDimensionPixelSize returns pixels, and the fallbacks are converted with sp2px. The
        // defaults are therefore title 20sp, text 12sp and a gap of 5sp, each scaled for the
        // device.
        int titleSize = typedArray.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_topTextSize, DisplayUtil.sp2px(20));
        int textSize = typedArray.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_bottomTextSize, DisplayUtil.sp2px(12));
        int padding = typedArray.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_contentPadding, DisplayUtil.sp2px(5));

        // An absent or empty attribute keeps the text from the layout file instead of blanking it.
        // Colours and sizes, by contrast, are always applied, with their defaults when unset.
        if (!TextUtils.isEmpty(title)) {
            textViewTitle.setText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            textViewText.setText(text);
        }
        textViewTitle.setTextColor(titleColor);
        textViewText.setTextColor(textColor);

        // Sizes are passed as raw pixels because they were resolved to pixels above; the plain
        // setTextSize(float) would read them as sp and scale them a second time.
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        textViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // LayoutParams here means LinearLayout.LayoutParams, so the cast expects the label's
        // parent to produce that type.
        LayoutParams params = (LayoutParams) textViewText.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // When the label already has params, this writes the top margin into that same object,
        // which sets the gap between title and text.
        params.setMargins(0, padding, 0, 0);
        textViewText.setLayoutParams(textViewText.getLayoutParams());

        typedArray.recycle();
    }

    public void setTitleTextColor(@ColorInt int color) {
        textViewTitle.setTextColor(color);
    }

    public void setBottomTextColor(@ColorInt int color) {
        textViewText.setTextColor(color);
    }

    public void setTitleText(CharSequence text) {
        textViewTitle.setText(text);
    }

    public void setBottomText(CharSequence text) {
        textViewText.setText(text);
    }

    public TextView getTextViewText() {
        return textViewText;
    }

    /**
     * Sets both lines in one call; a null value shows as empty text.
     */
    public void setText(CharSequence title, CharSequence bottomText) {
        textViewTitle.setText(title);
        textViewText.setText(bottomText);
    }
}
