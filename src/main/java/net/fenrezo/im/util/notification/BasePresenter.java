/*
 * Drives a notification list screen: it builds the main list adapter, opens the detail screen for
 * clicked items and removes deleted messages from both the main and the search adapter. setView
 * must run first, because it builds the adapter and every other method reads the stored view.
 * FilterHelper links three filters in a chain (send type, then grade, then class), ending in a
 * callback that refreshes the list. Each filter loads its options through a shared repository that
 * sends its request only when none is in flight and no result is cached, then notifies its waiting
 * listeners once. Filter values are read lazily by walking the chain head to tail into one
 * FilterData.
 */
package net.fenrezo.im.util.notification;

import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.GradeListDTO;
import net.fenrezo.android.extension.model.RE_Classes;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.search.SearchListener;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.DividerDecoration;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationDetailV2Activity;
import net.fenrezo.im.adapter.NotificationListAdapter;
import net.fenrezo.im.model.MessageListDTO;
import net.fenrezo.im.model.NotificationListConverts.ItemListenerHelper;
import net.fenrezo.im.model.NotificationListConverts.NotificationListTarget;
import net.fenrezo.im.model.RE_SendTypeList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;

public abstract class BasePresenter implements ItemListenerHelper, Contract.Presenter {

    /**
     * Message type passed to the detail screen for every MessageListDTO click, since those items
     * carry no type of their own.
     */
    private static final String MESSAGE_TYPE_EDUCATION = "0";

    @DrawableRes
    private static final int ICON_ARROW_DOWN_BLACK = R.mipmap.icon_arrow_down_black;


    /**
     * Assigned only by setView; initAdapter, the click handlers and FilterHelper all dereference
     * it, so none of them may run before setView.
     */
    private Contract.View mView;

    protected NotificationListAdapter mAdapter;
    protected XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Stays null until createSearchListener runs, so deleteItem and delete skip it when search was
     * never opened.
     */
    protected NotificationListAdapter mSearchAdapter;

    @Override
    public void setView(@NonNull Contract.View view) {
        mView = view;

        // Must follow the assignment above, because initAdapter reads the view type and recycler
        // view from mView.
        initAdapter();
    }

