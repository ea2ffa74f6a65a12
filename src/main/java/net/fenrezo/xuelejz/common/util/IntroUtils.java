/*
 * Launches intro screens: a slide-page intro, shown only while the stored intro version is below
 * GUIDE_TIME, or a single-page intro showing a given drawable.
 */
package net.fenrezo.xuelejz.common.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.DrawableRes;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelejz.common.activity.IntroSinglePageActivity;
import net.fenrezo.xuelejz.common.activity.IntroSlidePageActivity;

public class IntroUtils {
    public static final int GUIDE_TIME = 8;


    public static void startIntro(Activity activity) {
        // With GUIDE_TIME at 8, a stored version of 7 starts the slides, while 8 or more returns
        // at once.
        if (SettingUtil.getAppIntroVersion() >= GUIDE_TIME) {
            return;
        }
        startSlidePage(activity);

    }

    public static void startSinglePage(Activity activity, @DrawableRes int resId) {
        IntroSinglePageActivity.start(activity, resId);
    }

    public static void startSlidePage(Activity activity) {
        Intent intent = new Intent(activity, IntroSlidePageActivity.class);
        activity.startActivity(intent);
    }

}
