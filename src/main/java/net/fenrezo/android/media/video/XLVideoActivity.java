/*
 * Plays a network or local video full screen through GiraffePlayer. A caller gets a Config from
 * configPlayer, sets options on it and calls play. The Config then parcels itself into the intent
 * under "config" and starts this activity for result. initParams reads the Config back, and
 * initViews configures the player and starts playback. Lifecycle, configuration and back events go
 * to the player once it exists. A download action stops playback and opens DownloadActivity. On
 * success it records the stored path for the source url and plays that url again; otherwise it
 * resumes the previous playback.
 */
package net.fenrezo.android.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.media.VideoCacheRecordHelper;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;
import net.fenrezo.android.media.video.player.GiraffePlayer;

/**
 * 网络视频播放页面
 */
public class XLVideoActivity extends XLBaseActivity {
    /**
     * doAction matches this action ignoring case, and it uses the string form of the source object
     * as the download URL.
     */
    public static final String ACTION_DOWNLOAD_VIDEO = "ACTION_DOWNLOAD_VIDEO";
    /**
     * Result code for DownloadActivity, handled in onActivityResult. REQUEST_CODE is the default a
     * Config uses to start this activity.
     */
    private static final int REQUEST_CODE_DOWNLOAD = 3301;
    public static final int REQUEST_CODE = 3333;


