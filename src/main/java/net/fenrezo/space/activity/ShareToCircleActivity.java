/*
 * Composes and publishes a post that shares one piece of content (title, text, icon and optional
 * attached resources) to circles the user picks. initParams reads the route parameters into
 * fields. initViews then builds the share-range popup, preselects circles once their list arrives
 * and fills the preview. Tapping the right title text publishes at once through share(). When
 * resources are attached, it first opens an upload screen, and onActivityResult calls share() with
 * the uploaded list. mSelectedMap holds the chosen circles: the data callback fills it, select()
 * replaces it after the popup changes, and generatePost reads it when the request is built.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.ShareRangePopWindow;

/**
 * Reached through the route path in the annotation; the popup's selection listener is this
 * activity, so select() runs whenever the chosen range changes.
 */
@XLRouteAnno("space/toShareCircle")
public class ShareToCircleActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {
    TextView mTvShareRange;
    TextView mTvShareFrom, mTvTitle, mTvContent, mTvShare;
    EditText mEtCirclePostText;
    ImageView mIvShareIcon;

    /**
     * Chosen circles keyed by the full space id, which is also stored as the M_Class classid; the
     * same map object is handed to the popup builder in initViews, and getShareCircles turns it
     * into the post's space list.
     */
    private HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    private String mTitle, mContent, mUserText, mIcon, mSourceLoad, mPostShareType;
    private String mPid;
    private String mRedirectType;
    private boolean mJumpToCircleAfterShare;//是否需要分享完成后跳转圈子
    /**
     * Attachments decoded from resListJSON; replaced by the list the upload screen returns before
     * share() runs.
     */
    private List<M_Resource> mResList;
    /**
     * Class ids decoded from classIdsJSON, compared in selectClasses with the class id extracted
     * from each circle's space id; stays null when the parameter is absent.
     */
    private List<String> mSelectedClassIds;

