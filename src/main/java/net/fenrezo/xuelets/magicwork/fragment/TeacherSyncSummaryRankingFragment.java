/*
 * Shows a paged ranking table of students for one lesson, filtered by a class chosen from a
 * dropdown. bindDatas, pull-to-refresh and error reload call getStudentList(true), and pull-up
 * calls it with false; the helper receives each page's rows. Only refresh responses rebuild the
 * class list. Picking a class changes mCurrentClassId, the filter sent with every request, and
 * reloads as a refresh. mClassList stays null until a refresh response carries classes, so
 * selector taps do nothing before then.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.SyncTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

/**
 * 老师端，挑战排名
 */
public class TeacherSyncSummaryRankingFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    private String lessonId;
    /**
     * An empty id means all classes and matches the entry that bindClass puts at index 0.
     */
    private String mCurrentClassId = "";
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private SyncTeacherRankingAdapter mStudentAdapter;
    /**
     * Null until a refresh response with classes arrives. onClick ignores selector taps while it
     * is null.
     */
    private List<M_ClassInfo> mClassList;
    private ClassSelectorView classSelectorView;

    /**
     * Rows requested per page.
     */
    private int pageSize = 40;
    TableHeaderView tableHeader;

    public static TeacherSyncSummaryRankingFragment newInstance(String lessonId) {
        TeacherSyncSummaryRankingFragment fragment = new TeacherSyncSummaryRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_magic_teacher_ranking;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    protected void initViews() {
        // The selector's taps are handled by the csv_class_select branch of onClick.
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);

        tableHeader = (TableHeaderView) bindView(R.id.table_header);
        // Relative widths for the rank, student, score and national rank columns.
        float[] titleWidth = new float[]{0.8f, 1.5f, 1.0f, 1.0f};
        String[] titleText = new String[]{"名次", "学生", "得分", "全国排名"};
        tableHeader.bindData(titleWidth, titleText);

        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_magicStudentSummary);
        mStudentAdapter = new SyncTeacherRankingAdapter();
        mRecyclerView.setAdapter(mStudentAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);

        // The helper links paging and the list states to the adapter, with this fragment as its
        // listener.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mStudentAdapter, this);
    }

    @Override
    public void bindDatas() {
        // The first load is a refresh, so the class list is built from it.
        getStudentList(true);
    }


    /**
     * Loads one page of the ranking for the current lesson and class. The page index is read from
     * the helper as it stands; this method sets only the refresh flag. A user id is sent only for
     * the parent role; otherwise it is null.
     */
    public void getStudentList(final boolean isRefresh) {
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole()
                : null;
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(MagicApi.ready.getSyncBookRankForTeacherByPage(lessonId, mCurrentClassId, pageSize, mHelper.getPageIndex(), userId), new ReqCallBackV2<M_TeacherStudentRanking>() {
            @Override
            public void onReqSuccess(M_TeacherStudentRanking mTeacherStudentRanking) {
                // Classes are rebuilt only on a refresh, so loading further pages keeps the
                // current choices.
                if (isRefresh) {
                    bindClass(mTeacherStudentRanking);
                }
                // The page's rows go straight to the helper, which handles showing or appending
                // them.
                mHelper.handleDataSuccess(mTeacherStudentRanking.getListInfos().getStuRankInfos());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failures go to the helper, which drives the error state and its reload callback.
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * Dropdown 160dp wide under the selector. With more than five classes the height is capped at
     * five 45dp rows; otherwise it wraps its content.
     */
    private void popClassWindow() {
        int popWidth = DisplayUtil.dip2px(160);
        int popHeight = 0;
        if (mClassList.size() > 5) {
            popHeight = DisplayUtil.dip2px(45) * 5;
        }
        if (popHeight <= 0) {
            popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(popWidth)
                .setHeight(popHeight)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow window) {
                        final ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo model) {
                                holder.setText(R.id.pop_listView_item_text, model.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(model.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Picking the current class only closes the popup. Any
                                        // other class updates the selector text and reloads from a
                                        // refresh with the new filter.
                                        if (!mCurrentClassId.equals(model.getClassId())) {
                                            mCurrentClassId = model.getClassId();
                                            classSelectorView.setContent(model.getClassName());
                                            getStudentList(true);
                                        }
                                        window.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }).build().showAsDropDown();
    }

    /**
     * A response with no classes returns early and leaves mClassList unchanged, so it stays null
     * if no classes have arrived yet. Otherwise the response's list is used, and an all-classes
     * entry with an empty id goes to index 0 unless an equal entry by M_ClassInfo.equals is
     * already there.
     */
    private void bindClass(M_TeacherStudentRanking teacherStudentRanking) {
        if (CommonUtil.isEmpty(teacherStudentRanking.getListInfos().getClassInfos())) {
            return;
        }
        mClassList = teacherStudentRanking.getListInfos().getClassInfos();
        if (mClassList == null) {
            mClassList = new ArrayList<>();
        }
        mClassList = teacherStudentRanking.getListInfos().getClassInfos();
        M_ClassInfo classInfo = new M_ClassInfo();
        classInfo.setClassId("");
        classInfo.setClassName("全部班级");
        if (!mClassList.contains(classInfo)) {
            mClassList.add(0, classInfo);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.csv_class_select) {
            if (mClassList == null) {
                return;
            }
            popClassWindow();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Reload after an error runs as a refresh.
        getStudentList(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Pull-up requests another page without touching the class list.
        getStudentList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads and rebuilds the class list.
        getStudentList(true);
    }

    @Override
    public boolean doAction(String action, Object o) {
        return true;
    }
}
