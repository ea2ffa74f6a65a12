/*
 * Shows a profile header with the user's avatar, name, description, VIP badge and cloud-flower
 * count, plus an eye-protection timer for students, and routes taps to the image picker,
 * activities or a dialog. Changing the avatar is a chain: a tap opens the image selector through
 * the host fragment, and the host must forward results to handleActivityResult. That sends the
 * first picked image to the crop activity, then uploads the cropped file, saves the returned file
 * key as the user's head and redraws the avatar. The lifecycle owner passed to refreshUserVip or
 * refreshCloudFlowerTask is stored and reused for the VIP requests.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.model.RE_UpdateUserInfo;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.chart.CircleProgressView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.cloudflower.CloudFlowerHelper;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudDetailActivity;
import net.fenrezo.xuelets.app.user.personinfo.event.REIsVipEvent;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.vip.model.RE_IsVip;

public class UserInfoSummaryLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * The host fragment's onActivityResult must pass results to handleActivityResult, which tells
     * the select and crop steps apart by these two codes.
     */
    public static final int REQUEST_SELECT_IMAGE = 3300;
    public static final int REQUEST_CROP_IMAGE = 3301;
    /**
     * Set through setHostFragment; processSelectImage returns without doing anything while this is
     * null, and the avatar tap hands it to the image selector.
     */
    XLBaseFragment mHostFragment;

    CircleProgressView mCircleProgressBar;
    ImageView mIvUserHead;
    TextView mTvUserName;
    ImageView mIvUserVipBadge;
    TextView mTvUserDescription;
    TextView mTvCloudFlowerCount;
    View mViewChangeRole;

    /**
     * Shared by refreshUserVip and refreshCloudFlowerTask, so the owner from whichever ran last is
     * the one held; the VIP requests are tied to it.
     */
    private LifecycleOwner mLifecycleOwner;

    //云朵消失相关
    private View mIvCloudTag;
    View mViewPoint;
    /**
     * Built once in init and reused each time the cloud tag has to slide away.
     */
    ObjectAnimator mCloudAnimator;

    public UserInfoSummaryLayout(Context context) {
        super(context);
        init(context);
    }

    public UserInfoSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by all three constructors; inflating with attachToRoot true makes the layout's views
     * children of this view, so findViewById on this and on the inflated view find the same views.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_info_summary_layout, this, true);
        mCircleProgressBar = (CircleProgressView) view.findViewById(R.id.view_userInfo_headProgress);
        mIvUserHead = (ImageView) view.findViewById(R.id.iv_userInfo_head);
        mIvUserHead.setOnClickListener(this);
        mTvUserName = (TextView) view.findViewById(R.id.tv_userInfo_name);
        mIvUserVipBadge = (ImageView) view.findViewById(R.id.iv_userInfo_vipBadge);
        mTvUserDescription = (TextView) view.findViewById(R.id.tv_userInfo_description);
        mTvCloudFlowerCount = (TextView) view.findViewById(R.id.tv_userInfo_cloudFlowerCount);
        mViewPoint = view.findViewById(R.id.iv_userInfo_cloudPoint);
        mTvCloudFlowerCount.setOnClickListener(this);
        mIvCloudTag = findViewById(R.id.iv_userInfo_cloudTag);
        mIvCloudTag.setOnClickListener(this);

        mLlEyeProtect = (LinearLayout) findViewById(R.id.ll_eye_protect);
        mLlEyeProtect.setOnClickListener(this);
        // The role is checked only here, at inflation, so a later role change does not show or
        // hide the timer.
        mLlEyeProtect.setVisibility(LoginManager.getInstance().isStudent() ? View.VISIBLE : View.GONE);

        mTvEyeProtectTime = (TextView) findViewById(R.id.tv_eye_protect_time);
        // Placeholder text until setEyeProtectTime is called.
        mTvEyeProtectTime.setText("0min");

        // Slides the cloud tag 100dp to the right.
        mCloudAnimator = AnimUtil.generateTranslationXAnim(mIvCloudTag, 0, DisplayUtil.dip2px(100));
        mCloudAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIvCloudTag.setVisibility(GONE);
                mIvCloudTag.setTranslationX(0);
            }
        });
        mViewChangeRole = view.findViewById(R.id.tv_user_change_role);
    }

    public void setHostFragment(XLBaseFragment hostFragment) {
        mHostFragment = hostFragment;
    }

    /**
     * Empty input keeps the current image; the load is asynchronous, and a failed load leaves the
     * old image in place.
     */
    public void setUserHead(String userHead) {
        if (TextUtils.isEmpty(userHead)) {
            return;
        }

        ImageManager.loadDrawable(getContext(), userHead, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (mIvUserHead != null) {
                    mIvUserHead.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Empty input keeps the text already shown; setUserName works the same way.
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        mTvUserDescription.setText(description);
    }

    public void setUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        mTvUserName.setText(userName);
    }

    /**
     * For a parent, the current child's status is fetched and only an event is posted, with the
     * badge left as it is; for a student, the user's own status is fetched and the badge is
     * updated; any other role sends no request. The owner is stored even when the method returns
     * early.
     */
    public void refreshUserVip(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        if (mIvUserVipBadge == null) {
            return;
        }

        if (LoginManager.getInstance().isParent()) {
            refreshVipWithParent();
        } else if (LoginManager.getInstance().isStudent()) {
            refreshVipWithUser();
        }
    }

    private void refreshVipWithUser() {
        String userId = LoginManager.getInstance().getUserId();
        Api.ready.isVip(userId).requestV2(mLifecycleOwner, new ReqCallBackV2<RE_IsVip>() {
            @Override
            public void onReqSuccess(RE_IsVip result) {
                if (mIvUserVipBadge != null) {
                    mIvUserVipBadge.setVisibility(VISIBLE);
                    refreshVipIcon(CommonUtil.isOne(result.isVIP));
                }
                // Posted whether or not the badge view exists, so subscribers get the result
                // either way.
                EventBusManager.post(new REIsVipEvent(result));
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                if (mIvUserVipBadge == null) {
                    return;
                }
                // On failure the badge is hidden rather than left in a stale state.
                mIvUserVipBadge.setVisibility(View.GONE);
            }
        });
    }

    private void refreshVipWithParent() {
        // With no child selected, no request is made.
        if (LoginManager.getInstance().getCurChild() == null) {
            return;
        }

        final String studentId = LoginManager.getInstance().getCurChild().getStudentId();
        Api.ready.isVip(studentId).requestV2(mLifecycleOwner, new ReqCallBackV2<RE_IsVip>() {
            @Override
            public void onReqSuccess(RE_IsVip result) {
                // The event carries the student id so subscribers can tell which child the result
                // is for.
                EventBusManager.post(new REIsVipEvent(result, studentId));
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {

            }
        });
    }

    /**
     * VIP users get a student-only icon or a general VIP icon depending on the logged-in role;
     * non-VIP users see the same icon in both roles.
     */
    private void refreshVipIcon(boolean isVip) {
        if (isVip) {
            mIvUserVipBadge.setImageResource(LoginManager.getInstance().isStudent() ? R.mipmap.us_vip_stu : R.mipmap.us_vip_vip);
        } else {
            mIvUserVipBadge.setImageResource(R.mipmap.us_vip_normal);
        }
    }

    /**
     * Only the first selected resource is used, and its path goes to the crop activity under the
     * "paths" extra.
     */
    public void processSelectImage(Intent intent) {
        if (mHostFragment == null) {
            return;
        }

        ArrayList<M_Resource> list = ResourceSelectUtils.processResourceSelect(intent);
        if (CommonUtil.isEmpty(list)) {
            return;
        }

        Intent intent1 = new Intent(mHostFragment.getContext(), CropImageActivity.class);
        intent1.putExtra("paths", list.get(0).getPath());
        mHostFragment.startActivityForResult(intent1, REQUEST_CROP_IMAGE);
    }

    /**
     * Reads the cropped file path from the "PARAM_CROP_IMAGE" extra; the upload sends the file's
     * MD5, length, extension and a timestamp with it, and the progress ring is shown before it
     * starts.
     */
    public void uploadHead(Intent data) {
        String path = data.getStringExtra("PARAM_CROP_IMAGE");
        final File imgFile = new File(path);
        mCircleProgressBar.setVisibility(VISIBLE);
        CommonApi.ready.uploadHead(MD5.encode(imgFile), imgFile.length(), imgFile,
                XLFileExtension.getFileExtension(imgFile.getName()),
                System.currentTimeMillis()).request(new ReqUploadCallBack<ResultJson>() {
            @Override
            public void updateProgress(long total, long current) {
                if (mCircleProgressBar != null) {
                    // The percentage is worked out in float before the cast so that small ratios
                    // do not truncate to zero, e.g. 512 of 2048 bytes gives 25.
                    mCircleProgressBar.setValue((int) (current * 100.0f / total));
                }
            }

            @Override
            public void onReqSuccess(ResultJson result) {
                //修改用户头像
                Api.ready.updateUserInfo(null, null, result.getFileKey(), null, null).request(new ReqCallBack<RE_UpdateUserInfo>() {
                    @Override
                    public void onReqSuccess(RE_UpdateUserInfo result) {
                        // The ring is hidden only when this second request finishes, so it covers
                        // both the upload and the update.
                        if (mCircleProgressBar != null) {
                            mCircleProgressBar.setVisibility(GONE);
                        }

                        String userHead = result.getUserHead();
                        // If the response has no head, the ring is still hidden but nothing is
                        // stored, redrawn or announced.
                        if (!TextUtils.isEmpty(userHead)) {
                            LoginManager.getInstance().setUserHead(userHead);
                            setUserHead(userHead);
                            // The new head is first stored in LoginManager so that event
                            // subscribers reading it get the updated value.
                            RxBusManager.getInstance().post(new ChangeIconEvent());
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        if (mCircleProgressBar != null) {
                            mCircleProgressBar.setVisibility(GONE);
                        }
                        // The server's message is preferred, with a fixed fallback text when it is
                        // empty.
                        ToastUtil.toastBottom(XLApp.get(), TextUtils.isEmpty(errorMessage) ? "头像修改失败" : errorMessage);
                    }
                });
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (mCircleProgressBar != null) {
                    mCircleProgressBar.setVisibility(GONE);
                }
                ToastUtil.toastBottom(XLApp.get(), TextUtils.isEmpty(errorMessage) ? "头像修改失败" : errorMessage);
            }
        });
    }

    public void refreshCloudFlowerTask(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        CloudFlowerHelper.refreshCloudFlowerTask(lifecycleOwner, new CloudFlowerHelper.IFlowerTaskListener() {
            @Override
            public void onReqSuccess(int taskCount, int taskStatus) {
                // Shows the task count, and then the task status decides whether the cloud tag
                // stays or slides away.
                mTvCloudFlowerCount.setText(String.format("云朵：%s", taskCount));
                showDismissCloudTag(taskStatus);
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                // On failure both the tag and its dot are hidden at once, without the slide
                // animation.
                mTvCloudFlowerCount.setText("获取云朵失败");
                mIvCloudTag.setVisibility(GONE);
                mViewPoint.setVisibility(GONE);
            }
        });
    }

    /**
     * A status of zero or less means the tag should go: if it is already gone, nothing happens;
     * otherwise the dot is hidden and the slide-out runs, and the animator's listener then hides
     * the tag. A positive status shows both the tag and the dot.
     */
    private void showDismissCloudTag(int taskStatus) {
        if (taskStatus <= 0) {
            //消失
            //说明之前是展示状态，现在需要消失效果
            if (mIvCloudTag.getVisibility() == GONE) {
                return;
            }
            // Ensures the tag is visible for the duration of the slide, even if it had been made
            // invisible.
            mIvCloudTag.setVisibility(VISIBLE);
            mViewPoint.setVisibility(GONE);
            mCloudAnimator.start();
        } else {
            mIvCloudTag.setVisibility(VISIBLE);
            mViewPoint.setVisibility(VISIBLE);
        }
    }

    public ImageView getIvUserHead() {
        return mIvUserHead;
    }

    public TextView getTvUserName() {
        return mTvUserName;
    }

    public ImageView getIvUserVipBadge() {
        return mIvUserVipBadge;
    }

    public TextView getTvUserDescription() {
        return mTvUserDescription;
    }

    public TextView getTvCloudFlowerCount() {
        return mTvCloudFlowerCount;
    }

    /**
     * This view gets no listener in this class, so the host has to attach one through this getter.
     */
    public View getViewChangeRole() {
        return mViewChangeRole;
    }

    /**
     * Handles the four views registered in init; the head tap passes REQUEST_SELECT_IMAGE so the
     * picker's result comes back through handleActivityResult.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_userInfo_head) {
            ResourceSelectHelper.showImageSelect(mHostFragment, v, REQUEST_SELECT_IMAGE, 1);
        } else if (id == R.id.tv_userInfo_cloudFlowerCount) {
            MyCloudDetailActivity.show(getContext());
        } else if (id == R.id.iv_userInfo_cloudTag) {
            //点击展示云朵
            MyCloudActivity.show(getContext());
        } else if (id == R.id.ll_eye_protect) {
            EyeProtectSwitchDialog switchDialog = new EyeProtectSwitchDialog(getContext());
            switchDialog.show();
        }
    }

    /**
     * Other request codes and results that are not RESULT_OK are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    processSelectImage(data);
                }
                break;

            case REQUEST_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    uploadHead(data);
                }
                break;
        }
    }

    private TextView mTvEyeProtectTime;

    /**
     * The value is neither checked nor clamped; zero or negative values fall into the white
     * branch, e.g. -5 shows "-5min" in white.
     */
    public void setEyeProtectTime(int time) {
        String min = time + "min";
        int textColor = 0;

        // Below 45 the text is white; 45 to 89 uses the first warning color and 90 or more the
        // second. For example, 60 shows "60min" in 0xffffd154.
        if (time >= 45 && time < 90) {
            textColor = 0xffffd154;
        } else if (time >= 90) {
            textColor = 0xffff6d6d;
        } else {
            textColor = Color.WHITE;
        }

        mTvEyeProtectTime.setTextColor(textColor);

        mTvEyeProtectTime.setText(min);
    }

    /**
     * Tapping this container opens EyeProtectSwitchDialog; init shows it only to students.
     */
    private LinearLayout mLlEyeProtect;

}
