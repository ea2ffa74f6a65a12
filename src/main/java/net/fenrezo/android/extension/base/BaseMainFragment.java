package net.fenrezo.android.extension.base;

import android.content.Context;

import net.fenrezo.android.common.base.XLBaseFragment;

/**
 * Base of the pages of the main screen. The host activity, when it implements
 * IMainFragmentListener, is reached through mParent (null otherwise).
 */
public abstract class BaseMainFragment extends XLBaseFragment {

    public static final String ACTION_RESET_VIEWPAGER = "ACTION_RESET_VIEWPAGER";
    public static final String ACTION_IS_SHOW_FAB = "ACTION_IS_SHOW_FAB";
    public static final String ACTION_ON_FAB_CLICK = "ACTION_ON_FAB_CLICK";

    protected IMainFragmentListener mParent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IMainFragmentListener) {
            mParent = (IMainFragmentListener) context;
        }
    }
}
