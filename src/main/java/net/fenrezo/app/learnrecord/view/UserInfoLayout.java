/*
 * Shows a row with a left and a right text, both read from the leftTitle and rightTitle XML
 * attributes. Only the right text can be changed afterwards, through setRightText.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;

/**
 * 个人信息布局
 */

public class UserInfoLayout extends LinearLayout {
    private String mLeftString;
    private String mRightString;
    private TextView mTextViewLeft;
    private TextView mTextViewRight;

    public UserInfoLayout(Context context) {
        this(context, null);
    }

    public UserInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When the view is created from code, attrs is null and both texts stay null, which
        // TextView shows as empty.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoLayout);
            mLeftString = typedArray.getString(R.styleable.UserInfoLayout_leftTitle);
            mRightString = typedArray.getString(R.styleable.UserInfoLayout_rightTitle);
            typedArray.recycle();
        }
        // With attachToRoot true the call returns this layout itself, so the lookups search its
        // newly inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.ll_user_info, this, true);
        mTextViewLeft = (TextView) view.findViewById(R.id.tv_left_text);
        mTextViewRight = (TextView) view.findViewById(R.id.tv_right_text);
        mTextViewRight.setText(mRightString);
        mTextViewLeft.setText(mLeftString);
    }

    public void setRightText(String rightText) {
        mTextViewRight.setText(rightText);
    }
}
