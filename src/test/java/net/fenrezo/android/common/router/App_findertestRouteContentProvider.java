package net.fenrezo.android.common.router;

import android.app.Activity;
import android.xuele.xllibannotationprocessor.route.IRouteContentProvider;

import java.util.Map;

/**
 * Test route table of the module "app.finderTest", found by RouteContentFinderTest.
 */
public class App_findertestRouteContentProvider implements IRouteContentProvider {
    @Override
    public void handleRoute(Map<String, Class<?>> routeContent) {
        routeContent.put("finderTest/page", Activity.class);
    }
}
