/*
 * Base for main-screen fragments that holds action-key constants and keeps the host activity as
 * mParent when it implements IMainFragmentListener.
 */
package net.fenrezo.commons.common;

import android.content.Context;

import net.fenrezo.android.common.base.XLBaseFragment;

/**
 * 主页所有fragment公用的base
 */
public abstract class BaseMainFragment extends XLBaseFragment {


    /**
     * viewpager 相关
     */
    public static final String ACTION_RESET_VIEWPAGER = "ACTION_RESET_VIEWPAGER";
    //接受 true: 展示 false: 隐藏
    public static final String ACTION_IS_SHOW_FAB = "ACTION_IS_SHOW_FAB";
    public static final String ACTION_ON_FAB_CLICK = "ACTION_ON_FAB_CLICK";

    protected IMainFragmentListener mParent;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mParent stays null when the host does not implement the interface, so subclasses must
        // check it before use.
        if (context instanceof IMainFragmentListener) {
            mParent = (IMainFragmentListener) context;
        }
    }


}
