/*
 * Registers the space module's pages with the router: handleRoute puts each route path string into
 * the caller's map together with the Activity class that path opens. The caller owns and supplies
 * the map, and this class only adds entries, so a path already put there by another provider is
 * replaced by the class given here. Paths take a "prefix/page" form.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.space.activity.ApplyMemberManageActivity;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.CircleActAuditActivity;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.activity.CirclePostActivity;
import net.fenrezo.space.activity.CirclePostActivityActivity;
import net.fenrezo.space.activity.CirclePostVoteActivity;
import net.fenrezo.space.activity.GuidanceDetailActivity;
import net.fenrezo.space.activity.GuidancePostActivity;
import net.fenrezo.space.activity.MyCircleActivity;
import net.fenrezo.space.activity.ShareCircleActivity;
import net.fenrezo.space.activity.ShareHomeworkToCircleActivity;
import net.fenrezo.space.activity.ShareToCircleActivity;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;

/**
 * Holds no state, so the same instance can fill any number of maps.
 */
public class App_spaceRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("space/postVote", CirclePostVoteActivity.class);
        map.put("space/applyManage", ApplyMemberManageActivity.class);
        map.put("space/myCircle", MyCircleActivity.class);
        map.put("space/publishCircle", CirclePostActivity.class);
        // This page and the other "circle/" entries are keyed under "circle/" rather than
        // "space/", so a lookup must use the exact prefix shown here.
        map.put("circle/circleDetail", CircleNewDetailActivity.class);
        map.put("space/userDetail", SpaceMemberDetailActivity.class);
        map.put("space/manageMain", SpaceManageActivity.class);
        map.put("space/guidanceCreate", GuidancePostActivity.class);
        map.put("space/shareEnglish", ShareCircleActivity.class);
        map.put("circle/shareHomework", ShareHomeworkToCircleActivity.class);
        map.put("space/postActivity", CirclePostActivityActivity.class);
        map.put("circle/activityDetail", CircleActActivity.class);
        map.put("space/guidanceDetail", GuidanceDetailActivity.class);
        map.put("space/toShareCircle", ShareToCircleActivity.class);
        // All fifteen keys in this method differ, so no put overwrites another within one call.
        map.put("circle/activityCheck", CircleActAuditActivity.class);
    }
}
