/*
 * Drives a screen where a teacher picks a textbook lesson and then ticks questions for that
 * lesson. Data flows from bindDatas or initLesson to the units request, then to processBook, which
 * caches the book, refreshes the header and lesson list, and picks a default lesson through
 * defaultSelect. Question lists are fetched per lesson by the getQuestions overloads and split
 * into two groups for the question adapter. The selected questions live in AssignHomeworkActivity,
 * not here; this fragment only reads counts from it and toggles entries. mEntrance chooses the
 * layout and flow, so setEntrance must run before the views are initialised.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.adapter.XLAssignLessonAdapter;
import net.fenrezo.xuelets.homework.adapter.XLAssignQuestionAdapter;
import net.fenrezo.xuelets.homework.interfaces.IAssignFilter;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.homework.model.M_QType;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.xuelets.homework.model.RE_GetQuestions;
import net.fenrezo.xuelets.homework.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.tools.IOverScrollListener;
import net.fenrezo.xuelets.homework.view.tools.ListViewOverScrollHelper;
import net.fenrezo.xuelets.homework.view.tools.VerticalMoveHelper;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * One onChildClick serves both expandable lists and tells them apart by parent. The adapter
 * callbacks (edit, speak, listen) and doFilter come from the question adapter, which getLayoutId
 * wires to this instance.
 */
