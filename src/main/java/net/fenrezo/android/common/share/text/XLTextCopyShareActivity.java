/*
 * A transparent share screen that gets text and circle-share data from its intent extras and lets
 * the user pick a share target. start() packs the extras and launches the screen with no
 * transition. initParams() reads the extras back and picks a text decorator by factory type, and
 * initViews() registers this screen as the share list's callback. Each app target first checks
 * that its package is installed, then shows a dialog with the decorated render text; confirming
 * opens the app and copies the decorated copy text to the clipboard. The circle target routes
 * through XLShareToCircleCreator instead, and a successful result closes the screen.
 */
package net.fenrezo.android.common.share.text;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.share.ShareEnterListLayout;
import net.fenrezo.android.common.share.UMengShareHelper;
import net.fenrezo.android.common.share.XLShareToCircleCreator;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;

/**
 * 这个Activity在分享上的核心逻辑有一行
 * <p>
 * StringUtil.copy(this, mTextShareDecorate.decorateText(mCopyText, from));
 * <p>
 * dialog点击后，会调用上述代码
 */
public class XLTextCopyShareActivity extends XLBaseActivity implements ShareEnterListLayout.ICircleShareCallback {

    /**
     * Share entry list. It also serves as the anchor view for the confirmation popup.
     */
    private ShareEnterListLayout mShareLayout;
    /**
     * Chosen once in initParams from the factory type. The dialog text and all clipboard text pass
     * through its decorateText with a per-target code.
     */
    private TextShareDecorateFactory.ITextShareDecorate mTextShareDecorate;
    // 原有的内容
    private String mCopyText;
    // 渲染后的内容
    private String mRenderText;
    // 用户自定义一句话，分享到圈子时使用
    private String mUserText;
    // 分享到圈子的参数
    private String mSpaceId;
    private String mSpaceTitle;
    private String mSpaceDescribe;
    private String mSpaceIcon;
    private String mSourceLoad;

    /**
     * Extra keys shared by start() and initParams(). If either side changes a key alone, the field
     * reads back as null, or as 0 for the factory type.
     */
    private static final String PARAM_COPY_TEXT = "PARAM_COPY_TEXT";
    private static final String PARAM_USER_TEXT = "PARAM_USER_TEXT";
    private static final String PARAM_RENDER_TEXT = "PARAM_RENDER_TEXT";
    private static final String PARAM_FACTORY_TYPE = "PARAM_FACTORY_TYPE";

    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";
    private static final String PARAM_SPACE_TITLE = "PARAM_SPACE_TITLE";
    private static final String PARAM_SPACE_DESCRIBE = "PARAM_SPACE_DESCRIBE";
    private static final String PARAM_SPACE_ICON = "PARAM_SPACE_ICON";
    private static final String PARAM_SOURCE_LOAD = "PARAM_SOURCE_LOAD";
    /**
     * Passed to the circle route and checked again in onActivityResult; both uses must keep the
     * same value.
     */
    public static final int REQUEST_SHARE_XL_SPACE = 3301;


    /**
     * Overload that uses factory type 0, the same default that initParams falls back to when the
     * extra is missing.
     */
    public static void start(Activity activity, String renderText, String copyText, String spaceId, String userText,
                             String spaceTitle, String spaceDescribe, String spaceIcon, String sourceLoad) {
        start(activity, renderText, copyText, spaceId, userText, spaceTitle, spaceDescribe, spaceIcon, sourceLoad, 0);
    }

