// Stand-in for RongCloud IM 2.x: the kit's user cache, filled by refreshUserInfoCache or the app's provider.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            users.put(userInfo.getUserId(), userInfo);
        }
    }

    /** From the cache, else from the app's UserInfoProvider. */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            if (users.containsKey(userId)) {
                return users.get(userId);
            }
        }
        RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        UserInfo userInfo = provider == null ? null : provider.getUserInfo(userId);
        setUserInfo(userInfo);
        return userInfo;
    }
}
