/*
 * Stacks a title above a content text and configures both from XML attributes at construction:
 * texts, colors, sizes and a shared alignment. After that, callers change only the texts, through
 * the two setters or bindData, all of which go through setText.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class VerticalDoubleTextViewLayout extends LinearLayout {

    /**
     * Values of the dtv_gravity attribute; any value other than these three falls back to center.
     */
    private final int GRAVITY_LEFT = 0;
    private final int GRAVITY_CENTER = 1;
    private final int GRAVITY_RIGHT = 2;

    private TextView mTitleTextView;
    private TextView mContentTextView;

    public VerticalDoubleTextViewLayout(Context context) {
        this(context, null);
    }

    public VerticalDoubleTextViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDoubleTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        View layout = LayoutInflater.from(context).inflate(R.layout.vertical_double_textview_layout, this, true);
        mTitleTextView = (TextView) layout.findViewById(R.id.tv_verticalText_title);
        mContentTextView = (TextView) layout.findViewById(R.id.tv_verticalText_content);

        // The attributes are read once, and the TypedArray is recycled before the values are
        // applied. Defaults: title color #b8d3ff, content color white, size 0 meaning unset,
        // gravity center.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalDoubleTextViewLayout);
        String titleText = typedArray.getString(R.styleable.VerticalDoubleTextViewLayout_dtv_titleTextViewText);
        String contentText = typedArray.getString(R.styleable.VerticalDoubleTextViewLayout_dtv_contentTextViewText);
        int titleTextColor = typedArray.getColor(R.styleable.VerticalDoubleTextViewLayout_dtv_titleTextViewColor, Color.parseColor("#b8d3ff"));
        int contentTextColor = typedArray.getColor(R.styleable.VerticalDoubleTextViewLayout_dtv_contentTextViewColor, Color.WHITE);
        int titleTextSize = typedArray.getDimensionPixelOffset(R.styleable.VerticalDoubleTextViewLayout_dtv_titleTextViewSize, 0);
        int contentTextSize = typedArray.getDimensionPixelOffset(R.styleable.VerticalDoubleTextViewLayout_dtv_contentTextViewSize, 0);
        int gravity = typedArray.getInteger(R.styleable.VerticalDoubleTextViewLayout_dtv_gravity, GRAVITY_CENTER);
        typedArray.recycle();

        setTitleText(titleText);
        setContentText(contentText);

        // A size of 0 means the attribute was absent, so fixed sizes apply in sp: 12 for the title
        // and 20 for the content. An explicit size is applied as raw pixels.
        // getDimensionPixelOffset truncates, so a dimension under 1px also reads as 0 and gets the
        // default.
        if (titleTextSize == 0) {
            mTitleTextView.setTextSize(12);
        } else {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        if (contentTextSize == 0) {
            mContentTextView.setTextSize(20);
        } else {
            mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        }
        mTitleTextView.setTextColor(titleTextColor);
        mContentTextView.setTextColor(contentTextColor);

        if (gravity == GRAVITY_LEFT) {
            mTitleTextView.setGravity(Gravity.LEFT);
            mContentTextView.setGravity(Gravity.LEFT);
        } else if (gravity == GRAVITY_RIGHT) {
            mTitleTextView.setGravity(Gravity.RIGHT);
            mContentTextView.setGravity(Gravity.RIGHT);
        } else {
            mTitleTextView.setGravity(Gravity.CENTER);
            mContentTextView.setGravity(Gravity.CENTER);
        }
    }

    public void setTitleText(String title) {
        setText(mTitleTextView, title);
    }

    public void setContentText(String content) {
        setText(mContentTextView, content);
    }

    private void setText(TextView textView, String text) {
        // Null and empty text both become "", so the view is always given a non-null string.
        text = TextUtils.isEmpty(text) ? "" : text;
        textView.setText(text);
    }

    /**
     * Has the same effect as calling setTitleText and then setContentText.
     */
    public void bindData(String title, String content) {
        setText(mTitleTextView, title);
        setText(mContentTextView, content);
    }
}
