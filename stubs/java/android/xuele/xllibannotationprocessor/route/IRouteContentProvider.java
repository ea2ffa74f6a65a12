// Replacement for the in-house route-table interface that each module's route table implements.
package android.xuele.xllibannotationprocessor.route;

import java.util.Map;

/**
 * A module's route table: puts each route path of the module with the screen class it opens.
 */
public interface IRouteContentProvider {
    void handleRoute(Map<String, Class<?>> routeContent);
}
