/*
 * Registers fifteen learning-record and coaching screens in the caller's route map under two
 * prefixes, learnRecord and smartCoach. Map.put overwrites any class already stored under a key,
 * so the order in which providers run decides shared keys.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.app.learnrecord.activity.BigLandEntryActivity;
import net.fenrezo.app.learnrecord.activity.ChildrenInfoActivity;
import net.fenrezo.app.learnrecord.activity.CoachResultActivity;
import net.fenrezo.app.learnrecord.activity.CoachResultNormalActivity;
import net.fenrezo.app.learnrecord.activity.EndlessContinentActivity;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateWrongQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ParentUndoCoachActivity;
import net.fenrezo.app.learnrecord.activity.PracticeBeginActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.activity.SmartCompetitionActivity;
import net.fenrezo.app.learnrecord.activity.StudentSelfWrongQuestionActivity;
import net.fenrezo.app.learnrecord.activity.WrongCoachResultActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;

public class App_learnrecordRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("learnRecord/wrongCoachResult", WrongCoachResultActivity.class);
        // The endLessLand keys carry three slash-separated parts; the map treats each whole string
        // as one key, so no prefix matching happens here.
        map.put("smartCoach/endLessLand/firstPage", SmartCoachPropActivity.class);
        // coachResult and the later coachResultV2 are distinct keys, opening CoachResultActivity
        // and CoachResultNormalActivity respectively.
        map.put("learnRecord/coachResult", CoachResultActivity.class);
        map.put("learnRecord/smartCompet", SmartCompetitionActivity.class);
        map.put("learnRecord/beginCoach", PracticeBeginActivity.class);
        map.put("learnRecord/wrongWorksDetail", WrongWorksDetailActivity.class);
        map.put("smartCoach/endLessLand/Continent", EndlessContinentActivity.class);
        // wrongCoachDoWork opens LearnQuestionActivity, so the class name gives no hint of this
        // route.
        map.put("learnRecord/wrongCoachDoWork", LearnQuestionActivity.class);
        map.put("learnRecord/childInfo", ChildrenInfoActivity.class);
        map.put("learnRecord/unDoCoach", ParentUndoCoachActivity.class);
        map.put("smartCoach/endLessLand/entry", BigLandEntryActivity.class);
        map.put("learnRecord/coachResultV2", CoachResultNormalActivity.class);
        // wrongCoachCreate opens the ParentCreate activity, while wrongCoachStudent opens the
        // StudentSelf one.
        map.put("learnRecord/wrongCoachCreate", ParentCreateWrongQuestionActivity.class);
        map.put("learnRecord/wrongCoachStudent", StudentSelfWrongQuestionActivity.class);
        // This parent practice key sits under smartCoach even though its class lives with the
        // learnrecord activities.
        map.put("smartCoach/parentPractice", ParentCreateSmartQuestionActivity.class);
    }
}
