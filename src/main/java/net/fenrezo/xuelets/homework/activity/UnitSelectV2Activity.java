/*
 * Runs the screen where a teacher picks a textbook lesson and the questions for a homework
 * assignment that is being built. The working AssignWorkParam is read from temporary storage under
 * the key passed in the intent. The screen loads the units of the current book into a flat lesson
 * list and then drives QuestionSelectLayout to query questions for the chosen lesson. Every
 * callback edits that one shared param, and it is written back with saveParamTemp before the
 * screen finishes or hands off to SelectedQuestionActivity. The launch mode picks the flow: the
 * lesson list plus questions, lesson only (it finishes on the first pick), or questions only for
 * the stored lesson.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;
import net.fenrezo.xuelets.jiaofuwork.interfaces.QuestionChooseImpl;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;
import net.fenrezo.xuelets.jiaofuwork.view.QuestionSelectLayout;

/**
 * Acts as both the lesson list's item-click listener and the question layout's operation listener,
 * so lesson picks and question actions all land here and change the same mAssignWorkParam.
 */
public class UnitSelectV2Activity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener, IQuestionOperationListener {

    /**
     * TOTAL shows the lesson list with the question panel. UNIT hides the question panel and
     * finishes as soon as a lesson is picked. QUESTION opens the question panel straight away for
     * the stored lessonId.
     */
    private static final int MODE_SELECT_TOTAL = 0;
    private static final int MODE_SELECT_UNIT = 1;
    private static final int MODE_SELECT_QUESTION = 2;

    /**
     * Request code for the book-picker route opened in changeBook, matched in onActivityResult.
     */
    private static final int REQUEST_CHANGE_BOOK = 5;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private JiaoFuQuestionAdapter mJiaoFuQuestionAdapter;

    private QuestionSelectLayout mQuestionSelectLayout;

    /**
     * Working copy of the assignment being built. Changes reach the caller only through
     * AssignWorkHelper.saveParamTemp under mParamSaveKey.
     */
    private AssignWorkParam mAssignWorkParam;

    private TextView mTvTitle;
    private int mSelectMode;

    private String mParamSaveKey;
    private boolean mIsDisCuss;

    /**
     * Wraps the same mAssignWorkParam and is handed to the question layout through
     * getQuestionChooseImpl.
     */
    private QuestionChooseImpl mQuestionChoose;

    public static final String PARAM_TEMP_SAVE_KEY = "PARAM_TEMP_SAVE_KEY";
    private static final String PARAM_SELECT_MODE = "PARAM_SELECT_MODE";

    private boolean mIsGame;

    /**
     * The three public entry points differ only in the select mode they pass, which
     * initSelectMode, initList and onItemClick then branch on.
     */
    public static void start(XLBaseFragment from, String paramSaveKey) {
        start(from, paramSaveKey, MODE_SELECT_TOTAL);
    }

    public static void startSelectUnit(XLBaseFragment from, String paramSaveKey) {
        start(from, paramSaveKey, MODE_SELECT_UNIT);
    }

    public static void startSelectQuestion(XLBaseFragment from, String paramSaveKey) {
        start(from, paramSaveKey, MODE_SELECT_QUESTION);
    }

    /**
     * The result goes to the launching fragment under request code 4. RESULT_OK is set only after
     * the param has been saved under paramSaveKey, in saveParamAndFinish, or when a request-10
     * result comes back.
     */
    private static void start(XLBaseFragment from, String paramSaveKey, int selectMode) {
        Intent intent = new Intent(from.getContext(), UnitSelectV2Activity.class);
        intent.putExtra(PARAM_TEMP_SAVE_KEY, paramSaveKey);
        intent.putExtra(PARAM_SELECT_MODE, selectMode);
        from.startActivityForResult(intent, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ContextCompat.getColor(this, R.color.color757575));
        setContentView(R.layout.activity_unit_select_v2);
    }

