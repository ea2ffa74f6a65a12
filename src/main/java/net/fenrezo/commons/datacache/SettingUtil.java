/*
 * Keeps the app's settings and session data in one SharedPreferences store taken lazily from
 * SettingProperties, and exposes each entry as a static getter and setter pair. Most named entries
 * are stored under the result of MD5Util.md5 applied to a key constant. A few entries, including
 * the display metrics, some flags and the generic getSpAs/setSpAs methods, use the key string
 * exactly as written. Several entries append the current getUserId() value to the key, so they
 * follow whichever user id was last saved with setUserId. Every write ends with apply(), and no
 * setter reports whether it succeeded.
 */
package net.fenrezo.commons.datacache;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import net.fenrezo.android.common.security.MD5Util;

public class SettingUtil {
    /**
     * Key names for the private entries. Most are passed through MD5Util.md5 before use, so the
     * key actually held in the store is that result, not these strings.
     */
    private static final String USER_ICON = "user_icon";
    private static final String USER_ID = "loginInfo";
    private static final String USER_NAME = "user_name";
    private static final String USER_INFO = "user_info";
    private static final String GAME_URL = "GAME_URL";
    private static final String USER_PWD = "user_pwd";
    private static final String USER_DUTYID = "dutyid";
    private static final String ACCESSTOKEN = "AccessToken";
    private static final String HASNEW_VERSION = "hasnew_version";
    private static final String USER_AVATAR = "user_avatar";
    private static final String USER_ISLOGIN = "is_login";
    private static final String PREFS_KEY_TEMPDVD = "temp_deviceid";
    private static final String CHILDREN = "children";
    private static final String RECEIVE_HOMEWORK_COMMENT = "RECEIVE_HOMEWORK_COMMENT";
    private static final String RECEIVE_SUBJECTIVE_COMMENT = "RECEIVE_SUBJECTIVE_COMMENT";
    private static final String MONKEY_TAG = "MONKEY_TAG";
    private static final String USER_OPEN_API_URL = "USER_OPEN_API_URL";
    private static final String IS_FROM_SYSTEM_SETTING = "IS_FROM_SYSTEM_SETTING";
    private static final String IS_READ_CLASS_FEED_BACK = "IS_READ_CLASS_FEED_BACK";
    private static final String DEVICE_MODEL = "DEVICE_MODEL";
    private static final String PHONE_VERIFY_CODE = "PHONE_VERIFY_CODE";

    /**
     * Public display keys are written and read without hashing, so code outside this class can
     * reach the same entries through the generic accessors by passing these constants directly.
     */
    public static final String DISPLAY_FONT_SCALE = "DISPLAY_FONT_SCALE";
    public static final String DISPLAY_HEIGHT = "DISPLAY_HEIGHT";
    public static final String DISPLAY_WIDTH = "DISPLAY_WIDTH";
    public static final String DISPLAY_DENSITY = "DISPLAY_DENSITY";
    public static final String ASSIGN_HOMEWORK_NOTE = "ASSIGN_HOMEWORK_NOTE";

    private static final String LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";
    private static final String CLASS_ID = "class_id";

    public static final String ARG_APPINTRO_VERSION = "ARG_APPINTRO_VERSION";

    private static final String OPERATE_STUDENT_ID = "OPERATE_STUDENT_ID";
    /**
     * These constants are not referenced inside this class. A key given to the generic
     * getSpAs/setSpAs methods is used exactly as written, with no hashing.
     */
    public static final String SETTING_ALERT = "setting_alert";
    public static final String SETTING_ALERT_LOAD = "setting_alert_load";
    public static final String SETTING_ALERT_VOICE = "setting_alert_voice";
    public static final String SETTING_ALERT_SHOCK = "setting_alert_shock";
    public static final String SETTING_ALERT_UPLOAD = "setting_alert_upload";
    public static final String HOMEWORK_COMMENT_FIRST_TIP = "HOMEWORK_COMMENT_FIRST_TIP";

