/*
 * Lets the user pick a male or female character image fetched from the server and submit the
 * choice. bindDatas loads the image list. handleSuccess splits it by sex into mMaleImage and
 * mFemaleImage, and setDefaultImage picks the first selection and shows its icon2 in mIvRole. The
 * radio buttons switch mSelectMaleImage between the two, and the begin button sends its imageId.
 * On success the icon is saved through LearnHelper and RESULT_OK goes back to the caller that used
 * request code SET_USER_IMAGE, while a failed or empty list load offers a retry or closes the
 * screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ImageDTO;
import net.fenrezo.app.learnrecord.model.RE_ImageList;
import net.fenrezo.app.learnrecord.model.RE_setUserImage;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.MultiWaveView;

public class SelectRoleActivity extends XLBaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request code passed to startActivityForResult by both start overloads;
     * SmartCoachPropActivity.onActivityResult checks for it together with RESULT_OK.
     */
    public static final int SET_USER_IMAGE = 1;

    private MultiWaveView mMultiWaveView;
    private ImageView mIvRole;
    private RadioButton mRbFemale;
    private TextView mTvBegin;
    private TextView mTvDesc;
    private RadioButton mRbMale;

    private ImageDTO mFemaleImage; //保存女生形象
    private ImageDTO mMaleImage; //保存男生形象

    /**
     * The image that submitImage sends, which can hold the female image as well as the male one;
     * it stays null until the list loads, and submitImage checks for that.
     */
    private ImageDTO mSelectMaleImage; //选择的形象


    public static void start(Activity activity) {
        Intent starter = new Intent(activity, SelectRoleActivity.class);
        activity.startActivityForResult(starter, SET_USER_IMAGE);
    }

    /**
     * Starting through the fragment delivers the result to the fragment's onActivityResult instead
     * of the host activity's.
     */
    public static void start(Fragment fragment) {
        Intent starter = new Intent(fragment.getActivity(), SelectRoleActivity.class);
        fragment.startActivityForResult(starter, SET_USER_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_ac_select_role);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initViews() {

        mTvDesc = bindView(R.id.tv_selectRole_desc);
        mTvBegin = bindViewWithClick(R.id.tv_smartCoach_begin);
        mTvBegin.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.color45daee)).setAllRoundDp(30).build());

        // The description text depends on whether the logged-in account is a student account or
        // not.
        if (LoginManager.getInstance().isStudent()) {
            mTvDesc.setText(R.string.select_role_student_desc);
        } else {
            mTvDesc.setText(R.string.select_role_parent_desc);
        }

        mIvRole = bindView(R.id.iv_smartCoach_role);

        mRbMale = bindView(R.id.rb_selectRole_male);
        mRbFemale = bindView(R.id.rb_selectRole_female);
        // Both radio buttons report to onCheckedChanged, which tells them apart by reference.
        mRbFemale.setOnCheckedChangeListener(this);
        mRbMale.setOnCheckedChangeListener(this);

        mMultiWaveView = bindView(R.id.waveView_smartCoach);
        mMultiWaveView.setColor(getResources().getColor(R.color.color_1f86fb), 0x19FFFFFF, 0x19FFFFFF, 0xFFFFFF, 0xFFFFF);
    }


    @Override
    public void bindDatas() {
        getImageList();
    }

    /**
     * Used when the list request fails or returns no images. The positive button reruns bindDatas,
     * which shows the loading dialog and requests again, and the negative button closes the
     * screen, since nothing can be chosen without the list.
     */
    private void handleFail() {
        new XLAlertPopup.Builder(SelectRoleActivity.this, rootView)
                .setTitle("提示")
                .setPositiveText("重试")
                .setContent("皮肤加载失败，请重试！")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            bindDatas();
                        } else {
                            finish();
                        }
                    }
                }).build().show();
    }

    private void getImageList() {
        displayLoadingDlg();
        LearnRecordApi.ready.getImageList()
                .requestV2(this, new ReqCallBackV2<RE_ImageList>() {
                    @Override
                    public void onReqSuccess(RE_ImageList result) {
                        dismissLoadingDlg();
                        // A missing or empty list goes through onReqFailed, so it gets the same
                        // retry popup as a network error.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            onReqFailed("", "");
                            return;
                        }
                        handleSuccess(result);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        handleFail();
                    }
                });
    }

    /**
     * Any sex value other than 1 counts as female, and with several images of one sex the last one
     * in the list wins. The list is non-empty here and each element lands in one of the two
     * fields, so setDefaultImage gets at least one image to select.
     */
    private void handleSuccess(RE_ImageList result) {
        for (ImageDTO imageDTO : result.wrapper) {
            if (imageDTO.sex == 1) {
                mMaleImage = imageDTO;
            } else {
                mFemaleImage = imageDTO;
            }
        }
        setDefaultImage();
    }

    private void setDefaultImage() {
        // Male is the default selection once the list arrives, before either radio button is
        // touched; female is used when the list has no male image.
        mSelectMaleImage = mMaleImage != null ? mMaleImage : mFemaleImage;
        loadSexBitmap();
    }

    private void submitImage() {
        // Guards against a tap on begin before the list has loaded.
        if (mSelectMaleImage == null) {
            ToastUtil.xToast("还没有选择形象");
            return;
        }
        displayLoadingDlg("设置形象中...");
        LearnRecordApi.ready.setUserImage(mSelectMaleImage.imageId)
                .requestV2(this, new ReqCallBackV2<RE_setUserImage>() {
                    @Override
                    public void onReqSuccess(RE_setUserImage result) {
                        dismissLoadingDlg();
                        // wrapper is the server's boolean result; false is passed to onReqFailed
                        // with empty strings.
                        if (result.wrapper) {
                            ToastUtil.xToastGreen("设置形象成功");
                            // SmartCoachPropActivity.alertPop reads LearnHelper.getUserImage and
                            // needs it non-empty before it shows its tips.
                            LearnHelper.saveUserImage(mSelectMaleImage.icon2);
                            // RESULT_OK makes SmartCoachPropActivity call setRoleImageSuccess and
                            // try its tips again.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            onReqFailed("", "");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMessage, "设置形象失败,请重试");
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_smartCoach_begin) {
            submitImage();
        }
    }

    private void loadSexBitmap() {
        // mSelectMaleImage must be non-null, and every caller sets it to an image first.
        LearnHelper.loadBitmapByUrl(this, mIvRole, mSelectMaleImage.icon2);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking events are ignored, so only the newly checked button counts. If the chosen
        // sex has no image, the previous selection and picture are kept.
        if (isChecked) {
            if (buttonView == mRbMale) {
                if (mMaleImage != null) {
                    mSelectMaleImage = mMaleImage;
                    loadSexBitmap();
                }
            } else {
                if (mFemaleImage != null) {
                    mSelectMaleImage = mFemaleImage;
                    loadSexBitmap();
                }
            }
        }

    }


}
