// Replacement for the in-house swipe-back util: the navigation bar height the swipe-back layout keeps clear.
package android.xuele.ui.swipeback;

import android.app.Activity;
import android.content.res.Resources;

public final class SwipeBackUtil {
    private SwipeBackUtil() {
    }

    /**
     * The system navigation bar height in pixels, or 0 when the bar is not shown.
     */
    public static int getNavigationBarHeight(Activity activity, boolean isNavigationBarExist) {
        if (!isNavigationBarExist) {
            return 0;
        }
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
