package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import net.fenrezo.xuelejz.info.activity.MyFamilyActivity;
import net.fenrezo.xuelejz.info.activity.NewClassNoAccountActivity;
import net.fenrezo.xuelejz.info.activity.SettingActivity;

import java.util.Map;

/**
 * The routes of the parent app's screens that come in with its main screen, as its table
 * "app.parent" has them, for tests while that table is out of the build.
 */
public class Test_appinfomainRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("space/joinClass", NewClassNoAccountActivity.class);
        map.put("user/setting", SettingActivity.class);
        map.put("myInfo/family", MyFamilyActivity.class);
    }
}
