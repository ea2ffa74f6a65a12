/*
 * Shows the management screen for one space and lets its editors change it. It reads the space id
 * from the launch intent or from a notification. It then fetches the space's management config and
 * sets what is shown, and which edit controls appear, from the space type and the signed-in user.
 * Edit buttons open other screens with request codes. When one of them returns RESULT_OK,
 * onActivityResult fetches the config again, so mSpaceConfig is the state every part shares.
 * initViews calls startsWith on mSpaceId, so it relies on initParams having set a non-null id
 * first. A new icon goes through four steps in order: pick an image, crop it, upload it, then
 * point the space at the uploaded file.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.SpaceDissolutionEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.M_Space;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.RE_ManageConfig;
import net.fenrezo.space.model.re.RE_UpdateSpaceIcon;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.PermissionItemView;
import net.fenrezo.space.view.SpaceItemRelativeView;

/**
 * Implements the loading view's listener, so a retry from its error state comes back through
 * onErrorReLoadData.
 */
@XLRouteAnno("space/manageMain")
public class SpaceManageActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Notification parameter that holds the space id, read only when the notification carries no
     * notify id.
     */
    private static final String PARAM_SPACEID = "spaceId";

    /**
     * Request codes for onActivityResult. OPEN_CHANGE_INTRODUCTION and OPEN_MANAGE are handled the
     * same way. A result under OPEN_CHANGE_ICON starts the crop screen under OPEN_CROP_ICON.
     */
    private final int OPEN_CHANGE_ICON = 1;
    private final int OPEN_CROP_ICON = 2;
    private final int OPEN_CHANGE_INTRODUCTION = 3;
    private final int OPEN_MANAGE = 4;

    private ImageView mImageViewIcon;
    private ImageView mIvEditIntroduction;
    private TextView mTvIntroduction;
    private ImageView mIvSpaceIcon;
    private LinearLayout mLinearLayoutCertification;
    /**
     * Null until a fetch succeeds with a space in its response. The click handlers read it at
     * click time, so they always pass the latest fetched config to the editing screens.
     */
    private ManageConfig mSpaceConfig;
    /**
     * Copied from the config on each updateUI and compared with the logged-in user id to decide
     * whether the dissolve action is shown.
     */
    private String mCreateUserId;
    /**
     * Used as the key for every request made from this screen. A "5:" prefix switches the
     * permission label to the school wording.
     */
    private String mSpaceId;
    private SpaceItemRelativeView mRelativeViewIntroduce;
    private SpaceItemRelativeView mRelativeViewMusers;
    private SpaceItemRelativeView mRelativeViewCusers;
    private TextView mTvTitleName;
    private ImageView mIvEditTitle;
    private LoadingIndicatorView mLoadingView;
    private LinearLayout mLinearLayoutALL;
    private FrameLayout mFlHead;
    private LinearLayout mLlTitle;
    private LinearLayout mLlIntroduction;
    private TextView mTvCertification;
    private ImageView mIvEditFamous;
    /**
     * Hidden when the config reports the space as graduated, which blocks the icon-change flow.
     */
    private View ivChangeIcon;
    private View mViewSpaceDissolution;
    /**
     * Holds the rows built from the config's "space" permission list.
     */
    private LinearLayout mLinearLayoutCircle;
    /**
     * Bound to the circle-permission container, but filled from the config's schoolCircle list.
     */
    private LinearLayout mLinearLayoutSchool;

    /**
     * Of the three extras written here, initParams reads back only space_id.
     */
    public static void show(Context context, String createUserId, String spaceId, String spaceName) {
        Intent intent = new Intent(context, SpaceManageActivity.class);
        // These extra keys must match the keys read back in initParams. The notification path
        // reads a different key, PARAM_SPACEID, or a push's notifyId.
        intent.putExtra("space_id", spaceId);
        intent.putExtra("space_name", spaceName);
        intent.putExtra("create_user_id", createUserId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_manage_main);
        setStatusBarColor();
    }

    /**
     * A notification launch takes the notify id when it is non-empty and otherwise the spaceId
     * notification parameter. A normal launch reads the space_id extra.
     */
    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mSpaceId = TextUtils.isEmpty(getNotifyId()) ? getNotifyParam(PARAM_SPACEID) : getNotifyId();
        } else {
            mSpaceId = getIntent().getStringExtra("space_id");
        }
    }

    /**
     * The views bound with bindViewWithClick are the ones onClick dispatches on by id. The method
     * ends by showing the loading state and making the first fetch.
     */
    @Override
    protected void initViews() {
        mViewSpaceDissolution = bindView(R.id.rl_space_dissolution);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_space_dissolution_action));
        mImageViewIcon = (ImageView) bindView(R.id.iv_icon);
        mIvSpaceIcon = (ImageView) bindView(R.id.iv_space_icon);
        // Darkens the space icon by taking 100 from each colour channel; setBrightness shows the
        // arithmetic.
        mIvSpaceIcon.setColorFilter(setBrightness(-100));
        mLinearLayoutCertification = (LinearLayout) bindView(R.id.ll_space_certification);
        ivChangeIcon = bindViewWithClick(R.id.iv_change_icon);
        mTvTitleName = (TextView) bindView(R.id.tv_space_title_name);
        mLlTitle = (LinearLayout) bindView(R.id.ll_space_title);
        mIvEditTitle = (ImageView) bindViewWithClick(R.id.iv_edit_space_title);
        mIvEditFamous = (ImageView) bindViewWithClick(R.id.iv_edit_famous);
        mFlHead = (FrameLayout) bindView(R.id.fl_head_icon);
        mTvCertification = (TextView) bindView(R.id.tv_space_certification);
        mTvIntroduction = (TextView) bindView(R.id.tv_space_introduction);
        mLlIntroduction = (LinearLayout) bindView(R.id.ll_space_introduction);
        mIvEditIntroduction = (ImageView) bindViewWithClick(R.id.iv_edit_space_introduction);
        mLinearLayoutALL = (LinearLayout) bindView(R.id.ll_space_all);
        mLoadingView = (LoadingIndicatorView) bindView(R.id.ll_space_manage);
        mLinearLayoutSchool = (LinearLayout) bindView(R.id.ll_circle_permission);

        // Registers this activity as the listener, so an error retry reaches onErrorReLoadData.
        mLoadingView.readyForWork(this, mLinearLayoutALL);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_circle_permission_edit));
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_school_permission_edit));
        mRelativeViewIntroduce = (SpaceItemRelativeView) bindView(R.id.rv_space_introduce);
        mRelativeViewMusers = (SpaceItemRelativeView) bindView(R.id.rv_space_manage);
        mRelativeViewCusers = (SpaceItemRelativeView) bindView(R.id.rv_space_main_group);
        mLinearLayoutCircle = (LinearLayout) bindView(R.id.ll_space_circle);
        UIUtils.trySetRippleBg(mIvEditIntroduction);
        UIUtils.trySetRippleBg(mIvEditTitle);

        // The id prefix alone chooses the label. For example, "5:42" gives the school-circle
        // wording, and any other id gives the plain "权限" label.
        boolean isSchool = mSpaceId.startsWith("5:");
        TextView tvCircle = (TextView) bindView(R.id.tv_circle_permission);
        tvCircle.setText(isSchool ? "学校动态权限" : "权限");

        // These row listeners read mSpaceConfig only when clicked, so they pick up any config
        // fetched after binding.
        mRelativeViewIntroduce.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleIntroduceActivity.startEditIntroduce(SpaceManageActivity.this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
            }
        });
        mRelativeViewMusers.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMemberActivity.startByMusers(SpaceManageActivity.this, mSpaceConfig, OPEN_MANAGE);
            }
        });
        mRelativeViewCusers.getImageViewEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMemberActivity.startByCusers(SpaceManageActivity.this, mSpaceConfig, OPEN_MANAGE);
            }
        });
        // Besides the config, passes the current number of entries in the cusers list to the
        // contact screen.
        mRelativeViewCusers.getTextViewContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageContactActivity.start(SpaceManageActivity.this, mSpaceId, null, mSpaceConfig.getType(), OPEN_MANAGE, mSpaceConfig.getCusersInfo().size());
            }
        });

        mLoadingView.loading();
        getManageConfig();
    }

    /**
     * Grows the container so it has at least one child more than the list has entries. Child 0 is
     * left as it is, and child i shows list entry i-1. Trace: with 3 entries and 1 existing child,
     * count is 2 and the loop adds 3 views, giving 4 children. On a later call with 3 entries,
     * count is -1, so nothing is added. If the list shrinks to 2 entries, child 3 falls into the
     * else branch and is hidden, so item views are reused rather than removed. Every child from
     * index 1 onward must be a PermissionItemView for the cast to hold.
     */
    private void initLayout(ArrayList<M_Space> permConfig, LinearLayout parent) {
        // A null or empty list hides the whole container, with its existing children untouched.
        if (CommonUtil.isEmpty(permConfig)) {
            parent.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);
        int count = permConfig.size() - parent.getChildCount();
        for (int i = 0; i < count + 1; i++) {
            PermissionItemView itemView = new PermissionItemView(this);
            parent.addView(itemView);
        }

        for (int i = 1; i < parent.getChildCount(); i++) {
            PermissionItemView itemView = (PermissionItemView) parent.getChildAt(i);
            if (permConfig.size() > i - 1) {
                M_Space config = permConfig.get(i - 1);
                // A "browse" entry is hidden for any type that SpaceUtils.isCreateSelfSpace
                // accepts.
                if ("browse".equals(config.getActType()) && SpaceUtils.isCreateSelfSpace(mSpaceConfig.getType())) {
                    itemView.setVisibility(View.GONE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    itemView.initData(config.getActType(), config.getActTypeName(), config.getActConfig());
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The two permission editors get the scope string "space" or "schoolCircle", which matches the
     * list each container is built from. All introduction and title edits share
     * OPEN_CHANGE_INTRODUCTION, so a successful edit leads to a refetch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            finish();
        } else if (id == R.id.iv_circle_permission_edit) {//权限设置
            PermissionEditActivity.start(this, mSpaceConfig, "space", OPEN_MANAGE);
        } else if (id == R.id.iv_school_permission_edit) {//学校动态权限编辑
            PermissionEditActivity.start(this, mSpaceConfig, "schoolCircle", OPEN_MANAGE);
        } else if (id == R.id.iv_change_icon) {
            // The chosen image comes back to onActivityResult under OPEN_CHANGE_ICON, which then
            // starts the crop step.
            ResourceSelectHelper.showImageSelect(this, mImageViewIcon, OPEN_CHANGE_ICON, 1);
        } else if (id == R.id.iv_edit_famous) {
            FamousTeacherEditActivity.startEdit(SpaceManageActivity.this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        } else if (id == R.id.iv_edit_space_title) {
            SimpleIntroduceActivity.startEditTitleAndIntroduce(SpaceManageActivity.this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        } else if (id == R.id.iv_edit_space_introduction) {
            SimpleIntroduceActivity.startEditIntroduce(SpaceManageActivity.this, mSpaceConfig, OPEN_CHANGE_INTRODUCTION);
        } else if (id == R.id.tv_space_dissolution_action) {
            removeSpace(view);
        }
    }

    /**
     * Runs after every successful fetch, and does nothing before a config exists. Each branch sets
     * visibility explicitly, so a refetch that changes type or ownership updates the screen in
     * place.
     */
    private void updateUI() {
        if (mSpaceConfig == null) {
            return;
        }
        mCreateUserId = mSpaceConfig.getCreateUserId();
        // The manager-list edit button is shown only to the creator or to the user whose id equals
        // getRemark2().
        if (!LoginManager.getInstance().getUserId().equals(mCreateUserId)
                && !LoginManager.getInstance().getUserId().equals(mSpaceConfig.getRemark2())) {
            mRelativeViewMusers.getImageViewEdit().setVisibility(View.GONE);
        } else {
            mRelativeViewMusers.getImageViewEdit().setVisibility(View.VISIBLE);
        }
        String type = mSpaceConfig.getType();
        // Education, Research and Team spaces hide the header, title and inline introduction, and
        // show the introduction as an item row instead. Trace for "SchoolSpace": the title edit
        // becomes INVISIBLE, the introduction edit VISIBLE, the famous-teacher edit GONE, and the
        // label "校训" (school motto). INVISIBLE keeps the button's space in the layout, while GONE
        // removes it.
        if ("Education".equals(type) || "Research".equals(type) || "Team".equals(type)) {
            mFlHead.setVisibility(View.GONE);
            mLlTitle.setVisibility(View.GONE);
            mLlIntroduction.setVisibility(View.GONE);
            mRelativeViewIntroduce.setVisibility(View.VISIBLE);
            mIvEditFamous.setVisibility(View.GONE);
        } else {
            if ("WalkingClass".equals(type) || "Class".equals(type)) {
                mLlIntroduction.setVisibility(View.GONE);
            }
            mIvEditTitle.setVisibility("SchoolSpace".equals(type)
                    || "Class".equals(type)
                    || "WalkingClass".equals(type)
                    || "Famous".equals(type)
                    ? View.INVISIBLE : View.VISIBLE);
            mIvEditFamous.setVisibility("Famous".equals(type) ? View.VISIBLE : View.GONE);
            mIvEditIntroduction.setVisibility("SchoolSpace".equals(type) ? View.VISIBLE : View.INVISIBLE);
            mRelativeViewIntroduce.setVisibility(View.GONE);
        }
        //空间创建者才可解散空间
        mViewSpaceDissolution.setVisibility(View.GONE);
        if (LoginManager.getInstance().getUserId().equals(mCreateUserId)
                && ("Research".equals(type)
                || "Team".equals(type)
                || "Custom".equals(type)
        || "Famous".equals(type))) {
            mViewSpaceDissolution.setVisibility(View.VISIBLE);
        }
        // Trace: a Custom space with an empty description shows "简介： 未添加简介" (introduction: no
        // introduction added). The separator is a full-width colon followed by a space.
        String introTypeName = "SchoolSpace".equals(type) ? "校训" : "简介";
        mTvIntroduction.setText(String.format("%s： %s", introTypeName,
                TextUtils.isEmpty(mSpaceConfig.getDesc()) ? "未添加" + introTypeName : mSpaceConfig.getDesc()));
        mRelativeViewIntroduce.setTitleContent(mSpaceConfig.getDesc());
        // The certification row is filled when either the icon or its text is present. It is
        // hidden only when both are empty.
        if (!TextUtils.isEmpty(mSpaceConfig.getSmallIcon())||!TextUtils.isEmpty(mSpaceConfig.getSmallIconInfo())) {
            ImageManager.bindImage(mImageViewIcon, mSpaceConfig.getSmallIcon());
            mTvCertification.setText(mSpaceConfig.getSmallIconInfo());
        } else {
            mLinearLayoutCertification.setVisibility(View.GONE);
        }
        mTvTitleName.setText(mSpaceConfig.getName());
        ImageManager.bindImage(mIvSpaceIcon, mSpaceConfig.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // A null member list hides its row. A non-null empty list still shows the row.
        if (mSpaceConfig.getMusersInfo() != null) {
            mRelativeViewMusers.initData(mSpaceConfig.getMusersInfo(), false);
            mRelativeViewMusers.setVisibility(View.VISIBLE);
        } else {
            mRelativeViewMusers.setVisibility(View.GONE);
        }

        if (mSpaceConfig.getCusersInfo() != null) {
            mRelativeViewCusers.initData(mSpaceConfig.getCusersInfo(), true);
            mRelativeViewCusers.setVisibility(View.VISIBLE);
        } else {
            mRelativeViewCusers.setVisibility(View.GONE);
        }
        if (CircleUtils.isGraduate(mSpaceConfig.getIsGraduate())) {
            ivChangeIcon.setVisibility(View.GONE);
        } else {
            ivChangeIcon.setVisibility(View.VISIBLE);
        }

        // A missing permission DTO passes null, which initLayout treats as empty, so it hides both
        // containers.
        initLayout(mSpaceConfig.getPermConfigDTO() == null ? null
                : mSpaceConfig.getPermConfigDTO().getSpace(), mLinearLayoutCircle);
        initLayout(mSpaceConfig.getPermConfigDTO() != null ? mSpaceConfig.getPermConfigDTO().getSchoolCircle() : null, mLinearLayoutSchool);

    }


    /**
     * The success callback marks the loading view as succeeded and redraws from the new config.
     * Failure puts the loading view into its error state, whose retry calls onErrorReLoadData.
     * This same method is also called after edits return.
     */
    public void getManageConfig() {
        Api.ready.getManageConfig(mSpaceId).requestV2(this, new ReqCallBackV2<RE_ManageConfig>() {
            @Override
            public void onReqSuccess(RE_ManageConfig response) {
                mLoadingView.success();
                // A response that carries no space keeps the previous config, so the screen keeps
                // its previous state.
                if (response.getSpace() != null) {
                    mSpaceConfig = response.getSpace();
                }
                updateUI();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingView.error(errorCode, errorMessage);
            }
        });

    }

    /**
     * The request runs only after the popup is confirmed. On success the dissolved id is posted on
     * the EventBus for other screens, and this screen finishes. On failure a toast showing the
     * error code appears and the screen stays open.
     */
    private void removeSpace(View attachView) {
        new XLAlertPopup.Builder(this, attachView)
                .setTitle("确定解散此空间？")
                .setContent("该空间解散后不可恢复，确定解散此空间？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            displayLoadingDlg();
                            Api.ready.removeSpace(mSpaceId).requestV2(SpaceManageActivity.this, new ReqCallBackV2<RE_Result>() {
                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    dismissLoadingDlg();
                                    ToastUtil.xToastGreen("解散空间成功");
                                    EventBusManager.post(new SpaceDissolutionEvent(mSpaceId));
                                    finish();
                                }

                                @Override
                                public void onReqFailed(String errorCode, String errorMessage) {
                                    dismissLoadingDlg();
                                    ToastUtil.xToast(errorCode, "解散空间失败");
                                }
                            });
                        }
                    }
                })
                .build().show();
    }

    /**
     * Retry from the loading view's error state: shows loading again, then makes the same fetch as
     * initViews.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingView.loading();
        getManageConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPEN_CHANGE_INTRODUCTION:
            case OPEN_MANAGE:
                // Besides the refetch, posts an UpdateCountEvent on the RxBus for listeners
                // outside this screen.
                if (resultCode == RESULT_OK) {
                    getManageConfig();
                    RxBusManager.getInstance().post(new UpdateCountEvent());
                }
                break;

            case OPEN_CHANGE_ICON:
                if (resultCode == RESULT_OK) {
                    // Only the first selected resource is cropped. An empty selection ends the
                    // flow without a message.
                    ArrayList<M_Resource> processResourceSelect = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(processResourceSelect)) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("paths", processResourceSelect.get(0).getPath());
                        startActivityForResult(intent, OPEN_CROP_ICON);
                    }
                }
                break;

            case OPEN_CROP_ICON:
                if (resultCode == RESULT_OK) {
                    // The crop screen returns the cropped file path in this extra.
                    String filePath = data.getStringExtra("PARAM_CROP_IMAGE");
                    final File file = new File(filePath);

                    // The upload sends the file's MD5, its length, its extension and the current
                    // time along with the file.
                    CommonApi.ready.uploadHead(MD5.encode(file), file.length(), file, XLFileExtension.getFileExtension(file.getName()), System.currentTimeMillis())
                            .request(new ReqUploadCallBack<ResultJson>() {
                                // Upload progress is ignored; no progress is shown for this step.
                                @Override
                                public void updateProgress(long progress, long maxLength) {
                                }

                                @Override
                                public void onReqSuccess(final ResultJson responseResult) {
                                    // An empty file key ends the flow silently. Otherwise the
                                    // space is pointed at the uploaded file, with a loading dialog
                                    // shown for that second request.
                                    if (!TextUtils.isEmpty(responseResult.getFileKey())) {
                                        displayLoadingDlg(R.string.notify_Loading);
                                        Api.ready.updateSpaceIcon(mSpaceId, responseResult.getFileKey()).request(new ReqCallBack<RE_UpdateSpaceIcon>() {
                                            @Override
                                            public void onReqSuccess(RE_UpdateSpaceIcon result) {
                                                dismissLoadingDlg();
                                                // On success with a non-empty URL, the new icon is
                                                // shown here and posted with the space id as a
                                                // ChangeSpacePhotoEvent. An empty URL only dismisses
                                                // the dialog.
                                                if (!TextUtils.isEmpty(result.iconUrl)) {
                                                    ImageManager.bindImage(mIvSpaceIcon, result.iconUrl,
                                                            ImageManager.getCommonProvider().getCircleAvatarOption());
                                                    RxBusManager.getInstance().post(new ChangeSpacePhotoEvent(result.iconUrl, mSpaceId));
                                                }
                                            }

                                            @Override
                                            public void onReqFailed(String errorMessage) {
                                                dismissLoadingDlg();
                                                showToast("修改失败");
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onReqFailed(String errorMessage) {
                                    dismissLoadingDlg();
                                    showToast("修改失败");
                                }
                            });
                }
                break;
        }
    }

    /**
     * Builds a matrix that adds the value to the red, green and blue channels and leaves alpha
     * alone. ColorMatrix clamps results to 0–255. Trace with -100: a channel of 180 becomes 80,
     * and any channel below 100 becomes 0.
     */
    public ColorMatrixColorFilter setBrightness(float brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cMatrix);
    }
}
