/*
 * Hosts three question-library tabs in a pager that cannot be swiped, and keeps one selected
 * lesson that all of them share. bindDatas shows the loading state and requests the units of
 * mCurBookId. A good reply is cached under KEY_UNITS. When that reply's book differs from the
 * previous one, the first lesson of the first unit that has lessons becomes the selection. Each
 * child page gets this fragment as its IQuesLibContainer, reads state through getSelectLesson and
 * getUnits, and is told of changes through ACTION_NOTIFY_SELECT_LESSION_CHANGED. A ChangeBookEvent
 * carrying a new book id reloads everything, and a QuesLibSelectLessonChanged event picks the
 * selection from the cached units.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.utils.XLCallHelper;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.QuesLibSelectLessonActivity;
import net.fenrezo.xuelets.homework.event.QuesLibSelectLessonChanged;
import net.fenrezo.xuelets.homework.interfaces.IQuesLibContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexQuesLibFragment extends BaseMainFragment implements LoadingIndicatorView.IListener, IQuesLibContainer {
    /**
     * Action sent through doAction to every child page that already exists whenever mSelectLesson
     * is replaced or cleared.
     */
    public static final String ACTION_NOTIFY_SELECT_LESSION_CHANGED = "ACTION_NOTIFY_SELECT_LESSION_CHANGED";
    /**
     * Key for the latest good units reply in the Temp data store; queryUnits removes it before
     * each request, so a stale result is not left there while loading.
     */
    public static final String KEY_UNITS = "IndexQuesLibFragment_Units_KEY";

    private static final String PAGE_LABEL_SYS_LIB = "系统题库";
    private static final String PAGE_LABEL_SCHOOL_LIB = "学校题库";
    private static final String PAGE_LABEL_MY_LIB = "我的题库";


    private LoadingIndicatorView mIndicatorView;
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mPagerAdapter;

    /**
     * Book whose units are requested; it stays null until a ChangeBookEvent or a reply sets it,
     * and each reply overwrites it with the book id the server returns.
     */
    private String mCurBookId;
    /**
     * Starts null, and is set back to null when a reply has an empty unit list or when no unit has
     * any lessons.
     */
    private M_Lesson mSelectLesson;
    /**
     * Last good units reply, cleared at the start of each request; it stays null while loading,
     * after a failure and when the book has no units.
     */
    private RE_GetUnits mUnits;

    public static IndexQuesLibFragment newInstance() {
        IndexQuesLibFragment fragment = new IndexQuesLibFragment();
        return fragment;
    }

    private final XLCallHelper<RE_GetUnits> mUnitCallHelper = new XLCallHelper<>(this);

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_index_queslib;
    }

    @Override
    protected void initViews() {
        CornerTabLayout tabLayout = (CornerTabLayout) bindView(R.id.indicator_tab_layout);
        tabLayout.setIndicatorDrawableId(R.drawable.ui_bg_homepage_indicator_selector);

        NoScrollViewPager viewPager = (NoScrollViewPager) bindView(R.id.vp_hwIndexQuesLib_container);
        viewPager.setNoScroll(true);

        mIndicatorView = (LoadingIndicatorView) bindView(R.id.indicator_hwIndexQuesLib_view);

        // Builds each page from its label: the label picks the library type code passed to the
        // content fragment, and every page receives this fragment as its container.
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getChildFragmentManager()) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String pageLabel) {
                XLBaseFragment fragment;
                // Appending an empty string turns a null label into the text "null", because a
                // switch on a null String throws NullPointerException; such a label, like the
                // third label, falls to the default type.
                switch (pageLabel + "") {
                    case PAGE_LABEL_SYS_LIB:
                        fragment = IndexQuesLibContentFragment.newInstance("1", IndexQuesLibFragment.this);
                        break;
                    case PAGE_LABEL_SCHOOL_LIB:
                        fragment = IndexQuesLibContentFragment.newInstance("3", IndexQuesLibFragment.this);
                        break;
                    default:
                        fragment = IndexQuesLibContentFragment.newInstance("2", IndexQuesLibFragment.this);
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position, String titleItem) {
                return titleItem;
            }
        };

        // The order of these calls sets the order of the tabs.
        mPagerAdapter.add(PAGE_LABEL_SYS_LIB);
        mPagerAdapter.add(PAGE_LABEL_SCHOOL_LIB);
        mPagerAdapter.add(PAGE_LABEL_MY_LIB);
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        mIndicatorView.readyForWork(this, tabLayout, viewPager);
    }

    @Override
    public void bindDatas() {
        // bindDatas also serves error retry and book changes, so every reload starts from the
        // loading state.
        mIndicatorView.loading();
        queryUnits();
    }

    private void queryUnits() {
        // The previous reply is kept only so onUnitsChanged can compare book ids and keep the
        // selection when the same book comes back.
        final RE_GetUnits preUnits = mUnits;
        mUnits = null;
        XLDataManager.remove(XLDataType.Temp, KEY_UNITS);
        mUnitCallHelper.request(MediaApi.ready.getUnits(mCurBookId), new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqSuccess(RE_GetUnits result) {
                // A reply without a book is treated as a failure with a null code and message.
                if (result.getBook() == null) {
                    onReqFailed(null, null);
                    return;
                }
                mCurBookId = result.getBook().getBookid();
                // An empty unit list clears the selection and tells the pages before the empty
                // state shows; mUnits stays null here, so getUnits returns null.
                if (CommonUtil.isEmpty(result.getBook().getUnits())) {
                    mSelectLesson = null;
                    notifySelectLessonChanged();
                    mIndicatorView.empty();
                    return;
                }
                mIndicatorView.success();
                mUnits = result;
                // The cache write runs asynchronously, but getUnits already returns the new reply.
                XLDataManager.putObjectByJsonAsync(XLDataType.Temp, KEY_UNITS, result);
                onUnitsChanged(preUnits, result);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mIndicatorView.error(errCode, errMessage);
            }
        });
    }

    /**
     * Picks a default lesson only when the book changed. Reloading book A after book A keeps the
     * current lesson, while the first load, or loading book B after A, resets it.
     */
    private void onUnitsChanged(@Nullable RE_GetUnits oldUnits, @NonNull RE_GetUnits newUnits) {
        if (mPagerAdapter == null) {
            return;
        }
        // Book ids are compared ignoring case. oldUnits always has a book here, because mUnits is
        // only assigned after the null-book check.
        boolean isSameBook = oldUnits != null && CommonUtil.equalsIgnoreCase(oldUnits.getBook().getBookid(), newUnits.getBook().getBookid());
        if (isSameBook) {
            return;
        }

        mSelectLesson = null;
        // Takes the first lesson of the first unit whose lesson list is not empty. With units U1
        // (no lessons) and U2 (L3, L4), the selection becomes L3.
        for (M_Unit unit : newUnits.getBook().getUnits()) {
            if (CommonUtil.isEmpty(unit.getLessons())) {
                continue;
            }
            mSelectLesson = unit.getLessons().get(0);
            break;
        }
        // When no unit has lessons, the pages are not notified, and the empty state replaces the
        // success state shown earlier.
        if (mSelectLesson == null) {
            mIndicatorView.empty();
            return;
        }
        notifySelectLessonChanged();
    }

    private void notifySelectLessonChanged() {
        if (mPagerAdapter == null) {
            return;
        }
        // Only pages the adapter has already created are notified.
        CollectionUtil.forEach(mPagerAdapter.getExistFragments(), new CollectionUtil.SparseArrayIterator<XLBaseFragment>() {
            @Override
            public void next(int index, int key, XLBaseFragment item) {
                doAction(item, ACTION_NOTIFY_SELECT_LESSION_CHANGED, null);
            }
        });
    }

    @Override
    public boolean doAction(String action, Object actionData) {
        // Sends an action only to the page shown now; it returns false before the adapter exists.
        return mPagerAdapter != null && doAction(mPagerAdapter.getCurrentPrimaryItem(), action, actionData);
    }

    @Override
    public void scrollToTop() {
        if (mPagerAdapter != null) {
            dispatchScrollToTop(mPagerAdapter.getCurrentPrimaryItem());
        }
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Nullable
    @Override
    public M_Lesson getSelectLesson() {
        return mSelectLesson;
    }
    @Nullable
    @Override
    public RE_GetUnits getUnits() {
        return mUnits;
    }

    @Override
    public void onSelectLessonClick() {
        // Opens the lesson picker with the current lesson id, or null when nothing is selected.
        QuesLibSelectLessonActivity.start(this, mSelectLesson != null ? mSelectLesson.getLessonid() : null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuesLibSelectLessonChanged(QuesLibSelectLessonChanged e) {
        if (mUnits == null || mUnits.getBook() == null || CommonUtil.isEmpty(mUnits.getBook().getUnits())) {
            return;
        }
        // Searches every unit for the event's lesson id, ignoring case. If nothing matches, the
        // previous selection stays, but the pages are notified either way.
        for (M_Unit unit : mUnits.getBook().getUnits()) {
            if (CommonUtil.isEmpty(unit.getLessons())) {
                continue;
            }
            for (M_Lesson lesson : unit.getLessons()) {
                if (CommonUtil.equalsIgnoreCase(e.lessonId, lesson.getLessonid())) {
                    mSelectLesson = lesson;
                    break;
                }
            }
        }
        notifySelectLessonChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBookEvent(ChangeBookEvent changeBookEvent) {
        // Reloads only when the book id differs, ignoring case; while mCurBookId is null, any
        // event reloads.
        if (mCurBookId == null || !CommonUtil.equalsIgnoreCase(mCurBookId, changeBookEvent.bookId)) {
            mCurBookId = changeBookEvent.bookId;
            bindDatas();
        }
    }
}
