package net.fenrezo.android.extension.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.core.common.XLApp;

/**
 * Decides how often promotion pages open by themselves: the parents' auto-coach offer shows at
 * most once a day.
 */
public class XLActiveManager {

    private static final String PREF_NAME = "xl_active";
    private static final String KEY_AUTO_COACH_AD_DAY = "parent_auto_coach_ad_day";

    private static final XLActiveManager INSTANCE = new XLActiveManager();

    public static XLActiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * True the first time it is asked on a day, and records that day.
     */
    public boolean checkParentAutoCoachAd() {
        SharedPreferences preferences = XLApp.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.equals(preferences.getString(KEY_AUTO_COACH_AD_DAY, null))) {
            return false;
        }
        preferences.edit().putString(KEY_AUTO_COACH_AD_DAY, today).apply();
        return true;
    }
}
