/*
 * Lets the user narrow the homework list by subject, work type, class (teachers only) and one
 * "作业查询" option, then hands the chosen ids back to the fragment that opened it. The caller's
 * current selections arrive as intent extras. They are read in initParams and used to pre-check
 * the options once the filter request succeeds. Every group lives in one grid adapter as a header
 * row (type 1) followed by its option models, and taps change those shared models' check flags.
 * Confirming turns the checked models back into id lists and returns them with RESULT_OK; back
 * returns RESULT_CANCELED.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.ButtonGridViewAdapter;
import net.fenrezo.xuelets.homework.model.IdNameModel;
import net.fenrezo.xuelets.homework.model.WorkPageFilter;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 作业筛选页面
 */

public class HomeworkFilterActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    public static final String PARAM_SUBJECT_LIST = "PARAM_SUBJECT";
    public static final String PARAM_WORK_TYPE_LIST = "PARAM_WORK_TYPE_LIST";
    public static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    public static final String PARAM_DB_VERSION = "PARAM_DB_VERSION";
    /**
     * Id of the chosen "作业查询" option; empty means the entry whose own id is empty is the one
     * pre-checked.
     */
    private String mSelectedDbVersion = "";

    /**
     * 启动页面
     */
    public static void start(Fragment context, int requesCode, ArrayList<String> selectedSubjectList,
                             ArrayList<String> selectedWorkTypeList, ArrayList<String> selectedClassList, String selectedDbVersion) {
        Intent intent = new Intent(context.getContext(), HomeworkFilterActivity.class);
        intent.putExtra(PARAM_SUBJECT_LIST, selectedSubjectList);
        intent.putExtra(PARAM_WORK_TYPE_LIST, selectedWorkTypeList);
        intent.putExtra(PARAM_CLASS_LIST, selectedClassList);
        intent.putExtra(PARAM_DB_VERSION, selectedDbVersion);
        // The result comes back to the fragment's onActivityResult under requesCode, with the same
        // four keys used here.
        context.startActivityForResult(intent, requesCode);
    }

    /**
     * Id lists the caller passed in; addSelectorString clears and refills these same objects,
     * which are then put in the result intent.
     */
    private ArrayList<String> mSelectedSubjectList;
    private ArrayList<String> mSelectedWorkTypeList;
    private ArrayList<String> mSelectedClassList;

    /**
     * The option models added to the adapter are these same objects, so a tap that checks a row in
     * the adapter also changes these lists, and processCheckResult reads them.
     */
    private ArrayList<IdNameModel> mArrayListSubject;
    private ArrayList<IdNameModel> mArrayListType;
    private ArrayList<IdNameModel> mArrayListDbVersion;
    private ArrayList<IdNameModel> mArrayListClass;

    XLRecyclerView mRecyclerView;

    private ButtonGridViewAdapter mAdapterSubject;

    /**
     * Read once in initParams; decides whether the class group is shown at all.
     */
    private boolean mIsTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_screen);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mIsTeacher = LoginManager.getInstance().isTeacher();

        if (getIntent() != null) {
            mSelectedSubjectList = getIntent().getStringArrayListExtra(PARAM_SUBJECT_LIST);
            mSelectedWorkTypeList = getIntent().getStringArrayListExtra(PARAM_WORK_TYPE_LIST);
            mSelectedClassList = getIntent().getStringArrayListExtra(PARAM_CLASS_LIST);
            mSelectedDbVersion = getIntent().getStringExtra(PARAM_DB_VERSION);
        } else {
            mSelectedSubjectList = new ArrayList<>();
            mSelectedClassList = new ArrayList<>();
            mSelectedWorkTypeList = new ArrayList<>();
            mSelectedDbVersion = "";
        }

        // Start empty and are only appended to in the success callback of workPageFilter.
        mArrayListSubject = new ArrayList<>();
        mArrayListType = new ArrayList<>();
        mArrayListClass = new ArrayList<>();
        mArrayListDbVersion = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_homework_filter);
        mAdapterSubject = new ButtonGridViewAdapter();

        mRecyclerView.setAdapter(mAdapterSubject);
        mRecyclerView.setErrorReloadListener(this);
        // The request is asynchronous; the span lookup, footer and click listener below are in
        // place before any option arrives.
        workPageFilter();

        mAdapterSubject.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                int itemViewType = mAdapterSubject.getItemViewType(position);
                // 标题占满一整行
                return itemViewType == 1 ? 3 : 1;
            }
        });

        mAdapterSubject.addFooterView(getFootText());

        mAdapterSubject.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                IdNameModel idNameModel = mAdapterSubject.getItem(pos);
                int viewId = view.getId();
                // Only taps on the checkbox count, and header rows (type 1) are ignored.
                if (idNameModel != null && viewId == R.id.cb_subject && idNameModel.getType() != 1) {
                    // Type 2 marks the sole "作业查询" option, which is kept unchecked whatever is
                    // tapped.
                    if (idNameModel.getType() == 2) {
                        idNameModel.setCheck(false);
                    } else if (mArrayListDbVersion != null && mArrayListDbVersion.contains(idNameModel)) {
                        if (!idNameModel.isCheck()) {
                            setUnCheck(mArrayListDbVersion);
                            idNameModel.setCheck(!idNameModel.isCheck());
                        }
                    } else {
                        //选择当前的点击控件
                        idNameModel.setCheck(!idNameModel.isCheck());
                    }
                    // The whole list is redrawn because a single-choice tap can change several
                    // rows at once.
                    mAdapterSubject.notifyDataSetChanged();
                }
            }
        });
    }

    @NonNull
    private TextView getFootText() {
        //为button数据增加底部按钮
        FrameLayout.LayoutParams paramBtn = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins and paddings are given in dp and converted to pixels for the current screen.
        paramBtn.setMargins(DisplayUtil.dip2px(8), DisplayUtil.dip2px(32), 0, DisplayUtil.dip2px(15));
        TextView footText = new TextView(this);
        footText.setText("重置筛选");
        footText.setPadding(DisplayUtil.dip2px(8), DisplayUtil.dip2px(8), DisplayUtil.dip2px(8), DisplayUtil.dip2px(8));
        footText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.blue_circle_arrow, 0, 0, 0);
        footText.setCompoundDrawablePadding(DisplayUtil.dip2px(6));
        footText.setTextColor(getResources().getColor(R.color.color_1567f0));
        footText.setTextSize(14);
        UIUtils.trySetRippleBg(footText, R.drawable.transparent_gray_selector);
        footText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every group and restores the default "作业查询" option.
                resetCheck();
            }
        });
        return footText;
    }

    /**
     * 处理数据：已选择的设置为已选中
     *
     * @param data           数据
     * @param ArrayListCheck 已选中的数据
     */
    private ArrayList<IdNameModel> processList(ArrayList<IdNameModel> data, List<String> ArrayListCheck) {
        // Returns a new list holding the same model objects. If no ids were passed in, the models
        // keep the check state they came with. With ids ["3"] and options 1 and 3, only option 3
        // ends up checked.
        ArrayList<IdNameModel> result = new ArrayList<>();
        boolean haveData = !CommonUtil.isEmpty(ArrayListCheck);
        if (!CommonUtil.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                IdNameModel model = data.get(i);
                if (haveData) {
                    model.setCheck(ArrayListCheck.contains(model.getId()));
                }
                result.add(model);
            }
        }
        return result;
    }

    /**
     * Checks only the first match and then stops; it never unchecks anything, so resetCheck clears
     * the group before calling it. With an empty selection it picks the first option whose id is
     * empty. If nothing matches, no option is checked.
     */
    private void processDbList(ArrayList<IdNameModel> data, String selectedDbVersion) {
        for (IdNameModel model : data) {
            if (TextUtils.isEmpty(selectedDbVersion) && TextUtils.isEmpty(model.getId())) {
                model.setCheck(true);
                break;
            } else if (CommonUtil.equals(model.getId(), selectedDbVersion)) {
                model.setCheck(true);
                break;
            }
        }
    }

    private void workPageFilter() {
        // Shows the loading state; the success or failure callback replaces it.
        mRecyclerView.indicatorLoading();
        String studentId = null;
        String studentSchoolId = null;

        // For a parent login, the request is made for the linked child's student and school ids.
        // For any other role, both are sent as null.
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
            studentSchoolId = LoginManager.getInstance().getChildrenStudentSchoolId();
        }

        Api.ready.workPageFilter(studentId, studentSchoolId).requestV2(this, new ReqCallBackV2<WorkPageFilter>() {
            @Override
            public void onReqSuccess(WorkPageFilter result) {
                mRecyclerView.indicatorSuccess();

                // Stores the raw option lists in the global temporary store under these keys.
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_SUBJECT", result.getSubjectList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_CLASS", result.getClassList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_WORK_TYPE", result.getWorkTypeList());
                XLGlobalManager.getInstance().putTempVariable("CACHE_KEY_DB_VERSION", result.getDbVersionList());

                // Groups are added in a fixed order (subject, type, class, then 作业查询), each as a
                // header model of type 1 followed by its options.
                mArrayListSubject.addAll(processList(result.getSubjectList(), mSelectedSubjectList));
                mAdapterSubject.add(new IdNameModel(1, "选择科目"));
                mAdapterSubject.addAll(mArrayListSubject);

                mArrayListType.addAll(processList(result.getWorkTypeList(), mSelectedWorkTypeList));
                mAdapterSubject.add(new IdNameModel(1, "选择类别"));
                mAdapterSubject.addAll(mArrayListType);

                // For non-teachers the class list stays empty, so the returned class selection is
                // always empty.
                if (mIsTeacher) {
                    mArrayListClass.addAll(processList(result.getClassList(), mSelectedClassList));
                    mAdapterSubject.add(new IdNameModel(1, "选择班级"));
                    mAdapterSubject.addAll(mArrayListClass);
                }

                // The whole "作业查询" group, header included, is left out when the server sends no
                // such options.
                if (!CommonUtil.isEmpty(result.getDbVersionList())) {
                    mAdapterSubject.add(new IdNameModel(1, "作业查询"));
                    mArrayListDbVersion.addAll(result.getDbVersionList());
                    // With two or more options the incoming selection is applied. A single option
                    // is marked type 2 instead, which the click handler keeps unchecked.
                    if (mArrayListDbVersion.size() > 1) {
                        processDbList(mArrayListDbVersion, mSelectedDbVersion);
                    } else {
                        mArrayListDbVersion.get(0).setType(2);
                    }

                    mAdapterSubject.addAll(mArrayListDbVersion);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The error state's reload action calls onErrorReLoadData, which repeats this
                // request.
                mRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        workPageFilter();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            // Cancelling returns no extras, so the caller keeps its previous filters.
            setResult(RESULT_CANCELED);
            finish();
        } else if (i == R.id.title_right_text) {
            // Selections are rebuilt from the check flags before they are packed into the result.
            processCheckResult();
            Intent intent = new Intent();
            intent.putExtra(PARAM_SUBJECT_LIST, mSelectedSubjectList);
            intent.putExtra(PARAM_WORK_TYPE_LIST, mSelectedWorkTypeList);
            intent.putExtra(PARAM_CLASS_LIST, mSelectedClassList);
            intent.putExtra(PARAM_DB_VERSION, mSelectedDbVersion);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void processCheckResult() {
        addSelectorString(mArrayListSubject, mSelectedSubjectList);
        addSelectorString(mArrayListType, mSelectedWorkTypeList);
        addSelectorString(mArrayListClass, mSelectedClassList);
        // Unlike the other groups, the 作业查询 id is only overwritten when some option is checked.
        setSelectorDbVersion(mArrayListDbVersion);
    }

    private void resetCheck() {
        setUnCheck(mArrayListType);
        setUnCheck(mArrayListClass);
        setUnCheck(mArrayListSubject);
        setUnCheck(mArrayListDbVersion);
        // After clearing, this re-selects the option with an empty id as the default, if there is
        // one.
        mSelectedDbVersion = "";
        processDbList(mArrayListDbVersion, mSelectedDbVersion);
    }

    private void setUnCheck(ArrayList<IdNameModel> arrayList) {
        // A null or empty list is skipped without refreshing the adapter.
        if (!CommonUtil.isEmpty(arrayList)) {
            for (IdNameModel model : arrayList) {
                model.setCheck(false);
            }
            mAdapterSubject.notifyDataSetChanged();
        }
    }

    private void addSelectorString(ArrayList<IdNameModel> arrayList, ArrayList<String> selectorList) {
        // Rebuilds in place. With subjects A checked and B unchecked, the list becomes just A's
        // id.
        selectorList.clear();
        for (IdNameModel model : arrayList) {
            if (model.isCheck()) {
                selectorList.add(model.getId());
            }
        }
    }

    private void setSelectorDbVersion(ArrayList<IdNameModel> arrayList) {
        // If several options are checked the last one wins. If none is checked, the earlier value
        // stays.
        for (IdNameModel model : arrayList) {
            if (model.isCheck()) {
                mSelectedDbVersion = model.getId();
            }
        }
    }
}
