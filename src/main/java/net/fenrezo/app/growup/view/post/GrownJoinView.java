/*
 * Renders a timeline record as a banner. Its background image and optional circular icon depend on
 * the record's type, and the record's content text sits on top. Inflation and child lookup run
 * through the initChildView and initView hooks, and bindData fills the views for each record after
 * the base class binds its own part.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownJoinView extends BaseGrownView {

    private TextView mTextView;
    private LinearLayout mLinearLayout;
    private ImageView mImageView;

    public GrownJoinView(Context context) {
        super(context);
    }

    public GrownJoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownJoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildView() {
        // Inflated without a parent, so the layout_ attributes on the root of this layout are
        // ignored until a parent adds it.
        return inflate(getContext(), R.layout.view_grown_join, null);
    }

    @Override
    public void initView() {
        super.initView();

        mTextView = findViewById(R.id.tv_grownDesc);
        mLinearLayout = findViewById(R.id.rl_grownBg);
        mImageView = findViewById(R.id.iv_grownJoin_icon);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);

        // Any type code other than 106 and 105 keeps this default background.
        int bg = R.mipmap.bg_begin;

        GrownContentDTO grownContentDTO = growRecordDTO.contentDTO;
        if (grownContentDTO == null) {
            // Returning here leaves the background, icon and text as the previous binding set
            // them.
            return;
        }

        switch (growRecordDTO.type) {
            case 106:
                bg = R.mipmap.bg_join;
                mImageView.setVisibility(VISIBLE);
                ImageManager.bindImage(mImageView, grownContentDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
                break;
            case 105:
                bg = R.mipmap.bg_birthday;
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                mImageView.setVisibility(View.INVISIBLE);
                break;
            default:
                mImageView.setVisibility(View.INVISIBLE);
                mViewLine.setVisibility(View.GONE);
                break;
        }

        mLinearLayout.setBackgroundResource(bg);

        mTextView.setText(grownContentDTO.content);
    }
}
