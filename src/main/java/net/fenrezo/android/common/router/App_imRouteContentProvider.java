/*
 * Adds the screens from the im package to the caller's route map: six under the im prefix and one,
 * space/shareImage, that still opens an activity from the im package.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.im.activity.ContactListActivity;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.activity.NotificationManageActivity;
import net.fenrezo.im.activity.NotificationSendActivity;
import net.fenrezo.im.activity.RYShareActivity;
import net.fenrezo.im.activity.SelectContactUserActivity;
import net.fenrezo.im.activity.SelectSingleUserActivity;

public class App_imRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("im/sendNotify", NotificationSendActivity.class);
        // The key names a single student user but maps to SelectSingleUserActivity; callers use
        // the key, not the class name.
        map.put("im/selectSingleStudentUser", SelectSingleUserActivity.class);
        map.put("im/messageList", MessageActivity.class);
        map.put("im/contactList", ContactListActivity.class);
        map.put("im/notificationManage", NotificationManageActivity.class);
        map.put("space/shareImage", RYShareActivity.class);
        map.put("im/selectContactUser", SelectContactUserActivity.class);
    }
}
