/*
 * Shows the signed-in user's profile and lets them edit avatar, name, gender, birthday, signature,
 * phone, email, QQ and address. Data is loaded through a PersonPresenter that reports back to the
 * nested PersonInfoView, which forwards to this activity only while it is alive. The fetched
 * record is kept in mUserInfo and read later by the email, phone and birthday actions. Text fields
 * are edited in child screens whose results come back through onActivityResult. Avatar changes run
 * select, then crop, then upload, and set the result this screen returns to its caller. Which rows
 * appear and which can be tapped depends on the login role.
 */
package net.fenrezo.xuelets.app.user.personinfo.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoContract;
import net.fenrezo.xuelets.app.user.personinfo.presenter.PersonInfoPresenter;

/**
 * 个人信息
 */
public class PersonInformationActivity extends XLBaseSwipeBackActivity {
    /**
     * Row value views; tvPhone and tvEmail stay null for education-staff accounts because
     * initViews binds them only for other roles.
     */
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvGender;
    private TextView tvDuty;
    private TextView tvDutyUnit;
    private TextView tvBirthday;
    private TextView tvSign;
    private TextView tvXLNum;
    private TextView tvPhone;
    private TextView tvEmail;
    private TextView tvQQ;
    private TextView tvAddress;

    /**
     * The presenter is built in initViews around mPersonInfoView, so both are usable only after
     * initViews has run.
     */
    private PersonInfoContract.PersonPresenter mPersonInfoPresenter;
    private PersonInfoView mPersonInfoView;
    /**
     * Last profile fetched from the presenter; null until the first fetch arrives, so every reader
     * checks it first.
     */
    private RE_UserContactInfo.UserContactInfo mUserInfo;

    /**
     * Result handed back by the back button; it starts as RESULT_CANCELED and becomes RESULT_OK
     * only when an avatar upload succeeds.
     */
    private int resultCode = RESULT_CANCELED;

    /**
     * Request code shared by every ContactInfoModifyActivity edit (name, signature, QQ, address);
     * the returned param_type tells which field changed.
     */
    public static final int RC_OPEN_SIGN_EDIT = 2;
    public static final int RC_OPEN_BINDEMAIL = 43;
    public static final int RC_OPEN_BINDMOBILE = 44;

    /**
     * Opens this screen with a caller-chosen request code, so the caller can read the result set
     * by the back button.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationActivity.class);
    }

    /**
     * Maps the stored sex code to a label: "0" sets i to 1 and gives "男", "1" sets i to 0 and
     * gives "女", any other non-empty code keeps i at -1 and also gives "男". Null or empty gives
     * "".
     */
    private static String getSexFromUser(String sex) {
        if (!TextUtils.isEmpty(sex)) {
            int i = -1;
            switch (sex) {
                case "0":
                    i = 1;
                    break;
                case "1":
                    i = 0;
                    break;
            }
            return i != 0 ? "男" : "女";

        }
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_person_information);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {

        // Ripple backgrounds are added only to rows that respond to taps.
        bindViewWithClick(R.id.title_left_image);
        UIUtils.trySetRippleBg(
                bindViewWithClick(R.id.container_avatar));
        ivAvatar = (ImageView) bindView(R.id.head_image);

        View containerName = bindView(R.id.container_name);
        View ivNameArrow = bindView(R.id.iv_name_arrow);
        // Students cannot edit their name, so the row gets no click listener and its arrow is
        // hidden.
        if (LoginManager.getInstance().isStudent()) {
            containerName.setClickable(false);
            ivNameArrow.setVisibility(View.GONE);
        } else {
            containerName.setOnClickListener(this);
            ivNameArrow.setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(containerName);
        }

        tvName = (TextView) bindView(R.id.tv_name);

        tvDuty = (TextView) bindView(R.id.tv_duty);
        TextView tvDutyUnitLabel = (TextView) bindView(R.id.tv_duty_unit_label);

        // The label before the organisation row depends on the role: staff see "就职", students
        // "就读", parents "孩子就读".
        String dutyUnitLabel = "就职";
        if (LoginManager.getInstance().isStudent()) {
            dutyUnitLabel = "就读";
        } else if (LoginManager.getInstance().isParent()) {
            dutyUnitLabel = "孩子就读";
        }
        tvDutyUnitLabel.setText(dutyUnitLabel);

        tvDutyUnit = (TextView) bindView(R.id.tv_duty_unit);

        UIUtils.trySetRippleBg(
                bindViewWithClick(R.id.container_gender));
        tvGender = (TextView) bindView(R.id.tv_gender);
        UIUtils.trySetRippleBg(
                bindViewWithClick(R.id.container_birthday));
        tvBirthday = (TextView) bindView(R.id.tv_birthday);
        UIUtils.trySetRippleBg(
                bindViewWithClick(R.id.container_sign));
        tvSign = (TextView) bindView(R.id.tv_sign);

        setLabelContactInfoText();

        tvXLNum = (TextView) bindView(R.id.tv_xlnum);

        // Education-staff accounts never see phone or email; the rows and their divider lines are
        // hidden and their text views are never bound.
        if (LoginManager.getInstance().isEducationStaff()) {
            bindView(R.id.container_phone).setVisibility(View.GONE);
            bindView(R.id.line_phone).setVisibility(View.GONE);
            bindView(R.id.container_email).setVisibility(View.GONE);
            bindView(R.id.line_email).setVisibility(View.GONE);
        } else {
            UIUtils.trySetRippleBg(
                    bindViewWithClick(R.id.container_phone));
            tvPhone = (TextView) bindView(R.id.tv_phone);
            UIUtils.trySetRippleBg(
                    bindViewWithClick(R.id.container_email));
            tvEmail = (TextView) bindView(R.id.tv_email);
        }

        UIUtils.trySetRippleBg(
                bindViewWithClick(R.id.container_qq));
        tvQQ = (TextView) bindView(R.id.tv_qq);
        UIUtils.trySetRippleBg(
                bindViewWithClick(R.id.container_address));
        tvAddress = (TextView) bindView(R.id.tv_address);

        // The view wrapper holds the activity reference that onDestroy clears, so presenter
        // callbacks that arrive late are dropped.
        mPersonInfoView = new PersonInfoView(this);
        mPersonInfoPresenter = new PersonInfoPresenter(mPersonInfoView);
    }

