// Replacement for the in-house lookup from a route module name to the class name of its route table.
package android.xuele.xllibannotationprocessor.route;

import java.util.Locale;

/**
 * Route tables live in one package and are named after their module: the module name in lower
 * case with '.' as '_', its first letter upper case, then "RouteContentProvider".
 * "app.parent" gives App_parentRouteContentProvider, "XLLibExtension" gives
 * XllibextensionRouteContentProvider.
 */
public final class RouteContentFinder {
    public static final String ROUTE_TABLE_PACKAGE = "net.fenrezo.android.common.router";
    public static final String ROUTE_TABLE_SUFFIX = "RouteContentProvider";

    private RouteContentFinder() {
    }

    public static String getRouteTableClassName(String moduleName) {
        String name = moduleName.trim().toLowerCase(Locale.US).replace('.', '_');
        if (name.isEmpty()) {
            throw new IllegalArgumentException("empty route module name");
        }
        return ROUTE_TABLE_PACKAGE + "." + Character.toUpperCase(name.charAt(0)) + name.substring(1)
                + ROUTE_TABLE_SUFFIX;
    }
}
