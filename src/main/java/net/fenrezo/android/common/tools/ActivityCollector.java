package net.fenrezo.android.common.tools;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's open activities, oldest first; XLBaseActivity adds and removes itself.
 */
public class ActivityCollector {
    private static final Stack<Activity> sActivities = new Stack<>();

    public static void addActivity(Activity activity) {
        if (activity != null && !sActivities.contains(activity)) {
            sActivities.push(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    public static Stack<Activity> getActivityStack() {
        return sActivities;
    }

    public static Activity getTopActivity() {
        return sActivities.isEmpty() ? null : sActivities.peek();
    }

    public static Class<?> getTopActivityClass() {
        Activity top = getTopActivity();
        return top == null ? null : top.getClass();
    }

    /** The activity below the top one, or null. */
    public static Activity getPreviousActivity() {
        return sActivities.size() < 2 ? null : sActivities.get(sActivities.size() - 2);
    }

    /** The newest open activity of the class, or null. */
    public static Activity getActivity(Class<?> activityClass) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            if (sActivities.get(i).getClass() == activityClass) {
                return sActivities.get(i);
            }
        }
        return null;
    }

    public static boolean containsActivity(Class<?> activityClass) {
        return activityClass != null && getActivity(activityClass) != null;
    }

    public static void finishAll() {
        for (Activity activity : new Stack<Activity>() {{
            addAll(sActivities);
        }}) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}
