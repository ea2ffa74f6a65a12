/*
 * Shows a vertical panel that lists a lesson's questions, lets the user narrow them with unit
 * label, bank and type spinners, and loads them in pages of 40 through XLRecyclerViewHelper. Every
 * constructor runs initViews, which inflates the layout, wires the spinners and adapter, and adds
 * the header holding the bank and type spinners. It then builds the title bar helpers, which need
 * the list view already found. VerticalMoveHelper slides the panel between positions, and
 * RecyclerViewOverScrollHelper feeds list overscroll into it. Clicks and load results go out
 * through IQuestionOperationListener, so setListener must come before any query or click.
 */
package net.fenrezo.xuelets.jiaofuwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.RE_GetQuestions;
import net.fenrezo.xuelets.homework.model.RE_GetUnitLabels;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.homework.view.assign.CommonQuestionView;
import net.fenrezo.xuelets.homework.view.assign.EnglishQuestionView;
import net.fenrezo.xuelets.homework.view.tools.IOverScrollListener;
import net.fenrezo.xuelets.homework.view.tools.RecyclerViewOverScrollHelper;
import net.fenrezo.xuelets.homework.view.tools.VerticalMoveHelper;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionSelectAdapter;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;

/**
 * Acts as its own click, item click, pull-to-refresh and error-reload listener. The refresh
 * callback is only attached once openRefreshMode is called.
 */
public class QuestionSelectLayout extends LinearLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {
    XLSpinnerTextView mTvFilterUnitLabel;
    XLSpinnerTextView mTvFilterBank;
    XLSpinnerTextView mTvFilterType;

    /**
     * Option lists for the three spinners. Each SpinnerLocalAdapter reads the current field when
     * asked, so replacing a list and calling refreshUI is enough to change that menu.
     */
    private List<KeyValuePair> mUnitLabelFilters;
    private List<KeyValuePair> mBankFilters;
    private List<KeyValuePair> mTypeFilters;

    private View mBtnSaveQuestion;
    private TextView mTvQuestionCount;
    private TextView mTvAddHomeWork;

    private IQuestionOperationListener mListener;

    RecyclerViewOverScrollHelper mOverScrollHelper;
    XLRecyclerViewHelper mRecyclerViewHelper;

    XLRecyclerView mXLRecyclerView;

    JiaoFuQuestionSelectAdapter mJiaoFuQuestionSelectAdapter = new JiaoFuQuestionSelectAdapter();

    private boolean mIsCanOperate = true;

    VerticalMoveHelper mVerticalMoveHelper;

    private ImageView mIvHeaderArrow;

    /**
     * Lesson and work type of the last real query. isDataChanged compares against them, and
     * query() without arguments reuses them.
     */
    private String mLessonId;
    private int mWorkType;
    /**
     * Filter keys sent with every question request. The unit label key is reset to null when the
     * lesson changes, while the bank and type keys carry over to the new lesson.
     */
    private String mFilterUnitLabel;
    private String mFilterBank;
    private String mFilterType;

    /**
     * Set by setUnitLabelFilterVisible and checked before anything else in getUnitLabel.
     */
    private boolean mHideUnitLabelFilter;

