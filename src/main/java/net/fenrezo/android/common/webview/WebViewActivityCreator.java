/*
 * Builds the launch intent for CommonWebViewActivity through chained setters. Each setter stores
 * one option and returns this. initIntent copies every stored option into the intent as an extra
 * under a fixed string key, and getIntentClass names the activity to open.
 */
package net.fenrezo.android.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import net.fenrezo.android.common.component.ActivityStarterCreator;

public class WebViewActivityCreator extends ActivityStarterCreator {


    /**
     * Not final and not assigned here, so it stays 0 unless set elsewhere. The color fields read
     * its value when each creator is made.
     */
    public static int NONE_COLOR;
    private String mUrl;
    /**
     * The map reference is stored as given, not copied, so changes made before initIntent runs end
     * up in the intent.
     */
    private HashMap<String, String> mArgs;
    private boolean mIsHideTitle;
    /**
     * Stays at NONE_COLOR unless backGroundColor is called; the same holds for the title color
     * below.
     */
    @ColorInt
    private int mBackgroundColor = NONE_COLOR;
    @ColorInt
    private int mTitleBackgroundColor = NONE_COLOR;
    /**
     * Boolean options left unset stay false and are still written as extras.
     */
    private boolean mIsLeftBtnClose;
    private boolean mIsOpenCache;
    private boolean mIsShowCloseBtn;
    private boolean mEnablePullRefresh;
    private boolean mIsLimitShare;

    @Override
    protected Class<? extends Activity> getIntentClass() {
        // Fixes the launch target; all extras written in initIntent are meant for this activity.
        return CommonWebViewActivity.class;
    }

    public WebViewActivityCreator(Activity activity) {
        super(activity);
    }

    public WebViewActivityCreator(Context context) {
        super(context);
    }

    public WebViewActivityCreator(Fragment fragment) {
        super(fragment);
    }

    public WebViewActivityCreator url(String url) {
        mUrl = url;
        return this;
    }

    public WebViewActivityCreator hideTitle(boolean isHide) {
        this.mIsHideTitle = isHide;
        return this;
    }

    public WebViewActivityCreator backGroundColor(@ColorInt int color) {
        this.mBackgroundColor = color;
        return this;
    }

    public WebViewActivityCreator titleBackgroundColor(@ColorInt int color) {
        this.mTitleBackgroundColor = color;
        return this;
    }

    public WebViewActivityCreator args(HashMap<String, String> args) {
        this.mArgs = args;
        return this;
    }

    public WebViewActivityCreator switchCache(boolean isOpenCache) {
        this.mIsOpenCache = isOpenCache;
        return this;
    }

    public WebViewActivityCreator leftBtnClosePage(boolean isClose) {
        this.mIsLeftBtnClose = isClose;
        return this;
    }

    public WebViewActivityCreator isShowCloseBtn(boolean isShow) {
        this.mIsShowCloseBtn = isShow;
        return this;
    }

    public WebViewActivityCreator enablePullRefresh(boolean enablePullRefresh) {
        this.mEnablePullRefresh = enablePullRefresh;
        return this;
    }

    public WebViewActivityCreator isLimitShare(boolean isLimitShare) {
        this.mIsLimitShare = isLimitShare;
        return this;
    }

    @Override
    protected void initIntent(@NonNull Intent intent) {
        // The receiving activity must read these exact key strings. An unset url or args map is
        // written as a null extra, and the HashMap is stored through the Serializable overload of
        // putExtra.
        intent.putExtra("PARAM_URL", mUrl);
        intent.putExtra("PARAM_HIDE", mIsHideTitle);
        intent.putExtra("PARAM_ARGS", mArgs);
        intent.putExtra("PARAM_BACKGROUND", mBackgroundColor);
        intent.putExtra("PARAM_IS_LEFT_BTN_CLOSE", mIsLeftBtnClose);
        intent.putExtra("PARAM_IS_OPEN_CACHE", mIsOpenCache);
        intent.putExtra("PARAM_TITLE_BACKGROUND", mTitleBackgroundColor);
        intent.putExtra("PARAM_IS_SHOW_CLOSE_BTN", mIsShowCloseBtn);
        intent.putExtra("PARAM_ENABLE_PULL_REFRESH", mEnablePullRefresh);
        intent.putExtra("PARAM_IS_LIMIT_SHARE", mIsLimitShare);
    }

}
