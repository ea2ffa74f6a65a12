/*
 * Loads and caches the lists behind a personal space screen: followed and default spaces, hot
 * spaces, spaces the user may be interested in, search results and favorites. The fetching
 * methods, apart from obtainMayInterestedSpace and obtainHeInterestSpace, submit a task to one
 * single-thread executor, so those tasks run one at a time in submission order. Each task makes
 * the blocking Api.ready requests, fills the matching list, and then passes this helper, or null
 * on failure, to the registered ReqCallBack through XLExecutor.runOnUiThread. Paging state lives
 * in index and cursor fields, where -1 or a zero time line means there are no more pages.
 * changeNameById and changePhotoById edit mAttentionSpace on the caller's thread, so every writer
 * of that list synchronizes on this.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.events.AttentionStatusChangeEvent;
import net.fenrezo.space.model.RE_DefaultSpace;
import net.fenrezo.space.model.RE_MyDefaultSpace;
import net.fenrezo.space.model.ReHotSpace;
import net.fenrezo.space.model.ServerEducationSpace;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.Re_SearchSpace;

public class PersonalSpaceDataHelper {
    /**
     * Created only by initHeInterestSpace; until then the he-interest methods report failure or
     * return an empty list.
     */
    private HeInterestSpaceDataHelper<SpaceInfo> mHeInterestSpaceDataHelper;
    /**
     * Its single worker thread makes the page indexes, the cursor and most lists effectively
     * confined to one thread, and it keeps tasks such as searchSpace followed by loadMoreSearch in
     * order.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private ReqCallBack callBack;
    /**
     * Followed, default, school and organisation spaces in one list, or the education list from
     * researchSpaceSync. It is replaced or appended only under synchronized(this).
     */
    private List<SpaceInfo> mAttentionSpace;
    private List<SpaceInfo> mSearchResult;
    private List<SpaceInfo> mSearchFavorite;
    private List<SpaceInfo> mHotSpace;
    private List<SpaceInfo> mMayInterestedSpace;
    private int hotAllCount;
    /**
     * Page to request next for hot spaces: 1 starts over, and -1 means the last response was
     * empty, so obtainHotSpaceSync skips the request.
     */
    private int hotPageIndex = 1;
    /**
     * Same convention as hotPageIndex, but updated from the asynchronous request callback in
     * obtainMayInterestedSpace instead of on the executor.
     */
    private int mayInterestedPageIndex = 1;
    /**
     * 0 requests the first search page and makes translateSearchToLocal clear old results; -1
     * means no further pages.
     */
    private int searchPageIndex = 0;
    /**
     * Paging cursor for followed spaces: the attention time of the last item received. null starts
     * from the beginning, and "0" is written when a page comes back empty.
     */
    private String attentionTimeLine = null;

    public PersonalSpaceDataHelper() {
    }

    /**
     * 获取个人空间相关数据,耗时操作(异步)
     */
    public void getPersonalSpaceDataFromServer() {
        // Reloads hot and followed spaces in the background and reports the result through
        // onGetSpace; a null helper means either request failed.
        mExecutorService.submit(new Runnable() {
            public void run() {
                callBack(obtainPersonalSpaceDataSync());
            }
        });
    }

    public void getEducationalSpace() {
        // Replaces mAttentionSpace with the education-space list and reports through onGetSpace,
        // with null on failure.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                callBack(researchSpaceSync());
            }
        });
    }

    public void loadMoreSearch(final String searchKey) {
        // Unlike searchSpace, this keeps searchPageIndex, so it continues from the page the last
        // response pointed to and appends to mSearchResult.
        mExecutorService.submit(new Runnable() {
            public void run() {
                searchCallBack(searchSpaceSync(searchKey), true);
            }
        });
    }

    public void searchSpace(final String key) {
        mExecutorService.submit(new Runnable() {
            public void run() {
                // The reset runs inside the task, not on the caller's thread, so it cannot
                // interleave with a load-more task that is already running.
                searchPageIndex = 0;
                searchCallBack(searchSpaceSync(key), false);
            }

        });
    }

    public void changeNameById(String spaceId, String spaceName) {
        // Runs on the caller's thread and renames every matching entry, not just the first. It
        // locks this because an executor task may be clearing or refilling the list at the same
        // time.
        synchronized (this) {
            if (CommonUtil.isEmpty(mAttentionSpace))
                return;
            for (SpaceInfo e : mAttentionSpace) {
                if (TextUtils.equals(e.getId(), spaceId))
                    e.setName(spaceName);
            }
        }
    }

    /**
     * Same locking and matching rule as changeNameById, applied to the icon.
     */
    public void changePhotoById(String spaceId, String spaceIcon) {
        synchronized (this) {
            if (CommonUtil.isEmpty(mAttentionSpace))
                return;
            for (SpaceInfo e : mAttentionSpace) {
                if (TextUtils.equals(e.getId(), spaceId))
                    e.setIcon(spaceIcon);
            }
        }
    }

    public void searchFavorite() {
        mExecutorService.submit(new Runnable() {
            public void run() {
                // Resolves to the private overload that takes a helper, which posts onFavorite.
                searchFavorite(searchFavoriteSync());
            }

        });
    }

    private PersonalSpaceDataHelper researchSpaceSync() {

        // Blocking call on the executor thread. A zero state or a null body yields null, which
        // callers pass on as failure.
        Re_SearchSpace space = Api.ready
                .researchSpace(LoginManager.getInstance().getUserId())
                .execute().body();

        if (null == space || CommonUtil.isZero(space.getState())) {
            return null;
        } else {
            synchronized (this) {
                // Clears the list before adding, so each call replaces the previous followed or
                // default entries instead of appending to them.
                clearAttentionSpace();
                for (ServerEducationSpace info : space.getWrapper()) {
                    mAttentionSpace.add(new SpaceInfo(info));
                }
            }
        }
        return this;
    }

    //Callback
    public void setCallBack(ReqCallBack callBack) {
        this.callBack = callBack;
    }

    public ReqCallBack getCallBack() {
        return callBack;
    }

    public List<SpaceInfo> getAttentionSpace() {
        // Returns the live internal list, not a copy, and it may be null before the first load.
        // Executor tasks change it under synchronized(this).
        return mAttentionSpace;
    }

    public List<SpaceInfo> getHotSpace() {
        // Created lazily so callers never get null, and the same instance is later filled by
        // translateServerHotSpaceToLocal.
        if (mHotSpace == null) {
            mHotSpace = new ArrayList<>();
        }
        return mHotSpace;
    }

    public List<SpaceInfo> getMayInterestedSpace() {
        if (mMayInterestedSpace == null) {
            mMayInterestedSpace = new ArrayList<>();
        }
        return mMayInterestedSpace;
    }

    /*=========================方法======================*/
    private PersonalSpaceDataHelper obtainPersonalSpaceDataSync() {
        // Resetting to 1 makes obtainHotSpaceSync send the user id and replace the hot list, even
        // after an earlier load reached the end (-1).
        hotPageIndex = 1;
        // School managers skip the hot-space request entirely; for everyone else, a failed
        // hot-space request aborts before followed spaces are touched.
        if (!LoginManager.getInstance().isSchoolManager() && !obtainHotSpaceSync(true)) {
            return null;
        }
        // obainAttentionSpace returns true on failure, so the null here signals failure and this
        // signals success.
        if (obainAttentionSpace()) {
            return null;
        }
        return this;
    }

    private boolean obainAttentionSpace() {
        // The list must exist before obtainAttentionSpace runs, because
        // translateAttentionSpaceToLocal may add to it without clearing.
        if (this.mAttentionSpace == null) {
            this.mAttentionSpace = new ArrayList<>();
        }

        // A null cursor restarts paging, so a refresh always fetches the default spaces and the
        // first page of followed spaces.
        attentionTimeLine = null;
        // Inverts the result: obtainAttentionSpace reports success with true, and this method
        // reports failure with true.
        if (obtainAttentionSpace(false)) {
            return false;
        }
        return true;
    }

    public PersonalSpaceDataHelper loadMoreAttentionSpaceData() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The result is ignored, so the callback fires with isLoadMore true even when the
                // request failed or there were no more pages; callers read getAttentionSpace and
                // isHaveNextPage instead.
                obtainAttentionSpace(true);
                if (callBack != null) {
                    callbackAttentionSpace();
                }
            }
        });
        return this;
    }

    private void callbackAttentionSpace() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the callBack field again when the posted runnable runs, after the null
                // check on the worker thread.
                callBack.onGetAttentionSpace(PersonalSpaceDataHelper.this, true);
            }
        });
    }

    /**
     * Reuses the existing list instance when there is one, so a list reference the UI already
     * holds stays valid after a refresh.
     */
    private void clearAttentionSpace() {
        if (this.mAttentionSpace == null) {
            this.mAttentionSpace = new ArrayList<>();
        } else {
            this.mAttentionSpace.clear();
        }
    }

    /*同步操作*/
    private PersonalSpaceDataHelper searchSpaceSync(final String key) {
        // At the end of the results no request is made and this is returned unchanged, so the UI
        // receives a normal onSearch with the same list.
        if (searchPageIndex == -1) {
            Log.d("dataHelper", "搜索空间已经没有下一页了");
            return this;
        }
        ReHotSpace space = Api.ready.searchSpace(key, searchPageIndex, 1)
                .execute().body();

        if (null == space) {
            return null;
        } else if (CommonUtil.isZero(space.getState())) {
            if (null != space) {
                showToastErrorMessage(space.getMessage());
            }

            return null;
        } else {
            // Updates searchPageIndex as a side effect, which is why loadMoreSearch can continue
            // from here.
            translateSearchToLocal(space.getWrapper());
            // Stamps every result with the key, including entries carried over from earlier pages
            // of the same search.
            for (SpaceInfo s : mSearchResult) {
                s.setSearchKey(key);
            }
        }
        return this;
    }

    private PersonalSpaceDataHelper searchFavoriteSync() {
        ReHotSpace space = Api.ready.favoriteSpace()
                .execute().body();

        if (null == space) {
            return null;
        } else if (CommonUtil.isZero(space.getState())) {
            if (null != space) {
                showToastErrorMessage(space.getMessage());
            }

            return null;
        } else {
            // Favorites are always replaced in full; this result has no paging.
            if (null == mSearchFavorite) {
                this.mSearchFavorite = new ArrayList<>();
            } else {
                this.mSearchFavorite.clear();
            }
            for (ServerSpaceInfo info : space.getWrapper()) {
                this.mSearchFavorite.add(new SpaceInfo(info));
            }
        }
        return this;
    }

    /**
     * Blocking request methods call this from the worker thread, so the toast is handed to
     * XLExecutor.runOnUiThread instead of being shown directly.
     */
    public void showToastErrorMessage(final String errorMessage) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(XLApp.get(), errorMessage);
            }
        });
    }

    private void translateSearchToLocal(List<ServerSpaceInfo> list) {
        // Old results are cleared only on a first-page search; a load-more (index above 0)
        // appends. The very first search creates the list and needs no clear.
        if (null == mSearchResult) {
            mSearchResult = new ArrayList<>();
        } else if (searchPageIndex == 0) {
            mSearchResult.clear();
        }

        // An empty page marks the end but keeps the earlier results, so a load-more that finds
        // nothing still shows what was already loaded.
        if (CommonUtil.isEmpty(list)) {
            searchPageIndex = -1;
            return;
        }

        for (ServerSpaceInfo info : list) {
            mSearchResult.add(new SpaceInfo(info));
            // The next page comes from the last item's own page index. For example, if page 0
            // returns three items whose page index is 1, the next loadMoreSearch requests page 1.
            searchPageIndex = info.getPageIndex();
        }
    }

    private void callBack(final PersonalSpaceDataHelper helper) {
        XLExecutor.runOnUiThread(new Runnable() {
            public void run() {
                // Tolerates no callback being registered, for example after the screen has
                // detached.
                if (null == callBack) {
                    return;
                }
                callBack.onGetSpace(helper);
            }
        });
    }

    //callback搜索结果
    private void searchCallBack(final PersonalSpaceDataHelper helper, final boolean isLoadMore) {
        XLExecutor.runOnUiThread(new Runnable() {
            public void run() {
                if (null == callBack) {
                    return;
                }
                callBack.onSearch(helper, isLoadMore);
            }
        });
    }

    //callback
    private void searchFavorite(final PersonalSpaceDataHelper helper) {
        XLExecutor.runOnUiThread(new Runnable() {
            public void run() {
                if (null == callBack) {
                    return;
                }
                callBack.onFavorite(helper);
            }
        });
    }

    //获取关注空间数据,请求失败时返回false
    private boolean obtainAttentionSpace(boolean isLoadMore) {

        // When the cursor counts as zero, the previous page was empty, so this returns true with
        // no request and leaves mAttentionSpace unchanged.
        if (CommonUtil.isZero(attentionTimeLine)) {
            Log.d("dataHelper", "关注空间已经没有下一页了");
            return true;
        }

        List<ServerSpaceInfo> serverSpaceInfoList = new ArrayList<>();
        boolean isDefaultSpaceIdEmpty = false;
        /*
        添加默认空间列表
         */
        if (!isLoadMore && !LoginManager.getInstance().isEducationManager()) {
            RE_MyDefaultSpace defaultSpace = Api.ready
                    .defaultSpace(LoginManager.getInstance().getUserId())
                    .execute().body();

            // Any failure of this first request aborts the whole load before followed spaces are
            // requested, and mAttentionSpace is left as it was.
            if (null == defaultSpace || CommonUtil.isZero(defaultSpace.getState()) || null == defaultSpace.wrapper) {
                if (null != defaultSpace) {
                    showToastErrorMessage(defaultSpace.getMessage());
                }
                return false;
            } else {
                List<ServerSpaceInfo> defaultServerSpace = defaultSpace.wrapper.defaultSpace;
                List<ServerSpaceInfo> schoolServerSpace = defaultSpace.wrapper.schoolSpace;
                List<ServerSpaceInfo> orgServerSpace = defaultSpace.wrapper.orgSpace;
                if (null != defaultServerSpace) {
                    // Each group is tagged with a source before merging, so the final order is
                    // default (1), school (3), organisation (4) and then followed spaces (2).
                    for (ServerSpaceInfo tmp : defaultServerSpace)
                        tmp.setSource(1);
                    serverSpaceInfoList.addAll(defaultServerSpace);
                }

                if (null != schoolServerSpace) {
                    for (ServerSpaceInfo serverSpaceInfo : schoolServerSpace)
                        serverSpaceInfo.setSource(3);
                    serverSpaceInfoList.addAll(schoolServerSpace);
                }

                if (null != orgServerSpace) {
                    for (ServerSpaceInfo tmp : orgServerSpace)
                        tmp.setSource(4);
                    serverSpaceInfoList.addAll(orgServerSpace);
                }

                // Computed only on a first-page load; a load-more passes false to the SpaceInfo
                // constructor.
                isDefaultSpaceIdEmpty = TextUtils.isEmpty(defaultSpace.wrapper.spaceId);
            }
        }

        /*
        添加关注空间列表
         */
        String userId = null;
        // The user id is sent only when CommonUtil.isNewTime accepts the cursor; otherwise the
        // request pages by attentionTimeLine alone.
        if (CommonUtil.isNewTime(attentionTimeLine)) {
            userId = LoginManager.getInstance().getUserId();
        }

        RE_DefaultSpace space = Api.ready.initiativeSpace(userId, attentionTimeLine)
                .execute().body();

        if (null == space || CommonUtil.isZero(space.getState())) {
            if (null != space) {
                showToastErrorMessage(space.getMessage());
            }
            return false;
        } else {
            List<ServerSpaceInfo> serverSpaceDTOs = space.getSpaceDTOs();
            if (!CommonUtil.isEmpty(serverSpaceDTOs)) {
                // The cursor advances to the last item's attention time, and this is what the next
                // load-more sends.
                attentionTimeLine = serverSpaceDTOs.get(serverSpaceDTOs.size() - 1).getAttentionTime();
                //设置空间来源
                for (ServerSpaceInfo tmp : serverSpaceDTOs)
                    tmp.setSource(2);
            } else {
                // An empty page ends paging, which also makes isHaveNextPage return false.
                attentionTimeLine = "0";
            }
            if (serverSpaceDTOs != null)
                serverSpaceInfoList.addAll(serverSpaceDTOs);
        }

        // Default and followed spaces go into mAttentionSpace together in one locked step, so a
        // reader never sees only half of a refresh.
        translateAttentionSpaceToLocal(serverSpaceInfoList, isLoadMore, isDefaultSpaceIdEmpty);
        return true;
    }

    public boolean isHaveNextPage() {
        // Based only on the followed-spaces cursor; hot and search paging have their own indexes.
        return !CommonUtil.isZero(attentionTimeLine);
    }

    //获取热点空间数据
    public void obtainHotSpace() {
        mExecutorService.submit(new Runnable() {
            public void run() {
                try {
                    // Forces a refresh, so the callback's isLoadMore is false and the hot list is
                    // replaced.
                    hotPageIndex = 1;
                    final boolean isSuccess = obtainHotSpaceSync(true);
                    XLExecutor.runOnUiThread(new Runnable() {
                        public void run() {
                            if (null == callBack) {
                                return;
                            }
                            // The result is evaluated on the worker thread and captured, so the UI
                            // side only chooses between this and null.
                            callBack.onHotSpace(isSuccess ? PersonalSpaceDataHelper.this : null, false);
                        }
                    });
                } catch (Exception e) {
                    // Any runtime failure in the request or the mapping is logged here, and then
                    // no callback is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    public void obtainMayInterestedSpace(final boolean isLoadMore) {
        // A fresh load restarts at page 1; a load-more at the end (-1) reports success right away
        // without a request.
        if (!isLoadMore) {
            mayInterestedPageIndex = 1;
        } else if (mayInterestedPageIndex == -1) {
            callBack.onHotSpace(this, true);
            return;
        }

        // Runs through the HTTP layer's own asynchronous callback, not mExecutorService, so it is
        // not ordered with the executor tasks.
        Api.ready.getInterestedSpaces(mayInterestedPageIndex)
                .request(new net.fenrezo.android.core.http.callback.ReqCallBack<RE_InterestedSpaces>() {
                    @Override
                    public void onReqSuccess(RE_InterestedSpaces data) {
                        // A missing wrapper is treated like a failed request and reports null to
                        // onHotSpace.
                        if (data.wrapper == null) {
                            onReqFailed("");
                            return;
                        }
                        if (mMayInterestedSpace == null) {
                            mMayInterestedSpace = new ArrayList<>();
                        }
                        if (!isLoadMore) {
                            mMayInterestedSpace.clear();
                        }
                        // Clearing happens only on a fresh load, so load-more results append to
                        // the same list returned by getMayInterestedSpace.
                        mMayInterestedSpace.addAll(SpaceUtils.getInterestedSpaces(data.wrapper));
                        if (!CommonUtil.isEmpty(data.wrapper)) {
                            // A non-empty page takes its next index from the response; an empty
                            // one sets -1, so the next load-more only repeats the callback.
                            mayInterestedPageIndex = data.pageIndex;
                        } else {
                            mayInterestedPageIndex = -1;
                        }
                        if (null == callBack) {
                            return;
                        }
                        callBack.onHotSpace(PersonalSpaceDataHelper.this, isLoadMore);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (null == callBack) {
                            return;
                        }
                        callBack.onHotSpace(null, isLoadMore);
                    }
                });


    }

    //更改关注状态
    public void changeAttention(final SpaceInfo spaceInfo) {
        mExecutorService.submit(new Runnable() {
            public void run() {
                // The array holds the follow and unfollow taps not yet sent, oldest first: true
                // saves the attention and false deletes it. Each tap is sent in order.
                final FixedSizeArray<Boolean> booleanFixedSizeArray = spaceInfo.getBooleanFixedSizeArray();
                RE_Result result;
                // Example: a queue of [true, false] sends save, waits 500 ms and sends delete,
                // then leaves the loop at the break. An empty queue skips straight to the refresh
                // below.
                while (booleanFixedSizeArray.getFirst() != null) {
                    final boolean boolFirst = booleanFixedSizeArray.getFirst();
                    if (boolFirst) {
                        result = Api.ready.saveAttention(spaceInfo.getId()).execute().body();
                    } else {
                        result = Api.ready.delAttention(spaceInfo.getId()).execute().body();
                    }
                    // On the first failure the remaining taps are dropped and the local focus flag
                    // is set back to the opposite of the failed request, so the UI matches the
                    // server again.
                    if (result == null || CommonUtil.isZero(result.getState())) {
                        booleanFixedSizeArray.clear();
                        spaceInfo.changeFocusWithoutServer(!boolFirst);
                        final RE_Result mReResult = result;
                        XLExecutor.runOnUiThread(new Runnable() {
                            public void run() {
                                if (mReResult != null && !TextUtils.isEmpty(mReResult.getMessage())) {
                                    ToastUtil.shortShow(XLApp.get(), mReResult.getMessage());
                                }
                                if (null == callBack) {
                                    return;
                                }
                                callBack.onFocusError();
                            }
                        });
                        // Returning here skips the contact refresh, the reload and the status
                        // event, so after a failure only onFocusError is reported.
                        return;
                    } else {
                        booleanFixedSizeArray.removeFirst();
                        // Breaking out here after the last tap avoids the 500 ms pause before the
                        // refresh.
                        if (booleanFixedSizeArray.getFirst() == null) {
                            break;
                        }
                        try {
                            // Pauses between queued requests, which also gives the user time to
                            // add more taps to the queue before the loop checks it again.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                CircleUtils.refreshContactList();
                // Runs the full hot plus followed reload on this worker thread after the server
                // accepts the last change, then notifies through onGetSpace and the event bus.
                PersonalSpaceDataHelper personalSpaceDataHelper = obtainPersonalSpaceDataSync();
                callBack(personalSpaceDataHelper);
                EventBusManager.post(new AttentionStatusChangeEvent(spaceInfo.getId(), spaceInfo.getAttentionStatus()));
            }
        });
    }

    public void obtainMoreHotSpace() {
        mExecutorService.submit(new Runnable() {
            public void run() {
                // Does not reset hotPageIndex, so it continues from the page the last response
                // gave, or returns true with no change once the index is -1.
                final boolean isSuccess = obtainHotSpaceSync(false);
                XLExecutor.runOnUiThread(new Runnable() {
                    public void run() {
                        if (null == callBack) {
                            return;
                        }
                        callBack.onHotSpace(isSuccess ? PersonalSpaceDataHelper.this : null, true);
                    }
                });
            }
        });

    }

    private boolean obtainHotSpaceSync(boolean isRefresh) {
        // At the end of the list this reports success without a request, so the load-more callback
        // still gets this helper.
        if (hotPageIndex == -1) {
            Log.d("dataHelper", "热门空间已经没有下一页了");
            return true;
        }

        String userId = null;
        // Only the first page sends the user id; later pages send null.
        if (this.hotPageIndex == 1) {
            userId = LoginManager.getInstance().getUserId();
        }

        ReHotSpace reHotSpace = Api.ready.hotSpace(userId, 2, hotPageIndex)
                .execute().body();

        if (null == reHotSpace || CommonUtil.isZero(reHotSpace.getState())) {
            if (null != reHotSpace) {
                showToastErrorMessage(reHotSpace.getMessage());
            }
            return false;
        } else {
            // The total from the most recent response is kept even when the page is empty.
            hotAllCount = reHotSpace.getAllCount();
            // Runs before the page index changes, so a refresh clears the list before the first
            // page is added.
            translateServerHotSpaceToLocal(reHotSpace.getWrapper(), isRefresh);

            if (!CommonUtil.isEmpty(reHotSpace.getWrapper())) {
                hotPageIndex = reHotSpace.getPageIndex();
            } else {
                hotPageIndex = -1;
            }
        }
        return true;
    }

    private void translateAttentionSpaceToLocal(List<ServerSpaceInfo> space, boolean isLoadMore, boolean isDefaultSpaceIdEmpty) {
        // An empty result returns before clearing, so a refresh that returns nothing keeps the
        // previous list.
        if (CommonUtil.isEmpty(space)) {
            return;
        }
        List<SpaceInfo> info = new ArrayList<>();
        for (ServerSpaceInfo serverSpace : space) {
            // The entries are built outside the lock, so the lock is held only for the quick clear
            // and addAll.
            info.add(new SpaceInfo(serverSpace, !LoginManager.getInstance().isSchoolManager(), isDefaultSpaceIdEmpty));
        }
        synchronized (this) {
            if (!isLoadMore) {
                clearAttentionSpace();
            }
            this.mAttentionSpace.addAll(info);
        }
    }

    private void translateServerHotSpaceToLocal(List<ServerSpaceInfo> data, boolean isRefresh) {
        if (mHotSpace == null) {
            mHotSpace = new ArrayList<>();
        }
        // Without a refresh the new page is appended to the existing hot list.
        if (isRefresh) {
            mHotSpace.clear();
        }
        for (ServerSpaceInfo serverSpaceInfo : data) {
            mHotSpace.add(new SpaceInfo(serverSpaceInfo));
        }
    }

    /*=====================Getter===============================*/
    public int getHotAllCount() {
        return hotAllCount;
    }

    public List<SpaceInfo> getSearchFavorite() {
        return mSearchFavorite;
    }


    public List<SpaceInfo> getSearchResult() {
        return mSearchResult;
    }

    public void initHeInterestSpace(String studentId) {
        // Replaces any earlier helper, so switching to another student starts with a fresh list
        // and paging state.
        mHeInterestSpaceDataHelper = new HeInterestSpaceDataHelper<>(studentId, new HeInterestSpaceDataHelper.SpaceInfoWrapper());
    }

    public void obtainHeInterestSpace(boolean isRefresh) {
        if (mHeInterestSpaceDataHelper == null) {
            // If initHeInterestSpace was never called, the failure is logged and reported as
            // onHotSpace with a null helper.
            LogManager.e("[PersonalSpaceDataHelper][mHeInterestSpaceDataHelper] not init");
            if (callBack != null) {
                callBack.onHotSpace(null, isRefresh);
            }
            return;
        }
        // Passes this helper along, so its results can reach this class's callback.
        mHeInterestSpaceDataHelper.obtainHeInterestSpace(isRefresh, this);
    }

    public List<SpaceInfo> getHeInterestedSpace() {
        if (mHeInterestSpaceDataHelper == null) {
            // Returns an immutable empty list before initialisation, so callers must not add to
            // it.
            return Collections.emptyList();
        }
        return mHeInterestSpaceDataHelper.getHeInterestedSpace();
    }

    /*==========================callBack============================*/
    public interface ReqCallBack {
        void onGetSpace(PersonalSpaceDataHelper helper);

        void onGetAttentionSpace(PersonalSpaceDataHelper helper, boolean isLoadMore);

        void onSearch(PersonalSpaceDataHelper helper, boolean isLoadMore);

        void onFavorite(PersonalSpaceDataHelper helper);

        /**
         * Shared by the hot, may-interested and he-interest loads, so a receiver has to know which
         * of these it started.
         */
        void onHotSpace(PersonalSpaceDataHelper helper, boolean isLoadMore);

        /**
         * Sent after a follow change is rejected, once the local focus flag has been set back.
         */
        void onFocusError();
    }
}
