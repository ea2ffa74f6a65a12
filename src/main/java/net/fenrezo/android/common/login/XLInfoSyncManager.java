/*
 * Keeps the per-user settings returned by the server sync call: what is limited, mobile
 * verification, space size, shortcuts, ads, guard status, teaching authorities, the guidance menu
 * and a social-access time window. refreshInfo writes each field through setInfo into an in-memory
 * map and into private storage under keys that end with the current user id. Getters read the map
 * first and fall back to storage on a miss. After storing, refreshInfo posts change events,
 * rebuilds the social window, may force a logout when login is not permitted, and then notifies
 * the app and the caller.
 */
package net.fenrezo.android.common.login;

import android.arch.lifecycle.LifecycleOwner;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.event.HomeAdChangeEvent;
import net.fenrezo.android.common.event.TeachAuthorityEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

public class XLInfoSyncManager {

    /**
     * Joins the parts of the social-limit string. getUserKey uses the same underscore in its
     * format.
     */
    private static final String SPLIT_KEY = "_";
    public static final String KEY_LIMIT_MODULES = "KEY_LIMIT_MODULES";
    public static final String KEY_VERIFIED_MOBILE = "KEY_VERIFIED_MOBILE";
    public static final String KEY_SOCIAL_LIMIT_INFO = "KEY_SOCIAL_LIMIT_INFO";
    private static final String KEY_SPACE_SIZE = "KEY_SPACE_SIZE";
    private static final String KEY_SHORT_CUT = "KEY_SHORT_CUT";
    private static final String KEY_AD = "KEY_AD";
    private static final String KEY_IS_GUARD = "KEY_IS_GUARD";
    private static final String KEY_SHOW_GUIDANCE_MENU = "KEY_SHOW_GUIDANCE_MENU";
    private static final String KEY_TEACH_AUTHORITY = "KEY_TEACH_AUTHORITY";

    /**
     * Keys already carry a user suffix, so entries of different users can sit here together; only
     * non-null values are cached.
     */
    private HashMap<String, Object> mInfoMap = new HashMap<>();

    /**
     * Created when the class loads, so getInstance returns this object.
     */
    private static volatile XLInfoSyncManager instance = new XLInfoSyncManager();

    private XLInfoSyncManager() {

    }

    public static XLInfoSyncManager getInstance() {
        if (instance == null) {
            synchronized (XLInfoSyncManager.class) {
                if (instance == null)
                    instance = new XLInfoSyncManager();
            }
        }

        return instance;
    }

