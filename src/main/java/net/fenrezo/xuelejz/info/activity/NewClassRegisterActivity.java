/*
 * A two-step screen for joining a class. Step one is a chain of spinners: province, city,
 * district, school, grade and class. Picking an item clears every level below it and fetches the
 * next list from the server. Picking a class sends the class code from the launching Intent to the
 * server for validation against the chosen school and class, and records the outcome in
 * mClassCodeVarify. Step two collects name, sex, birthday and parent mobile, and the title's right
 * button either advances or submits. A successful submit opens JoinClassStateActivity, returns
 * RESULT_OK to the caller and finishes. Counters captured per request let the area, school and
 * validation callbacks drop responses that a newer request has superseded.
 */
package net.fenrezo.xuelejz.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.Api;
import net.fenrezo.xuelejz.info.model.RE_Area;
import net.fenrezo.xuelejz.info.model.RE_JoinClassByData;
import net.fenrezo.xuelejz.info.model.RE_School;
import net.fenrezo.xuelets.app.user.userinit.model.M_ClassLite;
import net.fenrezo.xuelets.app.user.userinit.model.M_GradeLite;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Class;
import net.fenrezo.xuelets.app.user.userinit.model.RE_Grade;

public class NewClassRegisterActivity extends XLBaseActivity {
    @BindView(R.id.xlab_newClassRegister)
    XLActionbarLayout mXLActionbarLayout;

    /**
     * Intent extra keys, written by start and read back in initParams.
     */
    public static final String PARAM_CLASS_CODE = "PARAM_CLASS_CODE";
    public static final String PARAM_REASON = "PARAM_REASON";
    private String mReason;
    @BindView(R.id.ll_step1_newClassRegister)
    View mStep1View;
    @BindView(R.id.ll_step2_newClassRegister)
    View mStep2View;
    @BindView(R.id.spn_province_newClassRegister)
    MaterialBetterSpinner mSpnProvince;

    @BindView(R.id.spn_city_newClassRegister)
    MaterialBetterSpinner mSpnCity;

    @BindView(R.id.spn_district_newClassRegister)
    MaterialBetterSpinner mSpnDistrict;

    @BindView(R.id.spn_school_newClassRegister)
    MaterialBetterSpinner mSpnSchool;

    @BindView(R.id.spn_grade_newClassRegister)
    MaterialBetterSpinner mSpnGrade;

    @BindView(R.id.spn_class_newClassRegister)
    MaterialBetterSpinner mSpnClass;


    @BindView(R.id.et_name_newClassRegister)
    MaterialEditText mEtName;

    @BindView(R.id.spn_sex_newClassRegister)
    MaterialBetterSpinner mSpnSex;
    @BindView(R.id.spn_birthday_newClassRegister)
    MaterialBetterSpinner mSpnBirthday;

    @BindView(R.id.et_parentMobile_newClassRegister)
    MaterialEditText mEtParentMobile;

    private ArrayAdapter<RE_Area.AreaListBean> mProvinceAdapter;
    private ArrayAdapter<RE_Area.AreaListBean> mCityAdapter;
    private ArrayAdapter<RE_Area.AreaListBean> mDistrictAdapter;
    private ArrayAdapter<RE_School.SchoolListBean> mSchoolAdapter;
    private ArrayAdapter<M_GradeLite> mGradeAdapter;
    private ArrayAdapter<M_ClassLite> mClassAdapter;
    private Animation mLeftOutAnimation;
    private Animation mLeftInAnimation;
    private Animation mRightInAnimation;
    private Animation mRightOutAnimation;
    private String mClassCode;
    private String mSchoolId;
    private String mClassId;
    /**
     * Set to false at the start of each validateClass call and set to true only when the newest
     * validation succeeds; next() will not leave step one while it is false.
     */
    private boolean mClassCodeVarify = false;
    /**
     * Shared by getArea and getSchool. Each request captures the incremented value and its success
     * callback ignores the result unless the value is still current. For example, picking province
     * A then B gives requests 1 and 2; when A's response arrives, 1 != 2, so it is dropped.
     * Because the counter is shared, a school request also supersedes any pending area request.
     */
    private int mAreaRequestSeq;
    /**
     * Same pattern as mAreaRequestSeq, but used only by validateClass, so only the latest class
     * pick decides mClassCodeVarify and the class error.
     */
    private int mValidateSeq;
    TimePickerView mDatePickerView;

