/*
 * Runs one form screen that creates, completes or edits a teacher workspace record made of a name,
 * a period, a subject and a description. The three static launchers store a FROM mode in the
 * intent, and the edit and complete launchers also store a ManageConfig. initParams reads both,
 * then initViews binds the views and calls init, which starts two async lookups that build the
 * period and subject dropdown popups, sets the title and button text for the mode, pre-fills the
 * fields and registers a keyboard listener. Every text change reruns updateUI, which enables the
 * right-hand action only when checkUpload passes. That action creates in FROM_CREATE mode and
 * updates in any other mode, posting a CreateSpaceEvent and finishing on success.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.tools.KeyboardChangeListener;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.model.M_Period;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.ReSelectPeriod;
import net.fenrezo.space.model.ReSelectSubject;
import net.fenrezo.space.model.re.ReTeacherSpace;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleLimitHelper;

/**
 * The activity is its own TextWatcher for the four input fields and its own keyboard listener, so
 * text edits and keyboard show/hide events both come back to methods in this class.
 */
public class FamousTeacherEditActivity extends XLBaseActivity implements TextWatcher, KeyboardChangeListener.KeyBoardListener {
    /**
     * Intent extra key for the ManageConfig to pre-fill. start() never sets it, so on the create
     * path mManageConfig stays null.
     */
    public static final String MANAGER_CONFIG = "MANAGER_CONFIG";
    public static final String FROM = "FROM";
    /**
     * Values for the FROM extra. Only FROM_CREATE sends the action to createTeacherSpace;
     * FROM_EDIT and FROM_COMPLETE, and any other value, go to updateTeacherSpace.
     */
    public static final int FROM_EDIT = 1;//编辑名师空间
    public static final int FROM_COMPLETE = 2;//完善名师空间
    public static final int FROM_CREATE = 3;//创建名师空间

    XLActionbarLayout mXLActionbarLayout;
    TextView mTip;
    ByteLimitEditText mEtName;
    ByteLimitEditText mEtPeriod;
    ImageView mIvSelectPeriod;
    TextInputLayout mTiPeriod;
    TextInputLayout mTiSubject;
    ImageView mIvSelectSubject;
    ByteLimitEditText mEtSubject;
    ByteLimitEditText mEtIntroduce;

    private ManageConfig mManageConfig;
    private XLPopup mPeriodPopWindow;
    private XLPopup mSubjectPopWindow;
    /**
     * Mirrors the last value passed to onKeyboardChange. The two pending flags below record a
     * popup request made while the keyboard was up, and onKeyboardChange shows that popup and
     * clears the flag.
     */
    private boolean isKeyboardShow; //键盘是否显示
    private boolean isShowPeriodPop; //学段popup显示
    private boolean isShowSubjectPop; //科目popup显示
    /**
     * Holds the selected period code, not its display name. It is set from the config or from a
     * popup row, and checkUpload requires it to be non-empty.
     */
    String mPeriodId;
    String mSubjectId; //学科代码
    /**
     * Read with getInt, so it is 0 when the extra is missing. In that case the switch in init
     * matches no case and no title is set.
     */
    private int mFrom; //页面来源

    /**
     * Opens the screen in create mode with no config, so every field starts empty. It does nothing
     * but show a toast when CircleLimitHelper.isSelfSpaceLimit() returns true.
     */
    public static void start(Context context) {
        if (CircleLimitHelper.isSelfSpaceLimit()) {
            ToastUtil.xToast("学校已关闭空间功能");
            return;
        }
        Intent intent = new Intent(context, FamousTeacherEditActivity.class);
        intent.putExtra(FROM, FROM_CREATE);
        context.startActivity(intent);
    }

    /**
     * Uses startActivityForResult, so the caller receives the RESULT_OK that updateTeacherSpace
     * sets on success.
     */
    public static void startEdit(Activity activity, ManageConfig manageConfig, int requestCode) {
        Intent intent = new Intent(activity, FamousTeacherEditActivity.class);
        intent.putExtra(MANAGER_CONFIG, manageConfig);
        intent.putExtra(FROM, FROM_EDIT);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses plain startActivity, so the RESULT_OK set after a successful update reaches no caller.
     */
    public static void startComplete(Context context, ManageConfig manageConfig) {
        Intent intent = new Intent(context, FamousTeacherEditActivity.class);
        intent.putExtra(MANAGER_CONFIG, manageConfig);
        intent.putExtra(FROM, FROM_COMPLETE);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_teacher_edit);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        // getSerializable returns null when MANAGER_CONFIG was not put, which is the case for
        // start(). The instanceof test then leaves mManageConfig null.
        Bundle extras = getIntent().getExtras();
        Serializable manageConfig = extras.getSerializable(MANAGER_CONFIG);
        if (manageConfig != null && manageConfig instanceof ManageConfig) {
            mManageConfig = (ManageConfig) manageConfig;
        }
        mFrom = getIntent().getExtras().getInt(FROM);
    }