    /**
     * Builds the main adapter for the view's type and attaches it to the view's recycler view. The
     * helper receives the view as its lifecycle owner. The adapter field is overwritten on each
     * call, so the click listener always reads from the adapter it was created with.
     */
    protected void initAdapter() {
        mAdapter = new NotificationListAdapter(mView.getViewType());
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The looked-up item may be null; onItemClickImpl drops that case instead of
                // dispatching it.
                onItemClickImpl(mAdapter.getItem(position));
            }
        });


        mView.getXLRecyclerView().setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mView.getXLRecyclerView(), mAdapter, mView);
    }

    @Override
    public void registerEvent() {
    }

    @Override
    public void unRegisterEvent() {
    }

    @Override
    public void deleteItem(String messageId, boolean notInbox) {
        // A delete flagged as not from the inbox is ignored unless this list's view type is 1. For
        // example, notInbox=true with view type 2 returns at once, while view type 1 goes on to
        // both adapters.
        if (notInbox && mView.getViewType() != 1) {
            return;
        }
        if (mAdapter != null) {
            List<NotificationListTarget> list = mAdapter.getData();
            // Each target receives the id and this presenter; a target that matches can call back
            // into delete(NotificationListTarget), which removes it from both adapters.
            for (NotificationListTarget listTarget : list) {
                listTarget.delete(this, messageId);
            }
        }

        if (mSearchAdapter != null) {
            List<NotificationListTarget> list = mSearchAdapter.getData();
            for (NotificationListTarget listTarget : list) {
                listTarget.delete(this, messageId);
            }
        }
    }

    /**
     * Shared by both adapters' click listeners. The item itself decides which onItemClickImpl
     * overload to call back, based on its model type.
     */
    private void onItemClickImpl(NotificationListTarget data) {
        if (data == null) {
            return;
        }
        data.onItemClick(this);
    }

    @Override
    @NonNull
    public SearchListener createSearchListener() {
        // A new search adapter replaces any earlier one on each call, so later deletes reach only
        // the latest search list.
        mSearchAdapter = new NotificationListAdapter(mView.getViewType());
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClickImpl(mSearchAdapter.getItem(position));
            }
        });

        // 搜索 RecyclerView 刷新过程与 加载更多操作，通过 searchActionImpl 触发
        XLRecycleSearchListener<NotificationListTarget> searchListener = new XLRecycleSearchListener<NotificationListTarget>(mSearchAdapter, mView) {
            @Override
            @NonNull
            protected XLRecyclerViewHelper createRecycleHelper(@NonNull XLRecyclerView xlRecyclerView,
                                                               @NonNull XLBaseAdapter<NotificationListTarget, ? extends BaseViewHolder> xlAdapter,
                                                               @Nullable LifecycleOwner lifecycleOwner) {
                // Adds a transparent 10dp gap between search results each time the search helper
                // is created.
                xlRecyclerView.addItemDecoration(new DividerDecoration.Builder(mView.getMyContext())
                        .setColor(Color.TRANSPARENT)
                        .setHeight(DisplayUtil.dip2px(10))
                        .build());
                return new XLRecyclerViewHelper(xlRecyclerView, xlAdapter, lifecycleOwner) {
                    // Loaded on the first empty result and reused for later empty states of the
                    // same helper.
                    Drawable emptyDrawable = null;

                    @Override
                    protected void indicatorEmpty() {
                        if (emptyDrawable == null) {
                            emptyDrawable = xlRecyclerView.getResources().getDrawable(R.mipmap.im_notification_list_empty);
                        }
                        xlRecyclerView.indicatorEmpty(emptyDrawable, "没有任何通知消息");
                    }
                };
            }

            @Override
            protected void searchRequest(@NonNull String keyword, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
                searchActionImpl(keyword, recyclerViewHelper);
            }
        };
        searchListener.enableLoadMore();
        return searchListener;
    }

    /**
     * Does nothing in this class, so search returns no data unless a subclass overrides it to
     * request results and feed them to the given helper.
     */
    protected void searchActionImpl(@NonNull final String keyword, @NonNull final XLRecyclerViewHelper recyclerViewHelper) {

    }


    @Override
    public void onItemClickImpl(@NonNull final MessageList messageList) {
        int viewType = mView.getViewType();
        // Opens the detail screen for the message. The inbox id is passed only when the view type
        // is 1, and null is passed otherwise.
        NotificationDetailV2Activity.show(mView.getMyActivity(),
                messageList.getMessageId(),
                messageList.getMessageType(),
                viewType,
                // 来自收件箱的数据，才需要 inboxId
                viewType == 1 ? messageList.getInboxId() : null);
    }

    @Override
    public void onItemClickImpl(@NonNull MessageListDTO messageList) {
        // The numeric notifyId is turned into the message id string, for example 42 becomes "42".
        // The message type is always the education constant.
        NotificationDetailV2Activity.show(mView.getMyActivity(),
                String.valueOf(messageList.notifyId),
                MESSAGE_TYPE_EDUCATION,
                mView.getViewType(),
                null);
    }

    @Override
    public void delete(@NonNull NotificationListTarget data) {
        // Removes the same target object from the main list and from the search list, when that
        // list exists, so both stay in step.
        if (mAdapter != null) {
            mAdapter.removeItem(data);
        }

        if (mSearchAdapter != null) {
            mSearchAdapter.removeItem(data);
        }
    }

    /**
     * Owns the filter chain for this presenter's view. It caches the combined filter values until
     * a change anywhere in the chain marks them stale. It needs the view to be set, since it reads
     * the filter container from it.
     */
    class FilterHelper {
        private final Filter.FilterBase mFilterHead;
        private Filter.FilterData mFilterData;
        /**
         * Cleared by the chain-end callback whenever any filter changes, so the next cur* call
         * walks the chain again instead of returning stale values.
         */
        private boolean mFilterDataAssigned = false;

        FilterHelper() {
            View filterView = mView.getFilterContainer();

            TextView tvFilterType = filterView.findViewById(R.id.tv_filter_type);
            TextView tvFilterGrade = filterView.findViewById(R.id.tv_filter_grade);
            TextView tvFilterClass = filterView.findViewById(R.id.tv_filter_class);

            UIUtils.trySetRippleBg(tvFilterType, tvFilterGrade, tvFilterClass);
            filterView.setVisibility(View.VISIBLE);

            // The chain is built from its tail, because each filter takes its successor in the
            // constructor. The anonymous tail is the last receiver of change notices and turns
            // them into a list reload.
            Filter.ClassFilter filterClass = new Filter.ClassFilter(new Filter() {
                @Override
                public void onParentFilterChanged(String lastValue, String currentValue) {
                    mFilterDataAssigned = false;
                    // Marks the cached values stale before reloading, so the reload reads the new
                    // selection through curType, curGrade and curClass.
                    triggerRefresh();
                }

                // When a refresh is already running it loads data directly; otherwise it starts
                // the recycler view's own refresh.
                private void triggerRefresh() {
                    if (mView.getXLRecyclerView().isRefreshing()) {
                        loadData(true);
                    } else {
                        mView.getXLRecyclerView().refresh();
                    }
                }
            }, tvFilterClass, mView);
            Filter.GradeFilter filterGrade = new Filter.GradeFilter(filterClass, tvFilterGrade, mView);
            Filter.SendTypeFilter filterType = new Filter.SendTypeFilter(filterGrade, tvFilterType, mView);
            // The send type filter heads the chain, so both initData and assignFilterData enter
            // here and flow toward the class filter.
            mFilterHead = filterType;
            // Starts the send type request, or replays cached data, as soon as the helper is
            // built.
            mFilterHead.initData();
        }

        /**
         * Can be called again after a failed load; the head filter does nothing once its data has
         * arrived.
         */
        void checkFilterPrepared() {
            mFilterHead.initData();
        }

        /**
         * Each getter fills the shared FilterData at most once between changes; all three read the
         * same snapshot.
         */
        String curType() {
            assignFilterData();
            return mFilterData.sendType;
        }

        String curGrade() {
            assignFilterData();
            return mFilterData.gradleId;
        }

        String curClass() {
            assignFilterData();
            return mFilterData.classId;
        }

        private void assignFilterData() {
            if (mFilterData == null) {
                mFilterData = new Filter.FilterData();
            }
            // A single head call fills all three fields, because each filter writes its own field
            // and then forwards to its successor.
            if (!mFilterDataAssigned) {
                mFilterHead.assignFilterData(mFilterData);
                mFilterDataAssigned = true;
            }
        }


    }

    /**
     * Each filter is both a receiver of its predecessor's change notices and, through FilterBase,
     * a node with initData, assignFilterData and enable.
     */
    private interface Filter {

        void onParentFilterChanged(String lastValue, String currentValue);

        /**
         * Holds the current selection of each filter; a field is null when that filter has no
         * choice or is disabled.
         */
        class FilterData {
            String sendType;
            String gradleId;
            String classId;
        }

        /**
         * First filter in the chain. Its choice decides whether the grade and class filters are
         * shown at all: only the code "3" enables them.
         */
        class SendTypeFilter extends FilterBase implements RepoListener {
            @NonNull
            private final FilterBase mNext;
            private final SendTypeRepo mSendTypeRepo;

            /**
             * The only send type code that enables the grade and class filters below it.
             */
            private static final String SEND_TYPE_FILTER_STU_OR_PARENT = "3";

            /**
             * Set only after the send type list arrives; until then initData asks the repository
             * again on each call.
             */
            private boolean mSendTypeFilterPrepared;
            private String mCurSendType;

            SendTypeFilter(@NonNull FilterBase next, @NonNull TextView tvFilter, LifecycleOwner lifecycleOwner) {
                super(tvFilter, lifecycleOwner);
                mNext = next;
                mSendTypeRepo = SendTypeRepo.getInstance();
            }

            @Override
            public void initData() {
                if (mSendTypeFilterPrepared) {
                    return;
                }
                prepareSendTypes();
            }

            /**
             * Writes the current send type, then lets the grade and class filters add their
             * values.
             */
            @Override
            public void assignFilterData(@NonNull FilterData filterData) {
                filterData.sendType = mCurSendType;
                mNext.assignFilterData(filterData);
            }

            private void prepareSendTypes() {
                mSendTypeRepo.prepare(this);
            }


            /**
             * An unchanged choice returns early. Otherwise the successor is switched on or off
             * before it is told about the change, so the grade filter's own values are already
             * reset when the notice reaches it.
             */
            private void changeCurSendType(String sendType) {
                if (CommonUtil.equalsIgnoreEmpty(mCurSendType, sendType)) {
                    return;
                }
                String lastSendType = mCurSendType;
                mCurSendType = sendType;
                // For example, picking "3" shows the grade filter and loads its list, while any
                // other code hides it and clears its grade.
                if (isSendStuOrParentType(mCurSendType)) {
                    mNext.enable(true);
                    mNext.initData();
                } else {
                    mNext.enable(false);
                }

                // Passed down the chain even when the grade filter was just disabled, so the class
                // filter resets and the list reloads.
                mNext.onParentFilterChanged(lastSendType, mCurSendType);
            }

            private boolean isSendStuOrParentType(String sendType) {
                return CommonUtil.equals(sendType, SEND_TYPE_FILTER_STU_OR_PARENT);
            }

            @Override
            public void onDataPrepared(@NonNull List<KeyValuePair> sendTypeList) {
                mSendTypeFilterPrepared = true;
                // Grades are preloaded only when the list contains the "3" option, so they are
                // ready when the user picks it.
                for (KeyValuePair sendTypeItem : sendTypeList) {
                    if (isSendStuOrParentType(sendTypeItem.getKey())) {
                        mNext.initData();
                    }
                }
                // Builds the send type menu on the filter view and shows it at once; each pick
                // flows into changeCurSendType with the item's key.
                new PopWindowTextHelper.Builder(mTvFilter, sendTypeList, ICON_ARROW_DOWN_BLACK,
                        new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String key, String value) {
                                changeCurSendType(key);
                            }
                        }
                ).build().go();
            }
        }

        /**
         * Middle filter. It is hidden until the send type enables it, and it forwards grade
         * changes to the class filter.
         */
        class GradeFilter extends FilterBase implements RepoListener {
            @NonNull
            private final FilterBase mNext;
            private final GradeRepo mGradeRepo;

            private PopWindowTextHelper mGradePopHelper;
            private boolean mGradePrepared = false;
            /**
             * Tracks visibility, so data that arrives while the filter is hidden builds the menu
             * without showing it.
             */
            private boolean mEnable;

            GradeFilter(@NonNull FilterBase next, @NonNull TextView tvFilter, LifecycleOwner lifecycleOwner) {
                super(tvFilter, lifecycleOwner);
                mNext = next;
                mGradeRepo = GradeRepo.getInstance();
            }

            /**
             * Asks the grade repository only until the grade list has arrived once; after that the
             * cached menu is reused.
             */
            @Override
            public void initData() {
                if (mGradePrepared) {
                    return;
                }
                mGradeRepo.prepare(this);
            }

            /**
             * Writes the current grade id (null for all grades or when disabled), then hands off
             * to the class filter.
             */
            @Override
            public void assignFilterData(@NonNull FilterData filterData) {
                filterData.gradleId = mCurGrade;
                mNext.assignFilterData(filterData);
            }

            /**
             * Previous and current grade ids, sent on to the class filter so it can reset the old
             * grade's menu and show the new one.
             */
            private String mLastGrade;
            private String mCurGrade;

            /**
             * Enabling shows the view with the all-grades label, makes sure the grades are loading
             * and shows the menu if it is already built. Disabling hides it and resets the menu to
             * the first item. It also moves the current grade into mLastGrade and clears it.
             * Either way the class filter follows the same state.
             */
            @Override
            void enable(boolean enable) {
                mEnable = enable;
                if (enable) {
                    mTvFilter.setVisibility(View.VISIBLE);
                    mTvFilter.setText("所有年级");

                    initData();

                    if (mGradePopHelper != null) {
                        mGradePopHelper.go();
                    }
                } else {
                    mTvFilter.setVisibility(View.GONE);
                    if (mGradePopHelper != null) {
                        mGradePopHelper.setDefaultSelectIndex(0);
                    }
                    mLastGrade = mCurGrade;
                    mCurGrade = null;
                }

                mNext.enable(enable);
            }


            /**
             * Ignores the send type values it receives and forwards its own last and current
             * grade, because the class filter needs grade ids, not send types.
             */
            @Override
            public void onParentFilterChanged(String lastValue, String currentValue) {
                mNext.onParentFilterChanged(mLastGrade, mCurGrade);
            }

            /**
             * Builds the grade menu with the first entry selected. For a list with more than one
             * grade, that is the all-grades item.
             */
            @Override
            public void onDataPrepared(@NonNull List<KeyValuePair> result) {
                mGradePrepared = true;

                mGradePopHelper = new PopWindowTextHelper.Builder(mTvFilter, result, ICON_ARROW_DOWN_BLACK,
                        new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String key, String value) {
                                changeCurGrade(key);
                            }
                        }
                ).selectPosition(0).build();

                if (mEnable) {
                    mGradePopHelper.go();
                }
            }

            /**
             * Selecting the all-grades item, whose key is "", stores null, so FilterData carries
             * no grade id. A repeated pick returns early without notifying.
             */
            void changeCurGrade(String selectedGrade) {
                if (CommonUtil.equalsIgnoreEmpty(mCurGrade, selectedGrade)) {
                    return;
                }
                mLastGrade = mCurGrade;
                mCurGrade = TextUtils.isEmpty(selectedGrade) ? null : selectedGrade;
                mNext.onParentFilterChanged(mLastGrade, mCurGrade);
            }

        }


        /**
         * Last filter before the refresh callback. It keeps one menu per grade id, loads class
         * lists on demand and has no successor of its own to feed.
         */
        class ClassFilter extends FilterBase implements Filter.ClassRepo.Listener {
            /**
             * Menus keyed by grade id. An entry holds the all-classes placeholder until that
             * grade's class list arrives, and it is removed on a failed load so the next lookup
             * retries.
             */
            private Map<String, PopWindowTextHelper> mClassCache;
            private PopWindowTextHelper mClassAllCache;
            private XLMenuPopup.IMenuOptionListener mClassMenuListener;

            private final ClassRepo mClassRepo;

            private boolean mEnable;

            /**
             * Grade this filter is showing classes for. It is set from change notices, not from
             * GradeFilter directly.
             */
            private String mCurGrade;
            private String mCurClass;
            private String mLastClass;


            @NonNull
            private final Filter mNext;


            ClassFilter(@NonNull Filter next, @NonNull TextView tvFilter, LifecycleOwner lifecycleOwner) {
                super(tvFilter, lifecycleOwner);
                mNext = next;
                mClassRepo = ClassRepo.getInstance();
            }

            /**
             * Nothing to preload, because class lists depend on a grade and are fetched in
             * getClassPopHelper.
             */
            @Override
            public void initData() {
            }

            /**
             * End of the data chain: it writes only the class id and forwards nothing.
             */
            @Override
            public void assignFilterData(@NonNull FilterData filterData) {
                filterData.classId = mCurClass;
            }

            @Override
            void enable(boolean enable) {
                mEnable = enable;
                if (enable) {
                    mTvFilter.setVisibility(View.VISIBLE);
                    mTvFilter.setText("所有班级");// 默认为 所有班级
                } else {
                    // Disabling resets the menu of the current grade (creating it if needed) and
                    // clears both grade and class, so FilterData later carries no class.
                    mTvFilter.setVisibility(View.GONE);
                    // 重置班级选中状态
                    getClassPopHelper(mCurGrade).setDefaultSelectIndex(0);
                    mCurGrade = null;
                    mCurClass = null;
                }
            }


            /**
             * Receives grade ids. The old grade's menu goes back to its first item, and the new
             * grade's menu is shown when the filter is visible. A real grade change also clears
             * the class.
             */
            @Override
            public void onParentFilterChanged(String lastValue, String currentValue) {
                mCurGrade = currentValue;

                // 重置班级选中状态
                getClassPopHelper(lastValue).setDefaultSelectIndex(0);

                // 触发年级切换
                if (mEnable) {
                    getClassPopHelper(mCurGrade).go();
                }
                // For example, moving from grade "5" to "6" while class "12" is chosen makes
                // mLastClass "12" and mCurClass null before the refresh callback runs.
                if (!CommonUtil.equalsIgnoreEmpty(lastValue, currentValue)) {
                    mLastClass = mCurClass;
                    mCurClass = null;
                }
                // Always notifies the tail, even when nothing changed here, so any grade or send
                // type change reloads the list.
                mNext.onParentFilterChanged(mLastClass, mCurClass);
            }


            /**
             * A cache miss stores the shared all-classes menu under the grade as a placeholder. It
             * then asks the repository for that grade's classes, unless the grade id is null or
             * empty. A null grade keeps the placeholder, which offers only "所有班级".
             */
            @NonNull
            private PopWindowTextHelper getClassPopHelper(String gradeId) {
                PopWindowTextHelper classPopHelper = null;
                if (mClassCache != null) {
                    classPopHelper = mClassCache.get(gradeId);
                } else {
                    mClassCache = new HashMap<>();
                }
                if (classPopHelper == null) {
                    // 默认显示~所有班级
                    classPopHelper = getClassAllCache();
                    mClassCache.put(gradeId, classPopHelper);
                    if (!TextUtils.isEmpty(gradeId)) {
                        mClassRepo.prepare(gradeId, this);
                    }
                }
                return classPopHelper;
            }

            /**
             * On success the placeholder is replaced by a real menu. It is shown only if this
             * filter is visible and the reply is still for the current grade, because replies can
             * arrive after the user has moved on.
             */
            @Override
            public void onDataPrepared(String gradeId, boolean result, List<KeyValuePair> list) {
                if (result) {
                    PopWindowTextHelper helper = new PopWindowTextHelper.Builder(mTvFilter, list, ICON_ARROW_DOWN_BLACK, getClassMenuListener())
                            .selectPosition(0) // 默认选中~所有班级
                            .build();
                    mClassCache.put(gradeId, helper);
                    if (mEnable && CommonUtil.equals(mCurGrade, gradeId)) {
                        helper.go();
                    }
                } else {
                    // Dropping the entry makes the next getClassPopHelper call for this grade
                    // request the list again.
                    mClassCache.remove(gradeId);
                }
            }

            /**
             * One menu holding only the all-classes item, shared by every grade whose class list
             * is missing or still loading.
             */
            @NonNull
            private PopWindowTextHelper getClassAllCache() {
                if (mClassAllCache == null) {
                    mClassAllCache = new PopWindowTextHelper.Builder(mTvFilter,
                            Collections.singletonList(getClassAllMenuItem()),
                            ICON_ARROW_DOWN_BLACK,
                            getClassMenuListener()).build();
                }
                return mClassAllCache;
            }

            @NonNull
            private KeyValuePair getClassAllMenuItem() {
                return mClassRepo.getClassAllMenuItem();
            }

            /**
             * One listener serves every class menu, so each grade's menu feeds the same
             * changeCurClass.
             */
            @NonNull
            private XLMenuPopup.IMenuOptionListener getClassMenuListener() {
                if (mClassMenuListener == null) {
                    mClassMenuListener = new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String selectKey, String selectValue) {
                            changeCurClass(selectKey);
                        }
                    };
                }
                return mClassMenuListener;
            }

            /**
             * The all-classes item has key "", so picking it stores null; any other pick stores
             * the class id and notifies the refresh callback.
             */
            void changeCurClass(String selectedClassKey) {
                if (CommonUtil.equalsIgnoreEmpty(mCurClass, selectedClassKey)) {
                    return;
                }
                mLastClass = mCurClass;
                mCurClass = TextUtils.isEmpty(selectedClassKey) ? null : selectedClassKey;
                mNext.onParentFilterChanged(mLastClass, mCurClass);
            }
        }

        // 按年级缓存班级列表
        class ClassRepo {
            /**
             * Request state for one grade's class list. Listeners wait in a weak-keyed map, so a
             * filter that is no longer reachable drops out. All waiting listeners are notified
             * once and then removed.
             */
            private class ClassItem implements Runnable {
                private final String gradeId;
                /**
                 * 完成后需要通知各方~同步删除
                 */
                private final WeakHashMap<Listener, ClassItem> mListenerList = new WeakHashMap<>(4);

                /**
                 * Non-null while a request is in flight. Later prepare calls only register their
                 * listener and rely on that request to notify them.
                 */
                private XLCall mXLCall;
                private boolean mDataPrepared;
                private List<KeyValuePair> mDataList;

                ClassItem(String gradeId) {
                    this.gradeId = gradeId;
                }


                // 全局缓存班级列表
                void prepare(Listener listener) {
                    // The same listener is registered at most once per pending round.
                    if (listener != null && !mListenerList.containsKey(listener)) {
                        mListenerList.put(listener, this);
                    }
                    if (mXLCall != null) {
                        return;
                    }
                    // Cached data is delivered by posting this item to the UI thread, where run
                    // notifies the listeners registered so far.
                    if (mDataPrepared) {
                        XLExecutor.runOnUiThread(this, 0);
                        return;
                    }
                    mXLCall = ExtensionApi.ready.queryClassByYear(gradeId)
                            .requestV2(null, new ReqCallBackV2<RE_Classes>() {
                                @Override
                                public void onReqSuccess(RE_Classes result) {
                                    // A reply without a list is handled as a failure, which clears
                                    // the call and notifies listeners with the current prepared
                                    // flag.
                                    if (result.wrapper == null) {
                                        onReqFailed(null, null);
                                        return;
                                    }
                                    mXLCall = null;

                                    List<KeyValuePair> classList = new ArrayList<>(result.wrapper.size() + 1);
                                    // 判断有没有 所有班级选项: ==1 表示~仅有一个班级~no need to select
                                    if (result.wrapper.size() > 1) {
                                        classList.add(getClassAllMenuItem());
                                    }
                                    for (RE_Classes.ClassBean classBean : result.wrapper) {
                                        classList.add(new KeyValuePair(classBean.classId, classBean.name));
                                    }

                                    mDataPrepared = true;
                                    mDataList = classList;
                                    onDataPrepared();
                                }

                                @Override
                                public void onReqFailed(String errorMessage, String errorCode) {
                                    mXLCall = null;
                                    onDataPrepared();
                                }
                            });

                }

                /**
                 * Sends the grade, the success flag and the list to each listener, then clears the
                 * map; a listener must call prepare again to hear later results.
                 */
                private void onDataPrepared() {
                    Set<Listener> listenerSet = mListenerList.keySet();
                    for (Listener listener : listenerSet) {
                        if (listener != null) {
                            listener.onDataPrepared(gradeId, mDataPrepared, mDataList);
                        }
                    }
                    mListenerList.clear();
                }

                @Override
                public void run() {
                    onDataPrepared();
                }
            }

            /**
             * One ClassItem per grade id, created on first request and kept for the repository's
             * lifetime, so a class list is fetched once per grade.
             */
            private Map<String, ClassItem> mClassItemMap;

            /**
             * Held only weakly: the repository lives while some filter keeps a reference. Once
             * none does it can be collected, and the next getInstance starts with an empty cache.
             */
            private static WeakReference<ClassRepo> mInstance;

            public static ClassRepo getInstance() {
                ClassRepo classRepo = null;
                if (mInstance != null) {
                    classRepo = mInstance.get();
                }
                if (classRepo == null) {
                    classRepo = new ClassRepo();
                    mInstance = new WeakReference<>(classRepo);
                }
                return classRepo;
            }

            private ClassRepo() {
            }


            /**
             * Finds or creates the grade's ClassItem and joins its pending or cached result.
             */
            void prepare(String gradeId, Listener listener) {
                ClassItem classItem = getClassItem(gradeId);
                classItem.prepare(listener);
            }

            @NonNull
            private ClassItem getClassItem(String gradeId) {
                ClassItem classItem = null;
                if (mClassItemMap == null) {
                    mClassItemMap = new HashMap<>();
                } else {
                    classItem = mClassItemMap.get(gradeId);
                }
                if (classItem == null) {
                    classItem = new ClassItem(gradeId);
                    mClassItemMap.put(gradeId, classItem);
                }
                return classItem;
            }

            /**
             * Created once and shared, so all class menus show the same all-classes item with an
             * empty key.
             */
            @NonNull
            KeyValuePair getClassAllMenuItem() {
                if (mClassAllMenuItem == null) {
                    mClassAllMenuItem = new KeyValuePair("", "所有班级");
                }
                return mClassAllMenuItem;
            }

            private KeyValuePair mClassAllMenuItem;

            interface Listener {
                void onDataPrepared(String gradeId, boolean result, List<KeyValuePair> list);
            }
        }

        // 缓存年级列表
        class GradeRepo implements Runnable {
            /**
             * Weakly held shared instance; a new one, with no cached grades, is created after the
             * old one is collected.
             */
            private static WeakReference<GradeRepo> mInstance;

            /**
             * 完成后需要通知各方~同步删除
             */
            private final WeakHashMap<RepoListener, GradeRepo> mListeners = new WeakHashMap<>(4);

            private GradeRepo() {
            }

            public static GradeRepo getInstance() {
                GradeRepo instance = null;
                if (mInstance != null) {
                    instance = mInstance.get();
                }
                if (instance == null) {
                    instance = new GradeRepo();
                    mInstance = new WeakReference<>(instance);
                }
                return instance;
            }

            private XLCall mXLCall;
            private boolean mDataPrepared;
            private List<KeyValuePair> mDataList;

            // 全局缓存年级列表
            void prepare(RepoListener listener) {
                // Listeners are held by weak keys; the stored value is only this repository, and
                // the keys are what is notified.
                if (listener != null && !mListeners.containsKey(listener)) {
                    mListeners.put(listener, this);
                }
                // A request in flight will notify this listener when it succeeds.
                if (mXLCall != null) {
                    return;
                }
                // Cached grades are delivered asynchronously on the UI thread via run, just like a
                // fresh reply.
                if (mDataPrepared) {
                    // all data are ready
                    XLExecutor.runOnUiThread(this, 0);
                    return;
                }

                // The reply's first failure path clears only the in-flight call. Listeners stay
                // registered, so the next successful prepare also notifies them.
                mXLCall = ExtensionApi.ready.getGrades(null).requestV2(null, new ReqCallBackV2<GradeListDTO>() {
                    @Override
                    public void onReqSuccess(GradeListDTO result) {
                        if (result.wrapper == null) {
                            onReqFailed(result.getMessage(), null);
                            return;
                        }
                        // For example, four grades give five items with ("", "所有年级") first, while
                        // a single grade gives one item and no all-grades option.
                        List<KeyValuePair> gradeList = new ArrayList<>(result.wrapper.size() + 1);
                        // 判断有没有 所有年级选项: ==1 表示~仅有一个年级~no need to select
                        if (result.wrapper.size() > 1) {
                            gradeList.add(new KeyValuePair("", "所有年级"));
                        }
                        for (GradeListDTO.GradeBean gradeBean : result.wrapper) {
                            gradeList.add(new KeyValuePair(gradeBean.id, gradeBean.levelName));
                        }
                        mDataList = gradeList;
                        mDataPrepared = true;
                        mXLCall = null;
                        dispatchResult(mDataList);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mXLCall = null;
                    }
                });


            }

            /**
             * Notifies each registered listener with the same list, then clears them, so each
             * prepare call receives at most one result.
             */
            private void dispatchResult(@NonNull List<KeyValuePair> result) {
                Set<RepoListener> listenerSet = mListeners.keySet();
                for (RepoListener listener : listenerSet) {
                    if (listener != null) {
                        listener.onDataPrepared(result);
                    }
                }
                mListeners.clear();
            }

            @Override
            public void run() {
                dispatchResult(mDataList);
            }
        }

        /**
         * Shared loader for send type options. It follows the same rules as GradeRepo, but adds no
         * all-types item: each code and name from the reply becomes one menu item.
         */
        class SendTypeRepo implements Runnable {
            private static WeakReference<SendTypeRepo> mInstance;

            /**
             * 完成后需要通知各方~同步删除
             */
            private final WeakHashMap<RepoListener, SendTypeRepo> mListeners = new WeakHashMap<>(4);

            private SendTypeRepo() {
            }

            public static SendTypeRepo getInstance() {
                SendTypeRepo instance = null;
                if (mInstance != null) {
                    instance = mInstance.get();
                }
                if (instance == null) {
                    instance = new SendTypeRepo();
                    mInstance = new WeakReference<>(instance);
                }
                return instance;
            }

            private boolean mDataPrepared;
            private XLCall mXLCall;
            private List<KeyValuePair> mDataList;

            /**
             * Joins the pending request, replays the cached list on the UI thread, or starts the
             * request when neither applies.
             */
            void prepare(RepoListener listener) {
                if (listener != null && !mListeners.containsKey(listener)) {
                    mListeners.put(listener, this);
                }
                if (mXLCall != null) {
                    return;
                }
                if (mDataPrepared) {
                    // all data are ready
                    XLExecutor.runOnUiThread(this, 0);
                    return;
                }

                mXLCall = Api.ready.getSendTypeList().requestV2(null, new ReqCallBackV2<RE_SendTypeList>() {
                    @Override
                    public void onReqSuccess(RE_SendTypeList result) {
                        if (result.wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }
                        mXLCall = null;
                        mDataPrepared = true;
                        // The list keeps the reply's order; its keys are the codes that
                        // SendTypeFilter compares against "3".
                        List<KeyValuePair> items = new ArrayList<>(result.wrapper.size());
                        for (RE_SendTypeList.Wrapper sendType : result.wrapper) {
                            items.add(new KeyValuePair(sendType.code, sendType.name));
                        }
                        mDataList = items;
                        dispatchResult(mDataList);
                    }

                    // Clears only the in-flight call; listeners wait for a later successful
                    // prepare.
                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        mXLCall = null;
                    }
                });


            }

            /**
             * One-shot notify: every registered listener gets the list, then the map is cleared.
             */
            private void dispatchResult(@NonNull List<KeyValuePair> result) {
                Set<RepoListener> listenerSet = mListeners.keySet();
                for (RepoListener listener : listenerSet) {
                    if (listener != null) {
                        listener.onDataPrepared(result);
                    }
                }
                mListeners.clear();
            }

            @Override
            public void run() {
                dispatchResult(mDataList);
            }
        }

        /**
         * Callback for the grade and send type repositories; it is called on success only.
         */
        interface RepoListener {
            void onDataPrepared(@NonNull List<KeyValuePair> result);
        }

        /**
         * Common base for the three filters: it keeps the filter's TextView and lifecycle owner
         * and gives no-op defaults for the optional hooks.
         */
        abstract class FilterBase implements Filter {
            @NonNull
            final TextView mTvFilter;

            final LifecycleOwner mLifecycleOwner;

            protected FilterBase(@NonNull TextView tvFilter, LifecycleOwner lifecycleOwner) {
                mTvFilter = tvFilter;
                mLifecycleOwner = lifecycleOwner;
            }

            /**
             * Starts or replays loading of this filter's options; it may be called repeatedly.
             */
            abstract void initData();

            abstract void assignFilterData(@NonNull FilterData filterData);

            /**
             * Does nothing by default, so a filter that does not override it, such as the send
             * type head, cannot be hidden by the chain.
             */
            void enable(boolean enable) {
            }

            /**
             * Default reaction to a predecessor's change is to ignore it.
             */
            @Override
            public void onParentFilterChanged(String lastValue, String currentValue) {

            }
        }
    }
}
