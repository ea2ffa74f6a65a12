/*
 * Shows one item as an icon with an outlined count label and reports taps on itself to a listener.
 * bindData stores the item and redraws the icon and count from it. init inflates the layout, sets
 * up the image options and registers the view as its own click listener.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.Property;

/**
 * 道具
 */

public class PropertyView extends RelativeLayout implements View.OnClickListener {


    //图片
    ImageView mIvPropertyIcon;
    //数字
    OutlineTextView mIvPropertyCount;

    /**
     * The item most recently passed to bindData. updateUI reads it, so bindData is the only entry
     * point that redraws.
     */
    private Property mProperty;
    private ImageOption mImageOption;

    public PropertyView(Context context) {
        super(context);
        init();

    }


    /**
     * 绑定数据：图片和数量
     *
     * @param property
     */
    public void bindData(Property property) {
        // Stores the item before calling updateUI, because updateUI reads the stored field rather
        // than a parameter.
        mProperty = property;
        updateUI();
    }

    private void updateUI() {
        //显示图片
        ImageManager.bindImage(mIvPropertyIcon, mProperty.getIcon(), mImageOption);
        //显示数字
        if (mProperty.getNumber() <= 0) {
            // A count of zero or below is shown as "x0" and dims the whole view to half opacity. A
            // positive count restores full opacity.
            mIvPropertyCount.setText(String.format(Locale.CHINESE, "x%d", 0));
            setAlpha(0.5f);
        } else {
            mIvPropertyCount.setText(String.format(Locale.CHINESE, "x%d", mProperty.getNumber()));
            setAlpha(1.0f);
        }

    }

    /**
     * Returns the item from the last bindData call, or null if bindData has not been called yet.
     */
    public Property getProperty() {
        return mProperty;
    }

    private void init() {
        inflate(getContext(), R.layout.view_learn_question_property, this);

        // Clicks on the view itself go to onClick, which passes them to mOnPropertyClickListener.
        setOnClickListener(this);
        mIvPropertyIcon = ((ImageView) findViewById(R.id.iv_property_icon));
        mIvPropertyCount = ((OutlineTextView) findViewById(R.id.iv_property_count));
        mImageOption = new ImageOption();
        // The same default icon is shown while the image loads and when it fails to load.
        mImageOption.setLoadingDrawableId(R.mipmap.icon_property_default);
        mImageOption.setErrorDrawableId(R.mipmap.icon_property_default);

    }


    //点击事件
    private OnPropertyClickListener mOnPropertyClickListener;

    /**
     * Receives the tapped view itself, so the handler can read the bound item through getProperty.
     */
    public interface OnPropertyClickListener {
        void onPropertyClick(PropertyView propertyView);
    }

    public void setOnPropertyClickListener(OnPropertyClickListener onPropertyClickListener) {
        mOnPropertyClickListener = onPropertyClickListener;
    }

    @Override
    public void onClick(View v) {
        // Forwards the click without a null check, so a listener must be set before the view can
        // be clicked.
        mOnPropertyClickListener.onPropertyClick(this);
    }

}