    //家长相关设置
    private static final String CHILDREN_STUDENT_ID = "childrenStudentId";
    private static final String CHILDREN_STUDENT_NAME = "childrenStudentName";
    private static final String CHILDREN_STUDENT_SCHOOL_ID = "childrenStudentSchoolId";
    private static final String CHILD_SCHOOL_NAME = "school_child_name";
    private static final String CHILD_NAME = "child_name";
    private static final String LESSON_SYNC = "LESSON_SYNC";

    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";

    private static final String IS_TEST_SCHOOL = "IS_TEST_SCHOOL";
    private static final String IS_PAY_CONTRACT_READ = "IS_PAY_CONTRACT_READ";
    private static final String IS_READ_CHALLENGE_INTRO_WINDOW = "IS_READ_CHALLENGE_INTRO_WINDOW";
    private static final String IS_READ_CHALLENGE_INTRO_VIDEO = "IS_READ_CHALLENGE_INTRO_VIDEO";
    private static final String IS_READ_SWIPE_GESTURE = "IS_READ_SWIPE_GESTURE";
    private static final String IS_SHOW_CHALLENGE_ASSIST = "IS_SHOW_CHALLENGE_ASSIST";
    private static final String IS_CHALLENGE_VOICE_ON = "IS_CHALLENGE_VOICE_ON";

    // 英语范读引导
    public static final String EN_SENT_GUIDE_QUESTION = "EN_SENT_GUIDE_QUESTION";
    public static final String EN_SENT_GUIDE_LESSON = "EN_SENT_GUIDE_LESSON";

    /**
     * Shared by every accessor and filled on the first getSp() call.
     */
    private static SharedPreferences sharePre = null;
    /**
     * One Editor reused by the setters that call getEditor(). The other setters open a fresh
     * Editor from getSp().edit() for each write.
     */
    private static SharedPreferences.Editor settingEditor = null;

    /**
     * Asks SettingProperties for the store only when the cache is still null. Every later call
     * returns the same reference.
     */
    private static SharedPreferences getSp() {
        if (sharePre == null) {
            sharePre = SettingProperties.getInstance();
        }
        return sharePre;
    }


    /**
     * Creates the Editor once from the cached store. Each later write through getEditor() goes to
     * that same Editor object, and each setter applies right after its put.
     */
    private static SharedPreferences.Editor getEditor() {
        if (settingEditor == null) {
            settingEditor = getSp().edit();
        }
        return settingEditor;
    }


    public static String getGameUrl() {
        // When no game URL has been saved, the second argument is returned.
        return getSp().getString(MD5Util.md5(GAME_URL), "http://h5work.example/work/");
    }

    public static void setGameUrl(String gameUrl) {
        getEditor().putString(MD5Util.md5(GAME_URL), gameUrl).apply();
    }

    /**
     * The open id itself is the key, with no hashing and no user suffix. A result of 0 means no
     * time has been recorded for that id.
     */
    public static long getInviteTime(String openId) {
        return getSp().getLong(openId, 0);
    }


    public static void setInviteTime(String openId) {
        // Stores the current wall-clock time in milliseconds since the epoch, overwriting any
        // earlier time for the same open id.
        getEditor().putLong(openId, System.currentTimeMillis()).apply();
    }

    public static boolean isReadSwipeGesture() {
        return getSp().getBoolean(MD5Util.md5(IS_READ_SWIPE_GESTURE), false);
    }

    public static void setIsReadSwipeGesture(boolean isReadSwipeGesture) {
        getEditor().putBoolean(MD5Util.md5(IS_READ_SWIPE_GESTURE), isReadSwipeGesture).apply();
    }

    public static boolean getHasNewVersion() {
        return getSp().getBoolean(MD5Util.md5(HASNEW_VERSION), false);
    }

    public static void setHasNewVersion(boolean newVersion) {
        getEditor().putBoolean(MD5Util.md5(HASNEW_VERSION), newVersion).apply();
    }

    public static String getToken() {
        // Returns an empty string when no token is stored, so callers test for emptiness rather
        // than null.
        return getSp().getString(MD5Util.md5(ACCESSTOKEN), "");
    }

