/*
 * Plays one class or activity's live stream in a header view and lists that camera's recorded
 * replays for a chosen date. fetchData starts both requests, but only once a channel is known;
 * without one it shows an empty-camera message instead. doAction lets the hosting screen switch
 * cameras by passing a combined device and channel key. Playback state is saved in
 * mIsPlayingBefore when the page stops or is hidden, and restored when it resumes or is shown
 * again. The same flag is updated from the video player's result.
 */
package net.fenrezo.app.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.tools.SpaceItemDecoration;
import net.fenrezo.app.live.adapter.SchoolLiveAdapter;
import net.fenrezo.app.live.constant.LiveTools;
import net.fenrezo.app.live.model.LiveDTO;
import net.fenrezo.app.live.model.RE_LiveVideo;
import net.fenrezo.app.live.model.RE_ReplayLiveList;
import net.fenrezo.app.live.util.SchoolLiveHelper;
import net.fenrezo.app.live.view.SchoolLiveHeaderView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

public class SchoolLiveFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener {

    private static final String PARAM_ID = "PARAM_ID";
    private static final String PARAM_NAME = "PARAM_NAME";
    /**
     * Carries the record type; the list screen passes 1 for class content and 2 for activity
     * content.
     */
    public static final String PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE"; //班级，活动
    private static final String PARAM_DEVICE_CODE = "PARAM_DEVICE_CODE";
    public static final String PARAM_CHANNEL_ID = "PARAM_CHANNEL_ID";
    public static final String PARAM_IS_FROM_CLASS = "PARAM_IS_FROM_CLASS";

    private XLRecyclerView mRecyclerView;
    private SchoolLiveHeaderView mLiveHeaderView;
    private int mRecordType;

    private String mCurId;
    private String mCurName;
    private String mDeviceCode;
    private String mChannelId;
    /**
     * Milliseconds of the replay date; it starts at the current time and changes through the
     * header's date picker.
     */
    private long mCurDate;
    /**
     * Built in initParams; it stays null when the bundle passed in there is null.
     */
    private String mEmptyStr;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Action key handled by doAction, where the data is a combined device and channel string.
     */
    public static final String ACTION_REFRESH_CAMERA_SITUATION = "1";
    /**
     * Remembers whether the live video was playing when the page was stopped or hidden, so it can
     * be resumed only in that case.
     */
    private boolean mIsPlayingBefore;

    /**
     * Same as the six-argument form with isFromClass set to false, so the empty message gets the
     * "学校" prefix.
     */
    public static SchoolLiveFragment newInstance(String name, String id, int type, String deviceCode, String channelId) {
        return newInstance(name, id, type, deviceCode, channelId, false);
    }

