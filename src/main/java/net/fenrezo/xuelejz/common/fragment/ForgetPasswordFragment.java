/*
 * Base class for the forgot-password pages, which call back into the host through Control and can
 * receive data by overriding refresh (a no-op here). The host context must implement Control,
 * because onAttach casts it.
 */
package net.fenrezo.xuelejz.common.fragment;

import android.content.Context;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelejz.common.activity.ForgetPasswordActivity;

/**
 * 忘记密码子页面
 */

public abstract class ForgetPasswordFragment extends XLBaseFragment {

    protected Control mControl;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mControl = (Control) context;
    }

    public void refresh(@ForgetPasswordActivity.FindWay int findWay, Object param){}

    public interface Control{
        void finish();
        void changeWay(@ForgetPasswordActivity.FindWay int findWay);
        void toVerifyPassPage(@ForgetPasswordActivity.FindWay int findWay, Object param);
    }
}