    public static void setToken(String token) {
        getEditor().putString(MD5Util.md5(ACCESSTOKEN), token).apply();
    }

    public static String getUserIcon() {
        return getSp().getString(MD5Util.md5(USER_ICON), "");
    }

    public static void setUserIcon(String userIconUrl) {
        getEditor().putString(MD5Util.md5(USER_ICON), userIconUrl).apply();
    }

    public static String getClassId() {
        return getSp().getString(MD5Util.md5(CLASS_ID), "");
    }

    public static void setClassId(String classId) {
        getEditor().putString(MD5Util.md5(CLASS_ID), classId).apply();
    }

    public static String getUserInfo() {
        return getSp().getString(MD5Util.md5(USER_INFO), "");
    }

    public static void setUserInfo(String userInfo) {
        getEditor().putString(MD5Util.md5(USER_INFO), userInfo).apply();
    }

    /**
     * Many per-user keys below are built from this value. Saving a different id makes those
     * getters read another user's slot, and an absent id makes the suffix empty.
     */
    public static String getUserId() {
        return getSp().getString(MD5Util.md5(USER_ID), "");
    }

    public static void setUserId(String userId) {
        getEditor().putString(MD5Util.md5(USER_ID), userId).apply();
    }

    public static String getLastLoginUserId() {
        return getSp().getString(MD5Util.md5(LAST_LOGIN_USER_ID), "");
    }

    public static void setLastLoginUserId(String userId) {
        getEditor().putString(MD5Util.md5(LAST_LOGIN_USER_ID), userId).apply();
    }

    public static String getUserPwd() {
        return getSp().getString(MD5Util.md5(USER_PWD), "");
    }

    public static void setUserPwd(String pwd) {
        getEditor().putString(MD5Util.md5(USER_PWD), pwd).apply();
    }

    public static String getUserDutyId() {
        return getSp().getString(MD5Util.md5(USER_DUTYID), "");
    }

    public static void setUserDutyId(String dutyId) {
        getEditor().putString(MD5Util.md5(USER_DUTYID), dutyId).apply();
    }

    public static void setIsTestSchool(boolean isTestSchool) {
        // The key joins the constant with the current user id before hashing. For user id "42",
        // the hashed text is "IS_TEST_SCHOOL42", so each user keeps a separate flag.
        getEditor().putBoolean(MD5Util.md5(IS_TEST_SCHOOL + getUserId()), isTestSchool).apply();
    }

    public static boolean isTestSchool() {
        // Reads the flag for the user id stored at the time of the call. Returns false when that
        // user has none.
        return getSp().getBoolean(MD5Util.md5(IS_TEST_SCHOOL + getUserId()), false);
    }

    public static void setIsLogin(boolean isLogin) {
        getEditor().putBoolean(MD5Util.md5(USER_ISLOGIN), isLogin).apply();
    }

    public static boolean isLogin() {
        return getSp().getBoolean(MD5Util.md5(USER_ISLOGIN), false);
    }

    public static void saveChildren(String children) {
        getEditor().putString(MD5Util.md5(CHILDREN), children).apply();
    }

    public static String getChildren() {
        return getSp().getString(MD5Util.md5(CHILDREN), "");
    }

    public static String getTempDeviceId() {
        return getSp().getString(MD5Util.md5(PREFS_KEY_TEMPDVD), "");
    }

    public static void setTempDeviceId(String tempDeviceId) {
        getEditor().putString(MD5Util.md5(PREFS_KEY_TEMPDVD), tempDeviceId).apply();
    }

    public static String getUserName() {
        return getSp().getString(MD5Util.md5(USER_NAME), "");
    }

    public static void setUserName(String userName) {
        getEditor().putString(MD5Util.md5(USER_NAME), userName).apply();
    }

    public static String getUserAvatar() {
        return getSp().getString(MD5Util.md5(USER_AVATAR), "");
    }


    public static String getOperateStudentId() {
        return getSp().getString(MD5Util.md5(OPERATE_STUDENT_ID), "");
    }

