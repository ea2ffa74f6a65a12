/*
 * A compound view that inflates an icon with a title and a result text. The title and icon can
 * come from XML attributes, and either bindData overload replaces the shown values.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class ImageDoubleTextView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTextViewTittle;
    private TextView mTextViewResult;
    private String mTittle;
    private Drawable mDrawable;

    public ImageDoubleTextView(Context context) {
        this(context, null);
    }

    public ImageDoubleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    /**
     * 初始化控件view
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View top = layoutInflater.inflate(R.layout.view_image_double_text, this, true);
        mImageView = (ImageView) top.findViewById(R.id.iv_situation);
        mTextViewTittle = (TextView) top.findViewById(R.id.tv_situation_tittle);
        mTextViewResult = (TextView) top.findViewById(R.id.tv_situation_result);

        //默认的图片布局
        mImageView.setImageResource(R.mipmap.ic_answer_time);

        // The one-argument constructor passes null attrs, and the attribute lookups below then
        // fall back to null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageDoubleTextView);
        mTittle = typedArray.getString(R.styleable.ImageDoubleTextView_tittle_text);
        mTextViewTittle.setText(mTittle);
        mDrawable = typedArray.getDrawable(R.styleable.ImageDoubleTextView_tittle_image);
        if (mDrawable != null) {
            mImageView.setImageDrawable(mDrawable);
        }
        typedArray.recycle();
    }

    /**
     * Replaces the icon, title and result all at once.
     */
    public void bindData(int drawId, String tittle, String result) {
        mImageView.setImageResource(drawId);
        mTextViewTittle.setText(tittle);
        mTextViewResult.setText(result);
    }

    /**
     * Updates only the result text and keeps the icon and title.
     */
    public void bindData(String result) {
        mTextViewResult.setText(result);
    }


}
