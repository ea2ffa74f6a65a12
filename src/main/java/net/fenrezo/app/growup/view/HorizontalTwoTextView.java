/*
 * Horizontal pair of text views, a title and a value, inflated from a layout, with sizes and
 * colours taken from HorizontalTwoTextView XML attributes that default to 12dp and two colour
 * resources. bindData sets both texts, optionally with line spacing, and setStyle appends a styled
 * suffix in brackets to the value. The convenience constructors bind data once the view is built.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.growup.R;

public class HorizontalTwoTextView extends LinearLayout {

    private TextView mTextViewTittle;
    private TextView mTextViewDesc;

    public HorizontalTwoTextView(Context context) {
        this(context, null);
    }

    public HorizontalTwoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTwoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public HorizontalTwoTextView(Context context,String tittle,String desc){
        this(context,null);
        bindData(tittle,desc);
    }

    /**
     * The order matters: bindData replaces the value text, so setStyle runs afterwards and its
     * suffix follows the bound value.
     */
    public HorizontalTwoTextView(Context context, String tittle, String desc,String content,int textSize,String before,int color,float rate){
        this(context,null);
        bindData(tittle,desc,rate);
        setStyle( content,textSize,before,color);
    }

    /**
     * Appends "(" + before + content + ")", with the size span over all of it and the colour span
     * over content only. Example: before "ab" and content "12" give "(ab12)", and the colour runs
     * from 3 to 5, covering "12". AbsoluteSizeSpan(int) takes pixels.
     */
    public void setStyle(String content, int textSize, String before, int textColor) {
        SpannableString spannableString = new SpannableString("("+before+content+")");

        spannableString.setSpan(new AbsoluteSizeSpan(textSize),0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor),before.length()+1,before.length()+content.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextViewDesc.append(spannableString);
    }

    /**
     * Appends "(" + content + ")" with one pixel size and one colour over the whole suffix.
     */
    public void setStyle(String content,int textSize,int textColor){
        SpannableString spannableString = new SpannableString("("+content+")");

        spannableString.setSpan(new AbsoluteSizeSpan(textSize),0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor),0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTextViewDesc.append(spannableString);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_two_text_horizontal,this);
        mTextViewTittle = (TextView) findViewById(R.id.tv_grownTittle);
        mTextViewDesc = (TextView) findViewById(R.id.tv_grownValue);

        // The code-only constructors pass null attrs, and every value then falls back to the
        // defaults below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTwoTextView);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
        // being scaled a second time.
        mTextViewTittle.setTextSize(TypedValue.COMPLEX_UNIT_PX,typedArray.getDimensionPixelSize(R.styleable.HorizontalTwoTextView_htTittleSize,DisplayUtil.dip2px(12.0F)));
        mTextViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,typedArray.getDimensionPixelSize(R.styleable.HorizontalTwoTextView_htValueSize,DisplayUtil.dip2px(12.0F)));

        mTextViewTittle.setTextColor(typedArray.getColor(R.styleable.HorizontalTwoTextView_htTittleColor, getResources().getColor(R.color.color757575)));
        mTextViewDesc.setTextColor(typedArray.getColor(R.styleable.HorizontalTwoTextView_htValueColor, getResources().getColor(R.color.color212121)));

        typedArray.recycle();
    }

    public void bindData(String tittle, String time) {
        mTextViewTittle.setText(tittle);
        mTextViewDesc.setText(time);
    }

    public void bindData(String tittle, String time, float rate) {
        mTextViewTittle.setText(tittle);
        mTextViewDesc.setText(time);
        // setLineSpacing takes extra spacing then a multiplier, so rate is added in pixels and the
        // multiplier stays 1.
        mTextViewDesc.setLineSpacing(rate,1);
    }

}
