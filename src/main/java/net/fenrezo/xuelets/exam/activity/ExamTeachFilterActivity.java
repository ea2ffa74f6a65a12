/*
 * Lets a teacher pick exam-list filters and hands them back to the calling fragment. start packs
 * the current selection into extras, initParams reads them back, and bindDatas fetches the option
 * groups. The success callback lays them out in one grid as five header rows, each followed by its
 * options, pre-checked to match the incoming selection. Taps flip check flags on IdNameModel
 * objects shared by the adapter and the five group lists: subject, exam type, unified type and
 * mode allow one choice, while classes allow several. The title's right text turns the flags back
 * into ids and returns them with RESULT_OK, and the footer clears all checks.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.model.RE_ExamListFilter;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.ButtonGridViewAdapter;
import net.fenrezo.xuelets.homework.model.IdNameModel;

/**
 * 筛选页面
 */
public class ExamTeachFilterActivity extends XLBaseSwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener
        , ILoadingIndicatorImp.IListener {


    /**
     * Extra keys used for both the launch intent and the result intent, so a caller reads results
     * back under the same names it passed in.
     */
    public static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    public static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_U_TYPE = "PARAM_U_TYPE";
    public static final String PARAM_MODEL = "PARAM_MODEL";


    /**
     * Current selection: single ids for subject, type, unified type and mode, and a list of ids
     * for classes. It is read from the launch intent and overwritten by processCheckResult just
     * before returning.
     */
    private String mSelectedSubject;
    private ArrayList<String> mSelectedClass;
    private String mSelectedType;//考试类型
    private String mSelectedUType;//统考类型
    private String mSelectedModel;//考试模式

    /**
     * Option lists per group; they hold the same IdNameModel instances as the adapter, so check
     * flags set here show in the grid after a notify.
     */
    private ArrayList<IdNameModel> mArrayListSubject;
    private ArrayList<IdNameModel> mArrayListType;
    private ArrayList<IdNameModel> mArrayListClass;
    private ArrayList<IdNameModel> mArrayListUType;
    private ArrayList<IdNameModel> mArrayListModel;


    private XLRecyclerView mRecyclerView;
    private ButtonGridViewAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    /**
     * Launches for a result from the fragment, so its onActivityResult receives the chosen values
     * under the PARAM_* keys; selectedClass must be non-null.
     */
    public static void start(Fragment fragment, int requestCode, @NonNull ArrayList<String> selectedClass,
                             String selectedSubject, String selectedTYpe, String selectedUType, String selectedModel) {
        Intent intent = new Intent(fragment.getContext(), ExamTeachFilterActivity.class);
        intent.putExtra(PARAM_SUBJECT, selectedSubject);
        intent.putExtra(PARAM_CLASS_LIST, selectedClass);
        intent.putExtra(PARAM_TYPE, selectedTYpe);
        intent.putExtra(PARAM_U_TYPE, selectedUType);
        intent.putExtra(PARAM_MODEL, selectedModel);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_teach_filter);
        StatusBarUtil.setColor(this, Color.parseColor("#1567f0"));
    }


    @Override
    protected void initParams() {
        super.initParams();
        // Without an intent only the class list is created, empty; the single-value selections
        // stay null, which processList treats as nothing preselected.
        if (getIntent() != null) {
            mSelectedSubject = getIntent().getStringExtra(PARAM_SUBJECT);
            mSelectedClass = getIntent().getStringArrayListExtra(PARAM_CLASS_LIST);
            mSelectedType = getIntent().getStringExtra(PARAM_TYPE);
            mSelectedUType = getIntent().getStringExtra(PARAM_U_TYPE);
            mSelectedModel = getIntent().getStringExtra(PARAM_MODEL);
        } else {
            mSelectedClass = new ArrayList<String>();
        }
        // Groups start empty and are filled once fetchData succeeds; until then the click and
        // result code find no checks and produce null ids.
        mArrayListSubject = new ArrayList<>();
        mArrayListType = new ArrayList<>();
        mArrayListClass = new ArrayList<>();
        mArrayListUType = new ArrayList<>();
        mArrayListModel = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) findViewById(R.id.rv_exam_teach_filter);
        mAdapter = new ButtonGridViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The error-state reload goes to onErrorReLoadData, which simply repeats fetchData.
        mRecyclerView.setErrorReloadListener(this);

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        initFooter();

        // Only child views registered by the adapter report here, and onItemChildClick acts solely
        // on the cb_subject child.
        mAdapter.setOnItemChildClickListener(this);

        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // 标题项占满一行
                if (mAdapter.getItemViewType(position) == 1) {
                    // Headers (view type 1) take three spans and options one, so in a three-column
                    // grid options flow three per row under their header.
                    return 3;
                } else {
                    return 1;
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // Each group goes through processList to set checked flags from the prior selection. Then
        // a type-1 header and the group are appended in fixed order: subject, class, exam type,
        // unified type, mode.
        mHelper.query(ExamApi.ready.getFilter(), new ReqCallBackV2<RE_ExamListFilter>() {
            @Override
            public void onReqSuccess(RE_ExamListFilter result) {
                mRecyclerView.indicatorSuccess();
                mArrayListSubject.addAll(processList(result.toSubjectList(), mSelectedSubject));
                mAdapter.add(new IdNameModel(1, "选择科目"));
                mAdapter.addAll(mArrayListSubject);
                mArrayListClass.addAll(processList(result.toClassList(), mSelectedClass));
                mAdapter.add(new IdNameModel(1, "班级"));
                mAdapter.addAll(mArrayListClass);
                mArrayListType.addAll(processList(result.toExamTypeList(), mSelectedType));
                mAdapter.add(new IdNameModel(1, "考试类型"));
                mAdapter.addAll(mArrayListType);
                mArrayListUType.addAll(processList(result.toNTypeList(), mSelectedUType));
                mAdapter.add(new IdNameModel(1, "统考类型"));
                mAdapter.addAll(mArrayListUType);
                mArrayListModel.addAll(processList(result.toSourceTypeList(), mSelectedModel));
                mAdapter.add(new IdNameModel(1, "考试模式"));
                mAdapter.addAll(mArrayListModel);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mHelper.handleDataFail(errCode, errMessage);
            }
        });
    }

    private void initFooter() {
        // The footer is a fixed row after all groups; its refresh view is matched by id in onClick
        // and resets every group.
        View footerView = View.inflate(this, R.layout.hw_footer_exam_teach_filter, null);
        footerView.setOnClickListener(this);
        mAdapter.addFooterView(footerView);
    }


    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        // The back arrow finishes without setResult, so the caller receives a cancelled result and
        // keeps its old filter.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // processCheckResult must run first so the extras carry the ids checked on screen
            // rather than the values received at launch.
            processCheckResult();
            Intent intent = new Intent();
            intent.putExtra(PARAM_SUBJECT, mSelectedSubject);
            intent.putExtra(PARAM_TYPE, mSelectedType);
            intent.putExtra(PARAM_CLASS_LIST, mSelectedClass);
            intent.putExtra(PARAM_U_TYPE, mSelectedUType);
            intent.putExtra(PARAM_MODEL, mSelectedModel);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.ll_footer_exam_teach_filter_refresh) {
            resetCheck();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        IdNameModel item = mAdapter.getItem(position);
        int id = view.getId();
        if (item != null && id == R.id.cb_subject) {
            // Header rows also arrive here; type-1 items are skipped so tapping a title never
            // toggles anything.
            if (item.getType() != 1) {
                judgeSingleCheck(mAdapter.getItem(position));
                // A full refresh is needed because one tap may uncheck several other items in the
                // same group.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears every group's flags, and each setUnCheck call also refreshes the adapter. The stored
     * selection fields stay untouched until the result is built.
     */
    private void resetCheck() {
        setUnCheck(mArrayListType);
        setUnCheck(mArrayListClass);
        setUnCheck(mArrayListSubject);
        setUnCheck(mArrayListUType);
        setUnCheck(mArrayListModel);
    }

    /**
     * The old state is read before the group is cleared, then flipped. With subject A checked,
     * tapping B clears A and checks B; tapping A again clears the group and leaves A unchecked.
     * Class items match no branch, so only the tapped one flips and several classes can stay
     * checked.
     */
    private void judgeSingleCheck(IdNameModel examTypeEntity) {
        boolean isCheck = examTypeEntity.isCheck();
        if (mArrayListType.contains(examTypeEntity)) {
            setUnCheck(mArrayListType);
        } else if (mArrayListSubject.contains(examTypeEntity)) {
            setUnCheck(mArrayListSubject);
        } else if (mArrayListUType.contains(examTypeEntity)) {
            setUnCheck(mArrayListUType);
        } else if (mArrayListModel.contains(examTypeEntity)) {
            setUnCheck(mArrayListModel);
        }
        examTypeEntity.setCheck(!isCheck);
    }

    /**
     * Empty groups return early, skipping the adapter refresh.
     */
    private void setUnCheck(ArrayList<IdNameModel> entityArrayList) {
        if (CommonUtil.isEmpty(entityArrayList)) {
            return;
        }
        for (IdNameModel entityList : entityArrayList) {
            entityList.setCheck(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void processCheckResult() {
        // The class list is refilled in place with every checked id in list order. The other
        // groups take only their first checked id, or null when none is checked.
        addSelectorString(mArrayListClass, mSelectedClass);
        mSelectedSubject = getSelectorString(mArrayListSubject);
        mSelectedType = getSelectorString(mArrayListType);
        mSelectedUType = getSelectorString(mArrayListUType);
        mSelectedModel = getSelectorString(mArrayListModel);
    }

    /**
     * Clears the target first, so the caller's list object is reused and ends up empty when no
     * class is checked.
     */
    private void addSelectorString(ArrayList<IdNameModel> entityArrayList, ArrayList<String> selectedListHead) {
        selectedListHead.clear();
        for (IdNameModel entity : entityArrayList) {
            if (entity.isCheck()) {
                selectedListHead.add(entity.getId());
            }
        }
    }

    private String getSelectorString(ArrayList<IdNameModel> entityArrayList) {
        for (IdNameModel entity : entityArrayList) {
            if (entity.isCheck()) {
                return entity.getId();
            }
        }
        return null;
    }


    /**
     * With no prior selection the fetched list is returned as is, keeping whatever check flags the
     * fetched data carries. Otherwise each item is checked exactly when its id is in selectedList
     * and is copied into a new list. For example, selected ids "2" and "5" against fetched ids 1,
     * 2, 3 check only item 2, and "5" has no effect.
     */
    private ArrayList<IdNameModel> processList(ArrayList<IdNameModel> fetchList, List<String> selectedList) {
        ArrayList<IdNameModel> sharedList = new ArrayList<>();
        boolean hasSelectedList = !CommonUtil.isEmpty(selectedList);

        if (!hasSelectedList) {
            return fetchList;
        }

        if (CommonUtil.isEmpty(fetchList)) {
            return sharedList;
        }

        for (int i = 0; i < fetchList.size(); i++) {
            IdNameModel entity = fetchList.get(i);
            if (hasSelectedList) {
                entity.setCheck(selectedList.contains(entity.getId()));
            }
            sharedList.add(entity);
        }
        return sharedList;
    }

    /**
     * Single-value variant: a null or empty selectedGroup keeps the fetched list untouched.
     * Otherwise only items whose id equals it are checked, so a group ends with at most one check
     * when its ids are distinct.
     */
    private ArrayList<IdNameModel> processList(ArrayList<IdNameModel> fetchList, String selectedGroup) {
        ArrayList<IdNameModel> sharedList = new ArrayList<>();
        boolean hasSelectedGroup = !TextUtils.isEmpty(selectedGroup);

        if (!hasSelectedGroup) {
            return fetchList;
        }

        if (CommonUtil.isEmpty(fetchList)) {
            return sharedList;
        }


        for (int i = 0; i < fetchList.size(); i++) {
            IdNameModel entity = fetchList.get(i);
            if (hasSelectedGroup) {
                entity.setCheck(selectedGroup.equals(entity.getId()));
            }
            sharedList.add(entity);
        }
        return sharedList;
    }

}
