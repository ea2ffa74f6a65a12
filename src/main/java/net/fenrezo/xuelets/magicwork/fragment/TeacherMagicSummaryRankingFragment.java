/*
 * Shows a paged score ranking of students for one lesson, which can be filtered by class through a
 * popup selector. getStudentList queries the ranking with lessonId, the current class id and the
 * helper's page index. On a refresh it also rebuilds the class list from the same response, then
 * hands the rank rows to XLRecyclerViewHelper. Choosing a different class in the popup updates
 * mCurrentClassId and reruns the first-page query. Pull-to-refresh, load-more and error reload all
 * go through the same method.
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
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

public class TeacherMagicSummaryRankingFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    /**
     * Bundle key that newInstance writes the lesson id under and onCreate reads it back from.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";

    TableHeaderView tableHeader;
    private ClassSelectorView classSelectorView;
    private XLRecyclerView mRecyclerView;
    private MagicTeacherRankingAdapter mStudentAdapter;
    /**
     * Choices for the class popup, with the all-classes entry at index 0. It stays null until the
     * first refresh succeeds, and until then the selector click is ignored.
     */
    private List<M_ClassInfo> mClassList;
    /**
     * An empty id means all classes. It equals the inserted entry's id, so that entry carries the
     * tick at first, and it is sent as the class filter in the query.
     */
    private String mCurrentClassId = "";
    private XLRecyclerViewHelper mHelper;
    private String lessonId;
    private int pageSize = 40;
    /**
     * Reset to 1 on each refresh; the query takes its page from mHelper.getPageIndex().
     */
    private int startIndex = 1;

    /**
     * Factory that stores the lesson id in the fragment arguments, which Android restores when it
     * recreates the fragment.
     */
    public static TeacherMagicSummaryRankingFragment newInstance(String lessonId) {
        TeacherMagicSummaryRankingFragment fragment = new TeacherMagicSummaryRankingFragment();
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
            // Without arguments, lessonId stays null and is sent as null in the query.
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    protected void initViews() {
        classSelectorView = bindViewWithClick(R.id.csv_class_select);

        tableHeader = bindView(R.id.table_header);
        // Column weights pair index by index with the four titles, so both arrays must keep the
        // same length and order.
        float[] weights = new float[]{0.8f, 1.5f, 1f, 1f};
        String[] titles = new String[]{"名次", "学生", "得分", "全国排名"};
        tableHeader.bindData(weights, titles);

        mRecyclerView = bindView(R.id.rv_magicStudentSummary);
        mStudentAdapter = new MagicTeacherRankingAdapter();
        mRecyclerView.setAdapter(mStudentAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        // The helper owns the paging state: getStudentList reads the page index from it and hands
        // it results and failures.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mStudentAdapter, this);
    }

    @Override
    public void bindDatas() {
        getStudentList(true);
    }

    private void getStudentList(final boolean isRefresh) {
        if (isRefresh) {
            startIndex = 1;
        }

        // Parent accounts send their role id; every other account sends null.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // The refresh flag is set before the query, so the helper knows whether the response
        // starts a new list or continues one.
        mHelper.setIsRefresh(isRefresh);
        mHelper.query(MagicApi.ready.getMagicBookRankForTeacher(
                "",
                lessonId,
                (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"),
                pageSize,
                mHelper.getPageIndex(),
                "2",
                "2",
                mCurrentClassId,
                parentId), new ReqCallBackV2<Re_MagicRankingResult>() {
            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {
                // Only a refresh rebuilds the class list; load-more responses only add rows.
                if (isRefresh) {
                    bindClass(result);
                }
                mHelper.handleDataSuccess(result.getUnitRankList());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void popClassWindow() {
        int maxCount = 5;
        int ch = 0;
        // The popup is capped at five 45dp rows: seven entries give a 225dp scrolling list, and
        // five or fewer wrap their content.
        if (mClassList.size() > maxCount) {
            ch = maxCount * DisplayUtil.dip2px(45);
        }
        if (ch <= 0) {
            ch = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(160))
                .setHeight(ch)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView listView = (ListView) view.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo classInfo) {
                                holder.setText(R.id.pop_listView_item_text, classInfo.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(classInfo.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Picking the class that is already selected only closes
                                        // the popup.
                                        if (!mCurrentClassId.equals(classInfo.getClassId())) {
                                            mCurrentClassId = classInfo.getClassId();
                                            classSelectorView.setContent(classInfo.getClassName());
                                            // Reloads from the first page with the new filter,
                                            // which also rebuilds mClassList from the response.
                                            getStudentList(true);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        });
                    }
                })
                .build().showAsDropDown();
    }

    private void bindClass(Re_MagicRankingResult result) {
        // A null class list leaves only the all-classes entry. Otherwise that entry is inserted at
        // index 0 of the list the response returned.
        mClassList = result.getClassInfoList();
        if (result.getClassInfoList() == null) {
            mClassList = new ArrayList<>();
        }
        // 插入全部班级
        M_ClassInfo everyClass = new M_ClassInfo();
        everyClass.setClassId("");
        everyClass.setClassName("全部班级");
        mClassList.add(0, everyClass);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.csv_class_select) {
            // The selector does nothing until a first refresh has filled the class list.
            if (mClassList == null) {
                return;
            }
            popClassWindow();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // An error reload restarts from the first page.
        getStudentList(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page without rebuilding the class list.
        getStudentList(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStudentList(true);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Accepts any action and reports it as handled without acting on it.
        return true;
    }
}
