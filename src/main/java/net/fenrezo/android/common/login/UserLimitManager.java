/*
 * Keeps the user's limit codes and teaching authorities in step with server sync and reacts when
 * the limit codes change. refreshLimit is throttled by an elapsedRealtime stamp kept in private
 * storage. forceRefreshLimit snapshots the current limit codes and calls
 * XLInfoSyncManager.refreshInfo. On success it stamps the time, schedules a recheck just past the
 * next open-time boundary, posts SocialLimitChangeEvent, and compares the returned codes with the
 * snapshot. A change triggers the login handler's token-expired path or LimitCodeChangedEvent,
 * unless the first change is set to be consumed. The authority queries read XLInfoSyncManager's
 * authority modules.
 */
package net.fenrezo.android.common.login;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.event.LimitCodeChangedEvent;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

/**
 * desc: 管理用户权限配置
 */
public class UserLimitManager {

    /**
     * 10 × 60 × 1000 = 600000 ms between throttled refreshes.
     */
    private static final long MIN_CHECK_DURATION = 10 * 60 * 1000; // 最小检查间隔
    private static final String PARAM_LAST_LOG_TIME = "PARAM_LAST_LIMIT_TIME";
    /**
     * Added to the open-time boundary so the recheck runs 1000 units after the boundary, not
     * exactly on it.
     */
    private static final int CALL_SHIFT_TIME = 1000;
    private static final UserLimitManager ourInstance = new UserLimitManager();
    /**
     * When set, the next processChange ignores a change. Any processChange that does not fire
     * clears it, whether or not codes changed.
     */
    private boolean mConsumeFirstUserLimitChange;
    /**
     * Clears the stamp first, because the throttle would otherwise block a boundary recheck that
     * runs within ten minutes of the last sync.
     */
    private Runnable mCheckChangeRunnable = new Runnable() {
        @Override
        public void run() {
            clearLastLogTime();
            refreshLimit();
        }
    };

    public static UserLimitManager getInstance() {
        return ourInstance;
    }

