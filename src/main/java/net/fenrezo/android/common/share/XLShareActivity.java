/*
 * A transparent screen that reads its share data from Intent extras and shows a
 * ShareEnterListLayout. Each tapped entry goes either to the in-app space share through
 * XLShareToCircleCreator or to UMengShareHelper for an external platform. Callers build the screen
 * with want(...)...go(), which writes the extras in show; initViews reads mShowLoading and
 * mShareType, so it depends on initParams having run first. When loading is requested, a later
 * ShareStopLoadingEvent either replaces the share data or closes the screen. The space share
 * result is passed back to the caller, and all other results go to the SDK.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.event.ShareStopLoadingEvent;
import net.fenrezo.android.common.tools.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;

public class XLShareActivity extends XLBaseEventBusActivity implements ShareEnterListLayout.ICircleShareCallback {

    /**
     * Request code for the space share screen; onActivityResult uses it to keep that result apart
     * from SDK results.
     */
    private static final int REQUEST_CODE_SHARE_TO_SPACE = 101;

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";
    public static final String PARAM_TARGET_URL = "PARAM_TARGET_URL";
    public static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";
    public static final String PARAM_SHARE_TYPE = "PARAM_SHARE_TYPE";
    public static final String PARAM_SPACE_SOURCE_LOAD = "PARAM_SPACE_SOURCE_LOAD";
    public static final String PARAM_SPACE_POST_SHARE_TYPE = "PARAM_SPACE_POST_SHARE_TYPE";
    public static final String PARAM_SPACE_PID = "PARAM_SPACE_PID";
    public static final String PARAM_SPACE_CLASS_IDS = "PARAM_SPACE_CLASS_IDS";
    public static final String PARAM_SHOW_LOADING = "PARAM_SHOW_LOADING";
    /**
     * Private, so callers set the user text only through ShareCreator.setUserText or the userText
     * argument of show.
     */
    private static final String PARAM_USER_TEXT = "PARAM_USER_TEXT";

    /**
     * Entry point for callers: returns a builder already bound to the activity that will launch
     * the share screen.
     */
    public static ShareCreator want(Activity activity) {
        return new ShareCreator().from(activity);
    }

    /**
     * Packs every argument into extras under the PARAM_ keys that initParams reads back; classIds
     * is stored as a Serializable ArrayList. Null strings are stored as null and read back as
     * null.
     */
    public static void show(Activity activity, int requestCode, int shareType, String title, String content, String targetUrl, String imageUrl, String sourceLoad, String spacePostShareType,
                            String pid, ArrayList<String> classIds, boolean isShowLoading, String userText) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);

        intent.putExtra(PARAM_SHARE_TYPE, shareType);

        intent.putExtra(PARAM_SPACE_SOURCE_LOAD, sourceLoad);
        intent.putExtra(PARAM_SPACE_POST_SHARE_TYPE, spacePostShareType);
        intent.putExtra(PARAM_SPACE_PID, pid);
        intent.putExtra(PARAM_SPACE_CLASS_IDS, classIds);
        intent.putExtra(PARAM_SHOW_LOADING, isShowLoading);
        intent.putExtra(PARAM_USER_TEXT, userText);

        XLShareActivity.show(activity, requestCode, intent, XLShareActivity.class);

        // Turns off the enter transition; finishActivity and onBackPressed turn off the exit
        // transition the same way.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Drawable resource used as the thumbnail whenever mImageUrl is not a valid URL; taken from
     * ThirdConfigManager when the activity is constructed.
     */
    private int mAppIcon;
    private String mTitle;
    private String mContent;
    private String mTargetUrl;
    private String mImageUrl;

    /**
     * One of the XLShareConstant share types. It decides which entry group is hidden and whether
     * getTargetUrl appends a flag.
     */
    private int mShareType;
    private String mSourceLoad;
    private String mSpacePostShareType;
    private String mPid;
    private ArrayList<String> mSelectedClassIds;
    /**
     * When true, the progress bar stays visible until a ShareStopLoadingEvent arrives.
     */
    private boolean mShowLoading;
    private String mUserText;

    private View mContainerShare;
    private ProgressBar mProgressBar;

    public XLShareActivity() {
        super();

        mAppIcon = ThirdConfigManager.APP_ICON_RES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        initParams(getIntent());
    }

    /**
     * A null intent skips reading the extras and only reapplies the pid fallback;
     * onStopShareLoadingEvent relies on this after it overwrites the fields.
     */
    private void initParams(@Nullable Intent intent) {
        if (intent != null) {
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mContent = intent.getStringExtra(PARAM_CONTENT);
            mTargetUrl = intent.getStringExtra(PARAM_TARGET_URL);
            mImageUrl = intent.getStringExtra(PARAM_IMAGE_URL);

            // A missing share type reads as 0, which equals SHARE_TYPE_ALL, so both groups stay
            // visible.
            mShareType = intent.getIntExtra(PARAM_SHARE_TYPE, 0);

            mSourceLoad = intent.getStringExtra(PARAM_SPACE_SOURCE_LOAD);
            mSpacePostShareType = intent.getStringExtra(PARAM_SPACE_POST_SHARE_TYPE);
            mPid = intent.getStringExtra(PARAM_SPACE_PID);
            // Unchecked cast; a missing extra gives null, which is passed to the space share
            // unchanged.
            mSelectedClassIds = (ArrayList<String>) intent.getSerializableExtra(PARAM_SPACE_CLASS_IDS);
            mShowLoading = intent.getBooleanExtra(PARAM_SHOW_LOADING, false);
            mUserText = intent.getStringExtra(PARAM_USER_TEXT);
        }

        if (TextUtils.isEmpty(mPid)) {
            mPid = mTargetUrl;
        }
    }

    @Override
    protected void initViews() {
        mContainerShare = bindViewWithClick(R.id.ll_container_share);
        mProgressBar = (ProgressBar) bindViewWithClick(R.id.pb_share);

        // Only ever shows the bar here; hiding it is left to onStopShareLoadingEvent.
        if (mShowLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        bindViewWithClick(R.id.tv_share_cancel);

        ShareEnterListLayout shareEnterListLayout = (ShareEnterListLayout) bindView(R.id.ll_share_enterLayout);
        shareEnterListLayout.setShareCallback(this);

        // SHARE_TYPE_IN hides the share-out container and SHARE_TYPE_OUT hides the share-in
        // container. Any other type, including SHARE_TYPE_ALL and SHARE_TYPE_HOMEWORK, leaves both
        // visible.
        switch (mShareType) {
            case XLShareConstant.SHARE_TYPE_IN:
                shareEnterListLayout.getViewShareOut().setVisibility(View.GONE);
                break;
            case XLShareConstant.SHARE_TYPE_OUT:
                shareEnterListLayout.getViewShareIn().setVisibility(View.GONE);
                break;
        }
    }

    private String getTargetUrl() {
        String targetUrl = mTargetUrl;
        if (mShareType == XLShareConstant.SHARE_TYPE_HOMEWORK) {
            targetUrl = targetUrl + "&os=1";
        }
        return targetUrl;
    }

    /**
     * Hands the current share data to the space share screen, launched for a result with
     * REQUEST_CODE_SHARE_TO_SPACE; mImageUrl is passed as its icon.
     */
    private void shareToSpace() {
        XLShareToCircleCreator.want(this)
                .requestCode(REQUEST_CODE_SHARE_TO_SPACE)
                .title(mTitle)
                .content(mContent)
                .icon(mImageUrl)
                .sourceLoad(mSourceLoad)
                .spacePostShareType(mSpacePostShareType)
                .pid(mPid)
                .selectedClassIds(mSelectedClassIds)
                .userText(mUserText)
                .go();
    }

    /**
     * Only the cancel text and the outer container close the screen; any other clicked id, such as
     * the progress bar, is ignored.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == R.id.tv_share_cancel || vid == R.id.ll_container_share) {
            finishActivity();
        }
    }

    /**
     * The space share result is handed to this activity's caller with setResult before closing.
     * Any other request code belongs to a platform app opened by the SDK and goes to
     * UMengShareHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SHARE_TO_SPACE) {
            setResult(resultCode);
            finishActivity();
        } else {
            UMengShareHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Public so that UMengShareHelper's listener can close this screen after a share finishes.
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClickXLSpaceShare() {
        shareToSpace();
    }

    /**
     * Each external entry shares the current field values, so data replaced by
     * onStopShareLoadingEvent is used by every later tap.
     */
    @Override
    public void onClickQQShare() {
        UMengShareHelper.share(this, UMengShareHelper.Platform.QQ, mTitle, mContent, getTargetUrl(), mAppIcon, mImageUrl);
    }

    @Override
    public void onClickQZoneShare() {
        UMengShareHelper.share(this, UMengShareHelper.Platform.Qzone, mTitle, mContent, getTargetUrl(), mAppIcon, mImageUrl);
    }

    @Override
    public void onClickWXShare() {
        UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin, mTitle, mContent, getTargetUrl(), mAppIcon, mImageUrl);
    }

    @Override
    public void onClickWXCircleShare() {
        UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin_Circle, mTitle, mContent, getTargetUrl(), mAppIcon, mImageUrl);
    }

    @Override
    public void onClickWeiboShare() {
        UMengShareHelper.share(this, UMengShareHelper.Platform.Weibo, mTitle, mContent, getTargetUrl(), mAppIcon, mImageUrl);
    }

    /**
     * On success, this hides the progress bar, swaps in the new title, content, URL and image, and
     * then reapplies the pid fallback; on failure, it closes the screen. If both the pid and the
     * original URL were empty, mPid becomes the new URL. A pid that was already set is kept, even
     * one copied from the old URL.
     */
    @Subscribe
    public void onStopShareLoadingEvent(ShareStopLoadingEvent event) {
        if (event.success) {
            mProgressBar.setVisibility(View.GONE);

            mTitle = event.title;
            mContent = event.content;
            mTargetUrl = event.url;
            mImageUrl = event.imageUrl;
            initParams(null);
        } else {
            finishActivity();
        }
    }

    /**
     * Fluent builder for the share screen. Unset values keep their defaults: NO_REQUEST_CODE,
     * SHARE_TYPE_ALL, no loading and null strings. from must receive a non-null activity, because
     * show calls overridePendingTransition on it.
     */
    public static class ShareCreator {
        private static final int NO_REQUEST_CODE = -1;

        private Activity mActivity;
        private int mRequestCode = NO_REQUEST_CODE;

        private int mShareType = XLShareConstant.SHARE_TYPE_ALL;
        private String mTitle;
        private String mContent;
        private String mUrl;
        private String mImageUrl;

        private String mSourceLoad;
        private String mSpacePostShareType;
        private String mPid;
        private ArrayList<String> mClassIds;
        private boolean mShowLoading;
        private String mUserText;

        public ShareCreator from(Activity activity) {
            mActivity = activity;
            return this;
        }

        public ShareCreator requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public ShareCreator shareType(int shareType) {
            mShareType = shareType;
            return this;
        }

        public ShareCreator title(String title) {
            mTitle = title;
            return this;
        }

        public ShareCreator content(String content) {
            mContent = content;
            return this;
        }

        public ShareCreator url(String url) {
            mUrl = url;
            return this;
        }

        public ShareCreator imageUrl(String imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public ShareCreator sourceLoad(String sourceLoad) {
            mSourceLoad = sourceLoad;
            return this;
        }

        public ShareCreator spacePostShareType(String spacePostShareType) {
            mSpacePostShareType = spacePostShareType;
            return this;
        }

        public ShareCreator pid(String pid) {
            mPid = pid;
            return this;
        }

        public ShareCreator classIds(ArrayList<String> classIds) {
            mClassIds = classIds;
            return this;
        }

        public ShareCreator showLoading(boolean showLoading) {
            mShowLoading = showLoading;
            return this;
        }

        public ShareCreator setUserText(String userText) {
            this.mUserText = userText;
            return this;
        }

        /**
         * Each call launches a new share screen with the builder's current values.
         */
        public void go() {
            XLShareActivity.show(mActivity, mRequestCode,
                    mShareType, mTitle, mContent, mUrl, mImageUrl,
                    mSourceLoad, mSpacePostShareType, mPid, mClassIds, mShowLoading, mUserText);
        }
    }
}
