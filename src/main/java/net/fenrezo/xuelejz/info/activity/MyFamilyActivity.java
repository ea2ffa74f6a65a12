/*
 * Hosts the family page and routes its back button and child-view actions. Actions arrive through
 * doAction as strings with an untyped payload. Each case checks the payload type with instanceof,
 * so a wrong or null payload is ignored. The cases start a private chat with a family member, log
 * out, or update contacts when the child changes. initParams and initViews have no work here.
 */
package net.fenrezo.xuelejz.info.activity;

import android.os.Bundle;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.BusinessHelper;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

/**
 * 我的家庭
 */

@XLRouteAnno("myInfo/family")
public class MyFamilyActivity extends XLBaseSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family);
        // Makes the status bar transparent and passes the header view so the layout can sit under
        // it.
        StatusBarUtil.setTransparent(this, findViewById(R.id.al_education_material));
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // Returns RESULT_OK on back so the caller can tell the page was left normally.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void doAction(String action, Object data) {
        // Base handling runs first; an action it also knows still reaches the cases below.
        super.doAction(action, data);
        switch (action) {
            case "ACTION_START_CHAT":
                if (data instanceof M_FamilyTies) {
                    M_FamilyTies familyTies = (M_FamilyTies) data;
                    XLRongYunHelper.startPrivateChat(this, familyTies.getUserId(), familyTies.getUserName());
                }
                break;
            case "ACTION_LOGOUT":
                BusinessHelper.logOut(this);
                break;
            case "ACTION_CHAT_CLEAR":
                if (data instanceof M_Child) {
                    BusinessHelper.onUpdateContactOnChildChange((M_Child) data);
                }
                break;

        }
    }
}
