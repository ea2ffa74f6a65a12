/*
 * A static wrapper around the UMeng social SDK. init registers the credentials for each supported
 * platform and builds one shared UMShareListener. share then checks that the target app is
 * installed, builds a ShareAction and launches it. The listener shows a toast where needed and
 * closes the open XLShareActivity on success, error or cancel. init must run before share or
 * handleActivityResult; until it does, mListener and mAppContext are null.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.webkit.URLUtil;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLErrorReporter;

public class UMengShareHelper {
    public static final int SHARE_FROM_RENREN_TONG = 1;
    public static final int SHARE_FROM_WEIXIN = 2;
    public static final int SHARE_FROM_QQ = 3;
    public static final int SHARE_FROM_QZONE = 4;
    public static final int SHARE_FROM_WEIBO = 5;

    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String QQ_LITE_PACKAGE_NAME = "com.tencent.qqlite";

    /**
     * Candidate package lists: isAppInstalled passes the whole array to
     * DoAction.searchInstalledApk, and a non-null result counts as installed.
     */
    public static final String[] QZONE_PACKAGE_NAME = {QQ_PACKAGE_NAME, "com.qzone"};
    public static final String[] WEIBO_PACKAGE_NAME = {"com.sina.weibo", "com.sina.weibolite", "com.weico.international", "com.sina.weibog3"};

    public static void init(Context appContext) {
        mAppContext = appContext;

        PlatformConfig.setWeixin(ThirdConfigManager.WX_APP_ID, ThirdConfigManager.WX_APP_SECRET);

        PlatformConfig.setQQZone(ThirdConfigManager.QQ_APP_ID, ThirdConfigManager.QQ_APP_KEY);

        PlatformConfig.setSinaWeibo(ThirdConfigManager.WEIBO_APP_ID, ThirdConfigManager.WEIBO_APP_KEY, "http://sns.whalecloud.com");

        // One listener serves every share call, so its callbacks do not know which activity
        // started the share; they locate the share screen through finishShareActivity instead.
        mListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Toasts use the application context stored by init, not an activity.
                ToastUtil.shortShow(mAppContext, "分享成功");
                finishShareActivity();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.shortShow(mAppContext, "分享失败，请确认程序已经安装");
                finishShareActivity();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // Cancel shows no toast but still closes the share screen, just as success and
                // error do.
                finishShareActivity();
            }
        };
    }

    /**
     * Maps each offered choice to the SDK's SHARE_MEDIA value, which share passes to setPlatform.
     * WeiXin and WeiXin_Circle are separate targets that both check for the same installed
     * package.
     */
    public enum Platform {
        WeiXin(SHARE_MEDIA.WEIXIN),
        WeiXin_Circle(SHARE_MEDIA.WEIXIN_CIRCLE),
        QQ(SHARE_MEDIA.QQ),
        Qzone(SHARE_MEDIA.QZONE),
        Weibo(SHARE_MEDIA.SINA);


        Platform(SHARE_MEDIA value) {
            mValue = value;
        }

        private SHARE_MEDIA mValue;
    }

    private static UMShareListener mListener;

    /**
     * Returns the app name used in the not-installed message. Qzone gets a combined name, matching
     * QZONE_PACKAGE_NAME, which also lists the QQ package. The "App" default is returned only for
     * a platform the switch does not cover.
     */
    public static String getAppName(Platform platform) {
        String appName = "App";
        switch (platform) {
            case WeiXin_Circle:
            case WeiXin:
                appName = "微信";
                break;
            case Weibo:
                appName = "微博";
                break;
            case QQ:
                appName = "QQ";
                break;
            case Qzone:
                appName = "QQ或QQ空间";
                break;
        }
        return appName;
    }

    private static Context mAppContext;

    /**
     * Both WeiXin targets check WECHAT_PACKAGE_NAME, and Qzone passes a two-entry list that starts
     * with the QQ package. Any platform the switch does not cover counts as not installed.
     */
    private static boolean isAppInstalled(Activity activity, Platform platform) {
        switch (platform) {
            case WeiXin_Circle:
            case WeiXin:
                return DoAction.searchInstalledApk(activity, WECHAT_PACKAGE_NAME) != null;
            case Weibo:
                return DoAction.searchInstalledApk(activity, WEIBO_PACKAGE_NAME) != null;
            case QQ:
                return DoAction.searchInstalledApk(activity, QQ_PACKAGE_NAME) != null;
            case Qzone:
                return DoAction.searchInstalledApk(activity, QZONE_PACKAGE_NAME) != null;
        }
        return false;
    }

    /**
     * Shares one item on the given platform, using the activity to build the ShareAction. If the
     * install check fails, a toast is shown and nothing is sent. For example, QQ with only
     * QQ_LITE_PACKAGE_NAME present fails the check, and the toast says that the lite client is not
     * supported instead of the generic message.
     */
    public static void share(Activity activity, Platform platform, String title, String content, String url, @DrawableRes int icon, String imageUrl) {
        if (!isAppInstalled(activity, platform)) {
            String message = String.format("分享失败，请确认%s已经安装", UMengShareHelper.getAppName(platform));
            if (Platform.QQ == platform && DoAction.searchInstalledApk(activity, QQ_LITE_PACKAGE_NAME) != null) {
                message = "目前不支持分享到QQ轻聊版";
            }
            ToastUtil.toastBottom(XLApp.get(), message);
            return;
        }

        ShareAction shareAction = new ShareAction(activity)
                .setCallback(mListener)
                .setPlatform(platform.mValue);
        if (platform == Platform.Weibo) {
            shareAction.withMedia(getUMImage(XLApp.get(), icon, imageUrl));
            shareAction.withText(title + " " + url);
        } else {
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            umWeb.setThumb(getUMImage(XLApp.get(), (Integer) icon, imageUrl));
            umWeb.setDescription(content);
            shareAction.withMedia(umWeb);
        }

        // The outcome is reported through mListener, whose callbacks close the share screen.
        shareAction.share();
    }

    /**
     * Must be called from the host activity's onActivityResult so the SDK receives results from
     * the platform apps it opened. If getting the SDK instance throws, the error is reported and
     * the result is dropped.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI umShareAPI = null;
        try {
            umShareAPI = UMShareAPI.get(mAppContext);
        } catch (Exception e) {
            XLErrorReporter.get().handle(e);
        }
        if (umShareAPI == null) {
            return;
        }
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses the thumbnail in order. A valid URL in imageUrlStr wins; otherwise the icon resource
     * is decoded to a bitmap, and the fixed remote image is used only when icon is null.
     * URLUtil.isValidUrl returns false for null or empty strings, so a missing image URL falls
     * through to the icon.
     */
    private static UMImage getUMImage(Context context, @DrawableRes Integer icon, String imageUrlStr) {
        //判断是否是一个可用的链接
        if (URLUtil.isValidUrl(imageUrlStr)) {
            return new UMImage(context, imageUrlStr);
        }
        if (icon != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
            return new UMImage(context, bitmap);
        }
        return new UMImage(context, "http://avatar.school.example/images/96x96_99999999999999999999999999999999.jpg");
    }

    /**
     * Finds the share screen through ActivityCollector; when none is registered, this does
     * nothing.
     */
    private static void finishShareActivity() {
        XLShareActivity shareActivity = (XLShareActivity) ActivityCollector.getActivity(XLShareActivity.class);
        if (shareActivity != null) {
            shareActivity.finishActivity();
        }
    }

}
