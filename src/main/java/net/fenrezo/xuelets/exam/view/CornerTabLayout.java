package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import net.fenrezo.android.common.widget.XLTabLayout;

/**
 * The exam screens' tab bar: the selected tab sits on a rounded drawable instead of over a line.
 */
public class CornerTabLayout extends XLTabLayout {

    public CornerTabLayout(Context context) {
        super(context);
    }

    public CornerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorDrawableId(@DrawableRes int drawableId) {
        mBgSelectedColor = ContextCompat.getDrawable(getContext(), drawableId);
        setIndicatorColor(Color.TRANSPARENT);
        highLightTextView(mCurrentPosition, true);
    }
}
