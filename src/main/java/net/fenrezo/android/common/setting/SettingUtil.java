/*
 * Reads and writes app settings in the shared preferences returned by
 * SettingProperties.getInstance(), which getSp() fetches once and caches. Most keys are stored
 * under the MD5 hash of a constant name, some under a plain name, and several are combined with
 * the current user id so that each account keeps its own value. The password is not kept here: its
 * getter and setter go to LoginManager instead. Three in-memory alert flags are reset together
 * with the update-check state in XLAppUpdateHelper.
 */
package net.fenrezo.android.common.setting;

import android.content.SharedPreferences;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.update.XLAppUpdateHelper;

public class SettingUtil {

    /**
     * Filled in on the first getSp() call and reused by every accessor after that.
     */
    private static SharedPreferences sharePre;
    /**
     * One editor shared by the setters that go through getEditor(); the other setters open a new
     * editor on each call, and both kinds write to the same preferences.
     */
    private static SharedPreferences.Editor settingEditor;

    /**
     * Most of these names are hashed with MD5Util.md5 before use, so editing a constant's text
     * gives a different key and the value stored under the old key is no longer read.
     */
    private static final String HASNEW_VERSION = "hasnew_version";
    private static final String USER_OPEN_API_URL = "USER_OPEN_API_URL";
    private static final String GAME_URL = "GAME_URL";
    private static final String IS_READ_SWIPE_GESTURE = "IS_READ_SWIPE_GESTURE";
    private static final String IS_PAY_CONTRACT_READ = "IS_PAY_CONTRACT_READ";
    private static final String PHONE_VERIFY_CODE = "PHONE_VERIFY_CODE";
    private static final String RECEIVE_HOMEWORK_COMMENT = "RECEIVE_HOMEWORK_COMMENT";
    private static final String RECEIVE_SUBJECTIVE_COMMENT = "RECEIVE_SUBJECTIVE_COMMENT";
    private static final String APP_TYPE = "APP_TYPE";
    //英语超人是否显示挑战赛助手
    private static final String IS_SHOW_CHALLENGE_ASSIST = "IS_SHOW_CHALLENGE_ASSIST";
    //英语超人挑战赛语音是否开启
    private static final String IS_CHALLENGE_VOICE_ON = "IS_CHALLENGE_VOICE_ON";
    //"英语语法提示题头"
    public static final String EN_SENT_GUIDE_QUESTION = "EN_SENT_GUIDE_QUESTION";
    //英语语法提示课程
    public static final String EN_SENT_GUIDE_LESSON = "EN_SENT_GUIDE_LESSON";
    //引导页版本
    public static final String ARG_APPINTRO_VERSION = "ARG_APPINTRO_VERSION";
    //app Lesson  unit 相关数据
    private static final String LESSON_UNIT = "LESSON_UNIT";
    private static final String USER_PWD = "user_pwd";
    /**
     * These flags are never persisted; they start as true on each process start and
     * resetHttpCheckState() sets them back to true.
     */
    public static boolean SETTING_ALERT_UPLOAD = true;
    public static boolean SETTING_ALERT_LOAD = true;
    public static boolean SETTING_ALERT_BIG_FILE_UPLOAD = true;

    private static SharedPreferences getSp() {
        if (sharePre == null) {
            sharePre = SettingProperties.getInstance();
        }
        return sharePre;
    }

    public static void resetHttpCheckState() {
        SETTING_ALERT_LOAD = true;
        SETTING_ALERT_UPLOAD = true;
        SETTING_ALERT_BIG_FILE_UPLOAD = true;
        // Clearing this also lets the app run its update check again after the reset.
        XLAppUpdateHelper.setUpdateChecked(false);
    }

    private static SharedPreferences.Editor getEditor() {
        if (settingEditor == null) {
            settingEditor = getSp().edit();
        }
        return settingEditor;
    }

    public static String getGameUrl() {
        // The built-in URL is returned until setGameUrl stores another one.
        return getSp().getString(MD5Util.md5(GAME_URL), "http://h5work.example/work/");
    }

    public static void setGameUrl(String mGameUrl) {
        getEditor().putString(MD5Util.md5(GAME_URL), mGameUrl).apply();
    }

    //本地邀请时间
    public static long getInviteTime(String uid) {
        // The raw uid is the key, with no prefix or hash, and 0 means no invite time has been
        // stored for that uid.
        return getSp().getLong(uid, 0);
    }

    public static void setInviteTime(String uid) {
        // Stores the current wall-clock time in milliseconds.
        getEditor().putLong(uid, System.currentTimeMillis()).apply();
    }

    public static boolean isReadSwipeGesture() {
        return getSp().getBoolean(MD5Util.md5(IS_READ_SWIPE_GESTURE), false);
    }

    public static void setIsReadSwipeGesture(boolean flag) {
        getEditor().putBoolean(MD5Util.md5(IS_READ_SWIPE_GESTURE), flag).apply();
    }

    public static boolean getIsFirstRedHomeWork() {
        // This key is used as written and is not hashed.
        return getSp().getBoolean("IS_FIRST_READ_HOME_WORK", false);
    }

    public static void setIsFirstRedHomeWork(boolean isRead) {
        getEditor().putBoolean("IS_FIRST_READ_HOME_WORK", isRead).apply();
    }

