/*
 * Sends a floating-action-button click to a fragment as the ACTION_ON_FAB_CLICK action, with one
 * of three payloads: a boxed menu id, null, or the SPACE_JUMP marker. The receiving fragment
 * checks the action with isFabClickCode. It then reads the payload back with getFabMenuId or
 * isSpaceJump.
 */
package net.fenrezo.android.extension.utils;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;

public class FabUtil {

    public static final String ACTION_ON_FAB_CLICK = "ACTION_ON_FAB_CLICK";

    private static final String SPACE_JUMP = "SPACE_JUMP";

    /**
     * The int is boxed to an Integer, which is the only payload type getFabMenuId turns back into
     * an id.
     */
    public static boolean dispatchFabClick(@Nullable Fragment fragment, @IdRes int menuId) {
        return dispatchFabClickImpl(fragment, menuId);
    }

    public static boolean dispatchFabClick(@Nullable Fragment fragment) {
        return dispatchFabClickImpl(fragment, null);
    }

    public static boolean dispatchFabClickSpaceJump(@Nullable Fragment fragment) {
        return dispatchFabClickImpl(fragment, SPACE_JUMP);
    }

    /**
     * A null fragment, or one that is not an XLBaseFragment, gets no dispatch and yields false;
     * otherwise doAction's result is returned unchanged.
     */
    private static boolean dispatchFabClickImpl(@Nullable Fragment fragment, Object object) {
        if (fragment instanceof XLBaseFragment) {
            return ((XLBaseFragment) fragment).doAction(ACTION_ON_FAB_CLICK, object);
        }
        return false;
    }

    public static boolean isFabClickCode(String code) {
        return CommonUtil.equals(code, ACTION_ON_FAB_CLICK);
    }

    @IdRes
    public static int getFabMenuId(Object o) {
        // Any other payload, including null or the SPACE_JUMP string, maps to -1.
        if (o instanceof Integer) {
            return (int) o;
        }
        return -1;
    }

    public static boolean isSpaceJump(Object o) {
        // String.valueOf turns a null payload into the text "null" instead of throwing, so null
        // simply fails the comparison.
        return CommonUtil.equals(String.valueOf(o), SPACE_JUMP);
    }
}
