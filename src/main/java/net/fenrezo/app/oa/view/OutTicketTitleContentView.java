/*
 * Shows a horizontal title/content pair whose starting texts come from the ottcv_left_text and
 * ottcv_right_text XML attributes; only the content text can be changed later.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.oa.R;

public class OutTicketTitleContentView extends LinearLayout {
    private TextView mTvTitle;
    private TextView mTvContent;

    private CharSequence mLeftText;
    private CharSequence mRightText;

    public OutTicketTitleContentView(Context context) {
        this(context, null);
    }

    public OutTicketTitleContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutTicketTitleContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attributes are read before initView because initView shows mLeftText and mRightText;
        // the TypedArray is recycled once both are copied out.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OutTicketTitleContentView);
        mLeftText = typedArray.getString(R.styleable.OutTicketTitleContentView_ottcv_left_text);
        mRightText = typedArray.getString(R.styleable.OutTicketTitleContentView_ottcv_right_text);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.oa_view_out_ticket_title_content, this);
        mTvTitle = findViewById(R.id.tv_left_title);
        mTvContent = findViewById(R.id.tv_right_content);

        // A missing or empty attribute shows as empty text.
        mTvTitle.setText(TextUtils.isEmpty(mLeftText) ? "" : mLeftText);
        mTvContent.setText(TextUtils.isEmpty(mRightText) ? "" : mRightText);
    }

    public void setTvContent(@Nullable CharSequence text) {
        // Null or empty input is stored and shown as "", which keeps mRightText in step with what
        // is displayed.
        mRightText = TextUtils.isEmpty(text) ? "" : text;
        mTvContent.setText(mRightText);
    }
}
