/*
 * Lets the user pick a lesson from a textbook's chapter list and writes that choice into a shared
 * assignment parameter. The parameter object is loaded from a temporary store by the key in the
 * launch intent and changed in memory. It is saved again under the same key before the screen
 * finishes with RESULT_OK, so the result intent itself carries no data. Chapters are fetched by
 * book id and flattened from units into one list. That list feeds both the main list and the side
 * drawer's catalogue, so a position in one matches the other. Changing the book goes through a
 * routed screen whose result updates the title and reloads the list.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.ChapterCatalogueAdapter;
import net.fenrezo.xuelets.homework.adapter.ChapterSelectAdapter;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.helper.TopLayoutManager;
import net.fenrezo.xuelets.homework.model.UnitDTO;
import net.fenrezo.xuelets.homework.model.UnitDTO.ChapterBean;
import net.fenrezo.xuelets.homework.model.UnitDetailDTO;
import net.fenrezo.xuelets.homework.model.UnitDetailDTO.ChapterListBean;
import net.fenrezo.xuelets.homework.util.Api;

public class ChapterSelectActivity extends XLBaseActivity {

    /**
     * Used as the request code both when a fragment opens this screen and when this screen opens
     * the book-change route; onActivityResult here handles only the second case.
     */
    private static final int CHANGE_BOOK = 5;
    private TextView mTvSubject;
    private TextView mTvTextBook;
    private XLRecyclerView mXLRecyclerView;
    private ChapterSelectAdapter mChapterSelectAdapter;
    /**
     * Until a response or a book-change result sets it, fetchData sends null as the book id.
     */
    private String mBookId;
    /**
     * Flattened chapters of every unit in display order, shared by both adapters; it is cleared on
     * each response before being rebuilt.
     */
    private List<ChapterBean> mChapterBeen = new ArrayList<>();
    private ImageButton mIbBack;
    private DrawerLayout mDrawerLayout;
    private TextView mTvCatalog;
    private XLRecyclerView mRvCatalogue;
    private ChapterCatalogueAdapter mChapterCatalogueAdapter;
    private ImageButton mIbCloseDraw;

    public AssignWorkParam mAssignWorkParam;

    /**
     * Key under which AssignWorkHelper stores mAssignWorkParam; it is read in initParams and
     * written back in onSaveInstanceState and saveParamAndFinish.
     */
    private String mTempKey;
    private LinearLayout mLlRight;

    /**
     * A parameter must already be stored under the key, or initParams closes the screen at once.
     */
    public static void show(Fragment fragment, String key) {
        Intent intent = new Intent(fragment.getActivity(), ChapterSelectActivity.class);
        intent.putExtra("KEY_WORK_PARAM", key);
        fragment.startActivityForResult(intent, CHANGE_BOOK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chapter_select);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mTempKey = getIntent().getStringExtra("KEY_WORK_PARAM");
        mAssignWorkParam = AssignWorkHelper.readAssignParamTemp(mTempKey);
        // finish() does not cut short the rest of the lifecycle, so handleTittle still checks
        // mAssignWorkParam for null.
        if (mAssignWorkParam == null) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initParams reads the parameter from the store, not from the Bundle, so saving it under
        // the same key is what lets it survive the activity being recreated.
        AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xrv_chapterSelect);
        mXLRecyclerView.setLayoutManager(new TopLayoutManager(this));
        StatusBarUtil.extendToStatusBar(findViewById(R.id.rl_chapterSelect));
        mChapterSelectAdapter = new ChapterSelectAdapter();
        mChapterSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                int id = view.getId();
                // The position indexes the flattened chapter list, so unitRate is one chapter, not
                // a whole unit.
                ChapterBean unitRate = mChapterSelectAdapter.getItem(position);
                if (id == R.id.tv_chapter_select) {
                    // The chapter's own id and name become the lesson, and its parent unit
                    // (punitId, punitName) becomes the unit, so the parameter holds both levels.
                    mAssignWorkParam.lessonId = unitRate.unitId;
                    mAssignWorkParam.lessonName = unitRate.unitName;
                    mAssignWorkParam.unitId = unitRate.punitId;
                    mAssignWorkParam.unitName = unitRate.punitName;
                    saveParamAndFinish();
                } else if (id == R.id.tv_chapter_challenge) {  //跳到新的作答页面 挑战
                    // A challenge opens the answering screen without changing the parameter or
                    // closing this one.
                    SmartWorkQuestionActivity.startAnswer(ChapterSelectActivity.this, unitRate.unitId, "");
                }
            }
        });

        mXLRecyclerView.setAdapter(mChapterSelectAdapter);

        mXLRecyclerView.setEnableLoadmore(false);
        mXLRecyclerView.setEnableRefresh(true);
        // Pull-to-refresh calls fetchData directly and keeps the current list on screen, while an
        // error reload goes through bindDatas to show the loading indicator first.
        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });
        mXLRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });
        // The empty view's change-book button uses the same onClick path as the book title.
        mXLRecyclerView.getEmptyView().findViewById(R.id.tv_change_book).setOnClickListener(this);

        mIbBack = bindViewWithClick(R.id.ib_chapterSelect_back);
        mIbCloseDraw = bindViewWithClick(R.id.ib_closeDraw);
        mTvTextBook = bindViewWithClick(R.id.tv_chapterSelect_book);
        mTvSubject = bindView(R.id.tv_chapterSelect_subject);

        mDrawerLayout = bindView(R.id.dl_chapterSelect);
        mTvCatalog = bindViewWithClick(R.id.tv_chapterSelect_catalog);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mIbBack, mTvCatalog, mIbCloseDraw, mTvTextBook);
        mLlRight = bindView(R.id.ll_chapterSelect_right);
        // Posted so the layout params exist after the first layout pass; the drawer panel becomes
        // two thirds of the screen width, for example 1080 * 2 / 3 = 720 px.
        mLlRight.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mLlRight.getLayoutParams();
                layoutParams.width = DisplayUtil.getScreenWidth() * 2 / 3;
                mLlRight.setLayoutParams(layoutParams);
            }
        });

        mRvCatalogue = bindView(R.id.xv_chapterSelect_catalog);
        mRvCatalogue.setAdapter(mChapterCatalogueAdapter = new ChapterCatalogueAdapter());
        mRvCatalogue.setEnableLoadmore(false);
        mRvCatalogue.setEnableRefresh(false);
        mChapterCatalogueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // Both adapters are filled from mChapterBeen in the same order, so a catalogue
                // position is the matching index in the main list.
                mXLRecyclerView.smoothScrollToPosition(position);
            }
        });
    }

    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        fetchData();
    }

    private void fetchData() {
        Api.ready.getUnitDetails(mBookId).requestV2(this, new ReqCallBackV2<UnitDetailDTO>() {
            @Override
            public void onReqSuccess(UnitDetailDTO result) {
                mXLRecyclerView.refreshComplete();

                // All three lists are cleared before the wrapper is checked, so a failed or empty
                // response leaves no stale chapters behind.
                mChapterSelectAdapter.clear();
                mChapterCatalogueAdapter.clear();
                mChapterBeen.clear();
                if (result.wrapper == null) {
                    // A null wrapper is handled as a failure with an empty code and message,
                    // reusing the drawer lock and error state below.
                    onReqFailed("", "");
                    return;
                }
                // This sets mBookId from the response, so a later pull-to-refresh asks for the
                // book the server returned.
                handleTittle(result.wrapper.subjectName, result.wrapper.bookName, result.wrapper.bookId);
                if (CommonUtil.isEmpty(result.wrapper.units)) {
                    // With no units, the drawer is locked closed and the catalogue button is
                    // disabled; any non-empty result unlocks both again.
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    mXLRecyclerView.indicatorEmpty();
                    mTvCatalog.setEnabled(false);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mTvCatalog.setEnabled(true);
                    mXLRecyclerView.indicatorSuccess();
                    makeData(result.wrapper);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mXLRecyclerView.refreshComplete();
                mXLRecyclerView.indicatorError(errorCode, errorMessage);
            }
        });
    }

    // Marks single, first and last chapters of each unit so the adapters can render unit headers
    private void makeData(ChapterListBean unit) {
        for (UnitDTO units : unit.units) {
            if (!CommonUtil.isEmpty(units.unitRateDTOs)) {
                int rateCellUnitSize = units.unitRateDTOs.size();
                // chapterType 1 marks a lone chapter, 2 the first and 3 the last; only types 1 and
                // 2 get bigUnitName. For a unit of three chapters, index 0 gets type 2 and the
                // unit name, index 2 gets type 3, and index 1 keeps whatever value it had. Units
                // with null or empty unitRateDTOs add nothing.
                if (units.unitRateDTOs.size() == 1) {
                    ChapterBean chapterBean = units.unitRateDTOs.get(0);
                    chapterBean.chapterType = 1;
                    chapterBean.bigUnitName = units.punitName;
                } else {
                    ChapterBean firstChapter = units.unitRateDTOs.get(0);
                    firstChapter.chapterType = 2;
                    firstChapter.bigUnitName = units.punitName;

                    ChapterBean lastChapter = units.unitRateDTOs.get(rateCellUnitSize - 1);
                    lastChapter.chapterType = 3;
                }
                mChapterBeen.addAll(units.unitRateDTOs);
            }
        }
        mChapterSelectAdapter.addAll(mChapterBeen);
        mChapterSelectAdapter.notifyDataSetChanged();

        mChapterCatalogueAdapter.addAll(mChapterBeen);
        mChapterCatalogueAdapter.notifyDataSetChanged();
    }


    /**
     * Requests CHANGE_BOOK so the chosen book comes back through onActivityResult, which then
     * reloads.
     */
    private void changeBook() {
        Map<String, String> param = new HashMap<>(1);
        param.put("PARAM_FROM_SMART", "TYPE_FROM_SMART");
        XLRouteHelper.want("main/userInitSubject", param)
                .requestCode(CHANGE_BOOK)
                .by(this).go();
    }


    /**
     * Stores the book id both for fetching and in the assignment parameter. The subject label
     * shows only the first character, for example "Math" becomes "M"; a null or empty subject
     * leaves the old text.
     */
    private void handleTittle(String subjectName, String bookName, String bookId) {
        mBookId = bookId;
        if (!TextUtils.isEmpty(subjectName)) {
            mTvSubject.setText(subjectName.substring(0, 1));
        }
        mTvTextBook.setText(bookName);
        if (mAssignWorkParam != null) {
            mAssignWorkParam.bookId = bookId;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_BOOK && resultCode == RESULT_OK) {
            String bookId = data.getStringExtra("bookId");
            String bookName = data.getStringExtra("bookName");
            String subjectName = data.getStringExtra("subjectName");
            // The title and mBookId are updated from the returned extras before bindDatas, so the
            // reload fetches the newly chosen book.
            handleTittle(subjectName, bookName, bookId);
            bindDatas();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_chapterSelect_book || id == R.id.tv_change_book) {
            changeBook();
        } else if (id == R.id.ib_chapterSelect_back) {
            finish();
        } else if (id == R.id.tv_chapterSelect_catalog) {
            // The open and close checks make repeated taps on an already open or already closed
            // drawer do nothing.
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        } else if (id == R.id.ib_closeDraw) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    private void saveParamAndFinish() {
        // The selection lives only in the stored parameter, so it must be saved before RESULT_OK
        // is set.
        AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);

        setResult(RESULT_OK);
        finish();
    }
}