    /**
     * Null and empty lists count as equal, and order is ignored. With equal sizes, the check is
     * containment both ways, so [a, a, b] and [a, b, b] compare equal: size 3 = 3, each of a, a, b
     * is in the second list, and each of a, b, b is in the first.
     */
    private static boolean isListEqual(List<String> list1, List<String> list2) {
        if (CommonUtil.isEmpty(list1) && CommonUtil.isEmpty(list2)) {
            return true;
        }
        if (CommonUtil.isEmpty(list1) || CommonUtil.isEmpty(list2)) {
            return false;
        }
        if (list1 == list2) {
            return true;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        //容量相同的情况下 只需判断内容相同即可
        for (String str : list1) {
            if (!list2.contains(str)) {
                return false;
            }
        }
        for (String str : list2) {
            if (!list1.contains(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 避免频繁检查
     */
    public void refreshLimit() {
        if (!canCheck()) {
            return;
        }
        forceRefreshLimit();
    }

    /**
     * Skips canCheck. The uid is captured so a response that arrives after the user switches
     * accounts can be discarded.
     */
    public void forceRefreshLimit() {
        final String originUid = LoginManager.getInstance().getUserId();
        //这里必须复制一份 origin 不然origin指向同地址变化时拿到的两个都是变化后的
        List<String> originLimitCodes = getCurLimitCodes();
        // A null snapshot stays null, which isListEqual treats the same as an empty list.
        final List<String> localLimitCodes = originLimitCodes == null ? null : new ArrayList<>(originLimitCodes);

        XLInfoSyncManager.getInstance().refreshInfo(null, new XLInfoSyncManager.SyncDataCallback() {
            @Override
            public void onSuccess(final RE_SyncInfo re_syncInfo) {
                // Cancels any pending boundary recheck before sendRecentChangeCall may schedule a
                // new one, so at most one stays queued from this path.
                XLExecutor.removeCallback(mCheckChangeRunnable);
                // If another user logged in meanwhile, nothing is stamped, scheduled, posted or
                // compared.
                if (!CommonUtil.equalsIgnoreCase(originUid, LoginManager.getInstance().getUserId())) {
                    return;
                }
                refreshLastLogTime();
                sendRecentChangeCall(re_syncInfo);
                EventBusManager.post(new SocialLimitChangeEvent());

                refreshComplete(re_syncInfo.limitCode, localLimitCodes);
            }

            @Override
            public void onFailed(String errorCode, String message) {
                // On failure the stamp is removed, so the next refreshLimit is not throttled.
                clearLastLogTime();
            }
        });
    }

    public List<String> getUserLimitCodes() {
        return getCurLimitCodes();
    }

    /**
     * False when no limit codes are stored. Otherwise this is an exact, case-sensitive contains
     * check.
     */
    public boolean isUserLimit(String innerCode) {
        List<String> limitCodes = getCurLimitCodes();
        return !CommonUtil.isEmpty(limitCodes) && limitCodes.contains(innerCode);
    }

    /**
     * Cancels the pending recheck, drops the throttle stamp and asks XLInfoSyncManager to clear
     * its social limit data.
     */
    public void resetLimitTime() {
        XLExecutor.removeCallback(mCheckChangeRunnable);
        clearLastLogTime();
        XLInfoSyncManager.getInstance().clearSocialLimit();
    }

    private void clearLastLogTime() {
        XLDataManager.remove(XLDataType.Private, PARAM_LAST_LOG_TIME);
    }

    public void refreshLastLogTime() {
        // Uses time since boot, which canCheck compares against; a reboot resets this clock.
        XLDataManager.put(XLDataType.Private, PARAM_LAST_LOG_TIME, Long.valueOf(SystemClock.elapsedRealtime()));
    }

    /**
     * A check is allowed when no time is stored, when the stored time lies ahead of now (a reboot
     * since), or when at least MIN_CHECK_DURATION (600000 ms, ten minutes) has passed on
     * elapsedRealtime, which counts from boot.
     */
    private boolean canCheck() {
        Long lastLimitTime = XLDataManager.getAsSerializable(XLDataType.Private, PARAM_LAST_LOG_TIME, Long.class);
        if (lastLimitTime == null) {
            return true;
        }

        long diff = SystemClock.elapsedRealtime() - lastLimitTime;
        // Example: stored 1000000 and now 1300000 gives diff 300000, which is below 600000, so the
        // check is blocked. Now 1700000 gives diff 700000, so it is allowed. Now 500000 gives a
        // negative diff, so it is allowed.
        boolean elapsed = diff >= 0 && diff < MIN_CHECK_DURATION;
        return !elapsed;
    }

    /**
     * Only the codes returned by the sync are compared with the snapshot taken before the request.
     */
    private void refreshComplete(List<String> netLimitCodes, List<String> localLimitCode) {
        boolean limitCodesChanged = !isListEqual(netLimitCodes, localLimitCode);
        processChange(limitCodesChanged);
    }

    public void setConsumeFirstUserLimitChange(boolean consume) {
        mConsumeFirstUserLimitChange = consume;
    }

    /**
     * A change with the flag clear goes to the login handler's handleTokenExpired(null) when one
     * is registered. Otherwise LimitCodeChangedEvent fires.
     */
    private void processChange(boolean changed) {
        if (changed && !mConsumeFirstUserLimitChange) {
            TokenInterceptor.ILoginHandler loginHandler = XLApiManager.ready().getLoginHandler();
            if (loginHandler != null) {
                loginHandler.handleTokenExpired(null);
            } else {
                LimitCodeChangedEvent.shoot();
            }
        } else {
            mConsumeFirstUserLimitChange = false;
        }
    }

    private List<String> getCurLimitCodes() {
        return XLInfoSyncManager.getInstance().getLimitModules();
    }

    /*在下一个开放时间边界时重新检查权限*/
    private void sendRecentChangeCall(RE_SyncInfo re_syncInfo) {
        if (re_syncInfo.openTime == null) {
            return;
        }
        long serverTime = re_syncInfo.serverTime;
        long changeTime = 0;
        if (serverTime < re_syncInfo.openTime.todayFrom) {
            changeTime = re_syncInfo.openTime.todayFrom;
        } else if (serverTime < re_syncInfo.openTime.todayTo) {
            changeTime = re_syncInfo.openTime.todayTo;
        } else if (serverTime < re_syncInfo.openTime.tomorrowFrom) {
            changeTime = re_syncInfo.openTime.tomorrowFrom;
        } else if (serverTime < re_syncInfo.openTime.tomorrowTo) {
            changeTime = re_syncInfo.openTime.tomorrowTo;
        }

        // Reached when serverTime is at or past all four boundaries, or when the chosen boundary
        // is zero or negative.
        if (changeTime <= 0) {
            return;
        }
        //避免边界时刻权限不准确,所以滞后执行一次更新通知
        changeTime += CALL_SHIFT_TIME;
        long timeLeft = changeTime - re_syncInfo.serverTime;
        if (timeLeft <= 0) {
            return;
        }
        XLExecutor.runOnUiThread(mCheckChangeRunnable, timeLeft);
    }

    /*教学管控*/
    public boolean hasTeachAuthority(String authCode) {
        ArrayList<RE_SyncInfo.AuthoritiesDTO> range = XLInfoSyncManager.getInstance().getAuthorityModules();
        if (CommonUtil.isEmpty(range)) {
            return false;
        }
        for (RE_SyncInfo.AuthoritiesDTO dto : range) {
            if (CommonUtil.equalsIgnoreCase(dto.authCode, authCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only an entry with both grade and subject empty counts. A restricted entry for the same code
     * does not.
     */
    public boolean hasTeachAllAuthority(String authCode) {
        ArrayList<RE_SyncInfo.AuthoritiesDTO> range = XLInfoSyncManager.getInstance().getAuthorityModules();
        if (CommonUtil.isEmpty(range)) {
            return false;
        }

        for (RE_SyncInfo.AuthoritiesDTO dto : range) {
            if (CommonUtil.equalsIgnoreCase(dto.authCode, authCode)
                    && CommonUtil.isEmpty(dto.grade) && CommonUtil.isEmpty(dto.subject)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the grade list of the first matching entry; later entries with the same code are not
     * consulted.
     */
    public ArrayList<String> hasTeachAuthorityLimitGrade(String authCode) {
        ArrayList<RE_SyncInfo.AuthoritiesDTO> range = XLInfoSyncManager.getInstance().getAuthorityModules();
        if (CommonUtil.isEmpty(range)) {
            return null;
        }

        for (RE_SyncInfo.AuthoritiesDTO dto : range) {
            if (CommonUtil.equalsIgnoreCase(dto.authCode, authCode)) {
                return dto.grade;
            }
        }
        return null;
    }

    /**
     * Mirrors the grade lookup but returns the first matching entry's subject list.
     */
    public ArrayList<String> hasTeachAuthorityLimitSubject(String authCode) {
        ArrayList<RE_SyncInfo.AuthoritiesDTO> range = XLInfoSyncManager.getInstance().getAuthorityModules();
        if (CommonUtil.isEmpty(range)) {
            return null;
        }

        for (RE_SyncInfo.AuthoritiesDTO dto : range) {
            if (CommonUtil.equalsIgnoreCase(dto.authCode, authCode)) {
                return dto.subject;
            }
        }
        return null;
    }

    /**
     * Fixed display strings, not derived from the synced open times.
     */
    public String getLimitEndTime() {
        return "第二天 16:00";
    }

    public String getLimitStartTime() {
        return "22:00";
    }

    public String getSuggestTime() {
        return "16:00";
    }

    public interface FunctionCode {
        String FUNCTION_MY_SPACE = "901010";//我的空间
        String FUNCTION_SPACE_SELF_BUILD = "402031";//自建班空间
        String FUNCTION_SPACE_PUBLISH_COMMENT = "402032";//空间发通知,发评论
        String FUNCTION_MY_IM = "902020";//我的聊天
        String FUNCTION_SPACE_COMMON = "400010";//禁止访问空间
        String FUNCTION_CHAT_FAMILY_PARENT = "902037";//与家长聊天
        String FUNCTION_CHAT_FAMILY = "902035"; // 查看 家庭 普通
        String FUNCTION_CHAT_STUDENT = "902032";//与学生聊天
        String FUNCTION_CHAT_TEACHER = "902033";//与老师聊天
        String FUNCTION_CHAT_GROUP = "902031";//发起群聊
        String FUNCTION_CHAT_GROUP_FAMILY = "902036";//家庭群聊
        String FUNCTION_CHAT_SPACE = "902034";//空间聊天
        String FUNCTION_CHALLENGE_SHARE = "302020";//学霸天梯 挑战码分享给第三方
        String FUNCTION_HOMEWORK_SHARE = "201020";//学生 分享 作业
        String FUNCTION_HOMEWORK_CHAT = "202031";//学生 聊天 作业
        String FUNCTION_GROWN_SHARE = "440020";// 成长档案 分享
        String FUNCTION_LEARN_SHARE = "202020";//学习小结分享
        String FUNCTION_HOTS_SHARE = "420020";
        String FUNCTION_BUY_EXAM = "000020";//购买作业的考试
        String FUNCTION_CLASS_SPACE = "601010";//我的班级
    }
}
