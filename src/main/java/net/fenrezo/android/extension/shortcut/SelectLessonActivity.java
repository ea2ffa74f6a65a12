/*
 * Lets the user pick a lesson from one book. It is started with a book id, loads that book's
 * units, flattens them into one lesson list and shows the lessons in a recycler list. Every load
 * goes through queryUnits, which clears the list, shows the loading state, and reports either the
 * lessons or a failure to the XLRecyclerViewHelper. The error view's reload and a ChangeBookEvent
 * for a different book both run queryUnits again. Clicking a lesson moves the selection mark to
 * it, posts a ChangeLessonEvent and closes the screen. The change button opens the
 * main/userInitSubject route.
 */
package net.fenrezo.android.extension.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.adapter.ChangeLessonAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectLessonActivity extends XLBaseEventBusActivity implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {

    private TextView mTvCourse;
    private TextView mTvBook;
    private XLRecyclerView mRvUnits;
    private ChangeLessonAdapter mChangeLessonAdapter;
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";

    private String mBookId;
    private XLRecyclerViewHelper mRecyclerViewHelper;


    /**
     * Puts the book id in the intent extra that initParams reads back when the activity is
     * created.
     */
    public static void start(Context context, String bookId) {
        Intent intent = new Intent(context, SelectLessonActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ext_activity_change_lesson);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.back);
        mTvCourse = (TextView) bindView(R.id.course);
        mTvBook = (TextView) bindView(R.id.book);
        bindViewWithClick(R.id.change);
        mRvUnits = (XLRecyclerView) bindView(R.id.rv_list);
        mChangeLessonAdapter = new ChangeLessonAdapter();
        mChangeLessonAdapter.setOnItemClickListener(this);
        // The activity itself is passed as the helper's lifecycle owner. The helper and the
        // adapter created here are what queryUnits and bindDatas rely on, so initViews must run
        // first.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvUnits, mChangeLessonAdapter, this);
        mRvUnits.setAdapter(mChangeLessonAdapter);
        mRvUnits.setErrorReloadListener(this);
        mRvUnits.setEnableOverScrollDragAct(false);
    }

    @Override
    public void bindDatas() {
        mRvUnits.indicatorLoading();
        queryUnits();
    }

    private void queryUnits() {
        // Clearing first keeps the lessons of the previous book from showing while a new book
        // loads.
        mChangeLessonAdapter.clear();
        mRvUnits.indicatorLoading();
        MediaApi.ready.getUnits(mBookId).requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqSuccess(RE_GetUnits result) {
                // A response without a book goes down the same handleDataFail path as a failed
                // request, with a null code and message.
                if (result.getBook() == null) {
                    onReqFailed(null, null);
                    return;
                }

                onBindUnits(result.getBook());
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mRecyclerViewHelper.handleDataFail(errCode, errMessage);
            }
        });

    }

    private void onBindUnits(@NonNull M_Book book) {
        mTvBook.setText(book.getBookname());
        // The course label shows only the first character of the subject name, so a subject named
        // Math shows M. An empty name is skipped, so substring(0, 1) cannot fail.
        if (!TextUtils.isEmpty(book.getSubjectname())) {
            mTvCourse.setText(book.getSubjectname().substring(0, 1));
        }

        // A null selected id means no lesson starts selected. For a book with no units,
        // flatMapLesson returns null, which is passed to handleDataSuccess unchanged.
        List<M_Lesson> lessonList = LessonHelper.flatMapLesson(book.getUnits(), null);
        mRecyclerViewHelper.handleDataSuccess(lessonList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.change) {
            XLRouteHelper.want("main/userInitSubject").go(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_Lesson lesson = (M_Lesson) adapter.getItem(position);
        if (lesson == null) {
            return;
        }

        // The selection is moved and the list redrawn before posting, so the event carries a
        // lesson that is already marked selected.
        LessonHelper.clearUserSelect(adapter.getData(), lesson);
        adapter.notifyDataSetChanged();

        EventBusManager.post(new ChangeLessonEvent(lesson));

        finish();

    }

    @Override
    public void onErrorReLoadData() {
        queryUnits();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBookEvent(ChangeBookEvent event) {
        // An event for the book already shown is ignored to avoid a pointless reload. A different
        // id replaces mBookId and reloads on the main thread, as the subscription requests.
        if (CommonUtil.equalsIgnoreCase(mBookId, event.bookId)) {
            return;
        }
        mBookId = event.bookId;
        queryUnits();
    }

}
