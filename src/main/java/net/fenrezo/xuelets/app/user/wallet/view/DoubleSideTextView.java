/*
 * Lays out a horizontal row of two labels. The constructor inflates the layout from getLayoutRes
 * into this view, keeps the left and right TextView, and then applies optional text, size and
 * color for each side from xml attributes. Callers later replace the texts through setLeftText,
 * setRightText or bindData.
 */
package net.fenrezo.xuelets.app.user.wallet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;

/**
 *
 * 左右显示 Textview
 * 在xml中可设置左右颜色
 * 可设置左右文本
 * 可设置字体大小
 */

public class DoubleSideTextView extends LinearLayout{

    /**
     * Default passed to getDimension. Getting it back means the attribute was not set
     * in xml, so the inflated layout's own size is kept.
     */
    private static final int RESOURCE_NONE = -1;

    private TextView mLeftTextView;

    private TextView mRightTextView;

    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        // initView has to run before the attributes are read, since it creates the two TextViews
        // that the values are applied to.
        super(context, attrs);
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DoubleSideTextView);

        String text = a.getString(
                R.styleable.DoubleSideTextView_leftSideText);
        float textSize = a.getDimension(
                R.styleable.DoubleSideTextView_leftSideTextSize, RESOURCE_NONE);
        int color = a.getColor(
                R.styleable.DoubleSideTextView_leftSideTextColor, RESOURCE_NONE);
        mLeftTextView.setText(text);
        // hasValue guards the color instead of a comparison with the default. As a color int, -1
        // is opaque white, so it could also be a real value set in xml.
        if(a.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)){
            mLeftTextView.setTextColor(color);
        }
        // getDimension returns pixels already scaled from the xml unit, so the size is applied in
        // COMPLEX_UNIT_PX. For example, 14sp at a scale of 2.0 arrives as 28.0 and must not be
        // scaled again.
        if(textSize != -1.0F){
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }

        String rightText = a.getString(
                R.styleable.DoubleSideTextView_rightSideText);
        float rightTextSize = a.getDimension(
                R.styleable.DoubleSideTextView_rightSideTextSize, RESOURCE_NONE);
        int rightColor = a.getColor(
                R.styleable.DoubleSideTextView_rightSideTextColor, RESOURCE_NONE);
        mRightTextView.setText(rightText);
        if(a.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)){
            mRightTextView.setTextColor(rightColor);
        }
        if(rightTextSize != -1.0F){
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,rightTextSize);
        }

        // recycle hands the TypedArray back, so nothing may be read from it after this line.
        a.recycle();
    }

    /**
     * This is called from initView during construction. An overriding subclass therefore runs
     * before its own fields are initialised and must return a value that does not depend on them.
     */
    protected int getLayoutRes(){
        return R.layout.view_double_side_text;
    }

    public void setLeftText(String text){
        mLeftTextView.setText(text);
    }

    public void setRightText(String text){
        mRightTextView.setText(text);
    }

    public void bindData(String leftText,String rightText){
        setLeftText(leftText);
        setRightText(rightText);
    }

    void initView(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is attached to this view, so its children become children of this row and the
        // ids below are found beneath it.
        View view = LayoutInflater.from(context).inflate(
                getLayoutRes(),this,true);
        mLeftTextView = (TextView) view.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) view.findViewById(R.id.textView_doubleSide_right);
    }
}
