/*
 * Screen for adding, editing or deleting a class, along with the subjects it covers. A regular
 * class is picked by grade and class; a virtual class takes a grade and a typed name. initParams
 * decides the mode and whether an existing model is being edited. initViews builds the views and
 * asks UserInitAddHelper for subjects and grades, and only after that succeeds does CheckBoxHelper
 * exist and the form fill in. Each change of grade, class, name or subject re-runs checkData to
 * enable the save action, and the helper reports uploads through onSuccess and onError, which set
 * the result and close the screen.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.helper.CheckBoxHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitAddHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_ClassLite;
import net.fenrezo.xuelets.app.user.userinit.model.M_GradeLite;
import net.fenrezo.xuelets.app.user.userinit.view.SimpleHorizontalSelectLayout;
import net.fenrezo.xuelets.app.user.userinit.view.UserInitAddClassSubjectView;

@XLRouteAnno("user/userInitAddClass")
public class UserInitAddClassActivity extends XLBaseNotifyActivity implements CompoundButton.OnCheckedChangeListener, UserInitSubjectHelper.CallBack {

    /**
     * Popup kinds passed to showPopWindow, so that its shared menu listener knows whether a grade
     * or a class was picked.
     */
    private static final int POP_WINDOW_TYPE_GRADE = 1;
    private static final int POP_WINDOW_TYPE_CLASS = 2;

    /**
     * Extra key for the InitClassModel being edited; when the extra is absent the screen is in add
     * mode.
     */
    public static final String INIT_CLASS_MODE = "INIT_CLASS_MODE";

    /**
     * Intent or notification key for the add type; a value of 114 selects virtual-class mode.
     */
    public static final String PARAM_ADD_TYPE = "PARAM_ADD_TYPE";

    public static final String VIRTUAL_CLASS_MODE = "VIRTUAL_CLASS_MODE";

    /**
     * Result extra that carries the id of a deleted class.
     */
    public static final String PARAM_DELETE_ID = "PARAM_DELETE_ID";

    private InitClassModel initClassModel;

    XLActionbarLayout mActionBarUserInitClass;
    TextView mTvUserInitDelete;
    FrameLayout mFlUserInitClassOperate;
    private UserInitAddHelper mUserInitAddHelper;
    private SimpleHorizontalSelectLayout mLLGrade;
    private SimpleHorizontalSelectLayout mLlClass;

    LinearLayout mLlUserInitSubject;
    private View mViewSubjectAllContainer;
    private CheckBox mCbAllSubject;
    private EditText mEditText;
    /**
     * True when an InitClassModel was passed in, meaning an existing class is being set up rather
     * than added.
     */
    private boolean isEdit;
    /**
     * Set when the add type is 114; it swaps the class picker for a typed class name and changes
     * what checkData requires.
     */
    private boolean mIsAddVirtual;
    /**
     * Null until the subject and grade fetch succeeds, so code that runs earlier, such as the text
     * watcher through checkData, has to tolerate null.
     */
    private CheckBoxHelper mCheckBoxHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_add_class);
        // 沉浸式状态栏
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        int type;
        // A notification launch reads only the type, so initClassModel stays null and the screen
        // always opens in add mode. Both paths fall back to 112 when no type is given.
        if (mIsFromNotification) {
            type = ConvertUtil.toInt(getNotifyParam(PARAM_ADD_TYPE), 112);
        } else {
            initClassModel = (InitClassModel) getIntent().getSerializableExtra(INIT_CLASS_MODE);
            type = getIntent().getIntExtra(PARAM_ADD_TYPE, 112);
        }

        // The activity is passed as both context and callback, so upload results come back to
        // onSuccess and onError.
        mUserInitAddHelper = new UserInitAddHelper(this, this);
        mIsAddVirtual = type == 114;
        isEdit = initClassModel != null;
        if (isEdit) {
            mUserInitAddHelper.setInitClassModel(initClassModel);
        }
    }


    @Override
    protected void initViews() {
        mActionBarUserInitClass = (XLActionbarLayout) bindView(R.id.action_bar_user_init_class);
        setTittle();
        mLLGrade = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInit_grade);
        mLlClass = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInit_class);

        mLlUserInitSubject = (LinearLayout) bindView(R.id.ll_user_init_subject);
        mCbAllSubject = (CheckBox) bindView(R.id.cb_userInit_all);
        mViewSubjectAllContainer = bindViewWithClick(R.id.fl_userInit_subjectContainer);
        mTvUserInitDelete = (TextView) bindView(R.id.tv_user_init_delete);
        mFlUserInitClassOperate = (FrameLayout) bindView(R.id.fl_user_init_class_operate);

        // The delete action only applies when editing, which is why the operate area is shown only
        // when isEdit is true.
        mTvUserInitDelete.setOnClickListener(this);

        mActionBarUserInitClass.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));
        UIUtils.trySetRippleBg(mTvUserInitDelete, R.drawable.transparent_gray_selector);

        if (isEdit) {
            mFlUserInitClassOperate.setVisibility(View.VISIBLE);
        } else {
            mFlUserInitClassOperate.setVisibility(View.GONE);
        }

        RelativeLayout relativeLayout = (RelativeLayout) bindView(R.id.rl_virtualClass_name);
        mEditText = (EditText) bindView(R.id.et_virtualClass_name);

        // Each edit of the name re-checks the form, because in virtual mode a non-empty name is
        // required before saving.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                toggleEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Virtual mode hides the class picker, shows the name field and relabels the grade row.
        if (mIsAddVirtual) {
            relativeLayout.setVisibility(View.VISIBLE);
            mLlClass.setVisibility(View.GONE);
            mLLGrade.setLeftText("所属年级");
        } else {
            relativeLayout.setVisibility(View.GONE);
            mLlClass.setVisibility(View.VISIBLE);
        }

        // Hiding the arrows matches showPopWindow, which also refuses to open while options are
        // locked.
        if (disableOptionChange()) {
            mLLGrade.getIvRightIcon().setVisibility(View.INVISIBLE);
            mLlClass.getIvRightIcon().setVisibility(View.INVISIBLE);
        }

        // Subjects and grades arrive asynchronously, and the pickers have nothing to list until
        // onInitComplete runs. If the fetch fails, the screen closes instead of showing an empty
        // form.
        mUserInitAddHelper.fetchSubjectAndGrade(this, new UserInitAddHelper.IInitCall() {
            @Override
            public void onInitComplete(boolean isSuccess) {
                if (isSuccess) {
                    mCheckBoxHelper = CheckBoxHelper.createCheckBox(mUserInitAddHelper.getSubjects(), initClassModel);
                    updateUI();
                } else {
                    ToastUtil.xToast("数据加载失败，请重试");
                    finish();
                }
            }
        });

    }

    /**
     * Picks one of four titles from the edit flag and the virtual flag. For example, editing a
     * virtual class gives the set-virtual-class title.
     */
    private void setTittle() {
        String title;
        if (!isEdit) {
            if (mIsAddVirtual) {
                title = "添加走班制班级";
            } else {
                title = "添加班级";
            }
        } else {
            if (mIsAddVirtual) {
                title = "设置走班制班级";
            } else {
                title = "设置班级";
            }
        }
        mActionBarUserInitClass.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_userInit_grade) {
            showPopWindow(mUserInitAddHelper.getGradePair(), POP_WINDOW_TYPE_GRADE, mLLGrade.getTvRight());
        } else if (id == R.id.ll_userInit_class) {
            showPopWindow(mUserInitAddHelper.getClassPair(), POP_WINDOW_TYPE_CLASS, mLlClass.getTvRight());
        } else if (id == R.id.title_right_text) {
            // Validates with toasts, then builds the class model from the current check state and
            // uploads with the delete flag false. The loading dialog stays up until onSuccess or
            // onError dismisses it.
            if (checkData(true)) {
                displayLoadingDlg("更新数据中...");
                if (mIsAddVirtual) {
                    mUserInitAddHelper.uploadVirtualClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), false, mEditText.getText().toString(), isEdit);
                } else {
                    mUserInitAddHelper.uploadClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), false);
                }
            }

        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_user_init_delete) {
            onDeleteCircle();
        } else if (id == R.id.fl_userInit_subjectContainer) {
            // Clicking the container flips the select-all box and then applies the new state to
            // every subject, so the box and the helper agree. The subject views are rebound
            // afterwards because the helper changed underneath them.
            mCbAllSubject.setChecked(!mCbAllSubject.isChecked());
            if (mCbAllSubject.isChecked()) {
                mCheckBoxHelper.checkAll();
            } else {
                mCheckBoxHelper.clear();
            }

            notifySubjectList();
            toggleEnable();
        }
    }

    private void onDeleteCircle() {
        // Only a confirm uploads with the delete flag set to true; a successful delete comes back
        // to onSuccess as request code 3.
        new XLAlertPopup.Builder(this, getRootView())
                .setTitle("删除班级")
                .setContent("删除后不可再对该班级进行授课等各类信息化教育，是否确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            displayLoadingDlg("更新数据中...");
                            if (mIsAddVirtual) {
                                mUserInitAddHelper.uploadVirtualClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), true, mEditText.getText().toString(), false);
                            } else {
                                mUserInitAddHelper.uploadClass(mUserInitAddHelper.buildClassModel(mCheckBoxHelper), true);

                            }
                        }
                    }
                }).build().show();
    }

    /**
     * Shared by the save click and toggleEnable, where the flag only controls whether a toast
     * appears. Checks run in order (grade, then class or name, then subjects) and stop at the
     * first failure. While mCheckBoxHelper is still null the subject check is skipped rather than
     * failed.
     */
    private boolean checkData(boolean showToastWhenNoCheck) {
        if (mUserInitAddHelper.getSelectGrade() == null) {
            if (showToastWhenNoCheck) {
                ToastUtil.shortShow(this, "请选择年级");
            }
            return false;
        }


        if (!mIsAddVirtual) {
            if (mUserInitAddHelper.getSelectClass() == null) {
                if (showToastWhenNoCheck) {
                    ToastUtil.shortShow(this, "请选择班级");
                }
                return false;
            }
        } else {
            if (TextUtils.isEmpty(mEditText.getText().toString())) {
                if (showToastWhenNoCheck) {
                    ToastUtil.shortShow(this, "请输入班级名称");
                }
                return false;
            }
        }

        if (mCheckBoxHelper != null && mCheckBoxHelper.isAllUnCheck()) {
            if (showToastWhenNoCheck) {
                ToastUtil.shortShow(this, "请选择科目");
            }
            return false;
        }

        return true;
    }

    /**
     * 编辑的时候，只有走班制班级可修改
     */
    private boolean disableOptionChange() {
        // Add mode never locks options, and editing a virtual class does not lock them either.
        if (!isEdit) {
            return false;
        }

        return !mIsAddVirtual;
    }

    private void showPopWindow(List<KeyValuePair> list, final int type, View targetView) {
        // An empty list gives nothing to choose from, so the click does nothing.
        if (CommonUtil.isEmpty(list)) {
            return;
        }

        if (disableOptionChange()) {
            return;
        }

        // Hides the keyboard, which the name field may have opened, before the menu is shown under
        // the row.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        new XLMenuPopup.Builder(this, targetView)
                .setMaxHeight(UserInitMainActivity.MAX_HEIGHT)
                .setOptionList(list)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        switch (type) {
                            case POP_WINDOW_TYPE_GRADE:
                                // Refreshes only happen when the helper accepts the grade. For a
                                // regular class, the chosen class is cleared and shown as
                                // unselected, then classes are refetched for the new grade in the
                                // logged-in user's school. This stops a class from staying paired
                                // with another grade.
                                if (mUserInitAddHelper.selectGrade(ConvertUtil.toInt(key))) {

                                    refreshGradeSelect();
                                    if (!mIsAddVirtual) {
                                        mUserInitAddHelper.clearClass();
                                        refreshClassSelect();
                                        mUserInitAddHelper.fetchClass(UserInitAddClassActivity.this, ConvertUtil.toInt(key), LoginManager.getInstance().getSchoolId());
                                    }
                                }

                                break;
                            case POP_WINDOW_TYPE_CLASS:
                                mUserInitAddHelper.selectClass(key);
                                refreshClassSelect();
                                break;
                        }
                        // Runs after either kind of pick, so the save action reflects the new
                        // selection.
                        toggleEnable();
                    }
                })
                .build()
                .show();
    }

    /**
     * Called after the fetch succeeds: it fills both pickers, copies an already selected class
     * name into the name field and builds the subject views. Setting that text also fires the
     * watcher, which re-runs toggleEnable.
     */
    private void updateUI() {
        toggleEnable();
        refreshGradeSelect();
        refreshClassSelect();
        if (mUserInitAddHelper.getSelectClass() != null) {
            mEditText.setText(mUserInitAddHelper.getSelectClass().className);
        }
        initSubjectView();
    }

    private void refreshGradeSelect() {
        M_GradeLite selectedGradeModel = mUserInitAddHelper.getSelectGrade();
        mLLGrade.setRightText(selectedGradeModel == null ? "请选择年级" : selectedGradeModel.gradeName);
    }

    private void refreshClassSelect() {
        M_ClassLite selectedClassModel = mUserInitAddHelper.getSelectClass();
        mLlClass.setRightText(selectedClassModel == null ? "请选择班级" : selectedClassModel.className);
    }

    private void toggleEnable() {

        // Both the colour and the enabled state come from a silent checkData: blue when the form
        // is complete, grey otherwise.
        TextView titleRightTextView = mActionBarUserInitClass.getTitleRightTextView();

        if (checkData(false)) {
            titleRightTextView.setTextColor(getResources().getColor(R.color.color_blue_light));
        } else {
            titleRightTextView.setTextColor(getResources().getColor(R.color.color757575));
        }
        titleRightTextView.setEnabled(checkData(false));
    }

    private void initSubjectView() {
        List<M_Subject> subjects = mUserInitAddHelper.getSubjects();
        // With no subjects or no helper, both the select-all row and the subject list are hidden.
        if (CommonUtil.isEmpty(subjects) || mCheckBoxHelper == null) {
            mViewSubjectAllContainer.setVisibility(View.GONE);
            mLlUserInitSubject.setVisibility(View.GONE);
            return;
        }
        mViewSubjectAllContainer.setVisibility(View.VISIBLE);
        mLlUserInitSubject.setVisibility(View.VISIBLE);
        int subjectCount = subjects.size();

        int viewChildCount = mLlUserInitSubject.getChildCount();

        // Reuses existing child views and adds only the shortfall. With 5 subjects and 3 views it
        // adds 2; with 3 subjects and 5 views it adds none, and notifySubjectList hides the extra
        // 2.
        for (int i = 0; i < subjectCount - viewChildCount; i++) {
            UserInitAddClassSubjectView userInitSubjectView = new UserInitAddClassSubjectView(this);
            // Each new view reports its ticks to onCheckedChanged on this activity.
            userInitSubjectView.setCheckedChangeListener(this);
            mLlUserInitSubject.addView(userInitSubjectView);
        }
        notifySubjectList();
    }

    private void notifySubjectList() {
        List<M_Subject> subjects = mUserInitAddHelper.getSubjects();
        // Binds child i to subject i by position; children beyond the subject count are hidden
        // rather than removed.
        for (int i = 0; i < mLlUserInitSubject.getChildCount(); i++) {
            UserInitAddClassSubjectView childAt = (UserInitAddClassSubjectView) mLlUserInitSubject.getChildAt(i);
            if (subjects.size() > i) {
                childAt.bindData(mCheckBoxHelper, subjects.get(i), i);
                childAt.setVisibility(View.VISIBLE);
            } else {
                childAt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(int requestCode) {
        // A failure only removes the loading dialog and leaves the form as it was, so the user can
        // try again.
        dismissLoadingDlg();
    }

    @Override
    public void onSuccess(int requestCode) {
        // Request code 4 ends a save and sets result 112 for a regular class or 114 for a virtual
        // one. Code 3 ends a delete and returns the class id with result 113. Any other code
        // leaves the screen open.
        if (requestCode == 4) {
            dismissLoadingDlg();
            Intent data = new Intent();
            if (!mIsAddVirtual) {
                setResult(112, data);
            } else {
                setResult(114, data);
            }
            finish();
        } else if (requestCode == 3) {
            dismissLoadingDlg();
            Intent data = new Intent();
            data.putExtra(PARAM_DELETE_ID, initClassModel.getClassId());
            setResult(113, data);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's tag must hold the subject id as an Integer; casting any other tag to int
        // fails here.
        int subjectId = (int) buttonView.getTag();
        if (isChecked) {
            mCheckBoxHelper.check(subjectId);
        } else {
            mCheckBoxHelper.unCheck(subjectId);
        }
        // Sets the select-all box from isCheckAll after each single tick. This box has no listener
        // of its own, so setting it does not re-enter this method.
        mCbAllSubject.setChecked(mCheckBoxHelper.isCheckAll());
        toggleEnable();
    }
}
