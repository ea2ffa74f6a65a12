/*
 * A two-line text block inflated from a layout, with a content line, a title line and a divider
 * line. XML attributes set both texts, both text colours, the divider colour and a background for
 * the title line once, at construction. Afterwards bindData replaces only the content text,
 * setBottomColor recolours only the title, and setLineVisibility shows or hides the divider.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

/**
 * @desc 上下结构的textview
 */
public class TwoVerticalTextView extends LinearLayout {

    private TextView tvContent;
    private TextView tvTitle;
    private View tvtLine;

    public TwoVerticalTextView(Context context) {
        this(context, null);
    }

    public TwoVerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoVerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflates the layout and looks up the three children before any attribute is read, so they
     * exist even when the view is built in code without attributes.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.two_textview_vertical, this);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.tv_tittle);
        tvtLine = findViewById(R.id.tvt_line);
        // Built from code with no AttributeSet: the layout's own texts and colours stay as they
        // are.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TwoVerticalTextView);
        // The topText attribute fills tvContent and bottomText fills tvTitle.
        String content = typedArray.getString(R.styleable.TwoVerticalTextView_topText);
        String title = typedArray.getString(R.styleable.TwoVerticalTextView_bottomText);
        // Colours cross over by name: the bottomTextColor attribute (default color757575) is held
        // in topTextColor and applied to tvTitle, while topTextColor (default color212121) goes to
        // tvContent.
        int topTextColor = typedArray.getColor(R.styleable.TwoVerticalTextView_bottomTextColor,
                getContext().getResources().getColor(R.color.color757575));
        int bottomTextColor = typedArray.getColor(R.styleable.TwoVerticalTextView_topTextColor,
                getContext().getResources().getColor(R.color.color212121));
        int lineBackgroundColor = typedArray.getColor(R.styleable.TwoVerticalTextView_lineBackgroundColor,
                getContext().getResources().getColor(R.color.gray));
        Drawable bottomBackground = typedArray.getDrawable(R.styleable.TwoVerticalTextView_bottomBackground);
        tvtLine.setBackgroundColor(lineBackgroundColor);
        tvTitle.setTextColor(topTextColor);
        tvContent.setTextColor(bottomTextColor);
        // An absent or empty attribute keeps the layout's text instead of clearing it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (bottomBackground != null) {
            tvTitle.setBackgroundDrawable(bottomBackground);
        }
        // No attribute is read after the TypedArray is recycled.
        typedArray.recycle();
    }

    public void bindData(String title) {
        this.tvContent.setText(title);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it before colouring tvTitle.
     */
    public void setBottomColor(@ColorRes int color) {
        this.tvTitle.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * Shows title on the content line, falling back to content when title is null or empty: ("",
     * "A") shows A, ("B", "A") shows B.
     */
    public void bindData(String title, String content) {
        if (TextUtils.isEmpty(title)) {
            title = content;
        }
        this.tvContent.setText(title);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setLineVisibility(int gone) {
        this.tvtLine.setVisibility(gone);
    }
}
