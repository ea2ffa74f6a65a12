/*
 * Shows a filter screen where the user picks one period, one class and one subject from button
 * grids, then hands the chosen ids and names back to the caller. fetchData sends three requests
 * through a merger. Its onComplete clears the single shared adapter, then each fetch*FilterList
 * appends a title row and its options, but only when that section's own result succeeded; a failed
 * section is left out. Each section's options are also kept in their own list. setUnCheck uses
 * these lists to keep one check per section, and processCheckResult reads them on confirm to fill
 * the result Intent. Incoming ids preselect the matching options, and an empty id checks the "all"
 * entry where one exists.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.ButtonGridViewAdapter;
import net.fenrezo.xuelets.homework.model.IdNameModel;
import net.fenrezo.xuelets.homework.model.RE_GetLearnScoreClassFilterList;
import net.fenrezo.xuelets.homework.model.RE_GetLearnScoreSubjectFilterList;
import net.fenrezo.xuelets.homework.model.RE_PeriodType;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 学习评分筛选：时间、年级、学科
 * 三个接口合并请求，各自成功的结果分别组装到列表
 */
public class LearnScoreFilterActivity extends XLBaseActivity
        implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * The PARAM_*_LIST keys carry one id string, not a list, both in the starting Intent and in
     * the result Intent.
     */
    public static final String BOOLEAN_FROM_INDEX = "BOOLEAN_FROM_INDEX";
    public static final String PARAM_SUBJECT_LIST = "PARAM_SUBJECT";
    public static final String PARAM_CLASS_LIST = "PARAM_CLASS";
    public static final String PARAM_PERIOD_LIST = "PARAM_PERIOD";
    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    public static final String PARAM_PERIOD_NAME = "PARAM_PERIOD_NAME";
    /**
     * Both starters use this code, and callers compare it in onActivityResult to recognise this
     * screen's result.
     */
    public static final int REQUEST_CODE = 1001;


    /**
     * Holds the title rows and options of all three sections in one flat grid.
     */
    private ButtonGridViewAdapter mSubjectAdapter;
    /**
     * These per-section lists hold the same model instances that were added to the adapter, so
     * check flags toggled through adapter clicks are read back from here.
     */
    private ArrayList<IdNameModel> mArrayListSubject;
    private ArrayList<IdNameModel> mArrayListPeriod;
    private ArrayList<IdNameModel> mArrayListClass;
    /**
     * Start as the ids from the Intent and are overwritten with the user's picks only on confirm.
     */
    private String mSelectedSubject;
    private String mSelectedClass;
    private String mSelectPeriod;
    /**
     * True only when started through startFromIndex; it adds the "全部班级" option to the class
     * section.
     */
    private boolean mIsFromIndex;
    private String mSelectedSubjectName;
    private String mSelectedClassName;
    private String mSelectPeriodName;


    /**
     * Starts from a fragment, so the result is delivered to that fragment's onActivityResult
     * rather than the activity's.
     */
    public static void startFromIndex(XLBaseFragment fromFragment, String subject, String classId, String periodId) {
        Intent intent = new Intent(fromFragment.getActivity(), LearnScoreFilterActivity.class);
        intent.putExtra(BOOLEAN_FROM_INDEX, true);
        intent.putExtra(PARAM_SUBJECT_LIST, subject);
        intent.putExtra(PARAM_CLASS_LIST, classId);
        intent.putExtra(PARAM_PERIOD_LIST, periodId);
        fromFragment.startActivityForResult(intent, REQUEST_CODE);
    }


    public static void startFromOther(XLBaseActivity context, String subject, String classId, String periodId) {
        Intent intent = new Intent(context, LearnScoreFilterActivity.class);
        intent.putExtra(BOOLEAN_FROM_INDEX, false);
        intent.putExtra(PARAM_SUBJECT_LIST, subject);
        intent.putExtra(PARAM_CLASS_LIST, classId);
        intent.putExtra(PARAM_PERIOD_LIST, periodId);
        context.startActivityForResult(intent, REQUEST_CODE);
    }


    XLRecyclerView mRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_screen);
        setStatusBarColor();
    }


    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mSelectedSubject = getIntent().getStringExtra(PARAM_SUBJECT_LIST);
            mSelectedClass = getIntent().getStringExtra(PARAM_CLASS_LIST);
            mSelectPeriod = getIntent().getStringExtra(PARAM_PERIOD_LIST);
            mIsFromIndex = getIntent().getBooleanExtra(BOOLEAN_FROM_INDEX, false);
        }

        // Created before any fetch, so setUnCheck and processCheckResult never iterate a null
        // list, even when a section fails to load.
        mArrayListSubject = new ArrayList<>();
        mArrayListClass = new ArrayList<>();
        mArrayListPeriod = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_homework_filter);
        mSubjectAdapter = new ButtonGridViewAdapter();
        mRecyclerView.setAdapter(mSubjectAdapter);
        mRecyclerView.setErrorReloadListener(this);
        // Rows of view type 1 are the titles built with IdNameModel(1, ...); they take 3 spans,
        // and each option takes 1.
        mSubjectAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // 标题占满一行
                if (mSubjectAdapter.getItemViewType(i) == 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setOnRefreshListener(this);
        mSubjectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                IdNameModel item = (IdNameModel) adapter.getItem(position);
                if (view.getId() == R.id.cb_subject) {
                    // setUnCheck also clears the tapped item, because it is in its own section
                    // list, so isCheck below reads false and the tap always checks it; tapping an
                    // already-checked option leaves it checked.
                    setUnCheck(item);
                    boolean isCheck = item.isCheck();
                    item.setCheck(!isCheck);
                }
                // A full redraw, because one tap can change several rows of the same section.
                mSubjectAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindDatas() {
        // The loading indicator is shown only on first bind; refresh and error-reload call
        // fetchData directly.
        mRecyclerView.indicatorLoading();
        fetchData();
    }


    /**
     * 获取筛选数据
     */
    public void fetchData() {
        final XLCall periodCall = Api.ready.getPeriodList();
        final XLCall classCall = Api.ready.getLearnScoreClassFilterList();
        final XLCall subjectCall = Api.ready.getLearnScoreSubjectFilterList();

        // onComplete gets a map keyed by the call objects, which is why each call is kept in a
        // final local to look up its result.
        XLCallMerger merger = new XLCallMerger();
        merger.add(periodCall);
        merger.add(classCall);
        merger.add(subjectCall);
        merger.request(this, new ReqMergedCallBackAdapter() {
            @Override
            public void onComplete(@NonNull Map<XLCall, RE_Result> map) {
                // Clearing first keeps a refresh from duplicating sections; the order of the three
                // calls below fixes the section order: period, class, subject.
                mSubjectAdapter.clear();
                // Success and refresh-complete are signalled whatever the individual results are;
                // each section below decides on its own whether it appears.
                mRecyclerView.indicatorSuccess();
                mRecyclerView.refreshComplete();

                RE_Result re_period = map.get(periodCall);
                RE_Result re_class = map.get(classCall);
                RE_Result re_subject = map.get(subjectCall);

                fetchPeriodFilterList(re_period);
                fetchClassFilterList(re_class);
                fetchSubjectFilterList(re_subject);
            }
        });
    }

    /**
     * In the period section, "全部" is appended after the server options and is checked only when no
     * period id came in; otherwise processList checks the matching option.
     */
    private void fetchPeriodFilterList(RE_Result result) {
        if (CallBackUtil.isCallBackSuccess(result, RE_PeriodType.class)) {
            RE_PeriodType re_periodType = (RE_PeriodType) result;
            if (re_periodType.wrapper == null) {
                return;
            }
            mSubjectAdapter.add(new IdNameModel(1, "时间"));
            ArrayList<IdNameModel> idNameModelList = re_periodType.toNameList();
            mArrayListPeriod.clear();
            mArrayListPeriod.addAll(processList(idNameModelList, mSelectPeriod));
            IdNameModel allModel = new IdNameModel("", "全部");
            allModel.setCheck(TextUtils.isEmpty(mSelectPeriod));
            mArrayListPeriod.add(allModel);
            mSubjectAdapter.addAll(mArrayListPeriod);
        }
    }


    /**
     * In the class section, the "全部班级" entry exists only when mIsFromIndex is set, and it is
     * placed before the server options.
     */
    public void fetchClassFilterList(RE_Result result) {
        if (!CallBackUtil.isCallBackSuccess(result, RE_GetLearnScoreClassFilterList.class)) {
            return;
        }
        RE_GetLearnScoreClassFilterList re_classFilterList = (RE_GetLearnScoreClassFilterList) result;

        if (re_classFilterList.wrapper != null) {
            //添加标题
            mSubjectAdapter.add(new IdNameModel(1, "年级"));
            ArrayList<IdNameModel> idNameModelArrayList = re_classFilterList.toNameList();
            mArrayListClass.clear();
            if (mIsFromIndex) {
                IdNameModel allClassModel = new IdNameModel("", "全部班级");
                allClassModel.setCheck(TextUtils.isEmpty(mSelectedClass));
                mArrayListClass.add(allClassModel);
            }
            mArrayListClass.addAll(processList(idNameModelArrayList, mSelectedClass));
            mSubjectAdapter.addAll(mArrayListClass);
        }
    }


    /**
     * In the subject section, the "全部科目" entry is always added, first, and it is checked when no
     * subject id came in.
     */
    public void fetchSubjectFilterList(RE_Result result) {
        //判断请求是否成功
        if (!CallBackUtil.isCallBackSuccess(result, RE_GetLearnScoreSubjectFilterList.class)) {
            return;
        }

        RE_GetLearnScoreSubjectFilterList re_subjectFilterList = (RE_GetLearnScoreSubjectFilterList) result;
        if (re_subjectFilterList.wrapper != null) {
            //添加标题
            mSubjectAdapter.add(new IdNameModel(1, "学科"));
            ArrayList<IdNameModel> subjectList = re_subjectFilterList.toNameList();
            mArrayListSubject.clear();

            IdNameModel allSubject = new IdNameModel("", "全部科目");
            allSubject.setCheck(TextUtils.isEmpty(mSelectedSubject));
            mArrayListSubject.add(allSubject);

            mArrayListSubject.addAll(processList(subjectList, mSelectedSubject));
            mSubjectAdapter.addAll(mArrayListSubject);
        }
    }


    @Override
    public void onErrorReLoadData() {
        fetchData();
    }


    @Override
    public void onClick(View v) {
        // The back image returns RESULT_CANCELED with no data; the right text returns every picked
        // id and name.
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.title_right_text) {
            // Must run before the extras are written, since only this step copies the current
            // check flags into the selection fields.
            processCheckResult();
            Intent intent = new Intent();
            intent.putExtra(PARAM_SUBJECT_LIST, mSelectedSubject);
            intent.putExtra(PARAM_CLASS_LIST, mSelectedClass);
            intent.putExtra(PARAM_SUBJECT_NAME, mSelectedSubjectName);
            intent.putExtra(PARAM_CLASS_NAME, mSelectedClassName);
            intent.putExtra(PARAM_PERIOD_LIST, mSelectPeriod);
            intent.putExtra(PARAM_PERIOD_NAME, mSelectPeriodName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * For each section it takes the id and name of the first checked option, or "" when none is
     * checked (for example, when the section failed to load). Picking "全部科目" gives id "" and name
     * "全部科目".
     */
    private void processCheckResult() {
        mSelectedSubject = getSelectorString(mArrayListSubject);
        mSelectedClass = getSelectorString(mArrayListClass);
        mSelectedClassName = getSelectorName(mArrayListClass);
        mSelectedSubjectName = getSelectorName(mArrayListSubject);
        mSelectPeriod = getSelectorString(mArrayListPeriod);
        mSelectPeriodName = getSelectorName(mArrayListPeriod);
    }

    /**
     * Checks the first model whose id equals matchId and returns the same list instance. For ids
     * ["3","5","5"] and matchId "5", only the first "5" is checked. An empty matchId, or no match,
     * leaves every flag as it was.
     */
    private ArrayList<IdNameModel> processList(ArrayList<IdNameModel> idNameModelArrayList, String matchId) {
        if (TextUtils.isEmpty(matchId)) {
            return idNameModelArrayList;
        }

        if (!CommonUtil.isEmpty(idNameModelArrayList)) {
            for (IdNameModel model : idNameModelArrayList) {
                if (CommonUtil.equals(model.getId(), matchId)) {
                    model.setCheck(true);
                    break;
                }
            }
        }

        return idNameModelArrayList;
    }


    /**
     * Clears every option in whichever section list contains the model, which enforces single
     * choice per section; a model in no list, such as a title, clears nothing.
     */
    private void setUnCheck(IdNameModel model) {
        if (mArrayListSubject.contains(model)) {
            for (IdNameModel iterator : mArrayListSubject) {
                iterator.setCheck(false);
            }
        }

        if (mArrayListClass.contains(model)) {
            for (IdNameModel iterator : mArrayListClass) {
                iterator.setCheck(false);
            }
        }

        if (mArrayListPeriod.contains(model)) {
            for (IdNameModel iterator : mArrayListPeriod) {
                iterator.setCheck(false);
            }
        }

    }

    /**
     * Returns the first checked id, or "" when nothing is checked; "" is also the id of each "all"
     * entry.
     */
    private String getSelectorString(ArrayList<IdNameModel> target) {
        for (IdNameModel iterator : target) {
            if (iterator.isCheck()) {
                return iterator.getId();
            }
        }
        return "";
    }

    private String getSelectorName(ArrayList<IdNameModel> target) {
        for (IdNameModel iterator : target) {
            if (iterator.isCheck()) {
                return iterator.getName();
            }
        }
        return "";
    }


    /**
     * A refresh rebuilds the options from the ids that came in (or the last confirmed ids), so
     * taps made since opening the screen are lost.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }
}
