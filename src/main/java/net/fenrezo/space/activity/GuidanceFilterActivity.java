/*
 * Lets the user pick, for each category of a guidance list, at most one filter value and hands the
 * chosen ids back to the fragment that opened it. The ids passed to start() are read in
 * initParams(), and the categories are loaded in getNormalFilterItem(). The matching entries are
 * marked as checked, and a single adapter is filled with the rows in a fixed order: guidance type,
 * teacher, subject, grade, class type, books, units. Row positions are computed from that order
 * through mNormalItemCount and getShowedBookItemsCount(), so later edits can remove and re-append
 * only the book or unit rows. Units are fetched per book only when a book is chosen and the class
 * type equals FILTER_CLASS_TYPE_UNIT_ID.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceFilterAdapter;
import net.fenrezo.space.model.IdNameModel;
import net.fenrezo.space.model.re.RE_GuidanceFilter;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceFilterActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, ILoadingIndicatorImp.IListener {

    /**
     * The same keys carry the incoming selection in start() and the outgoing selection in the
     * result intent built in onClick().
     */
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_GUIDANCE_TYPE_ID = "PARAM_GUIDANCE_TYPE_ID";//研学指导
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";//科目
    public static final String PARAM_GRADE_ID = "PARAM_GRADE_ID";//年级
    public static final String PARAM_CLASS_TYPE_ID = "PARAM_CLASS_TYPE_ID";//课型
    public static final String PARAM_TEACHER_ID = "PARAM_TEACHER_ID";//年级教师
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";//书籍
    public static final String PARAM_UNIT_ID = "PARAM_UNIT_ID";//单元
    /**
     * The only class type id that enables per-book unit rows; every unit check compares
     * mClassTypeId against it with TextUtils.equals, so a null id never matches.
     */
    public static final String FILTER_CLASS_TYPE_UNIT_ID = "1";

    private String mUserId;
    private String mGuidanceTypeId;//研学指导类型id
    private String mSubjectId;//科目id
    private String mGradeId;//年级id
    private String mClassTypeId;//课型id
    private String mTeacherId;//教师id
    private String mBookId;//书籍id
    private String mUnitId;//单元id
    /**
     * Adapter index of the first book row, because the five lists counted here are always added
     * before books in clearAndAddAdapterData().
     */
    private int mNormalItemCount;//除去书和单元后的item数
    /**
     * When false, a section longer than five entries shows only its first five rows; the flags
     * survive a reset.
     */
    private boolean mIsBookOpened = false;
    private boolean mIsUnitOpened = false;

    /**
     * The models in these lists are the same objects handed to the adapter, so setting isCheck on
     * a list entry changes what the matching row shows.
     */
    private ArrayList<IdNameModel> mGuidanceTypeList;
    private ArrayList<IdNameModel> mSubjectList;
    private ArrayList<IdNameModel> mGradeList;
    private ArrayList<IdNameModel> mClassTypeList;
    private ArrayList<IdNameModel> mTeacherList;
    private ArrayList<IdNameModel> mBookList;
    /**
     * Unit rows shown whenever no per-book unit list applies; mUnitList points back to this list
     * in that case.
     */
    private ArrayList<IdNameModel> mUnitTitleTipModel;
    private ArrayList<IdNameModel> mUnitList;
    private LinearLayout mLlReset;
    private XLRecyclerView mXLRecyclerView;
    private GuidanceFilterAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;


    /**
     * Any id may be null, meaning no selection for that category; the caller gets the result in
     * onActivityResult under requestCode.
     */
    public static void start(Fragment fragment, int requestCode, @NonNull String userId,
                             String guidanceTypeId, String subjectId, String gradeId,
                             String classTypeId, String bookId, String unitId, String teacherId) {
        Intent intent = new Intent(fragment.getContext(), GuidanceFilterActivity.class);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_GUIDANCE_TYPE_ID, guidanceTypeId);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_GRADE_ID, gradeId);
        intent.putExtra(PARAM_CLASS_TYPE_ID, classTypeId);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_UNIT_ID, unitId);
        intent.putExtra(PARAM_TEACHER_ID, teacherId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_activity_guidance_filter);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mUserId = getIntent().getStringExtra(PARAM_USER_ID);
        mGuidanceTypeId = getIntent().getStringExtra(PARAM_GUIDANCE_TYPE_ID);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        mGradeId = getIntent().getStringExtra(PARAM_GRADE_ID);
        mClassTypeId = getIntent().getStringExtra(PARAM_CLASS_TYPE_ID);
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mUnitId = getIntent().getStringExtra(PARAM_UNIT_ID);
        mTeacherId = getIntent().getStringExtra(PARAM_TEACHER_ID);

    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_guidance_filter);
        mLlReset = bindViewWithClick(R.id.ll_guidance_filter_reset);
        UIUtils.trySetRippleBg(mLlReset);
        mAdapter = new GuidanceFilterAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        //设置item跨度
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                if (mAdapter.getItem(i).type == 0) {
                    return 1;
                }
                return 3;
            }
        });
        mAdapter.setOnItemChildClickListener(this);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

    }

    @Override
    public void bindDatas() {
        fetchData();
    }


    private void fetchData() {
        getNormalFilterItem();
    }

    /**
     * Failure hides the reset button. On success the helper's loading indicator is cleared and all
     * rows are rebuilt from the response.
     */
    public void getNormalFilterItem() {
        mHelper.query(Api.ready.getGuidanceFilter(mUserId), new ReqCallBackV2<RE_GuidanceFilter>() {
            @Override
            public void onReqSuccess(RE_GuidanceFilter result) {
                mXLRecyclerView.indicatorSuccess();
                mGuidanceTypeList = result.toGuidanceTypeList();
                mSubjectList = result.toSubjectList();
                mGradeList = result.toGradeList();
                mClassTypeList = result.toGuidanceClassList();
                // The teacher section exists only for parent or student logins; for others it is
                // an empty list, so it adds no rows and nothing to the count.
                if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
                    mTeacherList = result.toTeacherList();
                } else {
                    mTeacherList = new ArrayList<>();
                }
                // Example: 2 guidance types, 0 teachers, 4 subjects, 3 grades and 3 class types
                // give 12, so the first book row sits at adapter index 12.
                mNormalItemCount = mGuidanceTypeList.size() + mSubjectList.size() + mGradeList.size() + mClassTypeList.size() + mTeacherList.size();
                mBookList = result.toBookList();
                mUnitTitleTipModel = result.toUnitListTip();
                // Until a unit request succeeds, the unit section shows the tip rows.
                mUnitList = mUnitTitleTipModel;

                // Preselects the entries whose id matches the values received from start().
                GuidanceHelper.setSelectFilterItemChecked(mGuidanceTypeList, mGuidanceTypeId);
                GuidanceHelper.setSelectFilterItemChecked(mSubjectList, mSubjectId);
                GuidanceHelper.setSelectFilterItemChecked(mGradeList, mGradeId);
                GuidanceHelper.setSelectFilterItemChecked(mClassTypeList, mClassTypeId);
                GuidanceHelper.setSelectFilterItemChecked(mBookList, mBookId);
                GuidanceHelper.setSelectFilterItemChecked(mTeacherList, mTeacherId);
                clearAndAddAdapterData();
                // With no rows at all the empty indicator is shown and reset is hidden, since
                // there is nothing to clear.
                if (mAdapter.getDataSize() == 0) {
                    mXLRecyclerView.indicatorEmpty();
                    mLlReset.setVisibility(View.GONE);
                } else {
                    mLlReset.setVisibility(View.VISIBLE);
                }
                //查询默认是否带有书籍或者课型ID
                if (!TextUtils.isEmpty(mBookId) && TextUtils.equals(mClassTypeId, FILTER_CLASS_TYPE_UNIT_ID)) {
                    getUnitByBook();
                }


            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
                mLlReset.setVisibility(View.GONE);


            }
        });
    }

    //获取单元数据
    public void getUnitByBook() {
        // Depends on mNormalItemCount and the book rows already being in the adapter, because unit
        // rows are located by counting past them.
        Api.ready.getGuidanceFilterUnit(mUserId, mBookId).requestV2(this, new ReqCallBackV2<RE_GuidanceFilter>() {
            @Override
            public void onReqSuccess(RE_GuidanceFilter result) {
                dismissLoadingDlg();
                //移除上次书籍带来的单元item
                GuidanceHelper.removeAdapterLastRangeDatas(mAdapter, mNormalItemCount + getShowedBookItemsCount());
                // The fetched units replace the tip rows, and the previously chosen unit is
                // checked again when mUnitId matches.
                mUnitList = result.toUnitList();
                GuidanceHelper.setSelectFilterItemChecked(mUnitList, mUnitId);
                // Example: 8 units while collapsed add rows for units 0 to 4; once opened, all 8
                // are added.
                List<IdNameModel> showUnitList = (mUnitList.size() > 5 && !mIsUnitOpened) ? mUnitList.subList(0, 5) : mUnitList;
                mAdapter.addAll(showUnitList);

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Closing this way sets no result, so the caller keeps its old filter.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Every category id is returned, including nulls for cleared categories.
            Intent mIntent = new Intent();
            mIntent.putExtra(PARAM_GUIDANCE_TYPE_ID, mGuidanceTypeId);
            mIntent.putExtra(PARAM_SUBJECT_ID, mSubjectId);
            mIntent.putExtra(PARAM_GRADE_ID, mGradeId);
            mIntent.putExtra(PARAM_CLASS_TYPE_ID, mClassTypeId);
            mIntent.putExtra(PARAM_TEACHER_ID, mTeacherId);
            mIntent.putExtra(PARAM_BOOK_ID, mBookId);
            mIntent.putExtra(PARAM_UNIT_ID, mUnitId);
            setResult(RESULT_OK, mIntent);
            finish();
        } else if (id == R.id.ll_guidance_filter_reset) {
            // Nothing loaded means there is nothing to reset.
            if (mAdapter.getDataSize() == 0) {
                return;
            }
            resetAllFilterItem();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Tapping a section's expand header decides from its position which section it belongs to.
        // Example: with 12 normal rows and 8 books collapsed, bookAllSize is 17, so a header at 12
        // toggles books and one at 17 toggles units.
        if (view.getId() == R.id.tv_filter_head_open_all) {
            int bookAllSize = mNormalItemCount + getShowedBookItemsCount();
            if (i < bookAllSize) {
                mIsBookOpened = !mIsBookOpened;
                // The first entry of a section is its header, and its type is switched between 5
                // and 4 to follow the open state.
                mBookList.get(0).type = (mIsBookOpened ? 5 : 4);
            } else {
                mIsUnitOpened = !mIsUnitOpened;
                mUnitList.get(0).type = (mIsUnitOpened ? 5 : 4);
            }

            //将item重新设置一下
            GuidanceHelper.removeAdapterLastRangeDatas(mAdapter, mNormalItemCount);
            //重新设置数据
            addAdapterBookAndUnitData();
            // After the book and unit rows are rebuilt, the list scrolls back to the tapped header
            // so it stays in view.
            mXLRecyclerView.scrollToPosition(i);

        } else if (view.getId() == R.id.cb_filter_item) {
            IdNameModel idNameModel = mAdapter.getItem(i);
            // Tapping a checked entry unchecks it, and its category id becomes null.
            boolean isChecked = !idNameModel.isCheck;
            // Sections are tested in this order and the first list that contains the model wins.
            if (mGuidanceTypeList.contains(idNameModel)) {
                clickFilterItem(mGuidanceTypeList, mGuidanceTypeList.indexOf(idNameModel), isChecked);
                mGuidanceTypeId = isChecked ? idNameModel.id : null;
            } else if (mTeacherList.contains(idNameModel)) {
                clickFilterItem(mTeacherList, mTeacherList.indexOf(idNameModel), isChecked);
                mTeacherId = isChecked ? idNameModel.id : null;
            } else if (mSubjectList.contains(idNameModel)) {
                clickFilterItem(mSubjectList, mSubjectList.indexOf(idNameModel), isChecked);
                mSubjectId = isChecked ? idNameModel.id : null;
            } else if (mGradeList.contains(idNameModel)) {
                clickFilterItem(mGradeList, mGradeList.indexOf(idNameModel), isChecked);
                mGradeId = isChecked ? idNameModel.id : null;
            } else if (mClassTypeList.contains(idNameModel)) {
                clickFilterItem(mClassTypeList, mClassTypeList.indexOf(idNameModel), isChecked);
                mClassTypeId = isChecked ? idNameModel.id : null;
                // Changing the class type can turn unit filtering on or off, so the unit rows are
                // recomputed.
                checkAndUpdateUnitPart();
            } else if (mBookList.contains(idNameModel)) {
                clickFilterItem(mBookList, mBookList.indexOf(idNameModel), isChecked);
                mBookId = isChecked ? idNameModel.id : null;
                //点击了书籍,重置为未选择单元
                mUnitId = null;
                // Recomputes unit rows for the new book, with the unit choice already cleared so
                // no old unit is rechecked.
                checkAndUpdateUnitPart();
            } else if (mUnitList.contains(idNameModel)) {
                clickFilterItem(mUnitList, mUnitList.indexOf(idNameModel), isChecked);
                mUnitId = isChecked ? idNameModel.id : null;
            }
            // Sets the tapped model itself, since it is the object the adapter row shows.
            idNameModel.isCheck = isChecked;
            mAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * Unchecks and clears every category. With all ids now null, checkAndUpdateUnitPart() falls
     * back to the tip rows before the full rebuild.
     */
    private void resetAllFilterItem() {
        GuidanceHelper.resetFilterItem(mGuidanceTypeList);
        GuidanceHelper.resetFilterItem(mSubjectList);
        GuidanceHelper.resetFilterItem(mGradeList);
        GuidanceHelper.resetFilterItem(mClassTypeList);
        GuidanceHelper.resetFilterItem(mTeacherList);
        GuidanceHelper.resetFilterItem(mBookList);
        GuidanceHelper.resetFilterItem(mUnitList);

        mGuidanceTypeId = null;
        mSubjectId = null;
        mGradeId = null;
        mClassTypeId = null;
        mTeacherId = null;
        mBookId = null;
        mUnitId = null;
        //检查单元区域
        checkAndUpdateUnitPart();
        clearAndAddAdapterData();
    }

    /**
     * The add order defines the row positions that mNormalItemCount, getShowedBookItemsCount() and
     * the header test rely on.
     */
    private void clearAndAddAdapterData() {
        mAdapter.clear();
        mAdapter.addAll(mGuidanceTypeList);
        mAdapter.addAll(mTeacherList);
        mAdapter.addAll(mSubjectList);
        mAdapter.addAll(mGradeList);
        mAdapter.addAll(mClassTypeList);
        addAdapterBookAndUnitData();
    }

    private void addAdapterBookAndUnitData() {
        // Collapsed sections longer than five show their first five entries; the unit rows follow
        // directly after.
        if (!mIsBookOpened && mBookList.size() > 5) {
            List<IdNameModel> showBookList = mBookList.subList(0, 5);
            mAdapter.addAll(showBookList);
        } else {
            mAdapter.addAll(mBookList);
        }

        if (!mIsUnitOpened && mUnitList.size() > 5) {
            List<IdNameModel> showUnitList = mUnitList.subList(0, 5);
            mAdapter.addAll(showUnitList);
        } else {
            mAdapter.addAll(mUnitList);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the whole section before checking the clicked entry, so each category holds at most
     * one checked entry.
     */
    private void clickFilterItem(ArrayList<IdNameModel> list, int clickPosition, boolean isCheck) {
        GuidanceHelper.resetFilterItem(list);
        list.get(clickPosition).isCheck = isCheck;
    }

    /**
     * 正在展示的书籍类型数
     */
    private int getShowedBookItemsCount() {
        // Example: 8 books collapsed give 5, opened give 8, and 3 books give 3 either way.
        return (mIsBookOpened || mBookList.size() <= 5) ? mBookList.size() : 5;
    }

    //更新单元区域
    private void checkAndUpdateUnitPart() {
        //书籍不为空,且课型为按单元筛选的课型
        if (!TextUtils.isEmpty(mBookId) && TextUtils.equals(mClassTypeId, FILTER_CLASS_TYPE_UNIT_ID)) {
            dismissLoadingDlg();
            getUnitByBook();
        } else {
            //清空或者移除单元
            mUnitList = mUnitTitleTipModel;
            // Drops any unit rows after the shown books and appends all tip rows uncapped.
            GuidanceHelper.removeAdapterLastRangeDatas(mAdapter, mNormalItemCount + getShowedBookItemsCount());
            mAdapter.addAll(mUnitList);
        }
    }


}
