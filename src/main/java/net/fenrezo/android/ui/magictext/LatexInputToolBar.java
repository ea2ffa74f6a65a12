/*
 * Vertical toolbar that inflates toolbar_latex_input into itself. It exposes the LaTeX,
 * hide-keyboard and choose-image controls as public fields that callers can show, hide and wire
 * up.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class LatexInputToolBar extends LinearLayout {

    public TextView mTvInputLatex;
    public ImageView mHideKeyboard;
    public ImageView mTvChooseImg;

    public LatexInputToolBar(@NonNull Context context) {
        super(context);
        init();
    }

    public LatexInputToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so the three fields are set before any setter can be called. If
     * an id is missing from the layout, its field is null and the matching setter throws.
     */
    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.toolbar_latex_input, this);
        mTvInputLatex = (TextView) this.findViewById(R.id.tv_common_latex);
        mHideKeyboard = (ImageView) this.findViewById(R.id.iv_common_hide_keyboard);
        mTvChooseImg = (ImageView) this.findViewById(R.id.iv_common_choose_image);
        // Only the LaTeX button gets the ripple background.
        UIUtils.trySetRippleBg(new View[]{mTvInputLatex});
    }

    /**
     * 设置要不要选择图片的功能键
     *
     * @param needChooseImage true：要，false：不需要
     */
    public void setNeedChooseImage(boolean needChooseImage) {
        mTvChooseImg.setVisibility(needChooseImage ? VISIBLE : GONE);
    }


    /**
     * 设置要不要选择Latex的功能键
     *
     * @param needLatex true：要，false：不需要
     */
    public void setNeedLatex(boolean needLatex) {
        mTvInputLatex.setVisibility(needLatex ? VISIBLE : GONE);
    }

    /**
     * 设置选择图片的点击事件
     *
     * @param l OnClickListener
     */
    public void setChooseImgListener(OnClickListener l) {
        mTvChooseImg.setOnClickListener(l);
    }

    /**
     * 设置点击事件
     *
     * @param listener OnClickListener
     */
    public void setOperationClickListener(OnClickListener listener) {
        // One listener serves both buttons, so it has to tell them apart by the clicked view, for
        // example by its id; the choose-image button is wired separately through
        // setChooseImgListener.
        mTvInputLatex.setOnClickListener(listener);
        mHideKeyboard.setOnClickListener(listener);
    }
}
