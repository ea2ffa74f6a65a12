/*
 * Static checks for whether the current user is restricted in circle actions, combining user-limit
 * codes held by UserLimitManager with post and listener flags.
 */
package net.fenrezo.space.util;

import android.support.annotation.Nullable;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.space.fragment.CircleBaseFragment;

public final class CircleLimitHelper {

    private CircleLimitHelper() {
    }

    public static boolean isSelfSpaceLimit() {
        return UserLimitManager.getInstance().isUserLimit("402031");
    }

    public static boolean isPublishCommentLimit() {
        return UserLimitManager.getInstance().isUserLimit("402032");
    }

    /**
     * Limited when the user has the comment limit, or when isPublic is anything other than one.
     */
    public static boolean isPublishCommentLimit(String isPublic) {
        if (isPublishCommentLimit()) {
            return true;
        } else if (!CommonUtil.isOne(isPublic)) {
            return true;
        }
        return false;
    }

    public static boolean isLimit(@Nullable CircleBaseFragment.ICircleListener listener) {
        // A missing listener counts as not limited.
        if (listener == null) {
            return false;
        }

        // 屏蔽或在黑名单中即受限
        return CommonUtil.isOne(listener.getIsScreen()) || CommonUtil.isOne(listener.getIsBlackList());
    }

}
