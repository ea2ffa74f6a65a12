/*
 * Shows a horizontal, centered row with an icon, a label text and a value text. The cit_text and
 * cit_iconRes XML attributes set the starting label and icon, and the value starts empty.
 * bindData(String) changes only the value, while the three-argument bindData replaces the label
 * and the value and changes the icon only when it is given a non-null one.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.challenge.R;

public class ChallengeIconTextLayout extends LinearLayout {

    private TextView mTvText;
    private TextView mTvValue;
    private ImageView mIvIcon;

    public ChallengeIconTextLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ChallengeIconTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChallengeIconTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.challenge_icon_text_layout, this, true);

        mTvText = (TextView) findViewById(R.id.tv_challengeIconTextLayout_text);
        mTvValue = (TextView) findViewById(R.id.tv_challengeIconTextLayout_value);
        mIvIcon = (ImageView) findViewById(R.id.iv_challengeIconTextLayout_icon);

        // Without XML attributes, which is the case for the one-argument constructor, the text is
        // null and iconRes is 0.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ChallengeIconTextLayout);
        String text = attributes.getString(R.styleable.ChallengeIconTextLayout_cit_text);
        int iconRes = attributes.getResourceId(R.styleable.ChallengeIconTextLayout_cit_iconRes, 0);
        attributes.recycle();

        // iconRes is boxed to a non-null Integer, so 0 still reaches setImageResource, and on
        // Android a resource id of 0 leaves the icon with no image.
        bindData(iconRes, text, null);
    }

    public void bindData(String value) {
        mTvValue.setText(value);
    }

    public void bindData(@DrawableRes Integer iconRes, String text, String value) {
        // A null icon keeps the current image, so the label and value can be changed alone.
        if (iconRes != null) {
            mIvIcon.setImageResource(iconRes);
        }

        // The label and the value are always replaced, and a null clears them.
        mTvText.setText(text);
        mTvValue.setText(value);
    }
}