    @Override
    protected void initParams() {
        mParamSaveKey = getIntent().getStringExtra(PARAM_TEMP_SAVE_KEY);
        // Without a key there is nothing to load or save, so the screen closes before any other
        // field is set.
        if (TextUtils.isEmpty(mParamSaveKey)) {
            finish();
            return;
        }
        mSelectMode = getIntent().getIntExtra(PARAM_SELECT_MODE, MODE_SELECT_TOTAL);
        mAssignWorkParam = AssignWorkHelper.readAssignParamTemp(mParamSaveKey);
        // When nothing is stored under the key, an empty param is put in place and finish() is
        // requested. The rest of initParams still runs, on the empty param.
        if (mAssignWorkParam == null) {
            mAssignWorkParam = new AssignWorkParam();
            ToastUtil.xToast("获取作业信息失败，请退出app后重试");
            finish();
        }

        mQuestionChoose = new QuestionChooseImpl(mAssignWorkParam);
        mJiaoFuQuestionAdapter = new JiaoFuQuestionAdapter();
        // The "6" question type is the one initSelectMode binds as the single type filter labelled
        // 讨论题, and it is also the type CreateHomeWorkQuestionActivity receives for new discussion
        // questions.
        mIsDisCuss = CommonUtil.equals(mAssignWorkParam.queType, "6");
        // When workType is 3, onClickSaveQuestion requires a minimum number of selected questions
        // before saving.
        mIsGame = mAssignWorkParam.workType == 3;
    }

    @Override
    protected void initViews() {
        mQuestionSelectLayout = bindView(R.id.ll_unitQuestion_questionList);
        mQuestionSelectLayout.setAddHomeWorkVisible(true);
        mQuestionSelectLayout.setCanOperate(false);
        // 讨论题不显示题库筛选
        if (!mIsDisCuss) {
            mQuestionSelectLayout.bindFilterBank(JiaoFuHelper.getQuestionBankList());
        }
        mQuestionSelectLayout.setListener(this);
        mTvTitle = bindView(R.id.title_text);

        bindViewWithClick(R.id.tv_unitQuestion_rightTitle);

        // initList runs before initSelectMode, so the unit request has already been started when
        // the mode-specific panel setup runs.
        initList();
        initSelectMode();
    }

    /**
     * In question mode the bank filter is bound here unconditionally, so discussion questions get
     * it too, unlike the guarded binding in initViews. The type filter is a single discussion
     * entry or the full type list, which depends on whether the subject is English.
     */
    private void initSelectMode() {
        if (mSelectMode == MODE_SELECT_UNIT) {
            mQuestionSelectLayout.setVisibility(View.GONE);
        } else if (mSelectMode == MODE_SELECT_QUESTION) {
            StatusBarUtil.whiteStatusBarAndDarkIcon(this);
            mQuestionSelectLayout.show(true);
            mQuestionSelectLayout.bindFilterBank(JiaoFuHelper.getQuestionBankList());
            if (mIsDisCuss) {
                mQuestionSelectLayout.bindFilterType(JiaoFuHelper.getSinglePair("6", "讨论题"));
                mQuestionSelectLayout.setAddQuestionText("新建讨论题");
            } else {
                mQuestionSelectLayout.bindFilterType(JiaoFuHelper.getQuestionTypeList(false, HomeworkUtils.isEnglishSubject(mAssignWorkParam.subjectId)));
            }
            // Queries with the stored lessonId directly, without waiting for the unit list to
            // load.
            mQuestionSelectLayout.query(mAssignWorkParam.lessonId, mAssignWorkParam.workType, true);
        } else {
            // Total mode shows the panel without a type filter. onSelectLesson binds the filter
            // once a lesson is known.
            mQuestionSelectLayout.show();
        }
    }


