/*
 * Holds the fixed service addresses and a few app-wide values. initConfig copies a version name
 * into DeviceUtil. getAppType reads the app type from SettingUtil once and then serves the cached
 * copy. generateLearnReport builds a growth-report URL from the user currently held by
 * LoginManager, and getVersionName reads the installed package's version through PackageManager.
 */
package net.fenrezo.android.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DeviceUtil;

public class ConfigManager {

    public static final String DEFAULT_HOST = "http://openapi.eduplatform.example/openapi/";
    public static final String AVATAR_HOST = "http://avatar.eduplatform.example/";
    public static final String UPLOAD_HOST = "http://ul.eduplatform.example/";
    public static final String HOTNEWS_URL = "http://www.eduplatform.example/headlines/s/h5";
    public static final String CLOUD_STRATEGY = "https://m.eduplatform.example/apps/yunduo/rule.html";


    /**
     * Built once, when the class is initialised, by appending a fixed image path to AVATAR_HOST,
     * so it follows any change to that host.
     */
    public static final String DEFAULT_APP_ICON_URL = AVATAR_HOST + "images/96x96_99999999999999999999999999999999.jpg";


    /**
     * Only writes the static DeviceUtil.versionName; nothing in this class reads it back.
     */
    public static void initConfig(String versionName) {
        DeviceUtil.versionName = versionName;
    }

    /**
     * A null value means not yet read. If SettingUtil returns null, the lookup runs again on the
     * next call. There is no locking, so two threads may both query SettingUtil on first use.
     */
    private static String appType;

    public static String getAppType() {
        if (appType != null) {
            return appType;
        }
        appType = SettingUtil.getAppType();
        return appType;
    }


    /**
     * The brackets are escaped because this is a regular expression, for example for String.split,
     * that matches the literal text "[xlsplit]".
     */
    public static final String XL_PUSH_SPLIT_STR = "\\[xlsplit\\]";

    /**
     * Passes the enum's numeric code on, so ReportDuration.week becomes periodType=2 in the URL.
     */
    public static String generateLearnReport(ReportDuration duration, long targetDate) {
        return generateLearnReport(duration.value, targetDate);
    }

    //生成成长报告的地址
    public static String generateLearnReport(int duration, long targetDate) {
        LoginManager loginManager = LoginManager.getInstance();
        String studentId = loginManager.getChildrenStudentIdOrUserId();
        String studentName = loginManager.getChildrenStudentNameOrUserName();
        String classId = loginManager.getClassId();
        String schoolId = loginManager.getSchoolId();
        // Each value goes through Uri.encode, so a name containing spaces or '&' cannot break the
        // query string.
        String params = String.format("studentId=%s&studentName=%s&classId=%s&schoolId=%s", Uri.encode(studentId), Uri.encode(studentName), Uri.encode(classId), Uri.encode(schoolId));
        String url = String.format("http://act.eduplatform.example/growing/index.html?%s", params);
        // The duration is formatted with %d and targetDate with %s, so the long shows as its
        // decimal digits: duration 3 and targetDate 12345 append "&periodType=3&date=12345".
        url = String.format("%s&periodType=%d&date=%s", url, duration, targetDate);
        return url;
    }

    public enum ReportDuration {
        day(1),
        week(2),
        month(3),
        schoolTerm(4);

        /**
         * Numeric code sent as periodType; the int overload of generateLearnReport accepts any
         * int, not only these four.
         */
        private int value;

        ReportDuration(int value) {
            this.value = value;
        }
    }

    /**
     * Returns "unknownversion" only when getPackageInfo throws NameNotFoundException; otherwise it
     * returns info.versionName as is, which can be null.
     */
    public static String getVersionName(Context context) {
        String versionName = "unknownversion";
        PackageManager manager = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
