/*
 * Registers nineteen oa screens in the caller's route map, all under the oa prefix. Eighteen
 * classes come from the oa activity package, and oa/schoolLiveList points at an activity from the
 * live package. Map.put overwrites an earlier class stored under the same key.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.app.live.activity.SchoolLiveListActivity;
import net.fenrezo.app.oa.activity.ApplyEditActivity;
import net.fenrezo.app.oa.activity.ApproveDetailActivity;
import net.fenrezo.app.oa.activity.ApproveFlowSettingActivity;
import net.fenrezo.app.oa.activity.ApproveListActivity;
import net.fenrezo.app.oa.activity.ApproveManageActivity;
import net.fenrezo.app.oa.activity.CheckOnActivity;
import net.fenrezo.app.oa.activity.CheckOnFaceDetailActivity;
import net.fenrezo.app.oa.activity.CheckOnManageStudentActivity;
import net.fenrezo.app.oa.activity.GuardOutTicketActivity;
import net.fenrezo.app.oa.activity.LogDetailActivity;
import net.fenrezo.app.oa.activity.LogEditActivity;
import net.fenrezo.app.oa.activity.LogMainPageActivity;
import net.fenrezo.app.oa.activity.MyReceiveLogListActivity;
import net.fenrezo.app.oa.activity.MySubmissionLogListActivity;
import net.fenrezo.app.oa.activity.NewCheckOnActivity;
import net.fenrezo.app.oa.activity.OACheckSettingActivity;
import net.fenrezo.app.oa.activity.OutTicketDetailActivity;
import net.fenrezo.app.oa.activity.WallWarningActivity;

public class App_oaRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("oa/logDetail", LogDetailActivity.class);
        map.put("oa/applyEdit", ApplyEditActivity.class);
        // The two log list keys split received and submitted logs into MyReceiveLogListActivity
        // and MySubmissionLogListActivity.
        map.put("oa/logListMyReceived", MyReceiveLogListActivity.class);
        map.put("oa/outTicketDetail", OutTicketDetailActivity.class);
        // dailyWorkMainPage opens LogMainPageActivity; the key and class names differ, so look
        // routes up by key.
        map.put("oa/dailyWorkMainPage", LogMainPageActivity.class);
        map.put("oa/guardOutTicket", GuardOutTicketActivity.class);
        map.put("oa/approveFlowSetting", ApproveFlowSettingActivity.class);
        map.put("oa/logListMySubmission", MySubmissionLogListActivity.class);
        map.put("oa/approveManage", ApproveManageActivity.class);
        map.put("oa/schoolLiveList", SchoolLiveListActivity.class);
        map.put("oa/checkSetting", OACheckSettingActivity.class);
        map.put("oa/checkOnFaceDetail", CheckOnFaceDetailActivity.class);
        map.put("oa/approveList", ApproveListActivity.class);
        map.put("oa/logEdit", LogEditActivity.class);
        // applyDetail opens ApproveDetailActivity rather than a class named after apply.
        map.put("oa/applyDetail", ApproveDetailActivity.class);
        // The key is matched exactly as written, so callers must pass dailyAttence in this
        // spelling.
        map.put("oa/dailyAttence", CheckOnActivity.class);
        map.put("oa/wallWarning", WallWarningActivity.class);
        // Three check-on keys open different classes: dailyAttence uses CheckOnActivity,
        // checkOnManageNew uses NewCheckOnActivity, and checkOnManageStudent uses
        // CheckOnManageStudentActivity.
        map.put("oa/checkOnManageNew", NewCheckOnActivity.class);
        map.put("oa/checkOnManageStudent", CheckOnManageStudentActivity.class);
    }
}
