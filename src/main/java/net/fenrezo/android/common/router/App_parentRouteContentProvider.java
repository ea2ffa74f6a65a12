/*
 * Registers ten screens from the xuelejz packages in the caller's route map, spanning the main,
 * family, space, user, myInfo and parent prefixes. Map.put replaces any class already stored under
 * a key.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.common.activity.InviteDetailActivity;
import net.fenrezo.xuelejz.common.activity.LoginActivity;
import net.fenrezo.xuelejz.common.activity.ParentResultMagicActivity;
import net.fenrezo.xuelejz.common.activity.SplashActivity;
import net.fenrezo.xuelejz.common.util.RouteDeliverActivity;
import net.fenrezo.xuelejz.info.activity.MyFamilyActivity;
import net.fenrezo.xuelejz.info.activity.NewClassNoAccountActivity;
import net.fenrezo.xuelejz.info.activity.SettingActivity;
import net.fenrezo.xuelejz.info.fragment.InviteFragmentActivity;

public class App_parentRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("family/invite", InviteDetailActivity.class);
        map.put("space/joinClass", NewClassNoAccountActivity.class);
        map.put("main/loginPage", LoginActivity.class);
        map.put("user/setting", SettingActivity.class);
        // main/familyInvite and family/invite are separate keys, opening InviteFragmentActivity
        // and InviteDetailActivity respectively.
        map.put("main/familyInvite", InviteFragmentActivity.class);
        map.put("myInfo/family", MyFamilyActivity.class);
        map.put("parent/magicResult", ParentResultMagicActivity.class);
        map.put("main/splashPage", SplashActivity.class);
        map.put("main/indexPage", MainActivity.class);
        // main/deliverPage opens RouteDeliverActivity, which sits in a util package rather than an
        // activity package.
        map.put("main/deliverPage", RouteDeliverActivity.class);
    }
}
