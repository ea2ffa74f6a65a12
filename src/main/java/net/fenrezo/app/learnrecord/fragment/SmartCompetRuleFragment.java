/*
 * Web view for the competition rules page, which loads a URL delivered by a sticky EventBus event
 * with an identity query appended. The identity string is built in initParams and is added when
 * the event handler sets mURL and loads it. A parent fragment that sends "action_refresh" through
 * doAction is remembered and the page reloads. loadComplete then reports "action_refresh_complete"
 * back to that parent.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.webview.CommonWebViewFragment;
import net.fenrezo.app.learnrecord.event.SmartCompetRuleUrlEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartCompetRuleFragment extends CommonWebViewFragment {

    private XLBaseFragment mParentFragment;

    /**
     * Query text "identity=..." built in initParams; it stays null until then.
     */
    private String mIdentity;

    public static SmartCompetRuleFragment newInstance() {
        return new SmartCompetRuleFragment();
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        String identity;
        // Parent is checked before teacher, so an account reporting both gets PARENT; one that is
        // neither gets STUDENT.
        if (LoginManager.getInstance().isParent()) {
            identity = "PARENT";
        } else if (LoginManager.getInstance().isTeacher()) {
            identity = "TEACHER";
        } else {
            identity = "STUDENT";
        }
        mIdentity = "identity=" + identity;
    }

    /**
     * Sticky, so a URL posted before registration is still delivered when the fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSmartCompetRuleEvent(SmartCompetRuleUrlEvent event) {
        mURL = URLUtils.addQuery(event.url, mIdentity);
        loadUrl();
    }

    @Override
    public boolean doAction(String actionStr, Object data) {
        if (CommonUtil.equals(actionStr, "action_refresh")) {
            if (data instanceof XLBaseFragment) {
                mParentFragment = (XLBaseFragment) data;
            }
            // Reloads whatever mURL currently holds.
            loadUrl();
            return true;
        }

        return false;
    }

    @Override
    protected void loadComplete() {
        // Without a parent fragment, nothing is reported.
        if (mParentFragment == null) {
            return;
        }
        mParentFragment.doAction("action_refresh_complete", this);
    }
}
