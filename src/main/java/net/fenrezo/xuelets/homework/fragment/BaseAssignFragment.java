/*
 * Base fragment for a homework-assigning screen. It holds the assignment parameters and a class
 * list, and saves them through AssignWorkHelper under keys built from the concrete subclass's
 * name. It reads them back in initParams and after unit or chapter picks, writes them in
 * onSaveInstanceState, and removes them in onDestroy. readAssignClasses also builds the
 * multi-class adapter: tapping a class changes its selection, and the student button opens a
 * contact picker whose result onActivityResult merges back by classId. Two time pickers set the
 * publish time and the reminder time, where 0 means publish now and no reminder.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.ui.widget.custom.RoundSelectLayout;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.adapter.XLMultiClassNewAdapter;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.interfaces.IAssignFragment;
import net.fenrezo.xuelets.homework.model.ClassModel;

public abstract class BaseAssignFragment extends XLBaseFragment implements RoundSelectLayout.IStateChangeListener, IAssignFragment {

    /**
     * The clicked class is put into the global temp variables as JSON under this key just before
     * the contact picker opens.
     */
    public static final String CONTACT_USER = "CONTACT_USER";
    /**
     * Request codes checked in onActivityResult: SELECT_STUDENT merges a returned student list,
     * while SELECT_UNIT and SELECT_CHAPTER re-read the stored params.
     */
    public static final int SELECT_STUDENT = 3;
    public static final int SELECT_UNIT = 4;
    public static final int SELECT_CHAPTER = 5;

    public static final String ASSIGN_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    public static final String KEY_WORK_PARAM = "KEY_WORK_PARAM";

    /**
     * Class list saved with the params; onActivityResult replaces student lists inside its items
     * and then refreshes multiClassAdapter.
     */
    public final ArrayList<ClassModel> mClasses = new ArrayList<>();

    protected static final int OPEN_SELECT_RESOURCE = 2;
    protected static final int RECORD_AUDIO = 1;

    @SaveInstance
    protected long mPublishTime;

    @SaveInstance
    protected long mTakeTipTime;

    protected AssignWorkParam mAssignWorkParam = new AssignWorkParam();

    protected XLMultiClassNewAdapter multiClassAdapter;

    /**
     * The runtime simple name prefixes the keys, so a subclass named X uses "XKEY_WORK_PARAM" and
     * "X_CLASSES". Different subclasses get separate entries, and two instances of the same
     * subclass share them.
     */
    protected final String mKeyWorkParam = this.getClass().getSimpleName() + KEY_WORK_PARAM;
    protected final String mKeyClasses = this.getClass().getSimpleName() + "_CLASSES";

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Both reads run before doAction, so the stored state and multiClassAdapter already exist
        // when the activity's class list is delivered.
        readAssignParam();
        readAssignClasses();
        // a page made after the assign screen's class list came takes it here
        if (getActivity() instanceof AssignHomeworkActivity && ((AssignHomeworkActivity) getActivity()).mClasses != null) {
            doAction("LOAD_CLASS_SUCCESS", ((AssignHomeworkActivity) getActivity()).mClasses);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so initParams of a recreated fragment can read the params and
        // classes back.
        saveAssignParam();
    }

    public void readAssignParam() {
        AssignWorkParam paramTemp = AssignWorkHelper.readAssignParamTemp(mKeyWorkParam);
        // With nothing stored, the default AssignWorkParam created with the field is kept.
        if (paramTemp != null) {
            mAssignWorkParam = paramTemp;
        }
    }

    public void readAssignClasses() {
        ArrayList<ClassModel> classParamTemp = AssignWorkHelper.readAssignClassTemp(mKeyClasses);
        // Cleared first so a repeated read replaces the list instead of appending to it; a null or
        // empty stored list leaves it empty.
        mClasses.clear();
        if (!CommonUtil.isEmpty(classParamTemp)) {
            mClasses.addAll(classParamTemp);
        }

        //多班级布置
        multiClassAdapter = new XLMultiClassNewAdapter(this);

        // Child clicks: select-all toggles every class of the tapped item's type, and the student
        // views open the contact picker.
        multiClassAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClassModel item = multiClassAdapter.getItem(position);
                if (view.getId() == R.id.tv_selectAll) {

                    // isCheckAll is negated: if every class of this type is already checked they
                    // all get unchecked, otherwise they all get checked. A class type of one takes
                    // the virtual variant, and any other type takes the real variant.
                    if (CommonUtil.isOne(item.classType + "")) {
                        AssignWorkHelper.selectVirtualAll(!AssignWorkHelper.isCheckAll(item.classType, multiClassAdapter.getData()), multiClassAdapter.getData());
                    } else {
                        AssignWorkHelper.selectRealAll(!AssignWorkHelper.isCheckAll(item.classType, multiClassAdapter.getData()), multiClassAdapter.getData());
                    }
                    multiClassAdapter.notifyDataSetChanged();
                    refreshTitleRight();

                } else if (view.getId() == R.id.iv_assign_choose_student || view.getId() == R.id.tv_assign_student_count) {
                    // A class without students never opens the picker.
                    if (CommonUtil.isEmpty(item.studentList)) {
                        return;
                    }

                    HashMap<String, String> param = new HashMap<>();
                    param.put("FROM_TYPE", "PARAM_FROM_HOMEWORK");
                    // The picked students come back as JSON under PARAM_HOME_WORK_STUDENT_LIST in
                    // onActivityResult.
                    XLRouteHelper.want("im/selectContactUser").param(param).requestCode(SELECT_STUDENT).go(BaseAssignFragment.this);
                    XLGlobalManager.getInstance().putTempVariable(CONTACT_USER, JsonUtil.objectToJson(item));
                }

            }
        });

        multiClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassModel item = multiClassAdapter.getItem(position);
                // A class with no students only shows a toast, and its selection is left
                // unchanged.
                if (!AssignWorkHelper.hasStuInClass(item)) {
                    ToastUtil.xToast("该班级内无学生");
                    return;
                }
                AssignWorkHelper.select(item);
                multiClassAdapter.notifyDataSetChanged();
                refreshTitleRight();
            }
        });

    }

    public void saveAssignParam() {
        AssignWorkHelper.saveParamTemp(mKeyWorkParam, mAssignWorkParam);
        AssignWorkHelper.saveClassParamTemp(mKeyClasses, mClasses);
    }

    /**
     * The range runs from today to December 31 of the current year. A pick counts only if it is
     * after the current whole minute. For example, at 10:30:45 the cut-off is 10:30:00, so picking
     * 10:30 gives 0 (publish now) and 10:31 is stored. The reminder is then checked against the
     * new publish time.
     */
    protected void showPublishTimePicker(final TextView tvAssignTime, final TextView tvAssignTakeTipTimeView) {
        Calendar curCal = Calendar.getInstance();
        int startYear = curCal.get(Calendar.YEAR);
        int endYear = startYear;
        int startMonth = curCal.get(Calendar.MONTH) + 1;
        int startDay = curCal.get(Calendar.DATE);
        int endMonth = 12;
        int endDay = 31;

        TimePickerView timePickerView = new TimePickerView(getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        timePickerView.setCancelable(true);
        timePickerView.setCyclic(false);
        timePickerView.setRange(startYear, endYear, startMonth, endMonth, startDay, endDay);
        timePickerView.setTime(curCal.getTime());
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar curCal = Calendar.getInstance();
                clearSeconds(curCal);
                if (date.getTime() <= curCal.getTimeInMillis()) {
                    mPublishTime = 0;
                } else {
                    mPublishTime = date.getTime();
                }

                autoSetTakeTipTime(tvAssignTakeTipTimeView);

                updateAssignTime(tvAssignTime);
            }
        });
        timePickerView.show();
    }


    /**
     * The picker starts from the publish time if one is set, or from now otherwise, and its range
     * begins on that date. A pick must be strictly after that minute, or the reminder is cleared
     * to 0.
     */
    protected void showTipTimePicker(final TextView tvAssignTakeTipTimeView) {
        Calendar curCal = Calendar.getInstance();
        if (mPublishTime > 0) {
            curCal.setTimeInMillis(mPublishTime);
        }
        int startYear = curCal.get(Calendar.YEAR);
        int endYear = startYear;
        int startMonth = curCal.get(Calendar.MONTH) + 1;
        int startDay = curCal.get(Calendar.DATE);
        int endMonth = 12;
        int endDay = 31;

        TimePickerView timePickerView = new TimePickerView(getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        timePickerView.setCancelable(true);
        timePickerView.setCyclic(false);
        timePickerView.setRange(startYear, endYear, startMonth, endMonth, startDay, endDay);
        timePickerView.setTime(curCal.getTime());
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar curCal = Calendar.getInstance();
                if (mPublishTime > 0) {
                    curCal.setTimeInMillis(mPublishTime);
                }
                clearSeconds(curCal);
                if (date.getTime() <= curCal.getTimeInMillis()) {
                    mTakeTipTime = 0;
                } else {
                    mTakeTipTime = date.getTime();
                }

                updateAlertTime(tvAssignTakeTipTimeView);
            }
        });
        timePickerView.show();
    }


    /**
     * Truncating to the whole minute makes a pick in the cut-off minute compare as equal, so it
     * counts as not in the future.
     */
    private void clearSeconds(Calendar curCal) {
        curCal.set(Calendar.SECOND, 0);
        curCal.set(Calendar.MILLISECOND, 0);
    }

    protected void updateAssignTime(TextView tvAssignTime) {
        if (mPublishTime <= 0) {
            //立即发布
            tvAssignTime.setText("立即发布");

        } else {
            tvAssignTime.setText(DateTimeUtil.longToDateStr(mPublishTime, ASSIGN_TIME_FORMAT));
        }
    }

    protected void updateAlertTime(final TextView tvAssignTakeTipTimeView) {
        if (mTakeTipTime <= 0) {
            tvAssignTakeTipTimeView.setText("不提醒收作业");

        } else {
            tvAssignTakeTipTimeView.setText(DateTimeUtil.longToDateStr(mTakeTipTime, ASSIGN_TIME_FORMAT));
        }
    }

    protected void autoSetTakeTipTime(final TextView tvAssignTakeTipTimeView) {
        // For example, publish 14:00 with reminder 13:30 or 14:00 resets the reminder to 0. A
        // publish time of 0 never clears a positive reminder.
        if (mTakeTipTime > 0 && mPublishTime >= mTakeTipTime) {
            mTakeTipTime = 0;
        }
        updateAlertTime(tvAssignTakeTipTimeView);
    }

    protected String getPubTime() {
        // Epoch millis as text, or "0" when no future publish time was picked.
        return String.valueOf(mPublishTime);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case SELECT_UNIT:
            case SELECT_CHAPTER:
                // Re-reads the params stored under mKeyWorkParam, picking up anything written
                // there while the picker was open.
                readAssignParam();
                break;
            case SELECT_STUDENT:
                Object value = XLGlobalManager.getInstance().takeTempVariable("PARAM_HOME_WORK_STUDENT_LIST");
                if (value == null) return;

                // Every class whose classId matches the returned one gets its student list
                // replaced; the others are unchanged.
                ClassModel classModel = JsonUtil.jsonToObject((String) value, ClassModel.class);

                for (int i = 0; i < mClasses.size(); i++) {

                    if (CommonUtil.equals(mClasses.get(i).classId, classModel.classId)) {
                        mClasses.get(i).studentList = classModel.studentList;
                    }

                    multiClassAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops this subclass's stored entries, so the next read under these keys finds none.
        AssignWorkHelper.removeTemp(mKeyWorkParam);
        AssignWorkHelper.removeTemp(mKeyClasses);

    }
}