    /**
     * Writes the book id and name reported by the server into the param, so the loaded book
     * replaces whatever book was stored.
     */
    private void initTitle(String bookId, String bookName) {
        // 教材变动
        mAssignWorkParam.bookId = bookId;
        mAssignWorkParam.bookName = bookName;

        mTvTitle.setText(bookName);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    private void initList() {
        mJiaoFuQuestionAdapter.setOnItemClickListener(this);

        XLRecyclerView recyclerView = bindView(R.id.rv_unitQuestion_lessonList);


        // Unit mode hides the question panel in initSelectMode, and here the list's bottom margin
        // is set to 0.
        if (mSelectMode == MODE_SELECT_UNIT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            params.bottomMargin = 0;
        }

        recyclerView.setAdapter(mJiaoFuQuestionAdapter);


        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mJiaoFuQuestionAdapter, this);
        // Tapping reload on the list's error view repeats the whole unit request.
        recyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                queryUnit();
            }
        });

        queryUnit();

    }

    private void queryUnit() {
        // Drops the previous rows first, so after a book change the old book's lessons are not
        // left in the list.
        if (mJiaoFuQuestionAdapter.getDataSize() > 0) {
            mJiaoFuQuestionAdapter.clear();
        }

        mRecyclerViewHelper.query(MediaApi.ready.getUnits(mAssignWorkParam.bookId), new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqSuccess(RE_GetUnits result) {
                initTitle(result.getBook().getBookid(), result.getBook().getBookname());
                // The subject is stored before onSelectLesson, because the type filter it binds
                // depends on isEnglishSubject(subjectId).
                mAssignWorkParam.subjectId = result.getBook().getSubjectid();
                mAssignWorkParam.subjectName = result.getBook().getSubjectname();

                List<M_Lesson> flatLessonList = JiaoFuHelper.flatMapLesson(result.getBook().getUnits(), mAssignWorkParam.lessonId);
                mRecyclerViewHelper.handleDataSuccess(flatLessonList);
                // findLesson looks up the stored lessonId in the flattened list. If it finds no
                // lesson, onSelectLesson returns and no question query is made.
                onSelectLesson(JiaoFuHelper.findLesson(mAssignWorkParam.lessonId, flatLessonList));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }


    @Override
    public void onClickQuestionCount() {
        // Saves first so that the same key holds the current selection when
        // SelectedQuestionActivity is opened with it.
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        SelectedQuestionActivity.show(this, mParamSaveKey);
    }

    @Override
    public void onClickSaveQuestion() {
        // Only regular questions count toward the minimum. For example, 7 selected shows the toast
        // and stays on the screen, while 8 saves and finishes. A null list is treated like an
        // empty one.
        if (mIsGame && (mAssignWorkParam.mSelectQuestions == null || mAssignWorkParam.mSelectQuestions.size() < 8)) {
            ToastUtil.xToast("您需要选择不少于8道题目");
            return;
        }
        saveParamAndFinish();
    }

    @Override
    public void onClickAddQuestion() {
        showNewQuestion(null);
    }

    @Override
    public void onClickClose() {
        finish();
    }

    @Override
    public QuestionChooseImpl getQuestionChooseImpl() {
        return mQuestionChoose;
    }


    @Override
    public void updateTitle() {
        // Discussion mode counts only the discussion list. Otherwise the count comes from the
        // regular list together with mSelectMap.
        int count = 0;
        if (mIsDisCuss) {
            count = AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions);
        } else {
            count = AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);
        }
        mQuestionSelectLayout.updateTitle(count);
    }


    @Override
    public void deleteQuestion(final M_AssignHomeWorkQuestion question) {
        // The question is deleted on the server first. Local selection and the list row change
        // only on success, so a failed delete leaves the selection untouched.
        Api.ready.delQuestion(question.getQueId(), question.getWrappedQueId()).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The question is converted to the simplified form that the remove helpers match
                // on, and it is removed from the discussion or regular selection to match the
                // mode.
                M_HomeWorkSimplifyQuestion simpleQue = AssignWorkHelper.simplifyQuestion(question);
                ToastUtil.xToastGreen("删除成功");
                if (mIsDisCuss) {
                    AssignWorkHelper.removeDiscussQuestion(simpleQue, mAssignWorkParam);
                } else {
                    AssignWorkHelper.removeQuestion(simpleQue, mAssignWorkParam);
                }
                updateTitle();
                mQuestionSelectLayout.deleteItem(question);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                ToastUtil.xToast(errCode, "删除失败");
            }
        });
    }

    @Override
    public void showNewQuestion(M_AssignHomeWorkQuestion dataItem) {
        // A null item means a new question. Discussion questions go straight to the creator with
        // type 6, and others get the add-question popup. A non-null item is edited after its book
        // and lesson are overwritten with the current ones. In both cases request code 71 leads to
        // a requery in onActivityResult.
        if (dataItem == null) {
            // 讨论题直接进入 CreateHomeWorkQuestionActivity
            if (mIsDisCuss) {
                CreateHomeWorkQuestionActivity.start(
                        this,
                        71,
                        mAssignWorkParam.bookId,
                        mAssignWorkParam.lessonId,
                        6
                );
            } else {
                JiaoFuHelper.showAddQuestionPop(mQuestionSelectLayout, this, mAssignWorkParam);
            }
        } else {
            M_CreateHomeWorkQuestion createQuestion = dataItem.getEditQuestion();
            createQuestion.setBookId(mAssignWorkParam.bookId);
            createQuestion.setLessonId(mAssignWorkParam.lessonId);
            CreateHomeWorkQuestionActivity.start(
                    this,
                    71,
                    createQuestion
            );
        }
    }

    @Override
    public void copyQuestion(M_AssignHomeWorkQuestion dataItem) {
        JiaoFuHelper.copyQuestion(
                this,
                mAssignWorkParam.bookId,
                mAssignWorkParam.lessonId,
                dataItem.getWrappedQueId(),
                false
        );
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows the adapter cannot resolve give a null item, which is rejected with a toast.
        M_Lesson selectLesson = (M_Lesson) adapter.getItem(position);

        if (selectLesson == null) {
            ToastUtil.xToast("无效数据");
            return;
        }
        if (mSelectMode == MODE_SELECT_UNIT) {
            // It is only a lesson change when a lesson was already stored. The id comparison
            // ignores case, so stored "A1" against tapped "a1" counts as the same lesson.
            // hasSelect is true when either the regular or the discussion list is non-empty, and
            // mSelectMap is not checked.
            boolean changeLesson = (mAssignWorkParam.lessonId != null) && !CommonUtil.equalsIgnoreCase(mAssignWorkParam.lessonId, selectLesson.getLessonid());
            boolean hasSelect = !(CommonUtil.isEmpty(mAssignWorkParam.mSelectQuestions) && CommonUtil.isEmpty(mAssignWorkParam.mSelectDiscussQuestions));     //用户之前所选的课程有没有题目,有就给用户提示
            if (changeLesson && hasSelect) {
                // The message names the assignment kind: 翻转课堂 when workType is 7, otherwise 作业.
                String content = String.format("当前布置%s支持同一课程下的题目，更换课程会清除已选的题目", mAssignWorkParam.workType == 7 ? "翻转课堂" : "作业");
                createConfirmDialog(content, adapter, selectLesson)
                        .build().show();
            } else {
                onUserSelectLesson(adapter, selectLesson);
            }
        } else {
            onUserSelectLesson(adapter, selectLesson);
        }
    }

    /**
     * Only the positive button acts: it clears all three selection structures and then applies the
     * new lesson. Cancel leaves both the lesson and the selection as they were.
     */
    private XLAlertPopup.Builder createConfirmDialog(String content, final BaseQuickAdapter adapter, final M_Lesson selectLesson) {
        return new XLAlertPopup.Builder(this, mQuestionSelectLayout)
                .setContent(content)
                .setNegativeText("取消")
                .setPositiveText("确认")
                .setTitle("是否确认清空已选择的题目")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        if (isPositive) {
                            AssignWorkHelper.clearAllSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap, mAssignWorkParam.mSelectDiscussQuestions);
                            onUserSelectLesson(adapter, selectLesson);
                        }
                    }
                });
    }

    /**
     * Updates the row marks for the picked lesson and redraws the list. The unit and lesson are
     * then stored in the param before the unit-mode save, so the caller receives them.
     */
    void onUserSelectLesson(BaseQuickAdapter adapter, M_Lesson selectLesson) {
        JiaoFuHelper.clearUserSelect(adapter.getData(), selectLesson);
        adapter.notifyDataSetChanged();

        mAssignWorkParam.unitId = selectLesson.unitId;
        mAssignWorkParam.lessonId = selectLesson.getLessonid();
        mAssignWorkParam.lessonName = selectLesson.getLessonname();

        if (mSelectMode == MODE_SELECT_UNIT) {
            saveParamAndFinish();
            return;
        }

        onSelectLesson(selectLesson);
    }

    /**
     * A null lesson, as when findLesson fails, makes no query. Total mode rebinds the type filter
     * on every lesson pick, using the current subjectId.
     */
    private void onSelectLesson(M_Lesson selectLesson) {
        if (selectLesson == null) {
            return;
        }

        if (mSelectMode == MODE_SELECT_TOTAL) {
            mQuestionSelectLayout.bindFilterType(JiaoFuHelper.getQuestionTypeList(false, HomeworkUtils.isEnglishSubject(mAssignWorkParam.subjectId)));
        }

        mQuestionSelectLayout.query(selectLesson.getLessonid(), mAssignWorkParam.workType, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Copies the four book and subject extras from the picker and clears and saves the
        // selection. queryUnit then reloads, and its success overwrites book and subject again
        // with the server's values.
        if (requestCode == REQUEST_CHANGE_BOOK && resultCode == RESULT_OK) {
            mAssignWorkParam.bookId = intent.getStringExtra("bookId");
            mAssignWorkParam.bookName = intent.getStringExtra("bookName");
            mAssignWorkParam.subjectId = intent.getStringExtra("subjectId");
            mAssignWorkParam.subjectName = intent.getStringExtra("subjectName");
            mTvTitle.setText(mAssignWorkParam.bookName);
            clearUserSelect();
            queryUnit();
            return;
        }
        // A request-10 result is passed straight back to the caller as RESULT_OK. The screen
        // finishes without calling saveParamTemp here.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // After a question is created or edited, the list is queried again on the UI thread after
        // a 1000 ms delay, with this as the third argument.
        if (requestCode == 71 && resultCode == RESULT_OK) {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuestionSelectLayout.query();
                }
            }, 1000, this);
            return;
        }

    }

    /**
     * The cleared state is saved at once, so the stored copy no longer holds the old book's
     * questions even if the screen is closed without saving.
     */
    private void clearUserSelect() {
        AssignWorkHelper.clearAllSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap, mAssignWorkParam.mSelectDiscussQuestions);
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        updateTitle();
        mQuestionSelectLayout.clearAndBottom();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The back arrow finishes without setResult or saveParamTemp. Edits made since the last
        // save are not written under the key.
        if (id == R.id.title_left_image) {
            finish();
            return;
        }
        if (id == R.id.tv_unitQuestion_rightTitle) {
            changeBook();
            return;
        }
    }

    /**
     * 弹出提示：切换教材会清除已选的题目
     */
    private void changeBook() {
        // The warning appears when regular or discussion questions are selected, as a new book
        // clears both. Both branches open the same picker with REQUEST_CHANGE_BOOK.
        int selectCount = AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap)
                + AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions);
        // The dialog only routes on its positive button. Nothing is cleared here; clearing happens
        // in onActivityResult once a book comes back with RESULT_OK.
        if (selectCount > 0) {
            String content = String.format("当前布置%s支持同一本教材的题库，更换教材会清除已选的题目", mAssignWorkParam.workType == 7 ? "翻转课堂" : "作业");
            new XLAlertPopup.Builder(this, mQuestionSelectLayout)
                    .setContent(content)
                    .setPositiveText("知道了")
                    .setTitle("提示")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            if (isPositive) {
                                XLRouteHelper.want("main/userInitSubject")
                                        .requestCode(REQUEST_CHANGE_BOOK)
                                        .by(UnitSelectV2Activity.this)
                                        .go();
                            }
                        }
                    }).build().show();
        } else {
            XLRouteHelper.want("main/userInitSubject")
                    .requestCode(REQUEST_CHANGE_BOOK)
                    .by(this)
                    .go();
        }
    }


    /**
     * Saving comes before setResult and finish, so the param is already stored under the key when
     * the caller receives RESULT_OK.
     */
    private void saveParamAndFinish() {
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns the activity itself as the context required by IQuestionOperationListener.
     */
    @NonNull
    @Override
    public XLBaseContext getXLBaseContext() {
        return this;
    }
}
