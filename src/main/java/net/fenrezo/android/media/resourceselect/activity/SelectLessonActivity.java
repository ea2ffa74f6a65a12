/*
 * Shows every lesson of one textbook as a single flat list and returns the lesson the user taps.
 * getUnits loads the book for mBookId, fills the header, flattens each unit's lessons into
 * mLessons and preselects either the lesson saved in settings or the book's last lesson. A tap
 * saves that lesson as JSON in settings, which initParams reads on the next launch, and returns it
 * as PARAM_LESSON. Changing the book opens another screen whose returned bookId triggers a fresh
 * load.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.adapter.UnitAdapter;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

public class SelectLessonActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, UnitAdapter.OnItemClickListener {

    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvBookName;
    private TextView mTvSubject;
    private RecyclerView mRecyclerViewUnits;
    private UnitAdapter mUnitAdapter;

    /**
     * Shared by reference with UnitAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<M_Lesson> mLessons = new ArrayList<>();

    public static final int PAGE_SIZE = 20;

    /**
     * Changed only by a successful change-book result, after which getUnits runs again.
     */
    private String mBookId = "";

    private M_Book mBook;
    private LinearLayoutManager mUnitLinearLayoutManager;
    /**
     * Lesson chosen earlier, read from settings at start and rewritten on each tap; when present
     * it overrides the book's last lesson for preselection.
     */
    private M_LessonUnit mLessonUnit;

    private static final int CHANGE_BOOK = 5;
    private ImageButton mIbback;

    public static void show(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SelectLessonActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_unit_select);
        setStatusBarColor(getResources().getColor(R.color.color757575));
    }

    @Override
    protected void initParams() {
        String localLessonUnit = SettingUtil.getLessonUnit();
        mLessonUnit = JsonUtil.jsonToObject(localLessonUnit, M_LessonUnit.class);
    }

    @Override
    protected void initViews() {
        mIbback = (ImageButton) bindViewWithClick(R.id.ib_homework_back);
        mTvSubject = (TextView) bindView(R.id.tv_homework_subject);
        mTvBookName = (TextView) bindView(R.id.tv_homework_book);
        bindViewWithClick(R.id.tv_homework_change);
        mRecyclerViewUnits = (RecyclerView) bindView(R.id.rv_homework_units);

        mRecyclerViewUnits.setLayoutManager(mUnitLinearLayoutManager = new LinearLayoutManager(this));

        mUnitAdapter = new UnitAdapter(this, mLessons);
        mRecyclerViewUnits.setAdapter(mUnitAdapter);
        mUnitAdapter.setOnItemClickListener(this);

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mIbback);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_select_unit);
        // Registers this activity as the indicator's listener, so its retry reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecyclerViewUnits);
    }

    @Override
    public void bindDatas() {
        getUnits();
    }

    private void updateTopTittle() {
        if (mBook != null) {
            if (!TextUtils.isEmpty(mBook.getSubjectname())) {
                // Only the first character of the subject name is shown, e.g. "Math" becomes "M".
                mTvSubject.setText(mBook.getSubjectname().substring(0, 1));
            }

            if (!TextUtils.isEmpty(mBook.getBookname())) {
                mTvBookName.setText(mBook.getBookname());
            }
        }
    }

    /**
     * Runs on first bind, on retry and after a book change; a load that yields lessons replaces
     * the whole list.
     */
    public void getUnits() {
        mLoadingIndicatorView.loading();

        MediaApi.ready
                .getUnits(mBookId)
                .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                    @Override
                    public void onReqSuccess(RE_GetUnits result) {
                        mLoadingIndicatorView.success();

                        mBook = result.getBook();
                        // With no book in the reply, the previous list and header stay unchanged.
                        if (mBook == null) {
                            return;
                        }

                        updateTopTittle();

                        List<M_Unit> units = mBook.getUnits();
                        if (CommonUtil.isEmpty(units)) {
                            mLoadingIndicatorView.empty();
                            return;
                        }

                        handleData(units);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    private void handleData(List<M_Unit> units) {
        mLessons.clear();

        // Units without lessons are skipped entirely, so their names never appear.
        for (M_Unit unit : units) {
            List<M_Lesson> lessons = unit.getLessons();
            if (CommonUtil.isEmpty(lessons)) {
                continue;
            }

            // Only the first lesson of a unit carries the unit name, marking where each unit
            // starts in the flat list: units A [l1, l2] and B [l3] give l1 (A), l2, l3 (B).
            lessons.get(0).setUnitName(unit.getUnitname());

            mLessons.addAll(lessons);
        }

        // Notified before the empty check so a stale list is cleared from the screen even when
        // nothing new remains.
        mUnitAdapter.notifyDataSetChanged();
        if (CommonUtil.isEmpty(mLessons)) {
            mLoadingIndicatorView.empty();
            return;
        }

        // Posted so the RecyclerView has laid out the new rows before defaultSelect reads visible
        // positions.
        mRecyclerViewUnits.post(new Runnable() {
            @Override
            public void run() {
                // A saved lesson wins over the book's last lesson; if the saved id is not in this
                // book, nothing is selected.
                if (mLessonUnit == null) {
                    defaultSelect(mBook.getLastLessonId());
                } else {
                    defaultSelect(mLessonUnit.lessonId);
                }
            }
        });
    }

    private void defaultSelect(String lessonId) {
        if (TextUtils.isEmpty(lessonId)) {
            return;
        }

        int count = mLessons.size();
        for (int i = 0; i < count; i++) {
            M_Lesson lesson = mLessons.get(i);
            if (CommonUtil.equals(lesson.getLessonid(), lessonId)) {
                mUnitAdapter.select(lesson);
                // Last minus first visible position, one less than the number of rows on screen.
                int displayItemCount = mUnitLinearLayoutManager.findLastVisibleItemPosition() - mUnitLinearLayoutManager.findFirstVisibleItemPosition();
                // Aims about a screenful below the lesson so that scrolling down leaves the lesson
                // near the top of the view rather than at the bottom edge; with rows 0 to 7
                // visible (difference 7) and the lesson at index 15, the target is 21.
                int scrollPosition = i + displayItemCount - 1;
                mRecyclerViewUnits.scrollToPosition(scrollPosition);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_homework_back) {
            finish();
        } else if (id == R.id.tv_homework_change) {
            changeBook();
        }
    }

    private void changeBook() {
        // The reply under CHANGE_BOOK is read in onActivityResult for its bookId.
        Map<String, String> param = new HashMap<>(1);
        String key = "PARAM_CLOUD";
        String value = "1";
        param.put(key, value);
        XLRouteHelper
                .want("main/userInitSubject", param)
                .requestCode(CHANGE_BOOK)
                .by(this)
                .go();
    }

    /**
     * Needs mBook set, which holds whenever lessons are listed to tap; persisting here lets the
     * next launch preselect this lesson.
     */
    private void setLessonUnit(M_Lesson lesson) {
        if (mLessonUnit == null) {
            mLessonUnit = new M_LessonUnit();
        }

        mLessonUnit.lessonId = lesson.getLessonid();
        mLessonUnit.lessonName = lesson.getLessonname();
        mLessonUnit.subjectName = mBook.getSubjectname();
        SettingUtil.setLessonUnit(JsonUtil.objectToJson(mLessonUnit));
    }

    @Override
    public void onItemClick(M_Lesson lesson) {
        setLessonUnit(lesson);
        Intent intent = new Intent();
        intent.putExtra("PARAM_LESSON", mLessonUnit);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply is expected to carry a bookId extra; the reload still preselects the
        // saved lesson if it is in the new book.
        if (requestCode == CHANGE_BOOK && resultCode == RESULT_OK) {
            mBookId = data.getStringExtra("bookId");
            getUnits();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getUnits();
    }
}