    public static boolean getHasNewVersion() {
        return getSp().getBoolean(MD5Util.md5(HASNEW_VERSION), false);
    }

    public static void setHasNewVersion(boolean has) {
        getEditor().putBoolean(MD5Util.md5(HASNEW_VERSION), has).apply();
    }

    public static void setUserPwd(String pwd) {
        // The password is kept with the login in the encrypted account store; the settings file
        // only loses the plain copy an earlier version wrote there.
        getEditor().remove(MD5Util.md5(USER_PWD)).apply();
        LoginManager.getInstance().updatePassword(pwd);
    }

    public static String getUserPwd() {
        return LoginManager.getInstance().getUserPassword();
    }

    public static String getUserId() {
        // Returns "" when LoginManager has no user id, so the per-user keys below fall back to a
        // key shared by all users; for example, the homework comment key then becomes just
        // "RECEIVE_HOMEWORK_COMMENT".
        return LoginManager.getInstance().getUserId() == null ? "" : LoginManager.getInstance().getUserId();
    }

    //sp存储的统一方法
    //boolean类型
    public static boolean getSpAsBoolean(String key, boolean defaultValue) {
        // These generic helpers use the key exactly as given, without hashing. So
        // getSpAsBoolean("IS_SHOW_CHALLENGE_ASSIST", …) reads a different entry from the one
        // setIsShowChallengeAssist writes.
        return getSp().getBoolean(key, defaultValue);
    }

    public static void setSpAsBoolean(String key, boolean value) {
        // Opens a new editor on each call rather than the cached one.
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    //int 类型
    public static int getSpAsInt(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    public static void setSpAsInt(String key, int value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    //String类型
    public static String getSpAsString(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    public static void setSpAsString(String key, String value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        editor.apply();
    }


    public static int getAppIntroVersion() {
        // Returns 0 when no intro version has ever been stored.
        return getSp().getInt(MD5Util.md5(ARG_APPINTRO_VERSION), 0);
    }

    public static void setAppIntroVersion(int value) {
        getEditor().putInt(MD5Util.md5(ARG_APPINTRO_VERSION), value).apply();
    }

    public static String getOpenApiUrl(String defaultKey) {
        // Despite its name, the parameter is the value returned when no URL has been stored.
        return getSp().getString(MD5Util.md5(USER_OPEN_API_URL), defaultKey);
    }

    public static void setOpenApiUrl(String value) {
        getSp().edit().putString(MD5Util.md5(USER_OPEN_API_URL), value).apply();
    }

    public static void setIsPayContractRead(boolean isRead) {
        getSp().edit().putBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), isRead).apply();
    }

    public static boolean isPayContractRead() {
        // Defaults to true, so the contract counts as read unless false was stored.
        return getSp().getBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), true);
    }

    public static String getPhoneVerifyCode() {
        return getSp().getString(MD5Util.md5(PHONE_VERIFY_CODE), "");
    }

    public static void setPhoneVerifyCode(String vertifyCode) {
        getSp().edit().putString(MD5Util.md5(PHONE_VERIFY_CODE), vertifyCode).apply();
    }

    public static String getHomeWorkComment() {
        // The key is the constant followed by the user id, and the result is null when nothing is
        // stored for that user.
        return getSp().getString(RECEIVE_HOMEWORK_COMMENT + getUserId(), null);
    }

    public static void setHomeWorkComment(String comment) {
        getSp().edit().putString(RECEIVE_HOMEWORK_COMMENT + getUserId(), comment).apply();
    }

    public static String getSubjectiveComment() {
        return getSp().getString(RECEIVE_SUBJECTIVE_COMMENT + getUserId(), null);
    }

    public static void setSubjectiveComment(String comment) {
        getSp().edit().putString(RECEIVE_SUBJECTIVE_COMMENT + getUserId(), comment).apply();
    }

    /***
     * 当前APP类型
     */

    public static String getAppType() {
        // Goes through the generic helper, so the key is the unhashed APP_TYPE, and "1" is
        // returned when it is unset.
        return getSpAsString(APP_TYPE, "1");
    }

    public static void setAppType(String appType) {
        setSpAsString(APP_TYPE, appType);
    }

    public static boolean getIsShowChallengeAssist() {
        return getSp().getBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), false);
    }

    public static void setIsShowChallengeAssist(boolean show) {
        getSp().edit().putBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), show).apply();
    }

    public static boolean getIsChallengeVoiceOn() {
        // Voice counts as on until false is stored.
        return getSp().getBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), true);
    }

    public static void setIsChallengeVoiceOn(boolean on) {
        getSp().edit().putBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), on).apply();
    }

    public static String getAppVersion() {
       // Plain "appVersion" key, with "1.0.0" returned when it is unset.
       return getSp().getString("appVersion", "1.0.0");
    }

    public static void setAppVersion(String mObjectKey) {
        getSp().edit().putString("appVersion", mObjectKey).apply();
    }

    public static String getLessonUnit() {
        // Here the user id comes before the constant, unlike the comment keys, and "" is returned
        // when nothing is stored.
        return getSp().getString(getUserId() + LESSON_UNIT, "");
    }

    public static void setLessonUnit(String lessonUnit) {
        getSp().edit().putString(getUserId() + LESSON_UNIT, lessonUnit).apply();
    }
}