    public static SchoolLiveFragment newInstance(String name, String id, int type, String deviceCode, String channelId, boolean isFromClass) {
        SchoolLiveFragment fragment = new SchoolLiveFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_ID, id);
        args.putString(PARAM_NAME, name);
        args.putInt(PARAM_CONTENT_TYPE, type);
        args.putString(PARAM_DEVICE_CODE, deviceCode);
        args.putString(PARAM_CHANNEL_ID, channelId);
        args.putBoolean(PARAM_IS_FROM_CLASS, isFromClass);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the page settings from the bundle handed in; when that bundle is null, every field
     * keeps its default, so mChannelId is null and fetchData shows the empty state.
     */
    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        mCurId = savedInstanceState.getString(PARAM_ID);
        mCurName = savedInstanceState.getString(PARAM_NAME);
        // A missing record type defaults to 2, the activity content type.
        mRecordType = savedInstanceState.getInt(PARAM_CONTENT_TYPE, 2);
        mDeviceCode = savedInstanceState.getString(PARAM_DEVICE_CODE);
        mChannelId = savedInstanceState.getString(PARAM_CHANNEL_ID);
        // Gives "暂未添加摄像设备" for a class page and "学校暂未添加摄像设备" otherwise.
        mEmptyStr = String.format("%s暂未添加摄像设备", savedInstanceState.getBoolean(PARAM_IS_FROM_CLASS, false) ? "" : "学校");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_school_live;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_schoolLive);
        mLiveHeaderView = (SchoolLiveHeaderView) bindView(R.id.header_schoolLive_view);
        // The replay list starts on today's date until another date is picked.
        mCurDate = System.currentTimeMillis();
        initAdapter();
        // Picking a date reloads only the replays; the live stream is left as it is.
        mLiveHeaderView.bindData(mCurName, SchoolLiveHelper.getRecordTypeStr(mRecordType), mCurDate, new SchoolLiveHeaderView.onLiveHeaderViewListener() {
            @Override
            public void onPickDate(long date) {
                mCurDate = date;
                fetchReplayLiveListData();
            }
        }, this);
    }


    private void initAdapter() {
        SchoolLiveAdapter adapter = new SchoolLiveAdapter(mRecordType);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(10)));
        mRecyclerView.setAdapter(adapter);
        // Nested scrolling is turned off on the inner list.
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, adapter, this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The state is captured before pausing, because onPause would make isPlaying report false.
        mIsPlayingBefore = mLiveHeaderView.isPlaying();
        mLiveHeaderView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsPlayingBefore) {
            mLiveHeaderView.playVideo();
        }
    }

    /**
     * Hiding the page in the pager follows the same save-then-pause rule as onStop, so a hidden
     * tab does not keep playing.
     */
    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        mIsPlayingBefore = mLiveHeaderView.isPlaying();
        mLiveHeaderView.onPause();
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        if (mIsPlayingBefore) {
            mLiveHeaderView.playVideo();
        }
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    /**
     * Shared entry point for the first load, retry and camera switching; it needs mDeviceCode and
     * mChannelId to be set first.
     */
    public void fetchData() {
        // Without a channel there is no camera to show, so the header is hidden and the list shows
        // the camera icon with mEmptyStr.
        if (TextUtils.isEmpty(mChannelId)) {
            mLiveHeaderView.setVisibility(View.GONE);
            mRecyclerView.indicatorError(getResources().getDrawable(R.mipmap.icon_camera_gray), mEmptyStr);
            return;
        } else {
            mLiveHeaderView.setVisibility(View.VISIBLE);
        }
        fetchLiveData();
        fetchReplayLiveListData();
    }

    private void fetchLiveData() {
        // The final 2 matches the value passed to replayList; the live header ends the stream when
        // the result is empty or the request fails.
        OAApi.ready.liveVideo(mDeviceCode, mChannelId, 2).requestV2(this, new ReqCallBackV2<RE_LiveVideo>() {
            @Override
            public void onReqSuccess(RE_LiveVideo result) {
                if (CommonUtil.isEmpty(result.wrapper)) {
                    mLiveHeaderView.onLiveEnd();
                } else {
                    mLiveHeaderView.bindLiveData(result.wrapper);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLiveHeaderView.onLiveEnd();
            }
        });
    }

    /**
     * Loads the replays of mCurDate for the current camera and lets the helper fill the list or
     * show the error state.
     */
    private void fetchReplayLiveListData() {
        mRecyclerView.indicatorLoading();
        // Converts the millisecond date with DateTimeUtil.toYYYYMMdd before sending it.
        String dateStr = DateTimeUtil.toYYYYMMdd(mCurDate);
        mRecyclerViewHelper.query(OAApi.ready.replayList(dateStr, mDeviceCode, mChannelId, 2), new ReqCallBackV2<RE_ReplayLiveList>() {
            @Override
            public void onReqSuccess(RE_ReplayLiveList result) {
                mRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * For a camera switch, the key is split into a device code and a channel, and both the live
     * stream and the replays are reloaded for the new camera.
     */
    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case ACTION_REFRESH_CAMERA_SITUATION:
                //切换摄像头：data为设备码与通道号的组合
                String[] rlt = LiveTools.getDeviceAndChannel((String) data);
                // Keys that do not split into exactly two parts are ignored, and the current
                // camera stays unchanged.
                if (rlt.length != 2) {
                    break;
                }

                mDeviceCode = rlt[0];
                mChannelId = rlt[1];
                fetchData();
                break;
            default:
                break;
        }
        // Returns false for every action, including a handled one.
        return false;
    }

    /**
     * Opens the tapped replay's HLS address in the full video player, scaled to fit its parent.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveDTO liveDTO = (LiveDTO) adapter.getItem(position);
        XLVideoActivity.configPlayer(getContext(), true).setScaleType("fitParent").play(liveDTO.hlsUrl);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    /**
     * Applies the playing and mute state sent back by the video player to the live header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 5620 that carry data are handled; everything else returns
        // early.
        if (requestCode != 5620) {
            return;
        }
        if (data == null) {
            return;
        }
        boolean isPlaying = data.getBooleanExtra("PARAM_IS_PLAYING", false);
        boolean isMute = data.getBooleanExtra("PARAM_MUTE", true);
        if (isPlaying) {
            mLiveHeaderView.playVideo();
        } else {
            // Cleared so that a later onResume or showToUserInViewPager does not restart a video
            // the user left paused.
            mIsPlayingBefore = false;
            mLiveHeaderView.onPause();
        }
        mLiveHeaderView.setVolumeMute(isMute);
    }
}