    @Override
    protected void initViews() {
        mTiPeriod = bindView(R.id.ti_famous_teacher_period);
        mTiSubject = bindView(R.id.ti_famous_teacher_subject);
        mTip = bindView(R.id.tv_famous_teacher_tip);
        mEtName = bindView(R.id.et_famous_teacher_name);
        mEtPeriod = bindViewWithClick(R.id.et_famous_teacher_period);
        mEtIntroduce = bindView(R.id.et_famous_teacher_introduce);
        mEtSubject = bindViewWithClick(R.id.et_famous_teacher_subject);
        mIvSelectPeriod = bindViewWithClick(R.id.iv_select_period);
        mIvSelectSubject = bindViewWithClick(R.id.iv_select_subject);
        mXLActionbarLayout = bindView(R.id.famous_teacher_title);

        // The period and subject fields cannot take focus, so no keyboard opens for them. Their
        // text changes only through a popup selection or the pre-fill, and taps on them are
        // handled in onClick.
        mEtPeriod.setFocusable(false);
        mEtPeriod.setFocusableInTouchMode(false);
        mEtSubject.setFocusable(false);
        mEtSubject.setFocusableInTouchMode(false);
        // All four fields share this watcher. Programmatic setText from the pre-fill or a popup
        // selection therefore also triggers afterTextChanged and updateUI.
        mEtIntroduce.addTextChangedListener(this);
        mEtName.addTextChangedListener(this);
        mEtPeriod.addTextChangedListener(this);
        mEtSubject.addTextChangedListener(this);

        init();
    }

    private void init() {
        // Both requests are asynchronous. Each popup field stays null until its request succeeds,
        // and onClick null-checks them, so a tap on a selector before then does nothing.
        initSubject(); // 异步请求学科数据
        initPeriod(); // 异步请求学段数据


        switch (mFrom) {
            case FROM_CREATE://创建名师空间
                mXLActionbarLayout.setTitle("创建名师工作空间");
                mXLActionbarLayout.setRightText("创建");
                mTip.setText(R.string.create_famous_teacher_tip);
                break;
            case FROM_COMPLETE://完善名师空间
                mXLActionbarLayout.setTitle("完善名师工作空间");
                mXLActionbarLayout.setRightText("确定");
                mTip.setText(R.string.edit_famous_teacher_tip);
                break;
            case FROM_EDIT://编辑名师空间
                mXLActionbarLayout.setTitle("编辑名师工作空间");
                mXLActionbarLayout.setRightText("保存");
                mTip.setText(R.string.edit_famous_teacher_tip);
                break;
            default:
                break;
        }

        // The ids are assigned before the setText calls. The watcher runs checkUpload on each
        // setText, and it must already see the ids. For example, setting the name text last finds
        // both ids present and enables the action.
        if (mManageConfig != null) {
            mSubjectId = mManageConfig.getSubjectId();
            mPeriodId = mManageConfig.getPeriodId();
            mEtPeriod.setText(mManageConfig.getPeriodName());
            mEtSubject.setText(mManageConfig.getSubjectName());
            mEtIntroduce.setText(mManageConfig.getDesc());
            mEtName.setText(mManageConfig.getName());

        }

        new KeyboardChangeListener(this).setKeyBoardListener(this);

        // Covers the create path, where no setText runs. The action therefore starts disabled
        // until the name, subject and period are all filled.
        updateUI();
    }


