/*
 * Starts out-of-app shares through the XLShareActivity builder. share uses a fixed title, a
 * sentence built from a function-type code and the first image. shareTrend uses the school name
 * plus a fixed suffix as its title, a fixed sentence and the second image. Both pass the caller's
 * url, set SHARE_TYPE_OUT and launch with go().
 */
package net.fenrezo.xuelets.app.user.wallet;

import android.app.Activity;

import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.share.XLShareConstant;
import net.fenrezo.android.common.tools.CommonUtil;

public class ShareRedEnvelopUtils {

    /**
     * Image used by share; SHARE_TREND_ICON_URL below is the one used by shareTrend.
     */
    private static final String SHARE_ICON_URL =  "http://cdn.example/images/3b82731fe1444b4b30f791b6ec05fc9b.jpg";
    private static final String SHARE_TREND_ICON_URL = "http://cdn.example/images/1e4d880f62966c3fa4b2a65b22bd394b.jpg";

    public static void share(Activity context, int functionType, String url) {

        XLShareActivity.want(context)
                .shareType(XLShareConstant.SHARE_TYPE_OUT)
                .title(getTitle())
                .content(getContent(functionType))
                .url(url)
                .imageUrl(SHARE_ICON_URL)
                .go();

    }

    public static void shareTrend(Activity activity, String schoolName, String url) {

        XLShareActivity.want(activity)
                .shareType(XLShareConstant.SHARE_TYPE_OUT)
                .title(getTrendTitle(schoolName))
                .content(getTrendContent())
                .url(url)
                .imageUrl(SHARE_TREND_ICON_URL)
                .go();
    }

    private static String getTrendTitle(String schoolName) {
        // The school name goes through CommonUtil.nonNullStr before the fixed suffix is appended.
        return CommonUtil.nonNullStr(schoolName) + "鸿运趋势";
    }

    // functionType 为功能类型编码
    private static String getContent(int functionType) {
        // Codes 11 to 19 each set a prefix and a suffix; any other code leaves both empty, so the
        // sentence is still built but has two blank slots. For example, 13 and 14 share the prefix
        // 作业 but have different suffixes.
        String prefix = "";
        String suffix = "";
        switch (functionType) {
            case 11:
                prefix = "课件";
                suffix = "上传课件";
                break;
            case 12:
                prefix = "授课";
                suffix = "授课";
                break;
            case 13:
                prefix = "作业";
                suffix = "发作业";
                break;
            case 14:
                prefix = "作业";
                suffix = "收作业";
                break;
            case 15:
                prefix = "通知";
                suffix = "发通知";
                break;
            case 16:
                prefix = "上传图片和微课";
                suffix = "上传图片和微课";
                break;
            case 17:
                prefix = "圈子";
                suffix = "发动态";
                break;
            case 18:
                prefix = "圈子";
                suffix = "评论动态";
                break;
            case 19:
                prefix = "表扬";
                suffix = "表扬学生";
                break;
        }

        // The first %s takes the prefix and the second takes the suffix; for code 17 they are 圈子
        // and 发动态.
        return String.format("示例教学平台%s功能好棒，今天我在%s时鸿运当头！", prefix, suffix);
    }

    private static String getTitle() {
        return "鸿运当头 天降祥瑞";
    }

    private static String getTrendContent() {
        return "运势排行榜出炉啦，快来围观我的排行吧！";
    }


}
