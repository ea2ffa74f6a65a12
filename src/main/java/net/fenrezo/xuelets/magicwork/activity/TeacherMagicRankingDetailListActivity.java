/*
 * Shows a paged or single-shot student ranking table for one book, choosing between two request
 * and adapter pairs by the app type passed in through show(). initParams reads the intent extras
 * that initViews depends on; initViews builds the header, creates the matching adapter and
 * XLRecyclerViewHelper, and issues the first request. Every successful response goes through
 * bindData, which hands the rows to the helper and rebuilds classInfos with a leading all-classes
 * entry. Tapping the class selector opens a popup over classInfos, and picking a different class
 * updates classId and re-queries the same way.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.adapter.SyncTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

public class TeacherMagicRankingDetailListActivity extends XLBaseActivity {
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";


    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private TableHeaderView tableHeaderView;
    private ClassSelectorView classSelectorView;

    private List<M_ClassInfo> classInfos;

    private MagicTeacherRankingAdapter mMagicAdapter;
    private SyncTeacherRankingAdapter mSyncAdapter;

    /**
     * Empty string matches the id of the all-classes entry that bindData prepends, so that entry
     * shows the check icon until another class is picked; both requests send it as the class
     * filter.
     */
    private String classId = "";

    /**
     * Rows per page, used only by the magic request; the sync request sends no page size.
     */
    private int pageSize = 40;

    private String mBookId;
    /**
     * 1 selects the magic adapter and request; any other value selects the sync ones.
     */
    private int mType;

    public static void show(Context context, String bookId, int appType) {
        Intent intent = new Intent(context, TeacherMagicRankingDetailListActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        // A missing extra defaults to 1, the magic path.
        mType = getIntent().getIntExtra(PARAM_APP_TYPE, 1);
    }

    private void getSyncDatas() {
        // pathId stays null unless the logged-in user is a parent, in which case the role-specific
        // id is sent.
        String pathId = null;
        if (LoginManager.getInstance().isParent()) {
            pathId = LoginManager.getInstance().getIdByRole();
        }
        // A null result shows the empty indicator instead of calling bindData; failures go to the
        // helper's error handling, which the error-reload listener can retry.
        mHelper.query(MagicApi.ready.getSyncBookRankForTeacher(mBookId, classId, pathId), new ReqCallBackV2<M_TeacherStudentRanking>() {
            @Override
            public void onReqSuccess(M_TeacherStudentRanking result) {
                if (result != null) {
                    bindData(result);
                } else {
                    mRecyclerView.indicatorEmpty();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void getMagicDatas(boolean isRefresh) {
        String pathId = null;
        if (LoginManager.getInstance().isParent()) {
            pathId = LoginManager.getInstance().getIdByRole();
        }
        // The refresh flag is set before mHelper.getPageIndex() is read in the request below, so
        // true is passed for a fresh load or class change and false for load-more.
        mHelper.setIsRefresh(isRefresh);

        // The app type comes from a global temp variable cast to String; "" and the literal "2"
        // and "1" arguments are passed unchanged.
        mHelper.query(MagicApi.ready.getMagicBookRankForTeacher(mBookId, "", (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), pageSize, mHelper.getPageIndex(), "2", "1", classId, pathId), new ReqCallBackV2<Re_MagicRankingResult>() {
            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {
                if (result != null) {
                    bindData(result);
                } else {
                    mRecyclerView.indicatorEmpty();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void initViews() {
        // Relies on initParams having already filled mType; otherwise its default 0 would pick the
        // sync branch.
        tableHeaderView = bindView(R.id.ll_header);
        mRecyclerView = bindView(R.id.rv_magicWork_subject_list);
        classSelectorView = bindViewWithClick(R.id.csv_class_select);

        // Relative column widths for the four titles below, position by position, so both arrays
        // must have the same length.
        float[] weights = {0.8f, 1.5f, 1, 1};

        String[] title = {"名次", "学生", "挑战积分", "全国排名"};

        tableHeaderView.bindData(weights, title);

        if (mType == 1) {
            mMagicAdapter = new MagicTeacherRankingAdapter();
            mRecyclerView.setAdapter(mMagicAdapter);
            // The helper must exist before getMagicDatas runs, because the request reads and uses
            // mHelper.
            mHelper = new XLRecyclerViewHelper(mRecyclerView, mMagicAdapter, this);

            getMagicDatas(true);

            //加载
            mRecyclerView.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    getMagicDatas(false);
                }
            });
            //错误重入
            mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
                @Override
                public void onErrorReLoadData() {
                    getMagicDatas(true);
                }
            });
        } else {
            // The sync ranking is loaded in one request, so only error reload is wired here, with
            // no load-more listener.
            mSyncAdapter = new SyncTeacherRankingAdapter();
            mRecyclerView.setAdapter(mSyncAdapter);
            mHelper = new XLRecyclerViewHelper(mRecyclerView, mSyncAdapter, this);

            getSyncDatas();
            //错误重入
            mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
                @Override
                public void onErrorReLoadData() {
                    getSyncDatas();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_ranking_detail_list);
    }

    /**
     * Any result that is not Re_MagicRankingResult is cast to M_TeacherStudentRanking, so only
     * these two response types may reach this method.
     */
    void bindData(RE_Result result) {
        if (result instanceof Re_MagicRankingResult) {
            Re_MagicRankingResult data = (Re_MagicRankingResult) result;
            classInfos = data.getClassInfoList();
            mHelper.handleDataSuccess(data.getUnitRankList());
        } else {
            M_TeacherStudentRanking data = (M_TeacherStudentRanking) result;
            // getListInfos() is dereferenced without a null check, unlike the class list itself.
            classInfos = data.getListInfos().getClassInfos();
            mHelper.handleDataSuccess(data.getListInfos().getStuRankInfos());
        }

        // A missing class list becomes an empty one so the all-classes entry can still be inserted
        // and the selector still opens.
        if (classInfos == null) {
            classInfos = new ArrayList<>();
        }

        M_ClassInfo info = new M_ClassInfo();
        info.setClassId("");
        info.setClassName("全部班级");

        // classInfos was just reassigned from this response, so the entry is put at index 0 of the
        // newly received list, giving the popup a way back to the unfiltered ranking.
        classInfos.add(0, info);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.csv_class_select) {
            // classInfos stays null until the first successful load, so taps before then do
            // nothing.
            if (classInfos == null) {
                return;
            }
            // The size includes the all-classes entry; above 5 entries the popup is capped at five
            // 45dp rows and scrolls, e.g. 8 entries give 5 × dip2px(45); otherwise popHeight stays
            // 0 and becomes WRAP_CONTENT.
            int popHeight = 0;
            if (classInfos.size() > 5) {
                popHeight = DisplayUtil.dip2px(45) * 5;
            }
            if (popHeight <= 0) {
                popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Negative shift lifts the popup 8dp so it overlaps the selector slightly.
            int shiftY = DisplayUtil.dip2px(-8);
            new XLPopup.Builder(this, classSelectorView)
                    .setLayout(R.layout.pop_list_view)
                    .setWidth(DisplayUtil.dip2px(220))
                    .setHeight(popHeight)
                    .setShiftY(shiftY)
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View root, final PopupWindow popupWindow) {
                            ListView listView = (ListView) root.findViewById(R.id.popWindow_list);
                            CommonAdapter<M_ClassInfo> mAdapter = new CommonAdapter<M_ClassInfo>(TeacherMagicRankingDetailListActivity.this, classInfos, R.layout.pop_list_view_item) {
                                @Override
                                public void convert(ViewHolder holder, final M_ClassInfo classInfosEnity) {
                                    // The check icon is shown only on the row whose id equals the
                                    // current classId.
                                    holder.setText(R.id.pop_listView_item_text, classInfosEnity.getClassName()).setVisible(R.id.pop_listView_item_icon, classId.equals(classInfosEnity.getClassId()));

                                    holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((TextView) bindView(R.id.tv_class)).setText(classInfosEnity.getClassName());
                                            // Reloads only when the class actually changes; the
                                            // magic path restarts from a refresh rather than
                                            // appending.
                                            if (!classId.equals(classInfosEnity.getClassId())) {
                                                classId = classInfosEnity.getClassId();
                                                if (mType == 1) {
                                                    getMagicDatas(true);
                                                } else {
                                                    getSyncDatas();
                                                }
                                            }
                                            // The popup closes on every item tap, whether or not a
                                            // reload started.
                                            popupWindow.dismiss();
                                        }
                                    });
                                }
                            };
                            listView.setAdapter(mAdapter);
                        }
                    })
                    .build()
                    .showAsDropDown();
        }
    }
}