    /**
     * The caller gets RESULT_OK through onActivityResult only after submit succeeds; backing out
     * with finish() sets no result here.
     */
    public static void start(Activity activity, String classCode, String reason, int requestCode) {
        Intent intent = new Intent(activity, NewClassRegisterActivity.class);
        intent.putExtra(PARAM_CLASS_CODE, classCode);
        intent.putExtra(PARAM_REASON, reason);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_register);
        ButterKnife.bind(this);
        setStatusBarColor();
    }

    /**
     * If an extra is absent, the field stays null and is passed as null to validateClass and
     * joinClassByData.
     */
    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mReason = getIntent().getStringExtra(PARAM_REASON);
            mClassCode = getIntent().getStringExtra(PARAM_CLASS_CODE);
        }

        // Loaded once and reused on every switch by showStep1 and showStep2.
        mLeftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        mLeftInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        mRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        mRightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
    }

    @Override
    protected void initViews() {

        // The adapters start empty and keep the same instances for the whole screen, so the
        // request callbacks and the clear methods update each spinner in place through clear and
        // addAll.
        mProvinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mCityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mDistrictAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mSchoolAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mGradeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        mClassAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());

        mSpnProvince.setAdapter(mProvinceAdapter);
        mSpnCity.setAdapter(mCityAdapter);
        mSpnDistrict.setAdapter(mDistrictAdapter);
        mSpnSchool.setAdapter(mSchoolAdapter);
        mSpnGrade.setAdapter(mGradeAdapter);
        mSpnClass.setAdapter(mClassAdapter);

        // Order matters: submit maps the first option to "0" and anything else to "1".
        mSpnSex.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"男", "女"}));
        // The birthday spinner offers no list items; its text comes only from the date picker's
        // select callback.
        mSpnBirthday.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{}));

        // Each level's handler first clears all lower levels, because the clear methods cascade,
        // and then loads the children of the picked item by its areaId.
        mSpnProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearCity();
                getArea(mProvinceAdapter.getItem(position).areaId, mCityAdapter, mSpnCity);
            }
        });
        mSpnCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearDistrict();
                getArea(mCityAdapter.getItem(position).areaId, mDistrictAdapter, mSpnDistrict);
            }
        });
        mSpnDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearSchool();
                getSchool(mDistrictAdapter.getItem(position).areaId);
            }
        });
        // The school id is stored because getSchoolClass, validateClass and submit all read it
        // later.
        mSpnSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearGrade();
                mSchoolId = mSchoolAdapter.getItem(position).schoolId;
                getGrade(mSchoolId);
            }
        });
        mSpnGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clearClass();
                getSchoolClass(mSchoolId, mGradeAdapter.getItem(position).id);
            }
        });
        mSpnClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Validation starts as soon as a class is picked, so a quick tap on next() can
                // find it still pending and show the wait toast.
                mClassId = mClassAdapter.getItem(position).classId;
                validateClass(mClassCode, mClassId, mSchoolId);
            }
        });

        // The keyboard is hidden first so that it does not cover the picker.
        mSpnBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.hideSoftKeyboard(NewClassRegisterActivity.this);
                mDatePickerView.show();
            }
        });

        mDatePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mDatePickerView.setMaxRange();
        mDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picked date is formatted as year-month-day with zero-padded fields; that
                // exact text is shown in the spinner and later sent by submit.
                String birthday = DateTimeUtil.longToDateStr(date.getTime(), "yyyy-MM-dd");
                mSpnBirthday.setText(birthday);
            }
        });

        // This first load passes a null parent id, and its result fills the province list.
        getArea(null, mProvinceAdapter, mSpnProvince
        );

    }

    /**
     * Fills adapter with the children of areaId and shows the loading state on spinner while the
     * request runs. The request takes a sequence number from mAreaRequestSeq.
     */
    private void getArea(String areaId, final ArrayAdapter<RE_Area.AreaListBean> adapter, final MaterialBetterSpinner spinner) {
        spinner.setLoading(true);
        final int seq = ++mAreaRequestSeq;
        Api.ready.getArea(areaId).request(new ReqCallBack<RE_Area>() {
            @Override
            public void onReqSuccess(RE_Area result) {
                // Loading is switched off before the staleness check, so even a dropped response
                // clears this spinner's indicator.
                spinner.setLoading(false);
                if (seq != mAreaRequestSeq) {
                    return;
                }
                // The adapter is cleared before refilling; a null areaList leaves the spinner
                // empty.
                adapter.clear();
                if (result.areaList != null) {
                    adapter.addAll(result.areaList);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                spinner.setLoading(false);
            }
        });
    }

    /**
     * Loads the schools of a district. It uses the same counter as getArea, so the newest of
     * either kind of request wins.
     */
    private void getSchool(String areaId) {
        mSpnSchool.setLoading(true);
        final int seq = ++mAreaRequestSeq;
        Api.ready.getSchool(areaId).request(new ReqCallBack<RE_School>() {
            @Override
            public void onReqSuccess(RE_School result) {
                mSpnSchool.setLoading(false);
                if (seq != mAreaRequestSeq) {
                    return;
                }
                mSchoolAdapter.clear();
                if (result.schoolList != null) {
                    mSchoolAdapter.addAll(result.schoolList);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mSpnSchool.setLoading(false);
            }
        });
    }

    /**
     * Uses the grade API from another module's Api. There is no sequence check here, so every
     * success replaces the grade list, in the order the responses arrive.
     */
    private void getGrade(String schoolId) {
        mSpnGrade.setLoading(true);
        net.fenrezo.xuelets.app.user.util.Api.ready.getGrade(schoolId).request(new ReqCallBack<RE_Grade>() {
            @Override
            public void onReqSuccess(RE_Grade result) {
                mSpnGrade.setLoading(false);
                mGradeAdapter.clear();
                if (result.wrapper != null) {
                    mGradeAdapter.addAll(result.wrapper);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mSpnGrade.setLoading(false);
            }
        });
    }

    /**
     * Like getGrade, every success replaces the class list in arrival order; the grade's id and
     * the stored school id select the classes.
     */
    private void getSchoolClass(String schoolId, int gradeId) {
        mSpnClass.setLoading(true);
        net.fenrezo.xuelets.app.user.util.Api.ready.getSchoolClass(schoolId, gradeId).request(new ReqCallBack<RE_Class>() {
            @Override
            public void onReqSuccess(RE_Class result) {
                mSpnClass.setLoading(false);
                mClassAdapter.clear();
                if (result.classInfoList != null) {
                    mClassAdapter.addAll(result.classInfoList);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mSpnClass.setLoading(false);
            }
        });
    }

    /**
     * The flag is reset before the request so that next() waits for a fresh answer. Only the
     * newest request may set it to true or report an error.
     */
    private void validateClass(String classCode, String classId, String schoolId) {
        mClassCodeVarify = false;
        final int seq = ++mValidateSeq;
        Api.ready.validateClass(classCode, classId, schoolId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                if (seq != mValidateSeq) {
                    return;
                }
                mClassCodeVarify = true;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (seq != mValidateSeq) {
                    return;
                }
                mClassCodeVarify = false;
                // A failure message containing that text is set as the class spinner's error,
                // which next() then sees through getError and uses to block step one. Any other
                // failure, including an empty message, shows a generic toast instead.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("班级码")) {
                    mSpnClass.setError(errorMsg);
                } else {
                    showToast("网络错误");
                }
            }
        });
    }

    /**
     * The clear methods form a chain, each ending by calling the next lower one. Clearing the city
     * therefore also empties district, school, grade and class, and resets mSchoolId and mClassId.
     */
    private void clearCity() {
        mCityAdapter.clear();
        mSpnCity.clearSelected();
        clearDistrict();
    }

    private void clearDistrict() {
        mDistrictAdapter.clear();
        mSpnDistrict.clearSelected();
        clearSchool();
    }

    private void clearSchool() {
        mSchoolAdapter.clear();
        mSpnSchool.clearSelected();
        mSchoolId = "";
        clearGrade();
    }

    private void clearGrade() {
        mGradeAdapter.clear();
        mSpnGrade.clearSelected();
        clearClass();
    }

    private void clearClass() {
        mClassAdapter.clear();
        mSpnClass.clearSelected();
        mClassId="";
    }


    /**
     * On step one, the spinners are checked top to bottom and the first empty one gets an error
     * and stops the method. After that, a class error or an unfinished validation also blocks. On
     * step two, the name, sex, birthday and parent mobile are checked in order before submit runs.
     */
    @OnClick({R.id.title_right_text})
    public void next() {
        if (mStep1View.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mSpnProvince.getText())) {
                mSpnProvince.setError("请选择省");
                return;
            }
            if (TextUtils.isEmpty(mSpnCity.getText())) {
                mSpnCity.setError("请选择市");
                return;
            }
            if (TextUtils.isEmpty(mSpnDistrict.getText())) {
                mSpnDistrict.setError("请选择区");
                return;
            }
            if (TextUtils.isEmpty(mSpnSchool.getText())) {
                mSpnSchool.setError("请选择学校");
                return;
            }

            if (TextUtils.isEmpty(mSpnGrade.getText())) {
                mSpnGrade.setError("请选择年级");
                return;
            }
            if (TextUtils.isEmpty(mSpnClass.getText())) {
                mSpnClass.setError("请选择班级");
                return;
            }
            // This error is the one validateClass sets on a class-code failure; while it is shown,
            // step one cannot be left.
            if (!TextUtils.isEmpty(mSpnClass.getError())) {
                return;
            }
            if (!mClassCodeVarify) {
                ToastUtil.toastBottom(this, "正在进行验证，请稍等");
                return;
            }
            showStep2();
        } else {
            // The length check also rejects empty text; for example, a one-character name has
            // length 1 < 2 and is refused here.
            if (mEtName.getText().toString().length() < 2) {
                mEtName.setError("请输入正确姓名");
                return;
            }
            if (TextUtils.isEmpty(mEtName.getText())) {
                mEtName.setError("请输入姓名");
                return;
            }
            if (TextUtils.isEmpty(mSpnSex.getText())) {
                mSpnSex.setError("请选择性别");
                return;
            }
            if (TextUtils.isEmpty(mSpnBirthday.getText())) {
                mSpnBirthday.setError("请选择出生日期");
                return;
            }
            // The parent mobile is checked with PhoneUtil's non-strict rule; any text it rejects
            // stops the submit.
            if (!PhoneUtil.isMobileNumNonStrict(mEtParentMobile.getText().toString())) {
                mEtParentMobile.setError("请输入正确的家长手机号");
                return;
            }
            submit();
        }
    }

    /**
     * Sends the form together with the reason and class code from the Intent and the school and
     * class ids from step one. Sex is sent as "0" or "1" according to the spinner's option order.
     */
    private void submit() {
        String name = mEtName.getText().toString();
        String sex = "男".equals(mSpnSex.getText().toString()) ? "0" : "1";
        String birthday = mSpnBirthday.getText().toString();
        final String mobile = mEtParentMobile.getText().toString();
        Api.ready.joinClassByData(name, sex, birthday, mobile, mReason, mClassCode, mSchoolId, mClassId).request(new ReqCallBack<RE_JoinClassByData>() {
            @Override
            public void onReqSuccess(RE_JoinClassByData result) {
                // result.result is converted to an int and passed, together with the mobile
                // number, to the state screen. RESULT_OK then reaches the activity that called
                // start.
                JoinClassStateActivity.start(NewClassRegisterActivity.this, ConvertUtil.toInt(result.result), mobile);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    /**
     * The title's left image steps back: on step one it closes the screen, and on step two it
     * returns to step one.
     */
    @OnClick({R.id.title_left_image})
    public void finishActivity() {
        if (mStep1View.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            showStep1();
        }
    }

    /**
     * Hides the keyboard opened for the name field and restores the right button's label for step
     * one.
     */
    private void showStep1() {
        SoftKeyboardUtil.hideSoftKeyboard(this);

        mStep2View.startAnimation(mRightOutAnimation);
        mStep2View.setVisibility(View.GONE);
        mStep1View.startAnimation(mLeftInAnimation);
        mStep1View.setVisibility(View.VISIBLE);
        mXLActionbarLayout.getTitleRightTextView().setText("下一步");
    }

    /**
     * Each view is animated and then its visibility is changed, so the outgoing step slides away
     * while the incoming one slides in.
     */
    private void showStep2() {
        mStep1View.startAnimation(mLeftOutAnimation);
        mStep1View.setVisibility(View.GONE);
        mStep2View.startAnimation(mRightInAnimation);
        mStep2View.setVisibility(View.VISIBLE);
        mXLActionbarLayout.getTitleRightTextView().setText("提交");

        // The listener is replaced on each call, so only one is active. When the slide-in ends, it
        // opens the keyboard on the name field.
        mRightInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SoftKeyboardUtil.showKeyboard(NewClassRegisterActivity.this, mEtName);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
