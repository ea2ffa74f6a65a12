/*
 * Builds a horizontal row with a left label, a right label and a right icon. All three are filled
 * from XML attributes when the row is inflated and can be changed later through the setters and
 * the returned child views. Every constructor funnels into initViews, which inflates the children
 * into this layout, looks them up and applies the attributes.
 */
package net.fenrezo.xuelets.app.user.userinit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;

public class SimpleHorizontalSelectLayout extends LinearLayout {
    private TextView mTvLeft;
    private TextView mTvRight;
    private ImageView mIvRightIcon;

    public SimpleHorizontalSelectLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public SimpleHorizontalSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SimpleHorizontalSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Must run after the super constructor so the inflated children attach to this layout. With
     * null attrs, as from the one-argument constructor, both labels come out empty and the icon
     * falls back to the gray arrow. Attributes are read without defStyleAttr, so a style passed to
     * the three-argument constructor is not consulted here.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.simple_horizontal_select_layout, this);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvLeft = (TextView) findViewById(R.id.tv_simpleSelect_left);
        mTvRight = (TextView) findViewById(R.id.tv_simpleSelect_right);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_simpleSelect_rightIcon);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SimpleHorizontalSelectLayout);
        mTvLeft.setText(array.getString(R.styleable.SimpleHorizontalSelectLayout_sshl_leftText));
        mTvRight.setText(array.getString(R.styleable.SimpleHorizontalSelectLayout_sshl_rightText));
        mIvRightIcon.setImageResource(array.getResourceId(R.styleable.SimpleHorizontalSelectLayout_sshl_rightIcon, R.mipmap.icon_gray_arrow_fill));
        // Releases the TypedArray, so it must not be read after this line.
        array.recycle();
    }

    public void setLeftText(String text) {
        mTvLeft.setText(text);
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public ImageView getIvRightIcon() {
        return mIvRightIcon;
    }
}