    /**
     * renderText comes before copyText in the parameters, and the two are used differently: render
     * text is shown in the dialog as HTML, while copy text is what reaches the clipboard.
     */
    public static void start(Activity activity, String renderText, String copyText, String spaceId, String userText,
                             String spaceTitle, String spaceDescribe, String spaceIcon, String sourceLoad, int factoryType) {
        Intent intent = new Intent(activity, XLTextCopyShareActivity.class);
        intent.putExtra(PARAM_COPY_TEXT, copyText);
        intent.putExtra(PARAM_RENDER_TEXT, renderText);
        intent.putExtra(PARAM_SPACE_ID, spaceId);
        intent.putExtra(PARAM_USER_TEXT, userText);
        intent.putExtra(PARAM_SPACE_TITLE, spaceTitle);
        intent.putExtra(PARAM_SPACE_DESCRIBE, spaceDescribe);
        intent.putExtra(PARAM_SPACE_ICON, spaceIcon);
        intent.putExtra(PARAM_FACTORY_TYPE, factoryType);
        intent.putExtra(PARAM_SOURCE_LOAD, sourceLoad);

        activity.startActivity(intent);
        // 去掉这两个 启动动画
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xltext_copy_share);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mCopyText = getIntent().getStringExtra(PARAM_COPY_TEXT);
        mRenderText = getIntent().getStringExtra(PARAM_RENDER_TEXT);
        mTextShareDecorate = TextShareDecorateFactory.createDecorate(getIntent().getIntExtra(PARAM_FACTORY_TYPE, 0));
        mSpaceId = getIntent().getStringExtra(PARAM_SPACE_ID);
        mUserText = getIntent().getStringExtra(PARAM_USER_TEXT);
        mSpaceTitle = getIntent().getStringExtra(PARAM_SPACE_TITLE);
        mSpaceDescribe = getIntent().getStringExtra(PARAM_SPACE_DESCRIBE);
        mSpaceIcon = getIntent().getStringExtra(PARAM_SPACE_ICON);
        mSourceLoad = getIntent().getStringExtra(PARAM_SOURCE_LOAD);
    }

    @Override
    protected void initViews() {
        mShareLayout = (ShareEnterListLayout) bindView(R.id.ll_copyShare_enterLayout);
        bindViewWithClick(R.id.ll_container_share);
        bindViewWithClick(R.id.tv_title_cancel);
        bindViewWithClick(R.id.tv_title_share);
        mShareLayout.getViewWXCircleShare().setVisibility(View.GONE);
        // Taps on the list's entries arrive in the onClick...Share methods below.
        mShareLayout.setShareCallback(this);
    }

    /**
     * Shared by every app target. pkg is a vararg list of package names searched for an installed
     * app. from selects the decorator variant, and the same code is used for both the dialog text
     * and the copied text so that they match.
     */
    private void openRenderDialog(String appName, final int from, String... pkg) {
        ActivityInfo info = DoAction.searchInstalledApk(this, pkg);
        // No matching app is installed, so a toast names appName and the method returns without
        // opening the dialog.
        if (info == null) {
            ToastUtil.toastBottom(XLApp.get(), String.format("分享失败，请确认%s已经安装", appName));
            return;
        }
        // Final copy so the anonymous listener can capture it.
        final ActivityInfo activityInfo = info;
        // The content is the render text, decorated for this target and parsed as HTML.
        new XLAlertPopup.Builder(this, mShareLayout)
                .setContent(Html.fromHtml(mTextShareDecorate.decorateText(mRenderText, from)))
                .setNegativeText("取消")
                .setPositiveText("去粘贴")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        // Only the positive button does anything in this listener.
                        if (isPositive) {
                            DoAction.openApp(XLTextCopyShareActivity.this, activityInfo);
                            // The clipboard gets the decorated copy text, not the render text,
                            // using the same from code as the dialog preview.
                            StringUtil.copy(XLTextCopyShareActivity.this, mTextShareDecorate.decorateText(mCopyText, from));
                        }
                    }
                }).build().show();

    }

    @Override
    public void onClickXLSpaceShare() {
        // Circle sharing skips the dialog and forwards the space fields from the intent. The space
        // id goes in as pid and the describe text as content.
        shareToCircle(mSpaceId, mUserText, mSpaceTitle, mSpaceDescribe, mSpaceIcon, mSourceLoad);
    }

    private void shareToCircle(String pId, String userText, String title, String content,
                               String icon, String sourceLoad) {
        // The result returns under REQUEST_SHARE_XL_SPACE. The jump flag is never set, so it is
        // sent as "0"; the class ids, resource list and redirect type keep their defaults.
        XLShareToCircleCreator.want(this)
                .requestCode(REQUEST_SHARE_XL_SPACE)
                .title(title)
                .content(content)
                .userText(userText)
                .icon(icon)
                .sourceLoad(sourceLoad)
                .spacePostShareType("1")
                .pid(pId)
                .go();
    }


    @Override
    public void onClickQQShare() {
        // Each app target passes a display name for the failure toast, a code for the decorator
        // and the package name to look for.
        openRenderDialog("QQ", 3, "com.tencent.mobileqq");
    }

    @Override
    public void onClickQZoneShare() {
        openRenderDialog("QQ或QQ空间", 4, UMengShareHelper.QZONE_PACKAGE_NAME);
    }

    @Override
    public void onClickWeiboShare() {
        openRenderDialog("微博", 5, UMengShareHelper.QZONE_PACKAGE_NAME);
    }

    @Override
    public void onClickWXShare() {
        openRenderDialog("微信", 2, "com.tencent.mm");
    }

    @Override
    public void onClickWXCircleShare() {
        openRenderDialog("微信", 2, "com.tencent.mm");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The title-bar share button copies the copy text, decorated with code 1, straight to the
        // clipboard, with no dialog and no app launch.
        if (id == R.id.tv_title_share) {
            StringUtil.copy(this, mTextShareDecorate.decorateText(mCopyText, 1));
        } else if (id == R.id.tv_title_cancel || id == R.id.ll_container_share) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful circle share closes the screen. A cancelled share or any other request
        // code leaves it open.
        if (requestCode == REQUEST_SHARE_XL_SPACE && resultCode == RESULT_OK) {
            // 分享成功 直接退出
            ToastUtil.toastBottom(this, "分享成功");
            finish();
        }
    }

    @Override
    public void finish() {
        // Paired with the overridePendingTransition in start(), so the screen both enters and
        // exits without animation.
        super.finish();
        // 去掉这两个 退出动画
        overridePendingTransition(0, 0);
    }
}
