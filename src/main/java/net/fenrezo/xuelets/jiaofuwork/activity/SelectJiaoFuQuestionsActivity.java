/*
 * Lets a user pick questions from supplementary books that go with a textbook, keeping all choices
 * in an AssignWorkParam that is read and written under a temporary save key. initParams loads that
 * param and builds the spinner adapter. initViews builds the views and calls queryBaseInfo, which
 * loads the supplementary books and the user's default ones in one merged request. processBaseInfo
 * then either shows an empty state or fills the book spinner and loads the first book's lessons.
 * Picking a lesson, by a tap or by matching the saved lesson id, loads its questions into
 * QuestionSelectLayout, and the param is saved back under the key before leaving, on save state
 * and before showing the selected list.
 */
package net.fenrezo.xuelets.jiaofuwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.SelectedQuestionActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;
import net.fenrezo.xuelets.jiaofuwork.interfaces.QuestionChooseImpl;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetDefSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;
import net.fenrezo.xuelets.jiaofuwork.view.QuestionSelectLayout;

/**
 * Acts as the listener for lesson taps, for both reload callbacks and for QuestionSelectLayout
 * operations, so every question choice lands in the one mAssignWorkParam.
 */
public class SelectJiaoFuQuestionsActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener
        , LoadingIndicatorView.IListener, ILoadingIndicatorImp.IListener, IQuestionOperationListener {

    /**
     * 选择保存的key, 可以从{@link AssignWorkHelper}中获取相关实体
     */
    public static final String PARAM_TEMP_SAVE_KEY = "PARAM_TEMP_SAVE_KEY";

    /**
     * Request code for SelectJiaoFuBooksActivity; its RESULT_OK reply carries the chosen book ids
     * and is handled by processChooseBook.
     */
    private static final int REQUEST_CODE_CHOOSE_JIAOFU_BOOK = 3000;
    //请求切换原教材

    private static final int REQUEST_CHANGE_BOOK = 5;


    private JiaoFuQuestionAdapter mJiaoFuQuestionAdapter;
    private LoadingIndicatorView mIndicatorView;
    private QuestionSelectLayout mQuestionSelectLayout;
    /**
     * Key under which AssignWorkHelper reads and saves mAssignWorkParam, taken from the launching
     * intent.
     */
    private String mParamSaveKey;
    /**
     * Shared selection state holding book, subject, lesson and chosen questions; most methods here
     * change it, and QuestionChooseImpl is built on the same instance.
     */
    private AssignWorkParam mAssignWorkParam;
    //联动题库的 题目选择帮助类
    private QuestionChooseImpl mQuestionChoose;

    private ViewGroup mViewLoadingEmpty;
    private TextView mTvEmptyText;
    private View mViewEmptyButton;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private XLSpinnerTextView mTvUserChooseBook;
    private SpinnerLocalAdapter mUserChooseBookAdapter;
    /**
     * Id last passed to queryQuestion; the list's error reload queries it again and copyQuestion
     * compares it with the textbook id.
     */
    private String mCurExtBookId;

    /**
     * 所有的配套教辅
     */
    private ArrayList<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO> mExtBookList;
    private TextView mTvTitleText;

    /**
     * Backing list of the book spinner; the adapter returns this same instance, so
     * processChooseBook clearing and refilling it changes the menu in place.
     */
    private List<KeyValuePair> mUserChooseBookList = new ArrayList<>();


    /**
     * Opens this screen from a fragment for a result; on RESULT_OK the caller can read the saved
     * selection back with the same key.
     */
    public static void start(XLBaseFragment fragment, String tempSaveKey, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectJiaoFuQuestionsActivity.class);
        intent.putExtra(PARAM_TEMP_SAVE_KEY, tempSaveKey);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color757575));
        setContentView(R.layout.activity_select_jiaofu_question);
    }

    @Override
    protected void initParams() {
        mParamSaveKey = getIntent().getStringExtra(PARAM_TEMP_SAVE_KEY);
        if (!TextUtils.isEmpty(mParamSaveKey)) {
            mAssignWorkParam = AssignWorkHelper.readAssignParamTemp(mParamSaveKey);
        }
        // With no key or nothing stored, an empty param is put in place before finish(), because
        // the lines below still run and use it.
        if (mAssignWorkParam == null) {
            mAssignWorkParam = new AssignWorkParam();
            finish();
        }

        mQuestionChoose = new QuestionChooseImpl(mAssignWorkParam);
        mJiaoFuQuestionAdapter = new JiaoFuQuestionAdapter();

        // Spinner items come from mUserChooseBookList; choosing one sends the new supplementary
        // book for the current textbook to the server with no callback, drops the question panel
        // to the bottom and loads that book's lessons.
        mUserChooseBookAdapter = new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract spinner) {
                return mUserChooseBookList;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract spinner, String key, String value) {
                super.menuSelected(spinner, key, value);
                //1.通知服务器

                Api.ready.changeExtBook(mAssignWorkParam.bookId, key)
                        .requestV2(SelectJiaoFuQuestionsActivity.this, null);
                mQuestionSelectLayout.slideToBottom();
                queryQuestion(key);
            }
        };
    }

    @Override
    protected void initViews() {
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_jiaoFuQuestion_loading);
        bindViewWithClick(R.id.tv_jiaoFuQuestion_rightTitle);
        // The custom empty view holds a message and a button that opens the book chooser;
        // processBaseInfo sets the text and shows or hides the button.
        mViewLoadingEmpty = (ViewGroup) mIndicatorView.setCustomEmptyView(R.layout.jiaofu_question_empty_view);
        mTvEmptyText = (TextView) mViewLoadingEmpty.findViewById(R.id.tv_jiaoFuQuestion_emptyText);
        mViewEmptyButton = mViewLoadingEmpty.findViewById(R.id.tv_jiaoFuQuestion_emptyBtn);
        mViewEmptyButton.setOnClickListener(this);
        mIndicatorView.setErrorRefreshListener(this);

        mTvTitleText = (TextView) bindView(R.id.title_text);
        mTvTitleText.setTextSize(13);

        mQuestionSelectLayout = (QuestionSelectLayout) bindView(R.id.ll_jiaoFuQuestion_questionList);
        mQuestionSelectLayout.setUnitLabelFilterVisible(false);
        //只能选教辅题库中的题目
        mQuestionSelectLayout.bindFilterBank(JiaoFuHelper.getSinglePair("1", "教辅题库"));
        mQuestionSelectLayout.setListener(this);
        mQuestionSelectLayout.show();
        initList();

        // Loading starts only after initList, because its result fills the header spinner and the
        // lesson list built there.
        queryBaseInfo();
    }

    /**
     * Puts a header with the book spinner and a set-up button above the lesson list. A list load
     * error reloads only the current book's lessons, while the indicator's error refresh reruns
     * queryBaseInfo.
     */
    private void initList() {
        View header = LayoutInflater.from(this).inflate(R.layout.jiaofu_select_lesson_header, null);
        mJiaoFuQuestionAdapter.addHeaderView(header);
        mJiaoFuQuestionAdapter.setOnItemClickListener(this);

        XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_jiaoFuQuestion_lessonList);
        recyclerView.setAdapter(mJiaoFuQuestionAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mJiaoFuQuestionAdapter, this);
        recyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                queryQuestion(mCurExtBookId);
            }
        });

        mTvUserChooseBook = (XLSpinnerTextView) header.findViewById(R.id.tv_jiaoFuLesson_chooseLesson);
        mTvUserChooseBook.setSpinnerInterface(mUserChooseBookAdapter);

        header.findViewById(R.id.btn_jiaoFuLesson_initLesson).setOnClickListener(this);
        mIndicatorView.readyForWork(this, recyclerView, mQuestionSelectLayout);
    }

    private void queryBaseInfo() {
        mIndicatorView.loading();

        // Both calls go out together; onReqSuccess gets each result keyed by its XLCall, so the
        // two call objects are kept for that lookup.
        XLCallMerger merger = new XLCallMerger();
        final XLCall<RE_GetSupplementaryBooks> getJiaoFuList = Api.ready.getSupplementaryBooks(mAssignWorkParam.bookId);
        final XLCall<RE_GetDefSupplementaryBooks> getUserSetJiaoFuList = Api.ready.getDefSupplementaryBooks(mAssignWorkParam.bookId);
        merger.setCalls(getJiaoFuList, getUserSetJiaoFuList)
                .request(this, new ReqMergedCallBackAdapter() {

                    @Override
                    public void onReqSuccess(@NonNull Map<XLCall, RE_Result> results) {
                        processBaseInfo((RE_GetSupplementaryBooks) results.get(getJiaoFuList),
                                (RE_GetDefSupplementaryBooks) results.get(getUserSetJiaoFuList));
                    }

                    @Override
                    public void onReqFailed(@NonNull Map<XLCall, RE_Result> results) {
                        // onErrorReLoadData reruns this whole query when the user retries.
                        mIndicatorView.error();
                    }
                });
    }

    /**
     * Takes the server's default textbook as the current one, overwriting bookId and bookName, and
     * empties the copyQuestion lesson cache because it held lessons of the earlier book.
     */
    private void initTitle(RE_GetDefSupplementaryBooks defBooks) {
        mAssignWorkParam.bookId = defBooks.wrapper.defaultBookId;
        mAssignWorkParam.bookName = defBooks.wrapper.defaultBookName;
        mAssignBookUnitDatas.clear();
        mTvTitleText.setText(defBooks.wrapper.defaultBookName);
        mTvTitleText.setVisibility(View.VISIBLE);
    }

    private void processBaseInfo(RE_GetSupplementaryBooks extBooks, RE_GetDefSupplementaryBooks defBooks) {
        initTitle(defBooks);

        // No supplementary books at all: the empty message shows with the chooser button hidden,
        // since there is nothing to pick.
        if (CommonUtil.isEmpty(extBooks.wrapper)) {
            mIndicatorView.empty();
            mTvEmptyText.setText("当前教材暂无配套教辅");
            mViewEmptyButton.setVisibility(View.GONE);
            mViewLoadingEmpty.setOnClickListener(null);
            return;
        } else {
            mExtBookList = extBooks.wrapper;
        }

        // Books exist but none is set as default: the chooser button is shown so the user can pick
        // some, and the reply arrives in processChooseBook.
        if (CommonUtil.isEmpty(defBooks.wrapper.supplementaryBooks)) {
            mIndicatorView.empty();
            mTvEmptyText.setText("请设置与教材相对的配套教辅");
            mViewEmptyButton.setVisibility(View.VISIBLE);
            mViewLoadingEmpty.setOnClickListener(this);
            return;
        } else {
            // Fills mUserChooseBookList from the defaults; resetPopMenu below reads its first
            // entry.
            JiaoFuHelper.mapUserChooseBook(defBooks.wrapper.supplementaryBooks, mUserChooseBookList);
        }

        mIndicatorView.success();
        resetPopMenu();
    }

    /**
     * 查询教辅的目录
     */
    private void queryQuestion(String extBookId) {
        this.mCurExtBookId = extBookId;

        // The old lessons are removed before the request, so a failed load does not leave another
        // book's lessons showing.
        if (mJiaoFuQuestionAdapter.getDataSize() > 0) {
            mJiaoFuQuestionAdapter.clear();
        }

        mRecyclerViewHelper.query(MediaApi.ready.getUnits(extBookId), new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqSuccess(RE_GetUnits result) {
                // The subject comes from the loaded book; onSelectLesson uses it to choose the
                // English or non-English question types.
                mAssignWorkParam.subjectId = result.getBook().getSubjectid();
                mAssignWorkParam.subjectName = result.getBook().getSubjectname();

                // The saved lessonId is passed into flattening and looked up again; if a lesson is
                // found its questions load at once, otherwise onSelectLesson returns and the user
                // has to tap one.
                List<M_Lesson> lessonDatas = JiaoFuHelper.flatMapLesson(result.getBook().getUnits(), mAssignWorkParam.lessonId);
                mRecyclerViewHelper.handleDataSuccess(lessonDatas);
                onSelectLesson(JiaoFuHelper.findLesson(mAssignWorkParam.lessonId, lessonDatas));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_jiaoFuQuestion_rightTitle) {
            changeBook();
        } else if (id == R.id.btn_jiaoFuLesson_initLesson || id == R.id.tv_jiaoFuQuestion_emptyBtn) {
            // The header button and the empty-view button both open the book chooser, handing it
            // the full list of supplementary books.
            SelectJiaoFuBooksActivity.start(this, mAssignWorkParam.bookId, mExtBookList, REQUEST_CODE_CHOOSE_JIAOFU_BOOK);
        }
    }

    @Override
    public void onErrorReLoadData() {
        queryBaseInfo();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item shows a toast and changes nothing.
        M_Lesson lesson = (M_Lesson) adapter.getItem(position);
        if (lesson == null) {
            ToastUtil.xToast("无效数据");
            return;
        }

        // JiaoFuHelper.clearUserSelect gets the whole list and the tapped lesson; the full redraw
        // after it shows every changed row before the lesson is stored in the param.
        JiaoFuHelper.clearUserSelect(adapter.getData(), lesson);
        adapter.notifyDataSetChanged();

        mAssignWorkParam.unitId = lesson.unitId;
        mAssignWorkParam.lessonId = lesson.getLessonid();
        mAssignWorkParam.lessonName = lesson.getLessonname();

        onSelectLesson(lesson);
    }

    /**
     * Null means there is no lesson to show, as when the saved lessonId is not in the loaded book.
     * Otherwise the type filter is rebuilt for the subject before that lesson's questions are
     * queried.
     */
    private void onSelectLesson(M_Lesson lesson) {
        if (lesson == null) {
            return;
        }

        mQuestionSelectLayout.bindFilterType(JiaoFuHelper.getQuestionTypeList(false, HomeworkUtils.isEnglishSubject(mAssignWorkParam.subjectId)));
        mQuestionSelectLayout.query(lesson.getLessonid(), mAssignWorkParam.workType, true);
    }

    @Override
    public QuestionChooseImpl getQuestionChooseImpl() {
        return mQuestionChoose;
    }

    @Override
    public void updateTitle() {
        // The count covers mSelectQuestions and mSelectMap; changeBook uses the same count to
        // decide whether to warn.
        int count = AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);
        mQuestionSelectLayout.updateTitle(count);
    }

    @Override
    public void showNewQuestion(M_AssignHomeWorkQuestion newQuestion) {
    }

    // region 复制题目
    private final List<M_Lesson> mAssignBookUnitDatas = new ArrayList<>();

    @Override
    public void copyQuestion(final M_AssignHomeWorkQuestion question) {
        // Three cases: if the shown list belongs to the textbook itself, its lessons refresh the
        // cache; else an empty cache is filled by loading the textbook's units and the copy runs
        // in that callback; else the existing cache is used. For example, with book B shown under
        // textbook T and an empty cache, T's units are fetched once and reused by later copies.
        final List<M_Lesson> data = mAssignBookUnitDatas;
        if (mJiaoFuQuestionAdapter != null
                && CommonUtil.equals(mCurExtBookId, mAssignWorkParam.bookId)
                && !CommonUtil.isEmpty(mJiaoFuQuestionAdapter.getData())) {
            data.clear();
            data.addAll(mJiaoFuQuestionAdapter.getData());
        } else if (CommonUtil.isEmpty(data)) {
            displayLoadingDlg();
            MediaApi.ready.getUnits(mAssignWorkParam.bookId)
                    .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                        @Override
                        public void onReqSuccess(RE_GetUnits result) {
                            dismissLoadingDlg();
                            data.clear();
                            List<M_Lesson> lessonList = JiaoFuHelper.flatMapLesson(result.getBook().getUnits(), null);
                            // A null lesson list leaves the cache empty, so the next copy fetches
                            // the units again.
                            if (lessonList != null) {
                                data.addAll(lessonList);
                            }
                            JiaoFuHelper.copyQuesWithPopTip(
                                    question,
                                    SelectJiaoFuQuestionsActivity.this,
                                    data,
                                    mAssignWorkParam.bookId,
                                    mTvTitleText.getText().toString());
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            dismissLoadingDlg();
                            ToastUtil.xToast(errorCode, "没有课程数据，无法复制");
                        }
                    });
            // Returns so the copy below does not run before the units arrive; the callback does
            // the copy instead.
            return;
        }

        JiaoFuHelper.copyQuesWithPopTip(
                question,
                this,
                mAssignBookUnitDatas,
                mAssignWorkParam.bookId,
                mTvTitleText.getText().toString());
    }
    // endregion


    @Override
    public void deleteQuestion(M_AssignHomeWorkQuestion question) {
        //教辅不需要此功能
    }

    @Override
    public void onClickAddQuestion() {
    }

    @Override
    public void onClickQuestionCount() {
        // Saves first so SelectedQuestionActivity, reading by the same key, sees the current
        // choices.
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        SelectedQuestionActivity.show(this, mParamSaveKey);
    }

    @Override
    public void onClickSaveQuestion() {
        saveParamAndFinish();
    }

    @Override
    public void onClickClose() {
        finish();
    }

    /**
     * Saving before setResult and finish lets the caller read the final selection under its key.
     */
    private void saveParamAndFinish() {
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves under the key so initParams of a recreated activity reads the same state back.
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
    }

    @NonNull
    @Override
    public XLBaseContext getXLBaseContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser returns the ids of the books now set as default for this textbook.
        if (requestCode == REQUEST_CODE_CHOOSE_JIAOFU_BOOK && resultCode == RESULT_OK) {
            processChooseBook(data.getStringArrayListExtra("INTENT_KEY_JIAOFU_BOOKS"));
        } else if (requestCode == REQUEST_CHANGE_BOOK && resultCode == RESULT_OK) {
            mAssignWorkParam.bookId = data.getStringExtra("bookId");
            mAssignWorkParam.bookName = data.getStringExtra("bookName");
            mAssignWorkParam.subjectId = data.getStringExtra("subjectId");
            mAssignWorkParam.subjectName = data.getStringExtra("subjectName");
            mTvTitleText.setText(mAssignWorkParam.bookName);

            // The selected questions belong to the old textbook, so they are cleared and saved
            // before queryBaseInfo reloads the books for the new one.
            clearUserSelect();
            queryBaseInfo();
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 清理所有的选中的题目
     */
    private void clearUserSelect() {
        //所有的已选题目
        AssignWorkHelper.clearAllSelectQuestions(mAssignWorkParam.mSelectQuestions,
                mAssignWorkParam.mSelectMap,
                mAssignWorkParam.mSelectDiscussQuestions);

        // Saves at once so the cleared state is what is stored under the key, then refreshes the
        // count and resets the question panel.
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        updateTitle();
        mQuestionSelectLayout.clearAndBottom();
    }

    /**
     * 重置Pop菜单
     */
    private void resetPopMenu() {
        // Expects a non-empty list: selects the first book and loads its lessons. For list [A, C],
        // A is shown and queried.
        KeyValuePair defPair = mUserChooseBookList.get(0);
        mTvUserChooseBook.setCurrentPair(defPair);
        queryQuestion(defPair.getKey());
    }

    /**
     * Rebuilds the spinner from the chosen ids in the order of mExtBookList and marks each book
     * default or not; an empty id list changes nothing. Example: mExtBookList A, B, C, ids [C, A],
     * current B: the list becomes A, C and, B not being chosen, A becomes current and loads; had B
     * been chosen, its lessons would stay.
     */
    private void processChooseBook(ArrayList<String> bookIds) {
        if (CommonUtil.isEmpty(bookIds)) {
            return;
        }

        // Leaves any empty state that processBaseInfo showed, since books are now chosen.
        mIndicatorView.success();

        mUserChooseBookList.clear();

        for (RE_GetSupplementaryBooks.GetSupplementaryBooksDTO dto : mExtBookList) {
            boolean isContain = bookIds.contains(dto.bookId);
            dto.setIsDef(isContain);
            if (isContain) {
                mUserChooseBookList.add(new KeyValuePair(dto.bookId, dto.bookName));
            }
        }

        if (!bookIds.contains(mCurExtBookId)) {
            resetPopMenu();
        }
    }

    private void changeBook() {
        // Changing the textbook clears the chosen questions, so with any selected the user is
        // warned first and only the positive button opens the textbook picker; with none the
        // picker opens directly.
        if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0) {
            new XLAlertPopup.Builder(this, mIndicatorView)
                    .setContent("当前布置作业支持同一本教材的题库，更换教材会清除已选的题目")
                    .setPositiveText("知道了")
                    .setTitle("提示")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean positive) {
                            if (positive) {
                                XLRouteHelper.want("main/userInitSubject")
                                        .requestCode(REQUEST_CHANGE_BOOK)
                                        .by(SelectJiaoFuQuestionsActivity.this).go();
                            }
                        }
                    })
                    .build().show();
        } else {

            XLRouteHelper.want("main/userInitSubject")
                    .requestCode(REQUEST_CHANGE_BOOK)
                    .by(this).go();
        }

    }

}
