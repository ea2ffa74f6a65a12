/*
 * Registers the challenge activities under route keys by adding them to the map the caller passes
 * in; Map.put replaces any earlier class stored under the same key.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeResultV2Activity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeTeacherRankActivity;

public class App_challengeRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        // This key uses the parent prefix although it points at a challenge screen.
        map.put("parent/challengeResult", ChallengeResultV2Activity.class);
        map.put("challenge/teacherRank", ChallengeTeacherRankActivity.class);
        map.put("challenge/studentRank", ChallengeStudentRankActivity.class);
        map.put("challenge/startChallenge", ChallengeQuestionActivity.class);
    }
}
