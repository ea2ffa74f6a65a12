/*
 * Adds two route keys for the English speaking screens to the caller's map, one under the english
 * prefix and one under homeWork.
 */
package net.fenrezo.android.common.router;

import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

import net.fenrezo.ensentol.activity.EnglishEvaluationActivity;
import net.fenrezo.ensentol.activity.XLEnSentActivity;

public class App_englishspeakRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> map) {
        map.put("english/speak", XLEnSentActivity.class);
        map.put("homeWork/englishEvaluation", EnglishEvaluationActivity.class);
    }
}
