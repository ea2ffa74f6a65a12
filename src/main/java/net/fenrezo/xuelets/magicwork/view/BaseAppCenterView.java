/*
 * Abstract base for app-centre list cards: every constructor chains to the three-argument one,
 * which calls initView, and bindData takes one list entry and returns a flag whose meaning each
 * subclass defines.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

/**
 * 自主应用中心 Item
 */
public abstract class BaseAppCenterView extends LinearLayout {


    public BaseAppCenterView(Context context) {
        this(context, null);
    }

    public BaseAppCenterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAppCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside the superclass constructor, so a subclass field with an initializer
        // is assigned again after initView returns and loses any value set there.
        initView();
    }

    protected abstract void initView();

    /**
     * BaseChallengeView returns false when it shows the empty block instead of content.
     */
    public abstract boolean bindData(RE_GetSubCenterList.WrapperDTO dto);
}
