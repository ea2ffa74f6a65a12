/*
 * Adds five screens from the magicwork packages to the caller's route map: four cloudLearn keys
 * and one appCenter key. Map.put replaces any class already stored under the same key.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.xuelets.magicwork.activity.MagicStorePayActivity;
import net.fenrezo.xuelets.magicwork.activity.MagicWorkResultNoChallengeActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.CompetitionListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.ImproveListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.SyncPracticeListActivity;

public class App_magicworkRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("cloudLearn/magicResult", MagicWorkResultNoChallengeActivity.class);
        map.put("appCenter/magicStore", MagicStorePayActivity.class);
        // The last three keys resolve to the v3 list activities, while the first two use classes
        // outside the v3 package.
        map.put("cloudLearn/syncTrainHome", SyncPracticeListActivity.class);
        map.put("cloudLearn/goldRankHome", CompetitionListActivity.class);
        map.put("cloudLearn/magicWorkHome", ImproveListActivity.class);
    }
}