    /**
     * Builds the contact section title with a smaller grey suffix.
     */
    private void setLabelContactInfoText() {
        TextView tvLabel = (TextView) bindView(R.id.tv_label_contact_info);
        // The prefix is 4 characters plus a space, so the span starts at 5; the 7-character suffix
        // makes it end at 12.
        SpannableStringBuilder ssb = new SpannableStringBuilder("联系信息 ");
        int spanBlackStart = ssb.length();
        ssb.append("(仅自己可见)");
        int spanBlackEnd = ssb.length();
        // Only the suffix range 5 to 12 is styled at 13sp in colour 0xffb2b2b2; the prefix keeps
        // the view's own style.
        AbsoluteSizeSpan smallerSizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(13));
        ForegroundColorSpan blackForegroundSpan = new ForegroundColorSpan(0xffb2b2b2);
        ssb.setSpan(smallerSizeSpan, spanBlackStart, spanBlackEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(blackForegroundSpan, spanBlackStart, spanBlackEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLabel.setText(ssb);
    }

    @Override
    public void bindDatas() {

        // Starts the first fetch; the result arrives through PersonInfoView.onFetchedUserInfo.
        mPersonInfoPresenter.start();

    }

    /**
     * Fills every row from a fetched profile and only then stores it in mUserInfo.
     */
    private void onFetchedUserInfo(@NonNull RE_UserContactInfo.UserContactInfo userContactInfo) {
        ImageManager.bindImage(ivAvatar, userContactInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        tvName.setText(userContactInfo.getUserName());
        tvDuty.setText(userContactInfo.getIdentityDescription());
        // Parents see the school name kept by LoginManager instead of the organisation name from
        // the profile.
        if (LoginManager.getInstance().isParent()) {
            tvDutyUnit.setText(LoginManager.getInstance().getSchoolName());
        } else {
            tvDutyUnit.setText(userContactInfo.getOrgName());
        }
        tvGender.setText(getSexFromUser(userContactInfo.getSex()));
        // The birthday is a millisecond value held as a string; when it is empty the row keeps its
        // previous text.
        if (!TextUtils.isEmpty(userContactInfo.getBirthday())) {
            tvBirthday.setText(DateTimeUtil.longToDateStr(userContactInfo.getBirthday(), FORMAT_BIRTHDAY));
        }
        tvSign.setText(userContactInfo.getSignature());
        tvXLNum.setText(userContactInfo.getUserId());

        //教育局账号隐藏隐私数据
        boolean isEducationAccount = LoginManager.getInstance().isEducationStaff();
        // Guarded because tvPhone and tvEmail are unbound for education-staff accounts.
        if (!isEducationAccount) {
            tvPhone.setText(getMobileHide(userContactInfo.getMobile()));
            tvEmail.setText(getEmailHide(userContactInfo.getEmailStatus(), userContactInfo.getEmail()));
        }
        tvQQ.setText(userContactInfo.getQq());
        tvAddress.setText(userContactInfo.getAddress());
        mUserInfo = userContactInfo;
    }

    /**
     * Keeps mUserInfo in step with the new value so the next date picker opens on it.
     */
    private void onUpdateBirthdaySuccess(long birthday) {
        if (mUserInfo != null) {
            mUserInfo.setBirthday(String.valueOf(birthday));
        }
        tvBirthday.setText(DateTimeUtil.longToDateStr(birthday, FORMAT_BIRTHDAY));
    }

    /**
     * An empty number shows "未绑定"; otherwise UserInfoModel masks it.
     */
    private String getMobileHide(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "未绑定";
        }
        return UserInfoModel.hidePhone(mobile);
    }

    /**
     * Picks the email row text: no address gives "未绑定", status "3" gives "待验证", and any other
     * status shows the masked address.
     */
    private String getEmailHide(String emailStatus, String email) {

        String result;
        //邮箱状态
        if (TextUtils.isEmpty(email)) {
            result = "未绑定";
        } else {
            if (CommonUtil.equals(emailStatus, "3")) {//待验证
                result = "待验证";
            } else {
                result = UserInfoModel.hideEmail(email);
            }
        }
        return result;
    }

    public static final String FORMAT_BIRTHDAY = "yyyy-MM-dd";

    /**
     * Passes the current row text so the edit screen opens prefilled.
     */
    private void clickAddress() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT, ContactInfoModifyActivity.TYPE_ADDR, tvAddress.getText().toString());
    }

    private void clickQQ() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT, ContactInfoModifyActivity.TYPE_QQ, tvQQ.getText().toString());
    }

    /**
     * Status "2" opens the change-email flow with the current address. Any other status, or no
     * profile yet, opens the bind flow.
     */
    private void clickEmail() {
        // 邮箱状态为认证成功  则进入更改邮箱验证页  其余进入绑定邮箱页
        if (mUserInfo != null && CommonUtil.equals(mUserInfo.getEmailStatus(), "2")) {//修改邮箱
            ChangeEmailActivity.show(this, RC_OPEN_BINDEMAIL, mUserInfo.getEmail());
        } else {
            String email = "";
            boolean isEmailAuthenticated = false;

            if (mUserInfo != null) {
                email = mUserInfo.getEmail();
                isEmailAuthenticated = !CommonUtil.equals(mUserInfo.getEmailStatus(), "3");//是否待认证
            }

            // With no profile loaded this passes an empty email and false; otherwise the flag is
            // true for every status except "3".
            BindEmailActivity.show(this, RC_OPEN_BINDEMAIL, email, isEmailAuthenticated);
        }
    }

    /**
     * 18 is the request code matched in onActivityResult, and 1 is passed as the selection count.
     */
    private void clickAvatar(View view) {
        ResourceSelectHelper.showImageSelect(this, view, 18, 1);
    }

    private void clickName() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT, ContactInfoModifyActivity.TYPE_NAME, tvName.getText().toString());
    }

    /**
     * The gender codes sent here match getSexFromUser: "0" for "男" and "1" for "女".
     */
    private void clickGender() {
        BottomMenuDialog.from(this)
                .addOption("男", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        mPersonInfoPresenter.modifyGender("0");
                    }
                })
                .addOption("女", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        mPersonInfoPresenter.modifyGender("1");
                    }
                })
                .build()
                .show();

    }

    private void clickBirthday() {
        showDatePicker();
    }

    private void clickSign() {
        ContactInfoModifyActivity.show(this, RC_OPEN_SIGN_EDIT, ContactInfoModifyActivity.TYPE_SIGN, tvSign.getText().toString());
    }

    /**
     * Passes the current mobile, or "" before the profile has loaded; a positive result reloads
     * the profile.
     */
    private void clickPhone() {
        BindMobileActivity.start(PersonInformationActivity.this, mUserInfo != null ? mUserInfo.getMobile() : "", RC_OPEN_BINDMOBILE);
    }

    /**
     * The resultCode parameter hides the field of the same name, so in this method it is the child
     * screen's result, not the value this screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On a successful pick, the first resource's path goes to cropping; an empty list or
            // empty path stops the chain.
            case 18: //头像选择
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(resources) && !TextUtils.isEmpty(resources.get(0).getPath())) {
                        startCropImageActivity(resources.get(0).getPath());
                    }
                }
                break;
            // Only a positive result code triggers a full reload through the presenter, which then
            // calls onFetchedUserInfo again.
            case RC_OPEN_BINDMOBILE:
                if (resultCode > 0) {
                    mPersonInfoPresenter.start();
                }
                break;
            case RC_OPEN_SIGN_EDIT://本地修改
                if (resultCode == RESULT_OK && data != null) {
                    String value = data.getStringExtra("param_content");
                    // A missing content extra becomes "", so the target row is cleared rather than
                    // left unchanged.
                    value = value == null ? "" : value;
                    TextView targetView;
                    // Type codes are those passed to ContactInfoModifyActivity.show. An unknown or
                    // missing type falls back to the signature.
                    switch (data.getIntExtra("param_type", ContactInfoModifyActivity.TYPE_SIGN)) {
                        case ContactInfoModifyActivity.TYPE_ADDR:
                            targetView = tvAddress;
                            break;
                        case ContactInfoModifyActivity.TYPE_QQ:
                            targetView = tvQQ;
                            break;
                        case ContactInfoModifyActivity.TYPE_NAME:
                            targetView = tvName;
                            break;
                        case ContactInfoModifyActivity.TYPE_SIGN:
                        default:
                            targetView = tvSign;
                    }
                    // Only the local text changes here; mUserInfo keeps the old value.
                    targetView.setText(value);
                }
                break;
            // Turns the picked URI into a file path before cropping, reading the path directly for
            // file URIs and through the content resolver otherwise.
            case START_ALBUM_REQUESTCODE:
                startCropImageActivity(getFilePath(data.getData()));
                break;
            // The crop screen returns the cropped file path, which the presenter uploads; success
            // comes back as onModifyAvatarSuccess.
            case CROP_RESULT_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    File tmpFile = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
                    mPersonInfoPresenter.uploadAvatar(tmpFile);
                }
                break;
            // Crops the fixed temporary file TMP_PATH at the root of external storage.
            case CAMERA_WITH_DATA:
                startCropImageActivity(Environment.getExternalStorageDirectory() + "/" + TMP_PATH);
                break;
        }
    }

    /**
     * Opens a date dialog starting at the stored birthday, or today when none is known, and sends
     * the chosen day to the presenter.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getBirthday())) {
            // Uses the same millisecond string that onUpdateBirthdaySuccess writes back.
            calendar.setTimeInMillis(ConvertUtil.toLong(mUserInfo.getBirthday()));
        }
        final int iYear = calendar.get(Calendar.YEAR);
        final int iMonth = calendar.get(Calendar.MONTH);
        final int iDay = calendar.get(Calendar.DAY_OF_MONTH);
        // No date-set listener is given; only the custom positive button below acts on the choice.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, iYear, iMonth, iDay);
        datePickerDialog.setCancelable(true);
        // Days after now cannot be picked in the calendar.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = ((DatePickerDialog) dialog).getDatePicker();
                int year = datePicker.getYear();
                // DatePicker months are 0-based, so index 0 becomes 1 here and is formatted as
                // "01" below.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();

                Calendar newCal = Calendar.getInstance();
                newCal.set(year, month - 1, day);
                // A chosen day later than now falls back to the date the dialog opened on.
                if (newCal.after(Calendar.getInstance())) {
                    year = iYear;
                    month = iMonth + 1;
                    day = iDay;
                }

                // Formats the day as yyyy-MM-dd and parses it with the same pattern, giving
                // midnight of that day as milliseconds.
                long birthday = DateTimeUtil.dateStrToLong(String.format("%04d-%02d-%02d", year, month, day), FORMAT_BIRTHDAY);
                mPersonInfoPresenter.modifyBirthday(birthday);
            }
        });
        // The negative button only closes the dialog.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        datePickerDialog.show();
    }

    /**
     * The crop result comes back under CROP_RESULT_CODE.
     */
    private void startCropImageActivity(@NonNull String path) {
        CropImageActivity.show(this, path, CROP_RESULT_CODE);
    }

    // 裁剪图片
    private static final int CROP_RESULT_CODE = 3;
    /**
     * Request codes matched in onActivityResult; 18 for image selection is used as a literal.
     */
    private static final int CAMERA_WITH_DATA = 22;
    private static final int START_ALBUM_REQUESTCODE = 1;
    public static final String TMP_PATH = "clip_temp.jpg";

    /**
     * A file-scheme URI already carries the path; anything else is resolved through the content
     * resolver.
     */
    private String getFilePath(Uri uri) {
        if (uri.getScheme().equals("file")) {
            return uri.getPath();
        } else {
            return getFilePathByUri(uri);
        }
    }

    /**
     * Returns "" when the query yields no cursor; otherwise reads column index 1 of the first row
     * and closes the cursor.
     */
    private String getFilePathByUri(Uri uri) {
        String path = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return path;
        }
        cursor.moveToFirst();
        path = cursor.getString(1);
        cursor.close();

        return path;
    }

    /**
     * Called only from PersonInfoView after an avatar upload succeeds.
     */
    private void setResultCodeOK() {
        resultCode = RESULT_OK;
    }

    @Override
    protected void onDestroy() {
        // Clears the view's activity reference before the base teardown, so later presenter
        // callbacks do nothing.
        mPersonInfoView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Returns RESULT_OK only if the avatar changed during this visit.
            setResult(resultCode);
            finish();
        } else if (id == R.id.container_avatar) {
            clickAvatar(v);
        } else if (id == R.id.container_name) {
            clickName();
        } else if (id == R.id.container_gender) {
            clickGender();
        } else if (id == R.id.container_birthday) {
            clickBirthday();
        } else if (id == R.id.container_sign) {
            clickSign();
        } else if (id == R.id.container_phone) {
            clickPhone();
        } else if (id == R.id.container_email) {
            clickEmail();
        } else if (id == R.id.container_qq) {
            clickQQ();
        } else if (id == R.id.container_address) {
            clickAddress();
        }
    }

    /**
     * Implements the presenter's view contract for this activity. Each callback checks isAlive and
     * reaches into the activity's private fields and methods.
     */
    private static class PersonInfoView implements PersonInfoContract.PersonView {

        private PersonInformationActivity activity;

        PersonInfoView(PersonInformationActivity activity) {
            this.activity = activity;
        }

        /**
         * After this runs, isAlive is false and every callback does nothing.
         */
        void destroy() {
            activity = null;
        }

        boolean isAlive() {
            return activity != null;
        }

        @Override
        public void displayLoadDialog() {
            // The loading dialog is not shown once the activity is finishing; dismissing it needs
            // only the alive check.
            if (isAlive() && !activity.isFinishing()) {
                activity.displayLoadingDlg("加载中...");
            }
        }

        @Override
        public void displayLoadDialog(@StringRes int msgResId) {
            if (isAlive() && !activity.isFinishing()) {
                activity.displayLoadingDlg(msgResId);
            }
        }


        @Override
        public void dismissLoadDialog() {
            if (isAlive()) {
                activity.dismissLoadingDlg();
            }
        }

        @Override
        public void displayReqError(String errorMsg) {
            if (isAlive()) {
                ToastUtil.toastBottom(activity, errorMsg);
            }
        }

        @Override
        public void onFetchedUserInfo(@NonNull RE_UserContactInfo.UserContactInfo userInfo) {
            if (isAlive()) {
                activity.onFetchedUserInfo(userInfo);
            }
        }

        @Override
        public void onModifyAvatarSuccess(@NonNull String fileUrl) {
            if (isAlive()) {
                ImageManager.bindImage(activity.ivAvatar, fileUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
                // An avatar change is the only action that marks the caller's result as OK.
                activity.setResultCodeOK();
                toastSuccess();
            }
        }

        @Override
        public void onModifyGenderSuccess(String sex) {
            if (isAlive()) {
                // The presenter's returned code goes through the same mapping as fetched data.
                activity.tvGender.setText(getSexFromUser(sex));
                toastSuccess();
            }
        }

        @Override
        public void onModifyBirthdaySuccess(long birthday) {
            if (isAlive()) {
                activity.onUpdateBirthdaySuccess(birthday);
                toastSuccess();
            }
        }

        private void toastSuccess() {
            ToastUtil.xToastGreen("修改成功");
        }

        /**
         * The activity keeps the presenter itself, so nothing is stored here.
         */
        @Override
        public void setPresenter(@NonNull PersonInfoContract.PersonPresenter presenter) {
        }
    }
}
