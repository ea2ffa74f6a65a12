/*
 * Fills the caller's map with seven growUp route keys, each naming the activity the router should
 * open; any key already present is overwritten by Map.put.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.app.growup.activity.ClassPerformanceActivity;
import net.fenrezo.app.growup.activity.GrowUpPublishActivity;
import net.fenrezo.app.growup.activity.HealthRecordActivity;
import net.fenrezo.app.growup.activity.HealthVitalCapacityActivity;
import net.fenrezo.app.growup.activity.PublishHeightActivity;
import net.fenrezo.app.growup.activity.PublishWeightActivity;
import net.fenrezo.app.growup.activity.SleepActivity;

public class App_growupRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("growUp/sleep", SleepActivity.class);
        map.put("growUp/classPerformance", ClassPerformanceActivity.class);
        map.put("growUp/dynamicPublish", GrowUpPublishActivity.class);
        // The key says vitalCapacity while the class is HealthVitalCapacityActivity, so routes
        // must use the key spelling, not the class name.
        map.put("growUp/vitalCapacity", HealthVitalCapacityActivity.class);
        map.put("growUp/healthRecord", HealthRecordActivity.class);
        map.put("growUp/publishHeight", PublishHeightActivity.class);
        map.put("growUp/publishWeight", PublishWeightActivity.class);
    }
}
