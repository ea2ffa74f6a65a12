/*
 * A RelativeLayout settings row with a left icon, a text label and a right icon, all taken from
 * the SettingItemView styleable attributes in XML. The three-argument constructor reads those
 * attributes, recycles the TypedArray and then inflates view_setting_item into itself. When attrs
 * is null it returns early, so the layout is never inflated and the view fields stay null.
 */
package net.fenrezo.xuelejz.info.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelejz.R;

/**
 * 用于设置界面
 */

public class SettingItemView extends RelativeLayout {

    private TextView mTextViewLeft;
    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private String mText;
    private int mLeftImage;
    private int mRightImage;


    public SettingItemView(Context context) {
        this(context, null);
    }


    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null == attrs) {
            return;
        }

        TypedArray setting = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0);
        if (null != setting) {
            // Indices 0, 1 and 2 are read by position as left image, right image and text; a
            // missing resource gives 0 and missing text gives null.
            mLeftImage = setting.getResourceId(0, 0);
            mRightImage = setting.getResourceId(1, 0);
            mText = setting.getString(2);
            // The TypedArray is recycled once its three values are copied into fields, before
            // initView uses them.
            setting.recycle();
        }

        initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        mTextViewLeft = (TextView) view.findViewById(R.id.setting_my_setting);
        mImageViewLeft = (ImageView) view.findViewById(R.id.setting_left_image);
        mImageViewRight = (ImageView) view.findViewById(R.id.setting_image_right);

        // Zero means no image attribute was given, so the image view keeps whatever the layout
        // set.
        if (0 != mLeftImage) {
            mImageViewLeft.setBackgroundDrawable(getResources().getDrawable(mLeftImage));
        }
        if (0 != mRightImage) {
            mImageViewRight.setBackgroundDrawable(getResources().getDrawable(mRightImage));
        }
        // Null or empty text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mText)) {
            mTextViewLeft.setText(mText);
        }

    }
}