    /**
     * True when postShareType is "3" or "4"; in that case initViews hides the content card, clears
     * the container background and makes the icon open a preview.
     */
    boolean isShareChallenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitiy_share_to_circle);

        StatusBarUtil.setColor(this, Color.WHITE, false);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();

        mTitle = getNotifyParam("title");
        mContent = getNotifyParam("content");
        mUserText = getNotifyParam("userText");
        mIcon = getNotifyParam("imageUrl");
        mSourceLoad = getNotifyParam("sourceLoad");
        mPostShareType = getNotifyParam("postShareType");
        mPid = getNotifyParam("pid");
        // isOne turns the flag parameter into a boolean; after a successful share it decides
        // whether to route to the main page's new-post tab.
        mJumpToCircleAfterShare = CommonUtil.isOne(getNotifyParam("isNeedTurnToShareCircle"));
        String classIdsJSON = getNotifyParam("classIdsJSON");
        if (!TextUtils.isEmpty(classIdsJSON)) {
            mSelectedClassIds = JsonUtil.jsonToArray(classIdsJSON, String.class);
        }
        String resListJSON = getNotifyParam("resListJSON");
        if (!TextUtils.isEmpty(resListJSON)) {
            mResList = JsonUtil.jsonToArray(resListJSON, M_Resource.class);
            // With no explicit image URL, the first attached resource's path or URL becomes the
            // icon, so mIcon can hold a local file path; generatePost checks for that case.
            if (TextUtils.isEmpty(mIcon) && !CommonUtil.isEmpty(mResList)) {
                mIcon = mResList.get(0).getAvailablePathOrUrl();
            }
        }
        mRedirectType = getNotifyParam("redirectType");
        isShareChallenge = CommonUtil.equals(mPostShareType, "3")
                || CommonUtil.equals(mPostShareType, "4");
    }

    @Override
    protected void initViews() {
        mTvShareRange = bindViewWithClick(R.id.tv_share_range);
        mTvShareFrom = bindView(R.id.tv_shareToCircle_from);
        mEtCirclePostText = bindView(R.id.et_circle_post_text);
        mIvShareIcon = bindView(R.id.iv_share_icon);
        mTvTitle = bindView(R.id.tv_hot_news_title);
        mTvContent = bindView(R.id.tv_hot_news_content);
        mTvShare = bindViewWithClick(R.id.title_right_text);

        // showShareRangeDropDown and select() reach the popup through the same getInstance(this)
        // call, and onDestroy hands this activity to destroy.
        final ShareRangePopWindow popupWindow = ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .setOnSelectListen(this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow();

        // Runs once the circle list is loaded: passed-in classes are preselected first, and only
        // for teachers and school managers; the user's own space is selected only if nothing was
        // selected before it.
        popupWindow.getCircleData(new ShareRangePopWindow.IGetSpaceCallback() {
            @Override
            public void onGetData(List<M_ShareCircle> data) {
                if (!CommonUtil.isEmpty(mSelectedClassIds) && (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isSchoolManager())) {
                    //选中传入的班级
                    selectClasses(data);
                }
                // The own-space id is the user id behind the "8:" prefix; it is selected only when
                // that exact id appears in the loaded list.
                String mySpaceId = "8:" + LoginManager.getInstance().getUserId();
                if (CommonUtil.isEmpty(mSelectedMap) && hasSpace(data, mySpaceId)) {//选中个人空间
                    M_Class mySpace = CircleUtils.getSelectSpace(mySpaceId, "个人空间", mTvShareRange);
                    mSelectedMap.put(mySpace.getClassid(), mySpace);
                    //单选设置单选的id
                    if (TextUtils.isEmpty(popupWindow.mCircleShareRangeAdapter.personalSpaceId)) {
                        popupWindow.mCircleShareRangeAdapter.personalSpaceId = mySpace.getClassid();
                    }
                }
                // Refreshes the range label and the list rows so both show the preselection made
                // above.
                CircleUtils.setShareRange(mSelectedMap, mTvShareRange);
                popupWindow.mCircleShareRangeAdapter.notifyDataSetChanged();
            }
        });

        // Puts the down arrow at the right end of the range label; setBounds is needed because
        // setCompoundDrawables uses the drawable's existing bounds.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvShareRange.setCompoundDrawables(null, null, drawable, null);

        CircleUtils.circlePostActionBarStyle(mTvShare, this);
        if (isShareChallenge) {
            RelativeLayout container = bindView(R.id.rl_share_container);
            container.setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.ll_shareContent_container).setVisibility(View.GONE);
            // Registers the click that leads onClick to open a preview of the icon.
            mIvShareIcon.setOnClickListener(this);
        }
        updateUI();
    }

    /**
     * Adds each loaded circle whose extracted class id is in mSelectedClassIds, keyed by its full
     * space id so the keys match those used elsewhere. mSelectedClassIds must not be null, which
     * onGetData checks before calling.
     */
    private void selectClasses(List<M_ShareCircle> data) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        for (M_ShareCircle circle : data) {
            String classId = CircleUtils.getClassId(circle.getSpaceId());
            if (mSelectedClassIds.contains(classId)) {
                M_Class mC = new M_Class();
                mC.setClassid(circle.getSpaceId());
                mC.setClassname(circle.getSpaceName());
                mC.setClassType(circle.getType());
                mSelectedMap.put(mC.getClassid(), mC);
            }
        }
    }

    /**
     * Linear scan for an exact space id match; returns false for a null or empty list.
     */
    private boolean hasSpace(List<M_ShareCircle> data, String spaceId) {
        if (CommonUtil.isEmpty(data)) {
            return false;
        }
        for (M_ShareCircle circle : data) {
            if (spaceId.equals(circle.getSpaceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the preview. An empty title falls back to the source name, and the user's own text is
     * prefilled only when it was given. The "from" line keeps its layout visibility unless a
     * source name exists.
     */
    private void updateUI() {
        ImageManager.bindImage(this, mIvShareIcon, mIcon);
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mSourceLoad);
        } else {
            mTvTitle.setText(mTitle);
        }
        mTvContent.setText(mContent);

        if (!TextUtils.isEmpty(mUserText)) {
            mEtCirclePostText.setText(mUserText);
        }
        if (!TextUtils.isEmpty(mSourceLoad)) {
            mTvShareFrom.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the entities into spacing and renders the source name in the
            // given color.
            mTvShareFrom.setText(Html.fromHtml(String.format("来自&nbsp;&nbsp;&nbsp;<font color='#212121'>%s</font>", mSourceLoad)));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_share_range) {
            showShareRangeDropDown();
        } else if (id == R.id.title_right_text) {
            // Blocks sharing while the school's social limit is active and shows the limit
            // window's start and end times.
            if (XLInfoSyncManager.getInstance().isSocialLimit()) {
                ToastUtil.xToast(String.format("学校在%s至%s关闭空间功能", UserLimitManager.getInstance().getLimitStartTime(), UserLimitManager.getInstance().getLimitEndTime()));
                return;
            }
            if (RealNameUtils.goBindPhone(this)) {//realName
                return;
            }

            // Without attachments the post goes out directly. Otherwise the resources go to the
            // upload screen with request code 26, and share() runs only after onActivityResult
            // receives RESULT_OK.
            if (CommonUtil.isEmpty(mResList)) {
                share();
            } else {
                SimpleUploadActivity.from(ShareToCircleActivity.this)
                        .firstList(mResList)
                        .requestCode(26)
                        .go();
            }
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else if (id == R.id.iv_share_icon) {
            if (!TextUtils.isEmpty(mIcon)) {
                XLImagePreviewActivity.start(ShareToCircleActivity.this, v, mIcon, null);
            }
        }
    }

    void showShareRangeDropDown() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .getPopupWindow()
                .show(mTvShareRange);
    }

    /**
     * Takes the adapter's map object itself rather than copying its entries, so this field and the
     * adapter share one map from here on.
     */
    @Override
    public void select() {
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        CircleUtils.setShareRange(mSelectedMap, mTvShareRange);
    }

    /**
     * Builds the request body from current state: the edit text, fixed post type "5" and
     * evaluation flag "1", a share block, the attachments and the circles taken from mSelectedMap.
     */
    private M_PostInfo generatePost() {
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setTextContent(mEtCirclePostText.getText().toString());
        postInfo.setPostType("5");
        postInfo.setAllowEvaluation("1");

        M_PostShare postShare = new M_PostShare();
        // An empty content string is replaced with placeholder text before sending.
        postShare.setContent(TextUtils.isEmpty(mContent) ? "暂无内容" : mContent);
        // If the icon is the path of an existing local file and attachments exist, the first
        // attachment's file key is sent instead of the path. For example, an existing
        // "/sdcard/a.jpg" with one resource sends that resource's key. A remote URL is not an
        // existing file, so it is sent as is.
        if (!TextUtils.isEmpty(mIcon) && new File(mIcon).exists() && !CommonUtil.isEmpty(mResList)) {
            postShare.setIcon(mResList.get(0).getFileKey());
        } else {
            postShare.setIcon(mIcon);
        }
        postShare.setPId(mPid);
        postShare.setTitle(mTitle);
        postShare.setShareSchoolId(LoginManager.getInstance().getSchoolId());
        postShare.setSourceLoad(mSourceLoad);
        postShare.setType(mPostShareType);
        postShare.setRedirectType(mRedirectType);
        postInfo.setResources(mResList);
        postInfo.setPostShare(postShare);
        postInfo.setSpace(getShareCircles());

        return postInfo;
    }

    private List<M_ShareCircle> getShareCircles() {
        return CircleUtils.getShareCircles("", "", mSelectedMap);
    }

    /**
     * Shows a loading dialog, builds the post and publishes it; parents publish with the id from
     * getIdByRole, and every other role passes null.
     */
    private void share() {
        displayLoadingDlg(R.string.notify_Loading);
        String onBehalfRoleId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        final M_PostInfo mPostInfo = generatePost();
        Api.ready.publishPost(mPostInfo, onBehalfRoleId)
                .request(new ReqCallBack<M_SuccessPostInfo>() {
                    @Override
                    public void onReqSuccess(M_SuccessPostInfo result) {
                        dismissLoadingDlg();
                        MobclickAgent.onEvent(ShareToCircleActivity.this, "circleEvent");
                        ToastUtil.toastBottom(ShareToCircleActivity.this, "分享成功");
                        dismissLoadingDlg();
                        // The jump to the new-post tab needs both at least one target circle and
                        // the route flag. The screen returns RESULT_OK and closes either way.
                        if (!CommonUtil.isEmpty(mPostInfo.getSpace())) {
                            if (mJumpToCircleAfterShare) {
                                XLRouteHelper.want("main/indexPage?tab=mySpaceNewPost")
                                        .by(ShareToCircleActivity.this)
                                        .go();
                            }
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                        dismissLoadingDlg();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request code 26. The uploaded list replaces
        // mResList, so the post carries the uploaded resources; a missing intent shows a failure
        // toast and nothing is shared.
        if (requestCode == 26 && resultCode == RESULT_OK) {
            if (data == null) {
                ToastUtil.shortShow(ShareToCircleActivity.this, "分享失败");
            } else {
                mResList = (ArrayList<M_Resource>) data.getSerializableExtra("PARAM_FIRST_ATTACH_LIST");
                share();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareRangePopWindow.PopupWindowBuilder.destroy(this);
    }
}