public class AssignLessonFragment extends XLBaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener,
        XLAssignQuestionAdapter.QuestionListener, IAssignFilter {
    public static final String TAG = AssignLessonFragment.class.getSimpleName();
    /**
     * Stored as the root view's tag, so a root view that already has a holder is reused instead of
     * looked up again.
     */
    private ViewHolder holder = null;

    private PopupWindow editWindow;
    /**
     * The question row whose edit popup was opened most recently; editListener reads it after the
     * popup closes.
     */
    private XLAssignQuestionAdapter.QuestionHolder action_holder;

    private XLAssignLessonAdapter mLessonAdapter = null;
    private XLAssignQuestionAdapter mQuestionAdapter = null;

    private String mBookId;
    private String mCourseName;
    private String mBookName;
    /**
     * When true, tapping a lesson only records it and leaves the screen, and processBook prefers
     * the lesson saved in settings.
     */
    private boolean mIsFromCloud;

    private M_Book mBook = null;

    /**
     * Mode switch read throughout: 0 enables the sliding question panel; 1 and 2 leave right after
     * a lesson is chosen; 3 routes selections to the activity's discuss set; 3 and 4 load
     * questions in processBook.
     */
    private int mEntrance;
    /**
     * Last nonzero selection count, kept only to spot the step from 7 to 8 in updateViews.
     */
    private int lastCount;

    /**
     * Lesson picked by defaultSelect; used as a fallback when processBook gets an empty lesson id.
     */
    private String mLessonId;
    /**
     * Created only for entrance 0; in other modes it stays null.
     */
    private VerticalMoveHelper mVerticalMoveHelper;
    /**
     * One-shot flag set by onSelectLesson so the next successful question load raises the panel to
     * half height.
     */
    private boolean mIsPopup;
    private AssignHomeworkActivity mHomeworkActivity;

    public void setIsFromCloud(boolean isFromCloud) {
        mIsFromCloud = isFromCloud;
    }

    /**
     * Plain view references filled once by initViewHolder.
     */
    private class ViewHolder {

        TextView mCourseText;
        TextView mBookText;

        TextView mNoQuestionCreate;
        TextView mNoQuestionText;

        TextView mSelectText;
        LinearLayout mSendLayout;
        ImageButton mBackBtn;
        View mChangeBookBtn;

        ImageButton mArrowBtn;

        View mQuestionBlank;
        View mLessonBlank;
        ExpandableListView lesson;
        ExpandableListView question;
        View mLlListView;
        View mQuestionTitleLayout;
        View mTitleSelectContainer;
        ImageButton send;

    }


    /**
     * Slides the send layout fully up to reveal the question list, or fully down to hide it.
     */
    private void showOrHideQuestions(boolean show) {
        if (show) {
            mVerticalMoveHelper.animToTop();
        } else {
            mVerticalMoveHelper.animToBottom();
        }
    }

    /**
     * Finds the lesson with the given id across all units and makes it the selection in the
     * adapter, settings and activity, then scrolls the lesson list to it. If no lesson matches, it
     * falls back to the first non-null lesson. If the book has none, it returns without changing
     * anything.
     */
    private void defaultSelect(String lessonId) {
        if (mBook == null) {
            return;
        }
        M_Unit unit = null;
        M_Lesson lesson = null;
        for (M_Unit u : mBook.getUnits()) {
            if (null == u || CommonUtil.isEmpty(u.getLessons())) {
                continue;
            }
            for (M_Lesson l : u.getLessons()) {
                // Outside entrance 0, a non-empty lesson id held by the activity overrides the
                // argument.
                if (mEntrance != 0 && !TextUtils.isEmpty(((AssignHomeworkActivity) getActivity()).getLessonId())) {
                    lessonId = ((AssignHomeworkActivity) getActivity()).getLessonId();
                }
                if (null != l && l.getLessonid().equals(lessonId)) {
                    unit = u;
                    lesson = l;
                    // Leaves only the inner loop; the check after it ends the unit loop.
                    break;
                }
            }
            if (null != lesson) {
                break;
            }
        }
        // Example: units [null, U1 with no lessons, U2 with [null, L3]] skip the null unit, the
        // empty unit and the null lesson, and end on U2 and L3.
        if (null == lesson) { // 选取第一个的不为空的小节
            boolean found = false;
            M_Unit firstUnit;
            M_Lesson firstLesson;
            for (int i = 0; i < mBook.getUnits().size(); i++) {
                firstUnit = mBook.getUnits().get(i);
                if (null == firstUnit || CommonUtil.isEmpty(firstUnit.getLessons())) {
                    continue;
                }
                for (int j = 0; j < firstUnit.getLessons().size(); j++) {
                    firstLesson = firstUnit.getLessons().get(j);
                    if (null != firstLesson) {
                        unit = firstUnit;
                        lesson = firstLesson;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
        if (null == lesson) {
            return;
        }
        // Kept so processBook can load discuss questions when its own lesson id is empty.
        mLessonId = lesson.getLessonid();
        // Passes no view because the selection comes from code rather than a tap.
        mLessonAdapter.select(null, unit, lesson);
        // Persists the choice to settings, where processBook reads it back in cloud mode.
        setLessonUnit(lesson);
        ((AssignHomeworkActivity) getActivity()).setLessonId(lesson == null ? "" : lesson.getLessonid());
        ((AssignHomeworkActivity) getActivity()).setLessonName(lesson == null ? "" : lesson.getLessonname());
        holder.lesson.smoothScrollToPosition(mLessonAdapter.getChildPosition(lesson));
    }


    /**
     * Shows the create link and picks the empty-state text from entrance 3 first, then from the
     * book's subject. It runs before every list fill, so the text always matches the current book.
     */
    private void blank_reset() {
        holder.mNoQuestionCreate.setVisibility(View.VISIBLE);

        holder.mNoQuestionText.setText(
                mEntrance == 3 ? "暂无讨论题目" :
                        (isEnglish() ? "暂无英语作业题目" : "暂无作业题目"));
    }

    /**
     * Besides returning the layout, this builds both adapters and points the question adapter's
     * create, question and filter callbacks at this fragment. initViewHolder attaches these
     * adapters to the lists, so it expects this method to have run first.
     */
    @Override
    protected int getLayoutId() {
        mLessonAdapter = new XLAssignLessonAdapter(getContext());
        mQuestionAdapter = new XLAssignQuestionAdapter(getActivity(), this);
        // A null argument asks the activity for a blank new question rather than an edit.
        mQuestionAdapter.setOnCreateListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AssignHomeworkActivity) getActivity()).showNewQuestion(null);
            }
        });
        mQuestionAdapter.setQuestionListener(this);
        mQuestionAdapter.setFilter(this);
        return R.layout.fm_assign_select_lesson;
    }

    @Override
    public void onStart() {
        // Sets the status bar colour on every start, so returning to this screen restores it.
        super.onStart();
        ((AssignHomeworkActivity) getActivity()).setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    /**
     * Caches the activity and builds the holder only when the root view carries none.
     * prepareSendLayout runs every time, so the layout follows the current mEntrance.
     */
    @Override
    protected void initViews() {
        mHomeworkActivity = (AssignHomeworkActivity) getActivity();
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            initViewHolder();
            rootView.setTag(holder);
        }

        prepareSendLayout();
    }

    private void initViewHolder() {
        holder.mBackBtn = (ImageButton) findViewById(rootView, R.id.back);
        holder.mCourseText = (TextView) findViewById(rootView, R.id.course);
        holder.mBookText = (TextView) findViewById(rootView, R.id.book);
        holder.mChangeBookBtn = findViewById(rootView, R.id.iv_change);

        holder.lesson = (ExpandableListView) findViewById(rootView, R.id.lesson);
        holder.mLessonBlank = findViewById(rootView, R.id.blank);

        holder.mQuestionBlank = findViewById(rootView, R.id.qs_blank);
        holder.mNoQuestionCreate = (TextView) bindViewWithClick(R.id.no_question_create);
        holder.mNoQuestionText = (TextView) bindView(R.id.no_question_text);

        holder.mSendLayout = (LinearLayout) findViewById(rootView, R.id.ll_send);
        holder.mTitleSelectContainer = findViewById(rootView, R.id.fl_selectLesson_container);

        holder.mArrowBtn = (ImageButton) findViewById(rootView, R.id.arrow);
        holder.mSelectText = (TextView) findViewById(rootView, R.id.select);
        holder.send = (ImageButton) findViewById(rootView, R.id.send);
        holder.question = (ExpandableListView) findViewById(rootView, R.id.question);

        holder.mLlListView = findViewById(rootView, R.id.ll_listview);
        holder.mQuestionTitleLayout = findViewById(rootView, R.id.send_title_layout);

        holder.mBackBtn.setOnClickListener(this);
        holder.mChangeBookBtn.setOnClickListener(this);
        // Tapping the empty lesson view retries the load through onClick.
        holder.mLessonBlank.setOnClickListener(this);

        holder.lesson.setAdapter(mLessonAdapter);
        // Both lists share one child-click handler; onChildClick separates them by parent.
        holder.lesson.setOnChildClickListener(this);
        holder.lesson.setGroupIndicator(null);
        // The empty views appear whenever their adapter has no groups.
        holder.lesson.setEmptyView(holder.mLessonBlank);

        holder.question.setAdapter(mQuestionAdapter);
        holder.question.setOnChildClickListener(this);
        holder.question.setGroupIndicator(null);
        holder.question.setEmptyView(holder.mQuestionBlank);

        holder.mQuestionTitleLayout.setOnClickListener(this);

        holder.mArrowBtn.setOnClickListener(this);
        holder.send.setOnClickListener(this);


        // The panel helpers exist only in entrance 0; other modes use a fixed layout set by
        // prepareSendLayout.
        if (mEntrance == 0) {
            // Moves the send layout vertically. The title container and question blank view are
            // handed over so taps on them come back through onTriggerClick.
            mVerticalMoveHelper = new VerticalMoveHelper(holder.mSendLayout, DisplayUtil.dip2px(49.0f), holder.mTitleSelectContainer, holder.mQuestionBlank);
            ListViewOverScrollHelper listViewOverScrollHelper = new ListViewOverScrollHelper(holder.question);
            mVerticalMoveHelper.setListener(new VerticalMoveHelper.IVerticalMoveEventListener() {
                @Override
                public void onBottom() {
                    // The arrow's selected state tracks the panel: selected only at the top.
                    holder.mArrowBtn.setSelected(false);
                }

                @Override
                public void onTop() {
                    holder.mArrowBtn.setSelected(true);
                }

                @Override
                public void onMiddle() {
                    holder.mArrowBtn.setSelected(false);
                }

                @Override
                public void onTriggerClick(View view) {
                    // Opens the activity's editor for the current selection only when at least one
                    // question is chosen.
                    if (view == holder.mTitleSelectContainer && getQuestionCount() > 0) {
                        ((AssignHomeworkActivity) getActivity()).showEditQuestions(mEntrance);
                    }
                }
            });

            // Turns over-scroll of the question list into panel movement, so dragging past the
            // list's edge pulls the panel up or down.
            listViewOverScrollHelper.setOverScrollListener(new IOverScrollListener() {
                @Override
                public boolean onScroll(float overScrollDistance) {
                    return mVerticalMoveHelper.translateReactView(overScrollDistance);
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
                public void scrollToTranslateY(float transY) {
                    mVerticalMoveHelper.forceAnimToPos(transY);
                }

                @Override
                public float getReactViewTransY() {
                    // The panel's current offset is what the scroll helper measures against.
                    return holder.mSendLayout.getTranslationY();
                }
            });
            // Both helpers are started only after their listeners are set.
            mVerticalMoveHelper.start();
            listViewOverScrollHelper.start();
        }


    }

    @Override
    public void bindDatas() {
        initLesson(mBookId, mCourseName, mBookName, false);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    /**
     * Rebuilds the lesson groups from mBook, refreshes the header and sets the selection counter.
     * The count comes from the activity, so selections made elsewhere show here. Returns at once
     * while no book is loaded.
     */
    public void updateViews() {
        if (mBook == null) {
            return;
        }
        // Shares the subject name with the activity's unit record, which setLessonUnit later saves
        // to settings.
        mHomeworkActivity.mUnit.subjectName = mBook.getSubjectname();
        if (mLessonAdapter != null) {
            mLessonAdapter.clearGroups();
            mLessonAdapter.addGroupCollection(mBook.getUnits());
            mLessonAdapter.notifyDataSetChanged();
        }
        if (holder != null) {
            // Only the first character of the subject name is shown.
            holder.mCourseText.setText(mBook.getSubjectname().substring(0, 1));
            holder.mBookText.setText(mBook.getBookname());

            int count = getQuestionCount();
            if (count > 0) {
                holder.mSelectText.setText(String.format("已选择%d题", count));
                holder.mSelectText.setTextColor(0xFF1567F0);
                if (mEntrance == 0) {
                    holder.mSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_select_questions, 0);
                }
                // Fires when the count steps from 7 to 8. Example: 7 then 8 toasts; 8 then 9 does
                // not; dropping back to 7 stores 7, so reaching 8 again toasts again. A count of 0
                // does not update lastCount.
                if (lastCount == 7 && count == 8 && ((AssignHomeworkActivity) getActivity()).isAllowGame()) {
                    ToastUtil.toastBottom(getActivity(), "已选8道，可以布置为游戏作业");
                }
                lastCount = count;
                // Sending is enabled only while the current mode has at least one question chosen.
                holder.send.setEnabled(true);
            } else {
                holder.mSelectText.setText("已选择0题");
                holder.mSelectText.setTextColor(0xFF757575);
                holder.mSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.send.setEnabled(false);
            }
        }
    }

    /**
     * Configures the bottom panel per mode. Entrance 0 shows it, pads the list so the panel does
     * not cover it, and lets the arrow toggle it. Other modes remove the padding and the title and
     * touch listeners. Entrance 1 hides the panel. Entrances 3 and 4 show it with a close icon,
     * and the arrow then acts as back in onClick. Entrance 2 only loses the padding and listeners.
     */
    public void prepareSendLayout() {

        // Does nothing if the send layout was not found in the inflated layout.
        if (holder.mSendLayout == null) {
            return;
        }

        if (mEntrance == 0) {
            holder.mSendLayout.setVisibility(View.VISIBLE);
            holder.mLlListView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.assign_lesson_bottom_height));
            holder.mArrowBtn.setImageResource(R.drawable.ic_assign_arrow);
            holder.mQuestionTitleLayout.setOnClickListener(this);
            holder.mArrowBtn.setSelected(false);
        } else {
            holder.mLlListView.setPadding(0, 0, 0, 0);
            holder.mQuestionTitleLayout.setOnClickListener(null);
            holder.mQuestionTitleLayout.setOnTouchListener(null);
            holder.send.setOnTouchListener(null);
            holder.question.setOnTouchListener(null);
            if (mEntrance == 1) {
                holder.mSendLayout.setVisibility(View.GONE);
            }
            if (mEntrance == 4 || mEntrance == 3) {
                holder.mArrowBtn.setImageResource(R.mipmap.x_gray);
                holder.mSendLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Only stores the values; nothing is loaded or redrawn.
     */
    public void setLesson(String bookId, String course, String book) {
        mBookId = bookId;
        mCourseName = course;
        mBookName = book;
    }

    /**
     * Stores the book, clears the question list and lowers the panel, then either fetches the
     * book's units or reprocesses the cached book. The lesson id is read from the activity before
     * the request, so the callback uses the id current at call time.
     */
    public void initLesson(String bookId, String course, String book, boolean showPopup) {
        setLesson(bookId, course, book);

        // The values are stored even when detached, so a later bindDatas can use them.
        if (getActivity() == null) {
            return;
        }

        final String lessonId = ((AssignHomeworkActivity) getActivity()).getLessonId();

        if (holder != null) {
            if (!TextUtils.isEmpty(course)) {
                // Shows only the first character of the course name, and skips an empty name.
                holder.mCourseText.setText(course.substring(0, 1));
            }
            holder.mBookText.setText(book);
        }
        // Clears old questions at once, so those from the previous lesson or book never stay on
        // screen while loading.
        if (mQuestionAdapter != null) {
            mQuestionAdapter.clearGroups();
            mQuestionAdapter.notifyDataSetChanged();
            if (mVerticalMoveHelper != null) {
                mVerticalMoveHelper.animToBottom();
            }
        }

        // showPopup forces a fresh request even with a cached book; without it, a request is made
        // only when nothing is cached.
        if (showPopup || mBook == null) {
            ((AssignHomeworkActivity) getActivity()).showProgress("加载课程中...");

            Api.ready.getUnits(bookId).request(new ReqCallBack<RE_GetUnits>() {
                @Override
                public void onReqSuccess(RE_GetUnits response) {
                    // Ignores the response once the fragment has left its activity.
                    if (getActivity() == null) {
                        return;
                    }
                    processBook(response.getBook(), lessonId);
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // On failure mBook keeps its previous value and only the progress indicator is
                    // dismissed.
                    showToast("无法获取数据");
                    AssignHomeworkActivity activity = ((AssignHomeworkActivity) getActivity());
                    if (activity != null) {
                        activity.dismissProgress();
                    }
                }
            });
        } else if (mBook != null) {
            // With a cached book but no lesson id, nothing more happens; the header was already
            // updated above.
            if (mBook != null && !TextUtils.isEmpty(lessonId)) {
                processBook(mBook, lessonId);
            }
        }
    }

    /**
     * Caches the book, refreshes the views, expands every unit and picks the default lesson. It
     * then copies the book's grade, subject and id to the activity and dismisses the progress
     * indicator. Only entrances 3 and 4 load questions here; entrance 0 waits for a lesson tap.
     */
    public void processBook(M_Book response, String lessonId) {
        mBook = response;
        updateViews();
        if (holder != null) {
            // This overload expands as many groups as the list has rows when it is called.
            ExpandGroups(holder.lesson);
        }
        if (mBook != null) {
            // In cloud mode a lesson saved in settings takes priority; without one, or with an
            // empty id, the book's last lesson is used.
            if (mIsFromCloud) {
                M_LessonUnit lessonUnit = JsonUtil.jsonToObject(SettingUtil.getLessonUnit(), M_LessonUnit.class);
                if (lessonUnit != null && !TextUtils.isEmpty(lessonUnit.lessonId)) {
                    defaultSelect(lessonUnit.lessonId);
                } else {
                    defaultSelect(mBook.getLastLessonId());

                }
            } else {
                defaultSelect(mBook.getLastLessonId());

            }
        }

        // These values are read back later, for example by the send flow through setLastLessonId.
        if (response != null) {
            ((AssignHomeworkActivity) getActivity()).setGradeNum(response.getGradeNum());
            ((AssignHomeworkActivity) getActivity()).setSubjectId(response.getSubjectid());
            ((AssignHomeworkActivity) getActivity()).setSubjectName(response.getSubjectname());
            ((AssignHomeworkActivity) getActivity()).setBookId(response.getBookid());
        }
        ((AssignHomeworkActivity) getActivity()).dismissProgress();

        if (mEntrance == 3) {
            // Example: with an empty lessonId the request uses mLessonId, which defaultSelect has
            // just set.
            getDiscussQuestions(TextUtils.isEmpty(lessonId) ? mLessonId : lessonId);
        } else if (mEntrance == 4) {
            getQuestions();
        }
    }

    /**
     * Deletes one question through the API and, on success, reloads the selected lesson's list. A
     * failure only shows a toast and leaves the list unchanged.
     */
    public void delMyQuestion(String queId, String wrappedQueId) {
        Api.ready.delQuestion(queId, wrappedQueId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                if (getActivity() == null) {
                    return;
                }
                showToast("已删除");
                getQuestions();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("删除失败");
            }
        });
    }

    /**
     * Reloads questions for the lesson selected in the adapter. The type code is 2 only for a book
     * that passes isEnglish in entrance 0, and 7 otherwise. Without a selected lesson with a
     * non-empty id, no request is made. Entrance 3 goes to the discuss variant instead.
     */
    public void getQuestions() {
        int queType = 2;
        if (!isEnglish() || mEntrance != 0) {
            queType = 7;
        }
        if (mLessonAdapter.getSelectLesson() != null && !TextUtils.isEmpty(mLessonAdapter.getSelectLesson().getLessonid())) {
            if (mEntrance == 3) {
                getDiscussQuestions(mLessonAdapter.getSelectLesson().getLessonid());
            } else {
                getQuestions(mLessonAdapter.getSelectLesson().getLessonid(), "" + queType, "");
            }
        }
    }

    /**
     * Discuss questions use fixed type code 7 and model code 6.
     */
    public void getDiscussQuestions(String lessonID) {
        getQuestions(lessonID, String.valueOf(7), String.valueOf(6));
    }

    /**
     * Clears the list, shows progress and requests the lesson's questions. On success it splits
     * them by bank type into two groups, sorts each and hands them to the adapter.
     */
    private void getQuestions(String lessonId, String queType, String modelType) {
        mQuestionAdapter.clearGroups();
        mQuestionAdapter.notifyDataSetChanged();
        ((AssignHomeworkActivity) getActivity()).showProgress("加载题目中...");
        Api.ready.getQuestions(lessonId, queType, modelType).request(new ReqCallBack<RE_GetQuestions>() {
            @Override
            public void onReqSuccess(RE_GetQuestions response) {
                if (getActivity() == null) {
                    return;
                }
                ((AssignHomeworkActivity) getActivity()).dismissProgress();

                // Both groups are built fresh on each response, so earlier results never mix in.
                M_QType xl = new M_QType("学乐题库", false, false, false);
                M_QType me = new M_QType("我的题库", true, true, true);
                if (mEntrance == 3) {
                    // Discuss mode turns off filtering for the second group.
                    me.setFilterable(false);
                }
                if (!CommonUtil.isEmpty(response.getQuestions())) {
                    for (M_AssignHomeWorkQuestion q : response.getQuestions()) {
                        // Only bank type "1" goes to the first group; any other value, including
                        // null, goes to the second.
                        if ("1".equals(q.getBankType())) {
                            xl.addQuestion(q);
                        } else {
                            me.addQuestion(q);
                        }
                    }
                }
                xl.sort();
                me.sort();

                // Resets the empty-state text first; it shows only if no group is added below.
                blank_reset();
                mQuestionAdapter.clearGroups();
                // Groups are added only when some question came back, so an empty response leaves
                // the adapter empty and brings up the empty view. The second group is listed
                // first.
                if (me.getQuestions().size() + xl.getQuestions().size() > 0) {
                    if (mEntrance == 3) {
                        //讨论不显示学乐题库
                        mQuestionAdapter.addGroupCollection(new M_QType[]{me});
                    } else {
                        mQuestionAdapter.addGroupCollection(new M_QType[]{me, xl});
                    }
                }

                mQuestionAdapter.reSelect();
                mQuestionAdapter.notifyDataSetChanged();

                // Refreshes the counter, and also rebuilds the lesson groups from mBook.
                updateViews();
                if (holder != null) {
                    ExpandGroups(holder.question, mQuestionAdapter.getGroupCount());
                }
                // Raises the panel once after a lesson tap; later reloads, such as after a delete,
                // leave it where it is.
                if (mIsPopup) {
                    mIsPopup = false;
                    if (mVerticalMoveHelper != null) {
                        mVerticalMoveHelper.animToHalf();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the list stays cleared and the error message is shown through the
                // base toast.
                AssignHomeworkActivity activity = ((AssignHomeworkActivity) getActivity());
                if (activity != null) {
                    activity.dismissProgress();
                }
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    @Override
    public void doFilter(int itemId, String filterName) {
        if (itemId == -10) {
            mQuestionAdapter.setGroups(mQuestionAdapter.getOriginGroups());
            mQuestionAdapter.notifyDataSetChanged();
            ExpandGroups(holder.question, mQuestionAdapter.getGroupCount());
        } else {
            final String queTypeStr = String.valueOf(itemId);
            // No scheduler is given, so the chain runs on the calling thread. The adapter is
            // updated before doFilter returns, and the groups keep their order.
            Observable.from(mQuestionAdapter.getOriginGroups())
                    .flatMap(new Func1<M_QType, Observable<M_QType>>() {
                        @Override
                        public Observable<M_QType> call(final M_QType group) {
                            return Observable.just(group)
                                    .map(new Func1<M_QType, List<M_AssignHomeWorkQuestion>>() {
                                        @Override
                                        public List<M_AssignHomeWorkQuestion> call(M_QType m_qType) {
                                            return m_qType.getQuestions();
                                        }
                                    })
                                    .flatMap(new Func1<List<M_AssignHomeWorkQuestion>, Observable<M_AssignHomeWorkQuestion>>() {
                                        @Override
                                        public Observable<M_AssignHomeWorkQuestion> call(List<M_AssignHomeWorkQuestion> questions) {
                                            return Observable.from(questions);
                                        }
                                    })
                                    .filter(new Func1<M_AssignHomeWorkQuestion, Boolean>() {
                                        @Override
                                        public Boolean call(M_AssignHomeWorkQuestion question) {
                                            return queTypeStr.equals(question.getQueType());
                                        }
                                    })
                                    .toList()
                                    .map(new Func1<List<M_AssignHomeWorkQuestion>, M_QType>() {
                                        @Override
                                        public M_QType call(List<M_AssignHomeWorkQuestion> questions) {
                                            // Only the group with that exact name is renamed; the
                                            // other keeps its name.
                                            String name = "我的题库".equals(group.getName()) ? filterName : group.getName();
                                            // New group objects carry over the original flags, so
                                            // filtering never changes what a group allows.
                                            return new M_QType(name, questions, group.isCreatable(), group.isFilterable(), group.isEditable());
                                        }
                                    });

                        }
                    }).toList()
                    .subscribe(new Action1<List<M_QType>>() {
                        @Override
                        public void call(List<M_QType> m_qTypes) {
                            mQuestionAdapter.setGroups(m_qTypes);
                            mQuestionAdapter.notifyDataSetChanged();
                            ExpandGroups(holder.question, mQuestionAdapter.getGroupCount());
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (holder == null) {
            return;
        }
        if (holder.mNoQuestionCreate == v) {
            ((AssignHomeworkActivity) getActivity()).showNewQuestion(null);
        } else if (holder.mLessonBlank == v) {
            initLesson(mBookId, mCourseName, mBookName, false);
        } else if (holder.mArrowBtn == v) {
            // The arrow toggles the panel only in entrance 0; in other modes it acts as back.
            if (mEntrance == 0) {
                mVerticalMoveHelper.animSwitch();
            } else {
                getActivity().onBackPressed();
            }
        } else if (holder.mBackBtn == v) {
            getActivity().onBackPressed();
        } else if (holder.mChangeBookBtn == v) {
            // If either selection set has questions, the user must confirm before switching books;
            // otherwise the subject picker opens directly with request code 5.
            if (hasQuestions()) {
                if (mBook == null) {
                    ToastUtil.toastBottom(getContext(), "暂无数据");
                } else {
                    changeBookConfirm(TextUtils.isEmpty(mBook.getBookid()) ? "" : mBook.getBookid());
                }
            } else {
                //初始化科目界面
                Map<String, String> extras = new HashMap<>(1);
                // The cloud flag is passed on so the picker opens in the same mode.
                if (mIsFromCloud) {
                    extras.put("PARAM_CLOUD", "1");
                }
                XLRouteHelper.want("main/userInitSubject", extras).requestCode(5).by(getActivity()).go();
            }
        } else if (holder.send == v) {
            // Sending needs a selected lesson and a nonzero count for the current mode. It stores
            // the lesson together with the book's subject and grade, then hands over to the
            // activity.
            final M_Lesson selectLesson = mLessonAdapter.getSelectLesson();
            if (selectLesson == null) {
                showToast("请选择课程");
            } else if (getQuestionCount() > 0) {
                ((AssignHomeworkActivity) getActivity()).
                        setLastLessonId(selectLesson.getLessonid(),
                                selectLesson.getLessonname(),
                                mBook.getSubjectid(),
                                mBook.getSubjectname(),
                                mBook.getGradeNum());
                ((AssignHomeworkActivity) getActivity()).showAssign();
            } else {
                showToast("请选择题目");
            }
        }
    }

    private void changeBookConfirm(String bookId) {
        // Entrance 0 gets one wording and every other mode the other.
        String typeName = (mEntrance == 0) ? "作业" : "翻转课堂";
        new XLAlertPopup.Builder(getActivity(), holder.mChangeBookBtn)
                .setTitle("是否确认清除已选题目")
                .setContent("当前布置" + typeName + "支持同一本教材的题库，更换教材会清除已选的题目")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        // Only a positive answer clears the regular selections and opens the
                        // subject picker; cancelling changes nothing.
                        if (isPositive) {
                            ((AssignHomeworkActivity) getActivity()).clearSelectQuestions();
                            Map<String, String> extras = new HashMap<>(1);
                            if (mIsFromCloud) {
                                extras.put("PARAM_CLOUD", "1");
                            }
                            XLRouteHelper.want("main/userInitSubject", extras).requestCode(5).by(getActivity()).go();
                        }
                    }
                }).build().show();
    }

    /**
     * On a positive answer, clears both the regular and discuss selections, then continues with
     * the lesson tap. Note that onChildClick has already saved the tapped lesson to settings
     * before this dialog opens.
     */
    private void changeLessonConfirm(final View v, final int groupPosition, final int childPosition, final M_Lesson lesson) {
        new XLAlertPopup.Builder(getActivity(), holder.mChangeBookBtn)
                .setTitle("是否确认清空已选择的题目")
                .setContent("当前布置翻转课堂支持同一课程下的题目，更换课程会清除已选的题目")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            ((AssignHomeworkActivity) getActivity()).clearSelectQuestions();
                            ((AssignHomeworkActivity) getActivity()).clearSelectDiscussQuestions();
                            onSelectLesson(v, groupPosition, childPosition, lesson);
                        }
                    }
                }).build().show();
    }

    /**
     * True if either the regular or the discuss set in the activity has a question.
     */
    private boolean hasQuestions() {
        return ((AssignHomeworkActivity) getActivity()).getSelectDiscussQuestionCount() > 0
                || ((AssignHomeworkActivity) getActivity()).getSelectQuestionCount() > 0;
    }

    /**
     * Counts only the set that the current mode adds to: the discuss set for entrance 3, the
     * regular set for every other mode.
     */
    private int getQuestionCount() {
        return mEntrance == 3 ? ((AssignHomeworkActivity) getActivity()).getSelectDiscussQuestionCount() :
                ((AssignHomeworkActivity) getActivity()).getSelectQuestionCount();
    }

    /**
     * Expands as many groups as the list's row count read once before the loop.
     */
    private void ExpandGroups(ExpandableListView listView) {
        if (listView != null) {
            int count = listView.getCount();
            for (int i = 0; i < count; i++) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * Expands groups 0 to count-1; callers pass the adapter's group count.
     */
    private void ExpandGroups(ExpandableListView listView, int count) {
        if (listView != null) {
            for (int i = 0; i < count; i++) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (parent == holder.lesson) {
            M_Lesson child = mLessonAdapter.getChild(groupPosition, childPosition);
            setLessonUnit(child);

            // Cloud mode selects the lesson and leaves at once, without loading questions.
            if (mIsFromCloud) {
                mLessonAdapter.select(v, groupPosition, childPosition);
                mHomeworkActivity.onBackPressed();
            } else if (!child.getLessonid().equals(mLessonAdapter.getSelectLesson().getLessonid()) && hasQuestions() && mEntrance != 0) {
                changeLessonConfirm(v, groupPosition, childPosition, child);
            } else {
                onSelectLesson(v, groupPosition, childPosition, child);
            }
        } else {
            M_AssignHomeWorkQuestion child = mQuestionAdapter.getChild(groupPosition, childPosition);
            // Deselecting also empties the question's id set held by the activity.
            if (((AssignHomeworkActivity) getActivity()).isSelectQuestion(child.getQueId())) {
                ((AssignHomeworkActivity) getActivity()).removeQuestion(child.getQueId());
                HashSet<String> queIds = ((AssignHomeworkActivity) getActivity()).selectQueId(child.getQueId());
                if (!queIds.isEmpty()) {
                    queIds.clear();
                }
            } else {
                // For type 5, the activity's id set for this question is seeded with its first
                // target type when empty. Example: targets ["x","y"] and an empty set give {"x"}.
                if (5 == ConvertUtil.toIntForServer(child.getQueType())) {
                    HashSet<String> queIds = ((AssignHomeworkActivity) getActivity()).selectQueId(child.getQueId());
                    if (queIds.isEmpty()) {
                        queIds.add(child.getTargetQueType().get(0));
                    }
                    addQuestion(child);
                } else {
                    addQuestion(child);
                }
            }
            // Refreshes the counter and redraws the rows so their checked state follows the
            // activity.
            updateSelectQuestions();
        }
        return true;
    }

    /**
     * Writes the lesson into the activity's unit record and saves that record as JSON in settings;
     * processBook reads it back in cloud mode.
     */
    private void setLessonUnit(M_Lesson child) {
        mHomeworkActivity.mUnit.lessonId = child.getLessonid();
        mHomeworkActivity.mUnit.lessonName = child.getLessonname();
        SettingUtil.setLessonUnit(JsonUtil.objectToJson(mHomeworkActivity.mUnit));
    }

    /**
     * Marks the lesson as selected in the adapter and the activity, then acts by mode. Entrances 1
     * and 2 go back immediately and skip the refresh at the end. Entrances 0, 3 and 4 arm mIsPopup
     * and load the lesson's questions.
     */
    private void onSelectLesson(View v, int groupPosition, int childPosition, M_Lesson child) {
        mLessonAdapter.select(v, groupPosition, childPosition);
        ((AssignHomeworkActivity) getActivity()).setLessonId(child == null ? "" : child.getLessonid());
        ((AssignHomeworkActivity) getActivity()).setLessonName(child == null ? "" : child.getLessonname());
        switch (mEntrance) {
            case 0:
                mIsPopup = true;
                getQuestions();
                break;
            case 1:
            case 2:
                getActivity().onBackPressed();
                return;
            case 3:
                mIsPopup = true;
                getDiscussQuestions(child == null ? "" : child.getLessonid());
                break;
            case 4:
                mIsPopup = true;
                getQuestions();
                break;
        }
        updateSelectQuestions();
    }

    /**
     * Safe to call when the popup was never built or is already closed.
     */
    public void dismissEdit() {
        if (editWindow != null && editWindow.isShowing()) {
            editWindow.dismiss();
        }
    }

    @Override
    public void onEditClick(XLAssignQuestionAdapter.QuestionHolder holder) {
        action_holder = holder;
        if (editWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_edit_question, null);
            view.findViewById(R.id.edit).setOnClickListener(editListener);
            view.findViewById(R.id.delete).setOnClickListener(editListener);
            editWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            editWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.en_sent_null_drawable));
            editWindow.setTouchable(true);
        }
        editWindow.showAsDropDown(holder.mEditBtn);
    }

    /**
     * Closes the popup first, then edits or deletes the question of the remembered row. It does
     * nothing if no row was recorded.
     */
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissEdit();

            if (action_holder == null) {
                return;
            }
            if (v.getId() == R.id.edit) {
                ((AssignHomeworkActivity) getActivity()).showNewQuestion(action_holder.question);
            } else if (v.getId() == R.id.delete) {
                delMyQuestion(action_holder.question.getQueId(), action_holder.question.getWrappedQueId());
            }

        }
    };

    @Override
    public void onListenerCheck(XLAssignQuestionAdapter.QuestionHolder holder) {
        if (holder != null && holder.question != null) {
            String queId = holder.question.getQueId() + "52";
            if (((AssignHomeworkActivity) getActivity()).isSelectQuestion(queId)) {
                ((AssignHomeworkActivity) getActivity()).removeQuestion(queId);
            } else {
                M_AssignHomeWorkQuestion q = new M_AssignHomeWorkQuestion(holder.question);
                q.setQueType("52");
                addQuestion(queId, q);
            }
        }
        updateSelectQuestions();
    }

    @Override
    public void onSpeakCheck(XLAssignQuestionAdapter.QuestionHolder holder) {
        if (holder != null && holder.question != null) {
            String queId = holder.question.getQueId() + "51";
            if (((AssignHomeworkActivity) getActivity()).isSelectQuestion(queId)) {
                ((AssignHomeworkActivity) getActivity()).removeQuestion(queId);
            } else {
                addQuestion(queId, holder.question);
            }
        }
        updateSelectQuestions();
    }

    /**
     * Refreshes the counter and header, then redraws the question rows.
     */
    public void updateSelectQuestions() {
        updateViews();
        mQuestionAdapter.notifyDataSetChanged();
    }

    /**
     * Entrance 3 adds to the discuss set; every other mode adds to the regular set, under the
     * given key.
     */
    public void addQuestion(String queId, M_AssignHomeWorkQuestion question) {
        if (mEntrance == 3) {
            ((AssignHomeworkActivity) getActivity()).addDiscussQuestion(queId, question);
        } else {
            ((AssignHomeworkActivity) getActivity()).addQuestion(queId, question);
        }
    }

    /**
     * Same routing as the keyed overload, letting the activity pick the key.
     */
    public void addQuestion(M_AssignHomeWorkQuestion question) {
        if (mEntrance == 3) {
            ((AssignHomeworkActivity) getActivity()).addDiscussQuestion(question);
        } else {
            ((AssignHomeworkActivity) getActivity()).addQuestion(question);
        }
    }

    /**
     * True only when a book is loaded and its subject id equals "030".
     */
    public boolean isEnglish() {
        return mBook == null ? false : "030".equals(mBook.getSubjectid());
    }

    /**
     * Gives the same answer as isEnglish.
     */
    public boolean isSpeakOrListen() {
        return isEnglish();
    }

    public String getBookId() {
        return mBookId;
    }

    public int getEntrance() {
        return mEntrance;
    }

    /**
     * Read by initViewHolder and prepareSendLayout, so set it before the fragment's views are
     * initialised.
     */
    public void setEntrance(int entrance) {
        mEntrance = entrance;
    }

}