    private void initSubject() {
        Api.ready.selectSubject().request(new ReqCallBack<ReSelectSubject>() {
            @Override
            public void onReqSuccess(ReSelectSubject result) {
                // An empty list builds no popup, so subject taps stay without effect for the life
                // of the screen.
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    return;
                }
                List<KeyValuePair> subjectList = new ArrayList<>();
                for (ReSelectSubject.Subject subject : result.getWrapper()) {
                    // The key, the summary code, becomes mSubjectId when the row is picked. The
                    // value is the text shown in the row and in the field.
                    subjectList.add(new KeyValuePair(subject.getSummaryCode(), subject.getSummaryName()));
                }
                createSubjectPop(subjectList);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.xToast(errorMessage, "服务器错误");
            }
        });
    }


    @Override
    public void finish() {
        // Hides the soft keyboard before closing. Every exit path runs through here: the back
        // icon, a successful create and a successful update.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        super.finish();
    }

    private void initPeriod() {
        Api.ready.selectPeriod().request(new ReqCallBack<ReSelectPeriod>() {
            @Override
            public void onReqSuccess(ReSelectPeriod result) {
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    return;
                }
                List<KeyValuePair> periodList = new ArrayList<>();
                for (M_Period period : result.getWrapper()) {
                    periodList.add(new KeyValuePair(period.getCode(), period.getName()));
                }
                createPeriodPop(periodList);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.xToast(errorMessage, "服务器错误");
            }
        });
    }

    /**
     * Builds the dropdown anchored to the period field. Its width is the field's measured width at
     * the moment the response arrives, and its height is fixed at 150 dp.
     */
    private void createPeriodPop(List<KeyValuePair> periodList) {
        ListView listView = createListView(periodList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row's KeyValuePair, set on each bind in createListView's adapter.
                // A row bound to a null item carries a null tag and is ignored here.
                Object tag = v.getTag();
                if (tag == null || !(tag instanceof KeyValuePair)) {
                    return;
                }
                KeyValuePair keyValuePair = (KeyValuePair) tag;
                // Setting the text also runs updateUI through the watcher, so picking the last
                // missing value enables the action.
                mPeriodId = keyValuePair.getKey();
                mEtPeriod.setText(keyValuePair.getValue());
                mPeriodPopWindow.dismiss();
                updateHint();
            }
        });

        mPeriodPopWindow = new XLPopup.Builder(this, mEtPeriod)
                .setLayout(listView)
                .setHeight(DisplayUtil.dip2px(150))
                .setWidth(mEtPeriod.getMeasuredWidth())
                .build();
    }

    private void createSubjectPop(List<KeyValuePair> subjectList) {
        ListView listView = createListView(subjectList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null || !(tag instanceof KeyValuePair)) {
                    return;
                }
                KeyValuePair keyValuePair = (KeyValuePair) tag;
                // The code of the chosen subject is stored for checkUpload and the request, while
                // only its name is shown in the field.
                mSubjectId = keyValuePair.getKey();
                mEtSubject.setText(keyValuePair.getValue());
                updateHint();
                mSubjectPopWindow.dismiss();
            }
        });
        mSubjectPopWindow = new XLPopup.Builder(this, mEtSubject)
                .setLayout(listView)
                .setHeight(DisplayUtil.dip2px(150))
                .setWidth(mEtSubject.getMeasuredWidth())
                .build();
    }

    /**
     * Builds the borderless list shown inside both popups. Rows are plain TextViews built in code,
     * and the click listener is attached once, when a row view is first created. Recycled rows
     * keep that listener, and only their text and tag are refreshed.
     */
    private ListView createListView(List<KeyValuePair> subjectList, View.OnClickListener listener) {
        ListView listView = new ListView(this);
        int padding = DisplayUtil.dip2px(5);
        listView.setBackgroundResource(R.drawable.shape_white_bg_shadow);
        listView.setDividerHeight(0);
        listView.setPadding(padding, padding, padding, padding);
        // The layout resource 0 is never inflated because getView builds every row itself.
        listView.setAdapter(new ArrayAdapter<KeyValuePair>(this, 0, subjectList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = new TextView(getContext());
                    int itemPadding = DisplayUtil.dip2px(12);
                    convertView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
                    ((TextView) convertView).setTextColor(0xFF000000);
                    convertView.setOnClickListener(listener);
                    UIUtils.trySetRippleBg(convertView);
                }
                KeyValuePair keyValuePair = getItem(position);
                if (keyValuePair != null) {
                    ((TextView) convertView).setText(keyValuePair.getValue());
                }
                // The tag is updated on every bind, including to null, so a recycled row never
                // reports the item it showed before.
                convertView.setTag(keyValuePair);
                return convertView;
            }
        });
        return listView;
    }

    /**
     * Runs on every text change. A half-transparent white (0x80FFFFFF) on a disabled action shows
     * that required input is missing.
     */
    private void updateUI() {
        updateHint();

        if (checkUpload(false)) {
            mXLActionbarLayout.getTitleRightTextView().setTextColor(Color.WHITE);
            mXLActionbarLayout.getTitleRightTextView().setEnabled(true);
        } else {
            mXLActionbarLayout.getTitleRightTextView().setTextColor(0x80FFFFFF);
            mXLActionbarLayout.getTitleRightTextView().setEnabled(false);
        }
    }

    private void updateHint() {
        String periodText = mEtPeriod.getText().toString();
        // An empty field shows the prompt text as its hint, and a filled field shows the short
        // label above the value.
        String periodHint = TextUtils.isEmpty(periodText) ? "请选择学段" : "学段";
        mTiPeriod.setHint(periodHint);

        String subjectText = mEtSubject.getText().toString();
        String subjectHint = TextUtils.isEmpty(subjectText) ? "请选择科目" : "科目";
        mTiSubject.setHint(subjectHint);
    }

    @Override
    public void onClick(View view) {
        // The keyboard can only belong to the name or description field. When it is up, the popup
        // is deferred: the keyboard is hidden, a flag is set, and onKeyboardChange shows the popup
        // once the keyboard has closed. Showing it immediately would place it against a layout
        // that is still resizing.
        if (view == mIvSelectPeriod || view == mEtPeriod) {
            if (isKeyboardShow) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
                isShowPeriodPop = true;
            } else {
                if (mPeriodPopWindow != null) {
                    mPeriodPopWindow.showAsDropDown();
                }
            }
        } else if (view == mIvSelectSubject || view == mEtSubject) {
            if (isKeyboardShow) {
                SoftKeyboardUtil.hideSoftKeyboard(this);
                isShowSubjectPop = true;
            } else {
                if (mSubjectPopWindow != null) {
                    mSubjectPopWindow.showAsDropDown();
                }
            }
        } else if (view.getId() == R.id.title_right_text) {
            // Create mode sends a new record. The edit and complete modes update the record whose
            // id is in mManageConfig.
            if (mFrom == FROM_CREATE) {

                createTeacherSpace();
            } else {

                updateTeacherSpace();
            }
        } else if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Checks the fields in a fixed order, name then subject id then period id, and reports only
     * the first missing one. It tests the stored ids rather than the field text, and the
     * description is optional. A name made only of spaces passes because TextUtils.isEmpty checks
     * only for zero length.
     */
    public boolean checkUpload(boolean hasToast) {
        if (TextUtils.isEmpty(mEtName.getText().toString())) {
            if (hasToast) {
                ToastUtil.shortShow(this, "名字不能为空");
            }
            return false;
        } else if (TextUtils.isEmpty(mSubjectId)) {
            if (hasToast) {
                ToastUtil.shortShow(this, "请选择科目");
            }
            return false;
        } else if (TextUtils.isEmpty(mPeriodId)) {
            if (hasToast) {
                ToastUtil.shortShow(this, "请选择学段");
            }
            return false;
        }
        return true;
    }

    /**
     * Reads the record id from mManageConfig, which startEdit and startComplete supply.
     */
    private void updateTeacherSpace() {
        if (!checkUpload(true)) {
            return;
        }

        // The values are captured as final so the callback can use the submitted name in the event
        // even if the field changes while the request is pending.
        final String name = mEtName.getText().toString();
        final String summary = mEtIntroduce.getText().toString();

        displayLoadingDlg();

        Api.ready.updateSummaryAndName(mManageConfig.getId(), summary, name, mPeriodId, mSubjectId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // Posts the record id and the new name, so listeners can update that one
                        // entry.
                        RxBusManager.getInstance().post(new CreateSpaceEvent(mManageConfig.getId(), name));
                        dismissLoadingDlg();

                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        // Shows the server message when it has one, otherwise a generic
                        // update-failed text. The loading dialog is dismissed first and the screen
                        // stays open for a retry.
                        ToastUtil.shortShow(FamousTeacherEditActivity.this, TextUtils.isEmpty(errorMessage) ? "更新失败" : errorMessage);
                    }
                });
    }

    private void createTeacherSpace() {
        if (!checkUpload(true)) {
            return;
        }

        final String name = mEtName.getText().toString();
        final String summary = mEtIntroduce.getText().toString();

        displayLoadingDlg();

        Api.ready.createFamousSpace(name, mPeriodId, mSubjectId, summary).request(new ReqCallBack<ReTeacherSpace>() {
            @Override
            public void onReqSuccess(ReTeacherSpace result) {
                // The event carries no id here, unlike the update path.
                RxBusManager.getInstance().post(new CreateSpaceEvent());
                setResult(RESULT_OK);
                dismissLoadingDlg();
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // Shows the server message when it has one, otherwise a generic create-failed
                // text. The loading dialog is dismissed and the form remains editable.
                ToastUtil.shortShow(FamousTeacherEditActivity.this, TextUtils.isEmpty(errorMessage) ? "创建失败" : errorMessage);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in any of the four watched fields, so the hints and the action's
        // enabled state always match the current input.
        updateUI();
    }

    // 键盘变化监听
    @Override
    public void onKeyboardChange(boolean isKeyboardShow, int keyboardHeight) {
        // When the keyboard shows, only the state is recorded. When it hides, a pending popup is
        // shown and its flag cleared. Subject is checked first, so if both flags were set, only
        // the subject popup opens now and the period flag waits for the next hide. For example, a
        // tap on the period arrow with the keyboard up sets isShowPeriodPop, and the next hide
        // event shows the period popup and resets the flag.
        this.isKeyboardShow = isKeyboardShow;
        if (isKeyboardShow) {
            return;
        }

        if (isShowSubjectPop) {
            if (mSubjectPopWindow != null) {
                mSubjectPopWindow.showAsDropDown();

            }
            isShowSubjectPop = false;
        } else if (isShowPeriodPop) {
            if (mPeriodPopWindow != null) {
                mPeriodPopWindow.showAsDropDown();
            }
            isShowPeriodPop = false;
        }
    }
}
