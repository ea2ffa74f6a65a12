/*
 * Single option made of an image and a label, inflated from a layout. bindData stores the text and
 * the selected and unselected image ids, gives the label a rounded bordered background and shows
 * the unselected image. setSelect and setUnSelect then swap the image.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCoachSelectBean;

public class SmartCoachSelectView extends FrameLayout {

    private String mContent;
    private int mSelectImage;
    private int mUnSelectImage;

    private ImageView mIvSelect;
    private TextView mTvSelect;

    public SmartCoachSelectView(@NonNull Context context) {
        this(context, null);
    }

    public SmartCoachSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCoachSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_smart_coach_select, this);
        mIvSelect = (ImageView) findViewById(R.id.iv_smartCoach_select);
        mTvSelect = (TextView) findViewById(R.id.tv_smartCoach_select);
    }

    /**
     * Each call replaces the stored ids, so later select changes use the newest bean's images.
     */
    public void bindData(SmartCoachSelectBean data) {
        mContent = data.content;
        mSelectImage = data.selectImage;
        mUnSelectImage = data.unSelectImage;

        // Fill is the bean's centre colour, framed in its stroke colour, with 20dp corners and a
        // 3dp stroke.
        mTvSelect.setBackgroundDrawable(
                XLRoundDrawable
                        .backGroundColor(data.centerColor)
                        .setFrameColor(data.strokeColor)
                        .setAllRoundDp(20)
                        .setStrokeWidthDp(3)
                        .build()
        );
        mIvSelect.setImageDrawable(getResources().getDrawable(mUnSelectImage));
        mTvSelect.setText(mContent);
    }

    public ImageView getIvSelect() {
        return mIvSelect;
    }

    /**
     * Must follow bindData: before it both image ids are 0 and no drawable can be found for them.
     */
    public void setSelect() {
        mIvSelect.setImageDrawable(getResources().getDrawable(mSelectImage));
    }

    /**
     * Same precondition as setSelect.
     */
    public void setUnSelect() {
        mIvSelect.setImageDrawable(getResources().getDrawable(mUnSelectImage));
    }
}
