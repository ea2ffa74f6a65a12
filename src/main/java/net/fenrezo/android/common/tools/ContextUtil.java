/*
 * Answers whether a Fragment, Activity or any Context still leads to a usable Activity, and finds
 * that Activity by unwrapping ContextWrapper layers. The Fragment and Context overloads both
 * funnel into the Activity check, so a null input or a Context with no Activity behind it yields
 * false. The lifecycle owner lookup reuses the same unwrapping.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.Fragment;

public class ContextUtil {

    public static boolean isAlive(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        return isAlive(fragment.getActivity());
    }

    public static boolean isAlive(Activity ctx) {
        if (ctx == null) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices can only be checked with
        // isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !ctx.isDestroyed() && !ctx.isFinishing();
        } else {
            return !ctx.isFinishing();
        }
    }

    public static boolean isAlive(Context ctx) {
        Activity activity = getActivity(ctx);
        if (activity == null) {
            return false;
        }
        return isAlive(activity);
    }

    public static Activity getActivity(Context ctx) {
        // Walks down base contexts until an Activity is found. A context that is not a
        // ContextWrapper, including null, ends the walk and returns null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public static LifecycleOwner getLifeCircleOwner(Context ctx) {
        Activity activity = getActivity(ctx);
        if (activity == null) {
            return null;
        }
        // Null both when no Activity is reachable and when it is not a LifecycleOwner.
        if (activity instanceof LifecycleOwner) {
            return (LifecycleOwner) activity;
        }
        return null;
    }


}