    public static void setOperateStudentId(String operateStudentId) {
        getEditor().putString(MD5Util.md5(OPERATE_STUDENT_ID), operateStudentId).apply();
    }


    /**
     * The generic accessors use the caller's key unhashed. Reading a key with a type different
     * from the one written makes SharedPreferences throw ClassCastException.
     */
    public static boolean getSpAsBoolean(String key, boolean defaultValue) {
        return getSp().getBoolean(key, defaultValue);
    }

    public static void setSpAsBoolean(String key, boolean value) {
        // Opens a fresh Editor instead of the cached one from getEditor(), then applies the single
        // change.
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getSpAsInt(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    public static void setSpAsInt(String key, int value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getSpAsLong(String key, long defaultValue) {
        return getSp().getLong(key, defaultValue);
    }

    public static void setSpAsLong(String key, long value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static String getSpAsString(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    public static void setSpAsString(String key, String value) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Removes only when the store is a SettingProperties that reports the key as present;
     * otherwise the call does nothing. For hashed entries the caller must pass the MD5Util.md5
     * result, not the constant.
     */
    public static void removeByKey(String key) {
        SharedPreferences sp = getSp();
        if ((sp instanceof SettingProperties)
                && ((SettingProperties) sp).containsKey(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        }

    }

    public static String getChildrenStudentId() {
        // The key is the hashed constant plus current user id. A null default, unlike the
        // empty-string defaults elsewhere, lets callers tell "never set" apart from an empty
        // value.
        return getSp().getString(MD5Util.md5(CHILDREN_STUDENT_ID + getUserId()), null);
    }

    public static void setChildrenStudentId(String childrenStudentId) {
        // Writes into the slot of the user id stored at this moment. Calling before setUserId puts
        // the value under the empty-suffix key.
        getSp().edit().putString(MD5Util.md5(CHILDREN_STUDENT_ID + getUserId()), childrenStudentId).apply();
    }

    public static String getSchoolId() {
        // Uses a literal key, unhashed and shared by all users.
        return getSp().getString("SCHOOL_ID", "");
    }

    public static void setSchoolId(String schoolId) {
        getSp().edit().putString("SCHOOL_ID", schoolId).apply();
    }

    public static String getChildrenStudentName() {
        return getSp().getString(MD5Util.md5(CHILDREN_STUDENT_NAME + getUserId()), null);
    }

    public static void setChildrenStudentName(String childrenStudentName) {
        getSp().edit().putString(MD5Util.md5(CHILDREN_STUDENT_NAME + getUserId()), childrenStudentName).apply();
    }

    public static String getChildrenStudentSchoolId() {
        return getSp().getString(MD5Util.md5(CHILDREN_STUDENT_SCHOOL_ID + getUserId()), null);
    }

    public static void setChildrenStudentSchoolId(String childrenStudentSchoolId) {
        getSp().edit().putString(MD5Util.md5(CHILDREN_STUDENT_SCHOOL_ID + getUserId()), childrenStudentSchoolId).apply();
    }

    public static String getChildSchoolName() {
        return getSp().getString(MD5Util.md5(CHILD_SCHOOL_NAME + getUserId()), null);
    }

    public static void setChildSchoolName(String schoolName) {
        getSp().edit().putString(MD5Util.md5(CHILD_SCHOOL_NAME + getUserId()), schoolName).apply();
    }

    public static String getChildName() {
        return getSp().getString(MD5Util.md5(CHILD_NAME + getUserId()), null);
    }

    public static void setChildName(String childName) {
        getSp().edit().putString(MD5Util.md5(CHILD_NAME + getUserId()), childName).apply();
    }

    public static String getLessonSyncBookId() {
        // Per-user and hashed like the child entries. Returns null when this user has chosen no
        // book id.
        return getSp().getString(MD5Util.md5(LESSON_SYNC + getUserId()), null);
    }

    public static void setLessonSyncBookId(String lessonSyncBookId) {
        getSp().edit().putString(MD5Util.md5(LESSON_SYNC + getUserId()), lessonSyncBookId).apply();
    }

    public static boolean getHomeworkCommentFirstTip() {
        // Defaults to true, so the tip counts as pending for any user who has never stored the
        // flag.
        return getSp().getBoolean(MD5Util.md5(HOMEWORK_COMMENT_FIRST_TIP + getUserId()), true);
    }

    public static void setHomeworkCommentFirstTip(boolean firstTip) {
        getSp().edit().putBoolean(MD5Util.md5(HOMEWORK_COMMENT_FIRST_TIP + getUserId()), firstTip).apply();
    }

    public static int getAppIntroVersion() {
        // Returns 0 when no intro version is stored. Any version saved by setAppIntroVersion
        // compares above an unset state only if versions start above 0.
        return getSp().getInt(MD5Util.md5(ARG_APPINTRO_VERSION), 0);
    }

    public static void setAppIntroVersion(int version) {
        getEditor().putInt(MD5Util.md5(ARG_APPINTRO_VERSION), version).apply();
    }

    public static void setOpenApiUrl(String url) {
        getSp().edit().putString(MD5Util.md5(USER_OPEN_API_URL), url).apply();
    }

    /**
     * The caller supplies the fallback, which is returned when no URL has been stored.
     */
    public static String getOpenApiUrl(String defaultValue) {
        return getSp().getString(MD5Util.md5(USER_OPEN_API_URL), defaultValue);
    }

    public static void setIsFromSystemSetting(boolean isFromSystemSetting) {
        getSp().edit().putBoolean(MD5Util.md5(IS_FROM_SYSTEM_SETTING), isFromSystemSetting).apply();
    }

    public static boolean isFromSystemSetting() {
        return getSp().getBoolean(MD5Util.md5(IS_FROM_SYSTEM_SETTING), false);
    }

    public static void setIsReadClassFeedBack(boolean isReadClassFeedBack) {
        getSp().edit().putBoolean(MD5Util.md5(IS_READ_CLASS_FEED_BACK), isReadClassFeedBack).apply();
    }

    public static boolean isReadClassFeedBack() {
        return getSp().getBoolean(MD5Util.md5(IS_READ_CLASS_FEED_BACK), false);
    }

    public static String getDeviceModel() {
        return getSp().getString(MD5Util.md5(DEVICE_MODEL), "");
    }

    public static void setDeviceModel(String deviceModel) {
        getSp().edit().putString(MD5Util.md5(DEVICE_MODEL), deviceModel).apply();
    }

    public static void setIsPayContractRead(boolean isRead) {
        getSp().edit().putBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), isRead).apply();
    }

    public static boolean isPayContractRead() {
        // Defaults to true, so an absent flag reads as already read.
        return getSp().getBoolean(MD5Util.md5(IS_PAY_CONTRACT_READ), true);
    }

    public static String getPhoneVerifyCode() {
        return getSp().getString(MD5Util.md5(PHONE_VERIFY_CODE), "");
    }

    public static void setPhoneVerifyCode(String phoneVerifyCode) {
        getSp().edit().putString(MD5Util.md5(PHONE_VERIFY_CODE), phoneVerifyCode).apply();
    }

    /**
     * Each metric is written by its own Editor and apply(). widthPixels and heightPixels are ints
     * widened to float, so 1080 is stored as 1080.0.
     */
    public static void setDisplaySetting(DisplayMetrics displayMetrics) {
        getSp().edit().putFloat(DISPLAY_FONT_SCALE, displayMetrics.scaledDensity).apply();
        getSp().edit().putFloat(DISPLAY_WIDTH, displayMetrics.widthPixels).apply();
        getSp().edit().putFloat(DISPLAY_HEIGHT, displayMetrics.heightPixels).apply();
        getSp().edit().putFloat(DISPLAY_DENSITY, displayMetrics.density).apply();
    }

    public static float getFontScale() {
        // Defaults to -1 rather than 0, so a stored scale can be told apart from "never saved".
        return getSp().getFloat(DISPLAY_FONT_SCALE, (float) -1);
    }

    public static float getScreenWidth() {
        // Returns 0 until setDisplaySetting has run, and the same holds for height and density
        // below.
        return getSp().getFloat(DISPLAY_WIDTH, (float) 0);
    }

    public static float getScreenHeight() {
        return getSp().getFloat(DISPLAY_HEIGHT, (float) 0);
    }

    public static float getDensity() {
        return getSp().getFloat(DISPLAY_DENSITY, (float) 0);
    }

    public static boolean getIsReadChallengeIntroWindow() {
        // Unlike most flags, these challenge-intro keys are stored unhashed and are not tied to a
        // user.
        return getSp().getBoolean(IS_READ_CHALLENGE_INTRO_WINDOW, false);
    }


    public static void setIsReadChallengeIntroWindow(boolean isRead) {
        getSp().edit().putBoolean(IS_READ_CHALLENGE_INTRO_WINDOW, isRead).apply();
    }

    public static boolean getIsReadChallengeVideo() {
        return getSp().getBoolean(IS_READ_CHALLENGE_INTRO_VIDEO, false);
    }


    public static void setIsReadChallengeVideo(boolean isRead) {
        getSp().edit().putBoolean(IS_READ_CHALLENGE_INTRO_VIDEO, isRead).apply();
    }


    public static boolean getIsFirstRedHomeWork() {
        // Literal unhashed key shared by all users. Returns false until set.
        return getSp().getBoolean("IS_FIRST_READ_HOME_WORK", false);
    }


    public static void setIsFirstRedHomeWork(boolean isRead) {
        getSp().edit().putBoolean("IS_FIRST_READ_HOME_WORK", isRead).apply();
    }

    public static String getHomeWorkComment() {
        // Per-user but unhashed: the key is the constant followed directly by the current user id.
        // Returns null when nothing is stored.
        return getSp().getString(RECEIVE_HOMEWORK_COMMENT + getUserId(), null);
    }


    public static void setHomeWorkComment(String info) {
        getSp().edit().putString(RECEIVE_HOMEWORK_COMMENT + getUserId(), info).apply();
    }

    public static String getSubjectiveComment() {
        // Same per-user, unhashed key scheme as the homework comment, using its own constant.
        return getSp().getString(RECEIVE_SUBJECTIVE_COMMENT + getUserId(), null);
    }


    public static void setSubjectiveComment(String info) {
        getSp().edit().putString(RECEIVE_SUBJECTIVE_COMMENT + getUserId(), info).apply();
    }

    private static final String APP_TYPE = "APP_TYPE";

    public static String getAppType() {
        // Goes through getSpAsString with the raw key. Returns "1" when no type is stored.
        return getSpAsString(APP_TYPE, "1");
    }

    public static void setAppType(String type) {
        setSpAsString(APP_TYPE, type);
    }


    public static boolean getIsShowChallengeAssist() {
        return getSp().getBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), false);
    }


    public static void setIsShowChallengeAssist(boolean isShow) {
        getSp().edit().putBoolean(MD5Util.md5(IS_SHOW_CHALLENGE_ASSIST), isShow).apply();
    }


    public static boolean getIsChallengeVoiceOn() {
        return getSp().getBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), false);
    }


    public static void setIsChallengeVoiceOn(boolean isShow) {
        getSp().edit().putBoolean(MD5Util.md5(IS_CHALLENGE_VOICE_ON), isShow).apply();
    }

    public static boolean getUnRead() {
        // Reads the raw "is_read" key written by setUnRead. Returns false when it is absent.
        return getSpAsBoolean("is_read", false);
    }

    public static void setUnRead(boolean isRead) {
        setSpAsBoolean("is_read", isRead);
    }

    public static String getPackageName() {
        // Returns the literal default when no package name has been stored under the raw
        // "packageName" key.
        return getSp().getString("packageName", "net.fenrezo.xuelets");
    }

    public static void setPackageName(String packageName) {
        getSp().edit().putString("packageName", packageName).apply();
    }


}
