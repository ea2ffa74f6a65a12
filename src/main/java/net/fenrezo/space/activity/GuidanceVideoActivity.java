/*
 * Plays a guidance video and tracks playback time with a count timer driven by play events from
 * the event bus and by the activity's pause and resume. On destroy, if the timer reported a
 * positive value, that value in whole seconds is sent with the resource id to the server. The
 * nested config builds the launching intent, carrying the resource id that initParams reads back.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.XLCountTimer;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.media.video.event.VideoPlayEvent;
import net.fenrezo.space.util.Api;

import org.greenrobot.eventbus.Subscribe;

public class GuidanceVideoActivity extends XLVideoActivity {

    private static final String PARAM_RESOURCE_ID = "PARAM_RESOURCE_ID";

    private String mResourceId;
    /**
     * Last value passed to the timer's onTick; it stays 0 if no tick ever happened, and then
     * nothing is reported.
     */
    private long mTimeCount;

    private XLCountTimer mCountTimer;
    /**
     * Distinguishes the first play event, which starts the timer, from later ones, which resume
     * it.
     */
    private boolean mIsStarted = false;

    /**
     * The context must be an Activity; any other context makes the cast throw ClassCastException.
     */
    public static GuidanceVideoConfig configPlayer(Context ctx) {
        return new GuidanceVideoConfig((Activity) ctx);
    }

    public static GuidanceVideoConfig configPlayer(Context ctx, boolean fullScreenOnly) {
        GuidanceVideoConfig config = new GuidanceVideoConfig((Activity) ctx);
        config.fullScreenOnly = fullScreenOnly;
        return config;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mResourceId = getIntent().getStringExtra(PARAM_RESOURCE_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so play events stop arriving once the
        // activity is gone.
        EventBusManager.register(this);
        mCountTimer = new XLCountTimer() {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeCount = millisUntilFinished;
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCountTimer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCountTimer.resume();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        mCountTimer.stop();
        // The milliseconds are truncated to whole seconds, so 45,900 becomes 45 and values under
        // 1,000 send 0.
        if (mTimeCount > 0) {
            Api.ready.updateDuration((int) (mTimeCount / 1000), mResourceId)
                    .requestV2(this, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {

                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {

                        }
                    });
        }
        // Cleared after the report, because the request above reads mTimeCount, not the timer.
        mCountTimer = null;
        super.onDestroy();
    }

    @Subscribe
    public void onVideoPlayEvent(VideoPlayEvent event) {
        // Event 1 starts the timer on first use and resumes it afterwards, 2 and 4 pause it, 3
        // resumes it, and other values are ignored.
        switch (event.mVideoEvent) {
            case 1:
                if (mIsStarted) {
                    mCountTimer.resume();
                } else {
                    mCountTimer.start();
                    mIsStarted = true;
                }
                break;
            case 2:
                mCountTimer.pause();
                break;
            case 3:
                mCountTimer.resume();
                break;
            case 4:
                mCountTimer.pause();
                break;
        }
    }

    public static class GuidanceVideoConfig extends Config {

        private String mResourceId;

        public GuidanceVideoConfig(Activity ctx) {
            super(ctx);
        }

        public GuidanceVideoConfig setResourceId(String resourceId) {
            mResourceId = resourceId;
            return this;
        }

        @Override
        public void play(Uri videoUri) {
            // The uri is stored on the config before the config itself is put into the intent, so
            // the player receives it.
            url = videoUri;

            Intent intent = new Intent(activity, GuidanceVideoActivity.class);
            intent.putExtra("config", this);
            intent.putExtra(PARAM_RESOURCE_ID, mResourceId);
            activity.startActivityForResult(intent, mRequestCode);
        }

    }

}
