package net.fenrezo.xuelets.qualitywork.fragment;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.homework.R;

/**
 * Report page of a kind this version cannot show: it asks to update the app.
 */
public class BlankUpdateFragment extends XLBaseFragment {

    public static BlankUpdateFragment newInstance() {
        return new BlankUpdateFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_blank_update;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
