package android.xuele.xllibannotationprocessor.route;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RouteContentFinderTest {

    @Test
    public void moduleNameFindsItsRouteTableWhichFillsTheRoutes() throws Exception {
        String className = RouteContentFinder.getRouteTableClassName("app.finderTest");
        assertEquals("net.fenrezo.android.common.router.App_findertestRouteContentProvider", className);
        assertEquals("net.fenrezo.android.common.router.XllibextensionRouteContentProvider",
                RouteContentFinder.getRouteTableClassName("XLLibExtension"));

        IRouteContentProvider table = (IRouteContentProvider) Class.forName(className).newInstance();
        Map<String, Class<?>> routes = new HashMap<>();
        table.handleRoute(routes);

        assertEquals(Activity.class, routes.get("finderTest/page"));
    }
}