    public void refreshInfo(LifecycleOwner lifecycleOwner, @Nullable final SyncDataCallback callback) {
        CommonApi.ready
                .asynchronousInfo(DeviceUtil.getDeviceId(), 1, 1, 1, 1, 1, 1, 1, 1, 1, 1)
                .requestV2(lifecycleOwner, new ReqCallBackV2<RE_SyncInfo>() {
                    @Override
                    public void onReqSuccess(RE_SyncInfo response) {
                        setInfo(KEY_LIMIT_MODULES, response.limitCode);
                        setInfo(KEY_VERIFIED_MOBILE, CommonUtil.isOne(response.verified));
                        setInfo(KEY_SPACE_SIZE, response.spaceSize);
                        setInfo(KEY_SHORT_CUT, response.shortcut);
                        setInfo(KEY_AD, response.ad);
                        setInfo(KEY_IS_GUARD, CommonUtil.isOne(response.isGuard));
                        setInfo(KEY_TEACH_AUTHORITY, response.authorities);
                        setInfo(KEY_SHOW_GUIDANCE_MENU, CommonUtil.isOne(response.showGuidanceMenu));
                        EventBusManager.post(new HomeAdChangeEvent());
                        EventBusManager.post(new TeachAuthorityEvent());
                        processSocialLimit(response);

                        // Runs after the cache update, so the permission check sees the
                        // authorities just stored.
                        checkAppLogin();

                        // Only apps that implement IAppEventListener receive eyeMinute.
                        if (XLApp.get() instanceof IAppEventListener) {
                            ((IAppEventListener) XLApp.get()).doAppAction(1, response.eyeMinute);
                        }

                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    private void checkAppLogin() {
        // When the user may not use the app, the registered login handler is told the token has
        // expired; the handler decides what follows.
        if (TeachAuthUtil.canLoginApp()) return;

        TokenInterceptor.ILoginHandler loginHandler = XLApiManager.ready().getLoginHandler();
        if (null != loginHandler) {
            loginHandler.handleTokenExpired("用户暂时没有登录权限");
        }
    }

    public void clearSocialLimit() {
        String key = getUserKey(KEY_SOCIAL_LIMIT_INFO);
        mInfoMap.remove(key);
        XLDataManager.remove(XLDataType.Private, key);
    }

    public int getSpaceSize() {
        Integer info = getInfo(KEY_SPACE_SIZE, Integer.class);
        // Falls back to 200 when no value has been synced for this user.
        return info == null ? 200 : info;
    }

    @Nullable
    public List<String> getLimitModules() {
        return getInfo(KEY_LIMIT_MODULES, ArrayList.class);
    }

    @Nullable
    public ArrayList<RE_SyncInfo.AuthoritiesDTO> getAuthorityModules() {
        return getInfo(KEY_TEACH_AUTHORITY, ArrayList.class);
    }

    @Nullable
    public Boolean getVerifiedMobile() {
        return getInfo(KEY_VERIFIED_MOBILE, Boolean.class);
    }

    public boolean isGuard() {
        Boolean info = getInfo(KEY_IS_GUARD, Boolean.class);
        return info != null && info;
    }

    public boolean containsShortcut() {
        // Called for its side effect: it loads a stored-only value into mInfoMap so containsKey
        // can see it.
        getShortcut();
        String key = getUserKey(KEY_SHORT_CUT);
        return mInfoMap.containsKey(key);
    }

    @Nullable
    public List<RE_SyncInfo.ShortcutDTO> getShortcut() {
        try {

            return getInfo(KEY_SHORT_CUT, ArrayList.class);
        } catch (Throwable e) {
            LogManager.e(e);
        }
        return null;
    }

    @Nullable
    public List<RE_SyncInfo.AdDTO> getAds() {
        try {
            return getInfo(KEY_AD, ArrayList.class);
        } catch (Throwable e) {
            LogManager.e(e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T> T getInfo(@NonNull String key, Class<T> clazz) {
        key = getUserKey(key);
        Object info = mInfoMap.get(key);
        if (info == null) {
            info = XLDataManager.getAsSerializable(XLDataType.Private, key, clazz);
            if (info != null) {
                mInfoMap.put(key, info);
            }
        }

        return (T) info;
    }

    /**
     * The map is updated at once and storage later, so a read right after this call already sees
     * the new value.
     */
    public void setInfo(@NonNull String key, Serializable info) {
        key = getUserKey(key);
        mInfoMap.put(key, info);
        XLDataManager.putAsync(XLDataType.Private, key, info);
    }

    /**
     * The whole map is cleared, for every user, but storage entries are removed only for userId.
     * Other users' values are reloaded from storage on their next read.
     */
    void deleteInfo(String userId) {
        mInfoMap.clear();

        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_LIMIT_MODULES, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_VERIFIED_MOBILE, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_SOCIAL_LIMIT_INFO, userId));

        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_SPACE_SIZE, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_SHORT_CUT, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_AD, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_IS_GUARD, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_SHOW_GUIDANCE_MENU, userId));
        XLDataManager.remove(XLDataType.Private, getUserKey(KEY_TEACH_AUTHORITY, userId));

        EventBusManager.post(new HomeAdChangeEvent());

    }

    private void processSocialLimit(RE_SyncInfo response) {
        // A null openTime means no restriction, so any stored window is removed.
        if (response.openTime == null) {
            //universally access
            clearSocialLimit();
        } else {
            generateSocialLimitInfo(response);
        }
    }

    /**
     * Stores an offset of serverTime minus elapsedRealtime, not serverTime itself, so server time
     * can be rebuilt later without the device clock. Example: serverTime 1,000,000 at elapsed
     * 400,000 stores 600000; at elapsed 460,000, now = 1,060,000.
     */
    private void generateSocialLimitInfo(RE_SyncInfo response) {
        setInfo(KEY_SOCIAL_LIMIT_INFO,
                (response.serverTime - SystemClock.elapsedRealtime()) + SPLIT_KEY
                        + response.openTime.todayFrom + SPLIT_KEY + response.openTime.todayTo);
    }

    public boolean isSocialLimit() {
        String info = getInfo(KEY_SOCIAL_LIMIT_INFO, String.class);
        // No window or a malformed string means no limit.
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        String[] split = info.split(SPLIT_KEY);

        if (split.length != 3) {
            return false;
        }

        long now = ConvertUtil.toLong(split[0]) + SystemClock.elapsedRealtime();
        long from = ConvertUtil.toLong(split[1]);
        long to = ConvertUtil.toLong(split[2]);

        // Limited outside the inclusive from–to range. For example, from 1000, to 2000 and now
        // 2500 gives true, while now 1500 gives false.
        return now < from || now > to;
    }

    private String getUserKey(String key) {
        return getUserKey(key, LoginManager.getInstance().getUserId());
    }

    /**
     * Example: KEY_AD with user 42 gives "KEY_AD_42"; a null userId gives "KEY_AD_null".
     */
    private String getUserKey(String key, String userId) {
        return String.format("%s_%s", key, userId);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interface definition
    ///////////////////////////////////////////////////////////////////////////
    public interface SyncDataCallback {
        void onSuccess(RE_SyncInfo response);

        void onFailed(String errorCode, String errorMessage);
    }

    public static boolean isGuidanceMenuVisible() {
        Boolean isVisible = getInstance().getInfo(KEY_SHOW_GUIDANCE_MENU, Boolean.class);
        // An unsynced value counts as hidden.
        return isVisible != null ? isVisible : false;
    }

    /**
     * 判断是否可发布
     */
    public static boolean isGuidanceMenuPublishVisible() {
        // Publishing also requires the logged-in user to be a teacher.
        return isGuidanceMenuVisible() && LoginManager.getInstance().isTeacher();
    }
}
