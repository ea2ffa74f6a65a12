package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import net.fenrezo.xuelejz.common.activity.InviteDetailActivity;
import net.fenrezo.xuelejz.info.fragment.InviteFragmentActivity;

import java.util.Map;

/**
 * The routes of the parent app's account and family screens, as its table "app.parent" has them,
 * for tests while that table is out of the build (it names the main screen).
 */
public class Test_appinfoRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("family/invite", InviteDetailActivity.class);
        map.put("main/familyInvite", InviteFragmentActivity.class);
    }
}
