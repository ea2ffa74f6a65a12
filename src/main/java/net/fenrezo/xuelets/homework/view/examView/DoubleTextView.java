/*
 * Shows a title and a content text in a layout inflated into this LinearLayout. Initial strings
 * come from the contentText and titleText XML attributes, and callers can replace either later.
 * All three constructors funnel into initView, which must run before setContent or setTitle
 * because those write through the TextView fields it assigns.
 */
package net.fenrezo.xuelets.homework.view.examView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class DoubleTextView extends LinearLayout {

    private TextView mTextViewContent;
    private TextView mTextViewTitle;
    private String mContent;
    private String mTitle;

    public DoubleTextView(Context context) {
        this(context, null);
    }

    public DoubleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // Attaches the inflated layout to this view, so the two TextViews looked up below are
        // found among its children.
        inflate(context, R.layout.ll_point_text, this);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);
            mContent = arr.getString(R.styleable.DoubleTextView_contentText);
            mTitle = arr.getString(R.styleable.DoubleTextView_titleText);
            // Recycling returns the TypedArray to the shared pool; the strings already read stay
            // valid.
            arr.recycle();
        }
        mTextViewContent = (TextView) findViewById(R.id.tv_point_text);
        mTextViewTitle = (TextView) findViewById(R.id.tv_blue_point);
        // When the view is built without attributes both strings are still null here, and
        // setText(null) leaves the views empty.
        mTextViewContent.setText(mContent);
        mTextViewTitle.setText(mTitle);
    }

    /**
     * Replaces only the reference, so later setContent calls write to the given view instead of
     * the inflated one.
     */
    public void setTextViewContent(TextView textViewContent) {
        mTextViewContent = textViewContent;
    }

    public void setTextViewTitle(TextView textViewTitle) {
        mTextViewTitle = textViewTitle;
    }


    /**
     * Stores the text and shows it in the matching text view.
     */
    public void setContent(String content) {
        mContent = content;
        mTextViewContent.setText(mContent);
    }

    public void setTitle(String title) {
        mTitle = title;
        mTextViewTitle.setText(mTitle);
    }
}
