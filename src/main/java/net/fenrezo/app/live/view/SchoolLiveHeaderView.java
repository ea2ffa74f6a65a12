/*
 * A vertical header view that inflates a live video player, a place name, a type label and a date
 * picker. bindData fills the texts, stores the listener and fragment, and builds a seven-day date
 * menu whose picks are reported as epoch milliseconds. bindLiveData plays the first stream of a
 * list and, on each player error, moves to the next one until all have failed. Playback starts on
 * its own only on Wi-Fi or when something is already playing; the host should call onPause to stop
 * playback and onLiveEnd to end the live session.
 */
package net.fenrezo.app.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.media.video.live.LiveVideoPlayLayout;
import net.fenrezo.app.live.model.LiveDTO;
import net.fenrezo.app.oa.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SchoolLiveHeaderView extends LinearLayout implements View.OnClickListener, LiveVideoPlayLayout.IVideoCommandCallback {

    /**
     * The menu holds the given day plus the six days before it, so the loop in setDateList runs
     * this value minus one times.
     */
    private static final int REPLAY_LIVE_EffECTIVE_DAYS = 7;//回放直播有效时间
    private TextView mTvAddressName;
    private TextView mTvLiveType;//标签

    /**
     * Shared between bindLiveData, which resets it to 0, and the error listener, which advances
     * it; a new bindLiveData call restarts the fallback from the first stream.
     */
    private int mIndex;//切换直播码请求索引

    private LiveVideoPlayLayout mLiveVideoPlayLayout;
    private List<KeyValuePair> mDateList = new ArrayList<>();

    private TextView mTvLiveTime;

    /**
     * May be null, so date picks are forwarded only when bindData supplied a listener.
     */
    private onLiveHeaderViewListener mLiveHeaderViewListener;

    //fragment使用Activity
    private Fragment mFragment;

    public interface onLiveHeaderViewListener {
        void onPickDate(long date);
    }

    public SchoolLiveHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SchoolLiveHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SchoolLiveHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_school_live_header, this);
        mLiveVideoPlayLayout = (LiveVideoPlayLayout) findViewById(R.id.lvpl_videoPlay_layout);
        mTvAddressName = (TextView) findViewById(R.id.tv_liveHeader_liveAddress);
        mTvLiveType = (TextView) findViewById(R.id.tv_liveHeader_liveType);
        mTvLiveTime = (TextView) findViewById(R.id.tv_liveHeader_timePick);

        initLiveVideoPlay();
    }

    private void initLiveVideoPlay() {
        mLiveVideoPlayLayout.setCommandCallback(this);
        // The player starts muted; callers unmute through setVolumeMute.
        mLiveVideoPlayLayout.setVolumeMute(true);
        mLiveVideoPlayLayout.changeTitleVisible(false);
    }

    public void bindData(String liveName, String liveType, long liveTime, onLiveHeaderViewListener liveHeaderViewListener, Fragment fragment) {
        mLiveHeaderViewListener = liveHeaderViewListener;
        mFragment = fragment;
        mLiveVideoPlayLayout.setVideoTitle(liveName);
        mTvAddressName.setText(liveName);
        mTvLiveType.setText(liveType);
        setDateList(liveTime);
    }

    public void onLiveEnd() {
        mLiveVideoPlayLayout.onEnd();
    }

    public void setVolumeMute(boolean isMute) {
        mLiveVideoPlayLayout.setVolumeMute(isMute);
    }

    /**
     * An empty or null list returns after resetting the index, and the player is left unbound.
     */
    public void bindLiveData(final List<LiveDTO> videoList) {
        mIndex = 0;
        if (CommonUtil.isEmpty(videoList)) {
            return;
        }

        // The first stream is bound with its URL, its cover image and an error listener that
        // handles every later fallback.
        mLiveVideoPlayLayout.bindData(videoList.get(mIndex).hlsUrl, videoList.get(mIndex).imgUrl,
                new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer mp, int what, int extra) {
                        // For example, with 3 streams, a failure at index 0 plays index 1, then
                        // index 2; a third failure makes the index 3, which reaches the size and
                        // reports that all streams failed.
                        mIndex++;
                        //如果全部播放失败了 就直接设置为无法播放
                        if (mIndex >= videoList.size()) {
                            mLiveVideoPlayLayout.onAllHlsError();
                            return false;
                        }
                        //依次播放下个视频, 如果播放失败, 就会调用到这个listener 再次进入这里不断递归下去,
                        LiveDTO nextVideo = videoList.get(mIndex);
                        // Only the URL of the next stream is bound here, followed by an explicit
                        // play, so no Wi-Fi check applies to fallbacks.
                        mLiveVideoPlayLayout.bindData(nextVideo.hlsUrl);
                        //直接调用play就ok
                        mLiveVideoPlayLayout.playVideo();
                        return false;
                    }
                });
        // Whether the first stream starts now depends on the network check below.
        playVideoInWifi();
    }

    @Override
    public void onClick(View v) {
        //ignore
    }


    public void onPause() {
        if (mLiveVideoPlayLayout.isPlaying()) {
            mLiveVideoPlayLayout.stopVideo();
        }
    }

    @Override
    public void toggleFullScreen(boolean fullScreen) {
        mLiveVideoPlayLayout.goFull(mFragment);
    }

    private void setDateList(long time) {
        Calendar calendar = Calendar.getInstance();
        // The calendar keeps the time of day of the given value, and only the day changes below,
        // so every key keeps that time.
        calendar.setTimeInMillis(time);
        mDateList.clear();
        mDateList.add(new KeyValuePair(calendar.getTimeInMillis() + "", DateTimeUtil.toYYYYMMdd(calendar.getTimeInMillis())));
        for (int i = 0; i < REPLAY_LIVE_EffECTIVE_DAYS - 1; i++) {
            // Calendar.add carries into the month and year, so a start on the first of January
            // produces days from the previous December.
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            mDateList.add(new KeyValuePair(calendar.getTimeInMillis() + "", DateTimeUtil.toYYYYMMdd(calendar.getTimeInMillis())));
        }

        PopWindowTextHelper popWindowTextHelper = new PopWindowTextHelper.Builder(mTvLiveTime, mDateList, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String value, String showText) {
                mTvLiveTime.setText(showText);
                if (mLiveHeaderViewListener != null) {
                    // The key is the millisecond string built above, so it parses back to the
                    // exact instant of that day.
                    mLiveHeaderViewListener.onPickDate(Long.valueOf(value));
                }
            }
        }).selectPosition(0).autoSelectText(true).build();
        popWindowTextHelper.go();
    }

    /**
     * On Wi-Fi playback always starts; off Wi-Fi it continues only if the player is already
     * playing, and otherwise the player is put in its idle state.
     */
    public void playVideoInWifi() {
        if (XLLibCoreUtils.isWifiConnected(getContext())) {
            mLiveVideoPlayLayout.playVideo();
        } else if (isPlaying()) {
            mLiveVideoPlayLayout.playVideo();
        } else {
            mLiveVideoPlayLayout.onIdle();
        }
    }

    public boolean isPlaying() {
        return mLiveVideoPlayLayout.isPlaying();
    }

    public void playVideo() {
        // The check prevents a second play call while playback is already running.
        if (!isPlaying()) {
            mLiveVideoPlayLayout.playVideo();
        }
    }
}