    /**
     * Stays null until initViews builds it, which is why every lifecycle method checks for null
     * first.
     */
    GiraffePlayer player;
    Config mConfig;
    /**
     * Holds the URL between doAction and onActivityResult, where it is recorded and played again.
     */
    String mSourceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayUtil.immersiveWindow(this);
        setContentView(R.layout.giraffe_player);
    }

    @Override
    protected void initParams() {
        mConfig = getIntent().getParcelableExtra("config");
        // A missing Config or a Config without a url shows a toast and finishes the activity.
        if (mConfig == null || mConfig.url == null) {//url都为null 还play个什么
            ToastUtil.xToast(R.string.giraffe_player_url_empty);
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (player != null) player.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (player != null) player.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) player.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // When the player's onBackPressed returns true, the player has handled the press and the
        // activity stays open.
        if (player != null && player.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void initViews() {
        // Relies on mConfig, which initParams sets; without it no player is created.
        if (mConfig == null) {
            return;
        }
        player = new GiraffePlayer(this);
        player.setDefaultRetryTime(mConfig.defaultRetryTime);
        player.setFullScreenOnly(mConfig.fullScreenOnly);
        player.setCloseAfterFinish(mConfig.isCloseAfterFinish);
        // An explicit scaleType wins. Otherwise "fitXY" is used for full-screen-only playback and
        // "fitParent" in all other cases; for example, fullScreenOnly = true with no scaleType
        // gives "fitXY".
        String scale_type = mConfig.fullScreenOnly ? "fitXY" : "fitParent";
        player.setScaleType(!TextUtils.isEmpty(mConfig.scaleType)
                ? mConfig.scaleType : scale_type);
        player.setTitle(TextUtils.isEmpty(mConfig.title)
                ? "" : mConfig.title);
        player.setShowNavIcon(mConfig.showNavIcon);
        player.play(mConfig.url);
        // The shared XLAudioController is stopped and released after playback starts.
        XLAudioController.getInstance().stopAndRelease();
    }

    /**
     * The context must be an Activity, because the cast throws a ClassCastException for any other
     * Context.
     */
    public static Config configPlayer(Context activity) {
        return new Config((Activity) activity);
    }

    public static Config configPlayer(Context activity, boolean fullScreenOnly) {
        Config config = new Config((Activity) activity);
        config.fullScreenOnly = fullScreenOnly;
        return config;
    }

    @Override
    public void doAction(String action, Object source) {
        super.doAction(action, source);
        if (CommonUtil.equalsIgnoreCase(action, ACTION_DOWNLOAD_VIDEO)) {//下载视频
            mSourceUrl = String.valueOf(source);
            // Playback stops before the download screen opens, and onActivityResult restarts it
            // either way.
            player.stopPlayback();
            DownloadActivity.show(this, mSourceUrl, true, REQUEST_CODE_DOWNLOAD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DOWNLOAD) {
            if (resultCode == RESULT_OK) { //下载完成 处理业务逻辑
                // On success, the downloaded file's path is recorded against the source url, and
                // the source url is then played again.
                String storePath = data.getStringExtra("PARAM_DOWNLOAD_PATH");
                VideoCacheRecordHelper.getInstance().addRecord(mSourceUrl, storePath);
                player.play(Uri.parse(mSourceUrl));
            } else {
                // A cancelled or failed download calls play() with no argument, which resumes the
                // player.
                player.play();
            }
        }

    }

    /**
     * Holds player options with chainable setters, and plays a url by starting this activity with
     * itself as a parcel. activity and mRequestCode are not written to the parcel, so on the
     * receiving side activity is null and mRequestCode returns to REQUEST_CODE.
     */
    public static class Config implements Parcelable {
        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
        /**
         * Passed unchanged to GiraffePlayer.setDefaultRetryTime.
         */
        protected long defaultRetryTime = 5000L;
        protected boolean isCloseAfterFinish;
        protected String title;
        protected Uri url;
        public boolean fullScreenOnly;
        protected Activity activity;
        protected boolean showNavIcon = true;
        protected int mRequestCode = REQUEST_CODE;

        public Config(Activity activity) {
            this.activity = activity;
        }

        protected String scaleType;

        /**
         * The read order must match writeToParcel exactly: scaleType, fullScreenOnly,
         * isCloseAfterFinish, defaultRetryTime, title, url, showNavIcon. Each boolean is stored as
         * one byte, 1 or 0.
         */
        private Config(Parcel in) {
            scaleType = in.readString();
            fullScreenOnly = in.readByte() != 0;
            isCloseAfterFinish = in.readByte() != 0;
            defaultRetryTime = in.readLong();
            title = in.readString();
            url = in.readParcelable(Uri.class.getClassLoader());
            showNavIcon = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(scaleType);
            dest.writeByte((byte) (fullScreenOnly ? 1 : 0));
            dest.writeByte((byte) (isCloseAfterFinish ? 1 : 0));
            dest.writeLong(defaultRetryTime);
            dest.writeString(title);
            dest.writeParcelable(url, flags);
            dest.writeByte((byte) (showNavIcon ? 1 : 0));
        }

        public Config setDefaultRetryTime(long defaultRetryTime) {
            this.defaultRetryTime = defaultRetryTime;
            return this;
        }

        public Config setScaleType(String scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Config setFullScreenOnly(boolean fullScreenOnly) {
            this.fullScreenOnly = fullScreenOnly;
            return this;
        }

        public Config setCloseAfterFinish(boolean closeAfterFinish) {
            isCloseAfterFinish = closeAfterFinish;
            return this;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        public Config requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }


        /**
         * url must not be null. For an http or https url on a mobile connection with
         * SETTING_ALERT_LOAD set, a confirmation popup is shown first. Continuing plays the url
         * and clears the flag so later calls skip the alert, while cancelling does nothing. Any
         * other url plays at once.
         */
        public void play(final String url) {
            boolean isH5LiveUrl = url.startsWith("http://") || url.startsWith("https://");
            boolean showAlert = isH5LiveUrl
                    && NetworkUtil.isMobileConnected(activity)
                    && SettingUtil.SETTING_ALERT_LOAD;
            if (showAlert) {
                XLAlertPopup alertPopup = new XLAlertPopup
                        .Builder(activity, activity.getWindow().getDecorView())
                        .setTitle("您正在使用移动网络")
                        .setContent(activity.getString(R.string.alert_net_work_video))
                        .setNegativeText("取消")
                        .setPositiveText("继续观看").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean positive) {
                                if (positive) {
                                    play(Uri.parse(url));
                                    SettingUtil.SETTING_ALERT_LOAD = false;
                                }
                            }
                        })
                        .build();
                alertPopup.show();
            } else {
                play(Uri.parse(url));
            }

        }


        /**
         * The url is stored before the whole Config is put into the intent, because initParams
         * rejects a Config without one. The result returns to the calling activity under
         * mRequestCode.
         */
        public void play(Uri url) {
            this.url = url;
            Intent intent = new Intent(activity, XLVideoActivity.class);
            intent.putExtra("config", this);
            activity.startActivityForResult(intent, mRequestCode);
        }

    }

}