    public QuestionSelectLayout(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Must run after mXLRecyclerView is assigned, because the overscroll helper takes its inner
     * RecyclerView and casts its layout manager to LinearLayoutManager. Any other manager type
     * would throw ClassCastException here.
     */
    private void initTitleBar() {
        mIvHeaderArrow = (ImageView) findViewById(R.id.ib_jiaoFuUnit_titleArrow);

        // The panel itself is the view being moved. It is passed together with a size of 46dp
        // converted to pixels and with the title bar view.
        mVerticalMoveHelper = new VerticalMoveHelper(this, DisplayUtil.dip2px(46), findViewById(R.id.rl_jiaoFuUnit_titleBar));
        mVerticalMoveHelper.setListener(new VerticalMoveHelper.IVerticalMoveEventListener() {
            // The arrow's selected state is true only in the top position; both bottom and middle
            // clear it.
            @Override
            public void onBottom() {
                mIvHeaderArrow.setSelected(false);
            }

            @Override
            public void onTop() {
                mIvHeaderArrow.setSelected(true);
            }

            @Override
            public void onMiddle() {
                mIvHeaderArrow.setSelected(false);
            }

            @Override
            public void onTriggerClick(View v) {
                mVerticalMoveHelper.animSwitch();
            }
        });

        mOverScrollHelper = new RecyclerViewOverScrollHelper(mXLRecyclerView.getRecyclerView(), (LinearLayoutManager) mXLRecyclerView.getRecyclerView().getLayoutManager());
        mOverScrollHelper.setOverScrollListener(new IOverScrollListener() {
            @Override
            public boolean onScroll(float distance) {
                return mVerticalMoveHelper.translateReactView(distance);
            }

            @Override
            public void scrollToTop() {
                mVerticalMoveHelper.animToTop();
            }

            @Override
            public void scrollToBottom() {
                mVerticalMoveHelper.animToBottom();
            }

            @Override
            public void scrollToTranslateY(float translateY) {
                mVerticalMoveHelper.forceAnimToPos(translateY);
            }

            @Override
            public float getReactViewTransY() {
                return getTranslationY();
            }
        });
    }

    public void show() {
        show(false);
    }

    /**
     * With showTitleBarClose, the arrow becomes a close icon whose click reaches onClick and then
     * onClickClose, and neither helper's start is called. Otherwise the arrow is made unclickable
     * and both helpers are started.
     */
    public void show(boolean showTitleBarClose) {
        if (showTitleBarClose) {
            mIvHeaderArrow.setImageResource(R.mipmap.x_gray);
            mIvHeaderArrow.setOnClickListener(this);
        } else {
            mIvHeaderArrow.setClickable(false);
            mVerticalMoveHelper.start();
            mOverScrollHelper.start();
        }
    }

    private void initViews(Context context) {

        setOrientation(VERTICAL);

        // Inflates with attachToRoot true, so the layout's views become children of this panel and
        // findViewById on this works at once.
        LayoutInflater.from(context).inflate(R.layout.question_select_layout, this, true);

        mTvFilterUnitLabel = (XLSpinnerTextView) findViewById(R.id.tv_jiaoFuUnit_unitLabel);
        // Choosing a unit label stores its key, then clears the list and reloads it from the first
        // page.
        mTvFilterUnitLabel.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract xlSpinnerAbstract) {
                return mUnitLabelFilters;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract xlSpinnerAbstract, String key, String value) {
                super.menuSelected(xlSpinnerAbstract, key, value);
                mFilterUnitLabel = key;
                queryList(true);
            }
        });

        mBtnSaveQuestion = findViewById(R.id.ib_jiaoFuUnit_titleSend);
        // Save stays disabled until updateTitle receives a non-zero count.
        mBtnSaveQuestion.setEnabled(false);
        mTvQuestionCount = (TextView) findViewById(R.id.tv_jiaoFuUnit_titleCount);

        mBtnSaveQuestion.setOnClickListener(this);
        mTvQuestionCount.setOnClickListener(this);

        mXLRecyclerView = (XLRecyclerView) findViewById(R.id.rv_jiaoFuUnit_list);
        // The header is built before the adapter is given to the list. It holds the add button and
        // the bank and type spinners.
        initHeaderView(context);

        // With header-and-empty on, the header stays visible next to the empty view, so the
        // filters stay reachable when no questions match.
        mJiaoFuQuestionSelectAdapter.setHeaderAndEmpty(true);
        mJiaoFuQuestionSelectAdapter.setOnItemClickListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setAdapter(mJiaoFuQuestionSelectAdapter);
        // Load-more does not clear the adapter and sends the helper's current page index.
        mXLRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                queryList(false);
            }
        });

        // The helper holds the paging state and the refresh flag. Its requests are tied to the
        // context's lifecycle owner.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mJiaoFuQuestionSelectAdapter, ContextUtil.getLifeCircleOwner(context));

        initTitleBar();
    }

    /**
     * Turns off item selection entirely: this class's item click handler is removed and the
     * adapter's own user clicks are disabled.
     */
    public void disableAdapterClick() {
        mJiaoFuQuestionSelectAdapter.setOnItemClickListener(null);
        mJiaoFuQuestionSelectAdapter.setDisableUserClick(true);
    }

    private void initHeaderView(Context context) {
        // Inflated with a null parent because addHeaderView attaches it to the adapter's header
        // area.
        View headerView = LayoutInflater.from(context).inflate(R.layout.jiaofu_unitselect_header_layout, null);

        mTvAddHomeWork = (TextView) headerView.findViewById(R.id.tv_homeworkFilter_add);
        mTvAddHomeWork.setOnClickListener(this);

        mTvFilterBank = (XLSpinnerTextView) headerView.findViewById(R.id.tv_jiaoFuUnit_questionBank);
        mTvFilterBank.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract xlSpinnerAbstract) {
                return mBankFilters;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract xlSpinnerAbstract, String key, String value) {
                // The adapter gets the new bank type before the list is cleared and reloaded.
                super.menuSelected(xlSpinnerAbstract, key, value);
                mFilterBank = key;

                mJiaoFuQuestionSelectAdapter.setBankType(mFilterBank);
                queryList(true);
            }
        });

        mTvFilterType = (XLSpinnerTextView) headerView.findViewById(R.id.tv_jiaoFuUnit_questionType);
        mTvFilterType.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract xlSpinnerAbstract) {
                return mTypeFilters;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract xlSpinnerAbstract, String key, String value) {
                super.menuSelected(xlSpinnerAbstract, key, value);
                mFilterType = key;
                queryList(true);
            }
        });

        mJiaoFuQuestionSelectAdapter.addHeaderView(headerView);
    }

    /**
     * Replaces the bank options and defaults the filter to the first entry's key, which is also
     * passed to the adapter. It does not start a query. When CommonUtil.isEmpty reports the list
     * empty, the previous mFilterBank stays in place.
     */
    public void bindFilterBank(List<KeyValuePair> dataList) {
        mBankFilters = dataList;
        mTvFilterBank.refreshUI(mBankFilters);
        if (!CommonUtil.isEmpty(mBankFilters)) {
            mFilterBank = mBankFilters.get(0).getKey();
            mJiaoFuQuestionSelectAdapter.setBankType(mFilterBank);
        }
    }

    /**
     * Same pattern for question types: the first key becomes the default, nothing is queried, and
     * an empty list keeps the old key.
     */
    public void bindFilterType(List<KeyValuePair> dataList) {
        mTypeFilters = dataList;
        mTvFilterType.refreshUI(mTypeFilters);
        if (!CommonUtil.isEmpty(mTypeFilters)) {
            mFilterType = mTypeFilters.get(0).getKey();
        }
    }

    /**
     * Example: 0 hides the count and disables save; 7 shows "7" at size 15; 150 shows "99+" at
     * size 13. A negative value takes the non-zero branch and is shown as it is.
     */
    public void updateTitle(int selectSize) {
        if (selectSize == 0) {
            mTvQuestionCount.setVisibility(View.GONE);
            mBtnSaveQuestion.setEnabled(false);
        } else {
            mBtnSaveQuestion.setEnabled(true);
            mTvQuestionCount.setVisibility(View.VISIBLE);
            if (selectSize <= 99) {
                mTvQuestionCount.setText(selectSize + "");
                mTvQuestionCount.setTextSize(15);
            } else {
                mTvQuestionCount.setText("99+");
                mTvQuestionCount.setTextSize(13);
            }
        }
    }

    /**
     * The listener is shared with the adapter. It must be set before any request succeeds or any
     * button is clicked, since both call it directly.
     */
    public void setListener(IQuestionOperationListener listener) {
        this.mListener = listener;
        mJiaoFuQuestionSelectAdapter.setListener(mListener);
    }

    public void setAddHomeWorkVisible(boolean visible) {
        mTvAddHomeWork.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIsShowSelect(boolean isShowSelect) {
        mJiaoFuQuestionSelectAdapter.setShowSelect(isShowSelect);
    }

    public JiaoFuQuestionSelectAdapter getJiaoFuQuestionSelectAdapter() {
        return mJiaoFuQuestionSelectAdapter;
    }


    /**
     * The flag is remembered so that getUnitLabel keeps the filter hidden even when a lesson id
     * arrives later. Only a successful label load for a lesson id makes it visible again.
     */
    public void setUnitLabelFilterVisible(boolean visible) {
        mHideUnitLabelFilter = !visible;
        mTvFilterUnitLabel.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Labels are fetched per lesson id, so an empty id has nothing to load and the filter is
     * hidden instead.
     */
    private void getUnitLabel(String LessonId) {
        //已隐藏过滤 或 未指定课程id 时隐藏课时过滤
        if (mHideUnitLabelFilter || TextUtils.isEmpty(LessonId)) {
            mTvFilterUnitLabel.setVisibility(GONE);
            return;
        }

        Api.ready.getUnitLabels(LessonId).requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_GetUnitLabels>() {
            @Override
            public void onReqSuccess(RE_GetUnitLabels result) {
                // An empty label list returns early, so the previous mUnitLabelFilters stay in the
                // spinner. Failures hide the filter.
                if (CommonUtil.isEmpty(result.wrapper.lblList)) {
                    return;
                }


                mTvFilterUnitLabel.setVisibility(VISIBLE);
                handleUnitLabel(result.wrapper.lblList);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mTvFilterUnitLabel.setVisibility(GONE);
            }
        });
    }

    /**
     * Builds a fresh list on every call, with the empty-key entry first and then one entry per
     * label in server order. It replaces the old list rather than adding to it.
     */
    private void handleUnitLabel(List<RE_GetUnitLabels.WrapperBean.LblListBean> lblItemsList) {
        List<KeyValuePair> temp = new ArrayList<>();
        //key 为空字符串表示不指定
        temp.add(new KeyValuePair("", "全部课时"));
        for (RE_GetUnitLabels.WrapperBean.LblListBean lblItem : lblItemsList) {
            temp.add(new KeyValuePair(lblItem.lblId, lblItem.lblName));
        }

        mUnitLabelFilters = temp;

        mTvFilterUnitLabel.refreshUI(mUnitLabelFilters);
    }

    /**
     * True when the lesson id differs ignoring case, the type differs, or the adapter holds no
     * data, so an empty list always counts as changed. Example: stored lesson "A" against "a", the
     * same type and 12 items loaded gives false.
     */
    public boolean isDataChanged(String lessonId, int lessonType) {
        return !CommonUtil.equalsIgnoreCase(mLessonId, lessonId)
                || mWorkType != lessonType
                || mJiaoFuQuestionSelectAdapter.getDataSize() == 0;
    }

    /**
     * The panel animates to half and the adapter receives the lesson id even when the reload is
     * skipped. With keepAlive false the reload always happens.
     */
    public void query(String lesson, int lessonType, boolean keepAlive) {
        mVerticalMoveHelper.animToHalf();
        mJiaoFuQuestionSelectAdapter.setLessonId(lesson);
        if (keepAlive && !isDataChanged(lesson, lessonType)) {
            return;
        }


        // Only a new lesson clears the unit label key, because labels are loaded per lesson; bank
        // and type keys carry over.
        if (!CommonUtil.equalsIgnoreCase(mLessonId, lesson)) {
            mFilterUnitLabel = null;
        }
        mLessonId = lesson;
        mWorkType = lessonType;
        // Label loading and the question request run independently. The question request uses the
        // filters as they stand now and does not wait for the labels.
        getUnitLabel(lesson);
        queryList(true);
    }

    /**
     * Repeats the last query with keepAlive false, so it always clears the list and reloads.
     */
    public void query() {
        query(mLessonId, mWorkType, false);
    }

    /**
     * Pull-to-refresh stays off until this is called.
     */
    public void openRefreshMode() {
        mXLRecyclerView.setOnRefreshListener(this);
    }

    /**
     * New lessons, filter changes and error reloads pass true, which empties the adapter first.
     * Load-more passes false and keeps the current items.
     */
    private void queryList(boolean clearCache) {
        if (clearCache) {
            mJiaoFuQuestionSelectAdapter.clear();
        }
        queryListAct(clearCache);
    }

    private void queryListAct(boolean isRefresh) {
        // The flag is set before the request is built, because the page index is read from the
        // same helper right after.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // Sends the current lesson, type and three filter keys, the helper's page index and a page
        // size of 40. HomeworkUtils.isGame decides its first argument from the work type.
        mRecyclerViewHelper.query(Api.ready.getQuestions(HomeworkUtils.isGame(mWorkType),
                mLessonId,
                mWorkType,
                mFilterType,
                mFilterBank,
                mFilterUnitLabel,
                "1",
                mRecyclerViewHelper.getPageIndex(),
                40), new ReqCallBackV2<RE_GetQuestions>() {
            @Override
            public void onReqSuccess(RE_GetQuestions result) {
                // Results go to the helper first, and then the listener is asked to update its
                // title.
                mRecyclerViewHelper.handleDataSuccess(result.getQuestions());
                mListener.updateTitle();
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mRecyclerViewHelper.handleDataFail(errCode, errMessage);
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Dispatches by view id. The arrow id only arrives here after show(true) has registered it
        // for clicks.
        int viewId = v.getId();
        if (viewId == R.id.ib_jiaoFuUnit_titleSend) {
            mListener.onClickSaveQuestion();
        } else if (viewId == R.id.tv_jiaoFuUnit_titleCount) {
            mListener.onClickQuestionCount();
        } else if (viewId == R.id.tv_homeworkFilter_add) {
            mListener.onClickAddQuestion();
        } else if (viewId == R.id.ib_jiaoFuUnit_titleArrow) {
            mListener.onClickClose();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_AssignHomeWorkQuestion question = (M_AssignHomeWorkQuestion) adapter.getItem(position);
        // A null item is ignored.
        if (question == null) {
            return;
        }

        // The item view is cast according to the question type. queType "5" is treated as
        // EnglishQuestionView and calls selectFirst; every other type is treated as
        // CommonQuestionView and calls select. A view of another class would throw
        // ClassCastException.
        if (CommonUtil.equals(question.getQueType(), "5")) {
            ((EnglishQuestionView) view).selectFirst();
        } else {
            ((CommonQuestionView) view).select();
        }
    }

    /**
     * Empties the list without sending a request and slides the panel down.
     */
    public void clearAndBottom() {
        mJiaoFuQuestionSelectAdapter.clear();
        slideToBottom();
    }


    public void slideToBottom() {
        mVerticalMoveHelper.animToBottom();
    }

    public void setAddQuestionText(String text) {
        mTvAddHomeWork.setText(text);
    }


    public void setCanOperate(boolean isCan) {
        this.mIsCanOperate = isCan;
        mJiaoFuQuestionSelectAdapter.setCanOperate(mIsCanOperate);
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying from the error view clears the list and reloads from the start.
        queryList(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Unlike queryList(true), this does not clear the adapter first, so the current items stay
        // while the refresh runs.
        queryListAct(true);
    }

    public void deleteItem(M_AssignHomeWorkQuestion quitModel) {
        mJiaoFuQuestionSelectAdapter.removeItem(quitModel);
        // No request follows a removal, so an empty adapter switches the list to its empty
        // indicator here.
        if (CommonUtil.isEmpty(mJiaoFuQuestionSelectAdapter.getData())) {
            mXLRecyclerView.indicatorEmpty();
        }
    }
}
