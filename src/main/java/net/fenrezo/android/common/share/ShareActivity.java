/*
 * Share sheet screen. The static builders pack content and a share type into intent extras, and
 * show starts this activity with a request code. initParams reads the extras back and finishes
 * when the content is empty. initViews uses the share type and the user's role from LoginManager
 * to show the circle row or change the title. A tap either hands the content to UMengShareHelper
 * for one of four platforms or routes to circle/shareHomework, and that route's result code is
 * passed back through setResult before the sheet closes.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;

public class ShareActivity extends XLBaseActivity {
    /**
     * Sent as shareType to the circle route by shareToCircle.
     */
    public static final String CIRCLE_POST_TYPE_SHARE = "5"; //灵动圈发动态——分享到圈子

    /**
     * onActivityResult matches this code; it sends any other code to UMengShareHelper.
     */
    private static final int REQUEST_TYPE_SHARE_CIRCLE = 101;

    /**
     * Sent as postShareType only when the share type is SHARE_TYPE_HOTNEWS.
     */
    public static final String POSTSHARE_TYPE_HOTNEWS = "2";

    //初始化参数
    public static final String PARAM_CONTENT = "PARAM_CONTENT"; // 分享内容（必填）
    public static final String PARAM_TITLE = "PARAM_TITLE"; //分享标题（必填）
    public static final String PARAM_TARGET_URL = "PARAM_TARGET_URL"; //分享目标（必填）
    public static final String PARAM_DRAWABLE_RES_ID = "PARAM_DRAWABLE_RES_ID"; //本地分享图片资源（与PARAM_IMAGE_URL二选一，必填）
    public static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL"; //网络分享图片（与PARAM_DRAWABLE_RES_ID二选一，必填）
    public static final String PARAM_CLASS_IDS = "PARAM_CLASS_IDS";  //分享至灵动圈所对应的班级（分享到家庭作业时，必填）
    public static final String PARAM_SHARE_TYPE = "PARAM_SHARE_TYPE"; //分享渠道（必填，默认分享渠道：0； 家庭作业分享渠道：2）
    public static final String PARAM_SOURCE = "PARAM_SOURCE";//模块名
    public static final String PARAM_PID = "PARAM_PID";

    /**
     * Values carried in PARAM_SHARE_TYPE; 0 is also the value used when the extra is missing.
     */
    private static final int SHARE_TYPE_DEFAULT = 0;
    private static final int SHARE_TYPE_RED_ENVELOPE = 1;
    private static final int SHARE_TYPE_HOMEWORK = 2;
    private static final int SHARE_TYPE_HOTNEWS = 3;  //分享渠道——热点新闻


    private View mContainerShare;
    private String mTitle, mContent, mTargetUrl, mImageUrl, mSource, mPid;
    private int mDrawableResId, mShareType;
    private ArrayList<String> mClassIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mPid = intent.getStringExtra(PARAM_PID);
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mContent = intent.getStringExtra(PARAM_CONTENT);
            mTargetUrl = intent.getStringExtra(PARAM_TARGET_URL);
            // 0 means no local image resource was passed.
            mDrawableResId = intent.getIntExtra(PARAM_DRAWABLE_RES_ID, 0);
            mImageUrl = intent.getStringExtra(PARAM_IMAGE_URL);
            mShareType = intent.getIntExtra(PARAM_SHARE_TYPE, SHARE_TYPE_DEFAULT);
            // Reads from getIntent() again rather than from the local intent. The unchecked cast
            // gives null when the extra is absent.
            mClassIdList = (ArrayList<String>) getIntent().getSerializableExtra(PARAM_CLASS_IDS);
            mSource = intent.getStringExtra(PARAM_SOURCE);
        }
        // Also covers a null intent, since mContent then stays null.
        if (TextUtils.isEmpty(mContent)) {
            ToastUtil.shortShow(getApplicationContext(), "分享的内容不能为空！");
            finish();
        }
    }

    @Override
    protected void initViews() {
        // The outer container is clickable, and onClick closes the sheet when it is tapped.
        mContainerShare = bindViewWithClick(R.id.ll_container_share);
        bindViewWithClick(R.id.ll_wx_friend_share);
        bindViewWithClick(R.id.ll_wx_circle_share);
        bindViewWithClick(R.id.ll_qq_friend_share);
        bindViewWithClick(R.id.ll_qzone_share);
        View circleView = bindViewWithClick(R.id.ll_circle_share);
        TextView shareTitle = (TextView) bindView(R.id.tv_title_share);
        // For homework, the circle row is shown only to teachers or school managers. For hot news
        // it is shown to any of the four roles. For red envelope only the title text changes. In
        // all other cases the row keeps the visibility set in the layout.
        if (mShareType == SHARE_TYPE_HOMEWORK && (LoginManager.getInstance().isTeacher() || (LoginManager.getInstance().isSchoolManager()))) {
            circleView.setVisibility(View.VISIBLE);
        } else if (mShareType == SHARE_TYPE_RED_ENVELOPE) {
            shareTitle.setText("分享得好运");
        } else if (mShareType == SHARE_TYPE_HOTNEWS) {
            if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent() || LoginManager.getInstance().isSchoolManager()) {
                circleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_wx_friend_share) {
            // All four platform branches pass the same title, content, link and both image
            // sources, mDrawableResId and mImageUrl.
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin, mTitle, mContent, getTargetUrl(), mDrawableResId, mImageUrl);
        } else if (vId == R.id.ll_wx_circle_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin_Circle, mTitle, mContent, getTargetUrl(), mDrawableResId, mImageUrl);
        } else if (vId == R.id.ll_qq_friend_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.QQ, mTitle, mContent, getTargetUrl(), mDrawableResId, mImageUrl);
        } else if (vId == R.id.ll_qzone_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.Qzone, mTitle, mContent, getTargetUrl(), mDrawableResId, mImageUrl);
        } else if (vId == R.id.ll_circle_share) {
            // The sheet is hidden while the circle screen is open, and the activity stays alive to
            // get that screen's result.
            mContainerShare.setVisibility(View.GONE);
            shareToCircle();
        } else if (vId == R.id.ll_container_share) {
            finishActivity();
        }
    }

    /**
     * Only homework shares get "&os=1" appended, so "a?id=7" becomes "a?id=7&os=1". Every other
     * type returns mTargetUrl unchanged.
     */
    private String getTargetUrl() {
        String targetUrl = mTargetUrl;
        if (mShareType == SHARE_TYPE_HOMEWORK) {
            targetUrl += "&os=1";
        }
        return targetUrl;
    }

    private void shareToCircle() {
        // pid, title, content and imageUrl are URL-encoded. sourceLoad, the fixed shareType and
        // the JSON list of class ids are put in as they are.
        Map<String, String> map = new HashMap<>();
        map.put("pidEncoded", encodeValue(mPid));
        map.put("title", encodeValue(mTitle));
        map.put("content", encodeValue(mContent));
        map.put("shareType", CIRCLE_POST_TYPE_SHARE);
        map.put("classIdsJson", JsonUtil.encodeObjectToJson(mClassIdList));
        map.put("sourceLoad", mSource);
        map.put("imageUrl", encodeValue(mImageUrl));
        if (mShareType == SHARE_TYPE_HOTNEWS) {
            map.put("postShareType", POSTSHARE_TYPE_HOTNEWS);
        }
        // Started for a result with REQUEST_TYPE_SHARE_CIRCLE, the code onActivityResult checks
        // for.
        XLRouteHelper.want("circle/shareHomework", map).by(this).requestCode(REQUEST_TYPE_SHARE_CIRCLE).go();
    }

    private String encodeValue(String value) {
        // Null or empty values pass through unchanged. The one-argument URLEncoder.encode uses the
        // platform default charset.
        return !TextUtils.isEmpty(value) ? URLEncoder.encode(value) : value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TYPE_SHARE_CIRCLE:
                // The circle screen's result code becomes this activity's result; its data intent
                // is not passed on.
                setResult(resultCode);
                finishActivity();
                break;
            default:
                // Any other request code goes to UMengShareHelper.handleActivityResult with the
                // data unchanged.
                UMengShareHelper.handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same fade animation as finishActivity when closing with back.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }


    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Sets the default share type and no class ids, source or pid, so the circle row is never
     * shown for these shares.
     */
    public static void shareDefault(Activity activity, int requestCode, String title, String content, String targetUrl,
                                    @DrawableRes int drawableResId, String imageUrl) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, drawableResId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_DEFAULT);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    /**
     * Sets no image URL, so only the drawable resource can serve as the share image.
     */
    public static void shareRedEnvelope(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int drawableResId) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, drawableResId);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_RED_ENVELOPE);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    /**
     * The only builder that sets class ids, source and pid, which shareToCircle sends to the
     * circle route.
     */
    public static void shareHomework(Activity activity, int requestCode, String title, String content, String targetUrl,
                                     @DrawableRes int drawableResId, String imageUrl, ArrayList<String> classIdList, String source, String pid) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, drawableResId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_HOMEWORK);
        intent.putExtra(PARAM_CLASS_IDS, classIdList);
        intent.putExtra(PARAM_SOURCE, source);
        intent.putExtra(PARAM_PID, pid);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    public static void shareHeadLines(Activity activity, int requestCode, String title, String content, String targetUrl,
                                      @DrawableRes int drawableResId, String imageUrl, String source) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, drawableResId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_HOTNEWS);
        intent.putExtra(PARAM_SOURCE, source);
        // PARAM_PID is filled with targetUrl, so the circle route gets the encoded link as
        // pidEncoded.
        intent.putExtra(PARAM_PID, targetUrl);
        show(activity, requestCode, intent, ShareActivity.class);
    }
}
