/*
 * Lists questions for the lesson chosen in an IQuesLibContainer, inside a QuestionSelectLayout
 * topped by a header with a lesson selector, an add button and a question-type spinner. The
 * container supplies the units and the selected lesson. refreshUnits rebuilds the type filters
 * (English or not) and queries, both on bind and when the container reports a lesson change. When
 * the library type is "2", add and edit are shown; edit opens the create screen with request 71,
 * and a successful result reloads after a delay. Copying a question posts a local event that makes
 * each registered type-"2" instance re-query. A deleted question is removed from the list only
 * after the server confirms.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.interfaces.IQuesLibContainer;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;
import net.fenrezo.xuelets.jiaofuwork.interfaces.QuestionChooseImpl;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;
import net.fenrezo.xuelets.jiaofuwork.view.QuestionSelectLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenrezo.android.toast.CustomToast;

public class IndexQuesLibContentFragment extends BaseMainFragment implements IQuestionOperationListener {

    /**
     * Bundle key for the library type, used for the arguments and for saved state.
     */
    private static final String PARAM_QUE_LIB_TYPE = "PARAM_QUE_LIB_TYPE";//2:我的
    private String mQuesLibType; //2:我的

    private XLSpinnerTextView mTvFilterType;
    /**
     * Holds at most one pair, the current type filter. The same list object is cleared and
     * refilled each time.
     */
    private List<KeyValuePair> mTypeFilterCur = new ArrayList<>();

    /**
     * Set only by newInstance. When it is null, refreshUnits and every container lookup return
     * early.
     */
    private IQuesLibContainer mIQuesLibContainer;
    private QuestionSelectLayout mQuestionSelectLayout;//题域
    private List<KeyValuePair> mTypeFilters;
    private TextView mTvSelectLesson;
    private XLRecyclerView mRecyclerView;
    private QuestionChooseImpl mQuestionChoose;

    public IndexQuesLibContentFragment() {
    }


    public static IndexQuesLibContentFragment newInstance(String quesLibType, IQuesLibContainer iQuesLibContainer) {
        Bundle args = new Bundle();
        args.putString(PARAM_QUE_LIB_TYPE, quesLibType);
        IndexQuesLibContentFragment fragment = new IndexQuesLibContentFragment();

        fragment.setArguments(args);
        fragment.mIQuesLibContainer = iQuesLibContainer;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_queslib_content;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // mQuesLibType is read only from saved state here; without it, it stays null and isMyLib
        // is false.
        if (savedInstanceState != null) {
            mQuesLibType = savedInstanceState.getString(PARAM_QUE_LIB_TYPE);
        }
        mQuestionChoose = new QuestionChooseImpl(new AssignWorkParam());
    }

    @Override
    protected void initViews() {
        mQuestionSelectLayout = bindView(R.id.ques_indexQuesLib_layout);
        mQuestionSelectLayout.openRefreshMode();
        mQuestionSelectLayout.disableAdapterClick();
        // The recycler belongs to QuestionSelectLayout's own layout and is looked up by id.
        mRecyclerView = (XLRecyclerView) mQuestionSelectLayout.findViewById(R.id.rv_jiaoFuUnit_list);
        setIndicatorEmpty();

        mRecyclerView.setBackgroundDrawable(null);
        mQuestionSelectLayout.findViewById(R.id.rl_jiaoFuUnit_titleBar).setVisibility(View.GONE);
        mQuestionSelectLayout.findViewById(R.id.view_jiaoFuUnit_topLine).setVisibility(View.GONE);

        mQuestionSelectLayout.setIsShowSelect(false);
        mQuestionSelectLayout.setUnitLabelFilterVisible(false);
        mQuestionSelectLayout.setAddHomeWorkVisible(isMyLib());
        mQuestionSelectLayout.setListener(this);
        // The bank filter is a single pair made from the library type and an empty string.
        mQuestionSelectLayout.bindFilterBank(JiaoFuHelper.getSinglePair(mQuesLibType, ""));
        // Clears any headers already on the adapter, so the header added in initHeaderView is the
        // only one.
        mQuestionSelectLayout.getJiaoFuQuestionSelectAdapter().removeAllHeaderView();
        initHeaderView();

    }


    /**
     * Sets the empty-list text. Each missing view along the path skips the change without error.
     */
    private void setIndicatorEmpty() {
        if (mRecyclerView != null) {
            View empty = mRecyclerView.getEmptyView();
            if (empty != null) {
                TextView textView = (TextView) empty.findViewById(R.id.recycler_empty);
                if (textView != null) {
                    textView.setText("该课程下暂无题目");
                }
            }
        }
    }


    private void initHeaderView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.hw_layout_queslib_header, null);
        mTvSelectLesson = (TextView) v.findViewById(R.id.tv_quesLib_selectLesson);
        mTvSelectLesson.setOnClickListener(this);

        View vAddPanel = v.findViewById(R.id.tv_homeworkFilter_add);
        // The add button appears only in library type "2"; elsewhere it is hidden and gets no
        // click listener.
        if (!isMyLib()) {
            vAddPanel.setVisibility(View.GONE);
        } else {
            vAddPanel.setVisibility(View.VISIBLE);
            vAddPanel.setOnClickListener(this);
            UIUtils.trySetRippleBg(vAddPanel);
        }

        mTvFilterType = (XLSpinnerTextView) v.findViewById(R.id.tv_jiaoFuUnit_questionType);
        // The spinner reads mTypeFilters when its menu opens. Picking an entry makes it the only
        // active filter and re-queries.
        mTvFilterType.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract spinner) {
                return mTypeFilters;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract spinner, String menuKey, String menuValue) {
                super.menuSelected(spinner, menuKey, menuValue);
                setCurFilterType(new KeyValuePair(menuKey, menuValue));
                mQuestionSelectLayout.query();
            }
        });

        mQuestionSelectLayout.getJiaoFuQuestionSelectAdapter().addHeaderView(v);


    }


    /**
     * A null or empty list clears the current filter; otherwise the first entry is selected, so
     * [A, B] selects A.
     */
    public void bindFilterType(List<KeyValuePair> list) {
        mTypeFilters = list;
        mTvFilterType.refreshUI(mTypeFilters);
        setCurFilterType(CommonUtil.isEmpty(mTypeFilters) ? null : mTypeFilters.get(0));
    }

    private void setCurFilterType(KeyValuePair keyValuePair) {
        mTypeFilterCur.clear();
        if (keyValuePair != null) {
            mTypeFilterCur.add(keyValuePair);
        }
        // The same list object is bound each time, so the layout sees the updated contents.
        mQuestionSelectLayout.bindFilterType(mTypeFilterCur);
    }


    @Override
    public void bindDatas() {
        refreshUnits();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Appending "" turns a null action into "null", so the string switch does not throw.
        switch (action + "") {
            case "ACTION_NOTIFY_SELECT_LESSION_CHANGED":
                // Waits until the views exist, because refreshUnits writes to the spinner and
                // header views.
                if (mIsViewInitial) {
                    refreshUnits();
                }
                break;
        }

        return false;
    }

    private void refreshUnits() {
        if (mIQuesLibContainer == null) {
            return;
        }

        RE_GetUnits units = getUnitsFromContainer();
        // With no units, the subject counts as non-English.
        boolean mIsEng = units != null && HomeworkUtils.isEnglishSubject(units.getBook().getSubjectid());
        List<KeyValuePair> questionTypeList = JiaoFuHelper.getQuestionTypeList(false, mIsEng);
        bindFilterType(questionTypeList);


        // The filter is bound before the query runs.
        query();
    }


    private void query() {
        M_Lesson selectionLession = getSelectLessionFromContainer();
        // Without a selected lesson, the header text and the list are left unchanged.
        if (selectionLession == null) {
            return;
        }
        mTvSelectLesson.setText(selectionLession.getLessonname());

        mQuestionSelectLayout.query(selectionLession.getLessonid(), 2, false);


    }


    @Nullable
    private M_Lesson getSelectLessionFromContainer() {
        return mIQuesLibContainer != null ? mIQuesLibContainer.getSelectLesson() : null;
    }

    @Nullable
    private RE_GetUnits getUnitsFromContainer() {
        return mIQuesLibContainer != null ? mIQuesLibContainer.getUnits() : null;
    }


    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToTop();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_homeworkFilter_add) {
            onClickAddQuestion();
            return;
        }

        if (v.getId() == R.id.tv_quesLib_selectLesson) {
            if (mIQuesLibContainer != null) {
                mIQuesLibContainer.onSelectLessonClick();
            }
            return;
        }

        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 71 is the request code used when opening the edit screen in showNewQuestion.
        if (requestCode == 71) {
            if (resultCode == Activity.RESULT_OK) {
                //延迟刷新列表
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQuestionSelectLayout.query();
                    }
                }, 1000L, this);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }


    /**
     * Delivered on the main thread. Only type-"2" instances reload, so a copy made elsewhere
     * refreshes those lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalCopyQuesSuccessEvent(LocalCopyQuesSuccessEvent event) {
        if (isMyLib()) {
            mQuestionSelectLayout.query();
        }
    }

    private boolean isMyLib() {
        return CommonUtil.equals("2", mQuesLibType); //2:我的
    }

    @Override
    public QuestionChooseImpl getQuestionChooseImpl() {
        return mQuestionChoose;
    }

    @Override
    public void deleteQuestion(final M_AssignHomeWorkQuestion question) {
        // The item is removed only after the server reports success; on failure a toast appears
        // and the list is unchanged.
        Api.ready.delQuestion(question.getQueId(), question.getWrappedQueId()).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToastGreen("删除成功");
                mQuestionSelectLayout.deleteItem(question);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                ToastUtil.xToast(errCode, "删除失败");
            }
        });
    }


    @Override
    public void showNewQuestion(M_AssignHomeWorkQuestion question) {

        RE_GetUnits units = getUnitsFromContainer();
        M_Lesson lesson = getSelectLessionFromContainer();
        // Both are needed to supply the book id and lesson id for new or edited questions.
        if (units == null || lesson == null) {
            return;
        }

        //新建
        if (question == null) {
            AssignWorkParam param = new AssignWorkParam();
            param.bookId = units.getBook().getBookid();
            param.subjectId = units.getBook().getSubjectid();
            param.lessonId = lesson.getLessonid();
            JiaoFuHelper.showAddQuestionPop(mQuestionSelectLayout, this, param);
            return;
        }
        //编辑

        M_CreateHomeWorkQuestion wrappedQuestion = question.getEditQuestion();
        wrappedQuestion.setBookId(units.getBook().getBookid());
        wrappedQuestion.setLessonId(lesson.getLessonid());
        CreateHomeWorkQuestionActivity.start(this, 71, wrappedQuestion);
    }


    @Override
    public void copyQuestion(final M_AssignHomeWorkQuestion question) {
        final RE_GetUnits units = getUnitsFromContainer();
        final M_Lesson lesson = getSelectLessionFromContainer();
        if (units == null || lesson == null) {
            return;
        }
        // Both callbacks dismiss this dialog.
        displayLoadingDlg("正在收录...");
        Api.ready.copyQuestion(units.getBook().getBookid(), lesson.getLessonid(), question.getWrappedQueId()).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The toast is built with the application context.
                CustomToast.newBuilder(XLApp.get()).setText("已收录至我的题库").setDuration(CustomToast.ToastDuration.longTime).build();
                // Posted through the event bus, so every registered instance, including this one,
                // receives it.
                EventBusManager.post(new LocalCopyQuesSuccessEvent());
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errCode, "收录失败");
            }
        });
    }

    /**
     * These listener callbacks have no work here and are left empty.
     */
    @Override
    public void updateTitle() {

    }

    @Override
    public void onClickAddQuestion() {
        showNewQuestion(null);
    }

    @Override
    public void onClickSaveQuestion() {

    }

    @Override
    public void onClickQuestionCount() {

    }

    @Override
    public void onClickClose() {

    }

    @Override
    @NonNull
    public XLBaseContext getXLBaseContext() {
        // The fragment serves as its own base context.
        return this;
    }

    /**
     * Marker event with no fields; it only signals that a copy succeeded.
     */
    private static class LocalCopyQuesSuccessEvent {
    }
}
