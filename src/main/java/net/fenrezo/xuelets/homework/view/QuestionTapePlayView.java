/*
 * Works as an image button that starts or stops playback of one bound URL through the shared
 * XLAudioController, switching between the play and stop drawables as the controller reports media
 * events. mIsPlaying follows onMediaStart, onMediaPause and onMediaStop. A click registers this
 * view as the controller's listener before preparing, so callbacks go to the view clicked last.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.xuelets.homework.R;

public class QuestionTapePlayView extends AppCompatImageView implements XLAudioController.IXLAudioListener {
    private static final String TAG = QuestionTapePlayView.class.getSimpleName();
    private Drawable mDrawablePlay;
    private Drawable mDrawableStop;
    private boolean mIsPlaying;
    private String mUrl;


    public QuestionTapePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public QuestionTapePlayView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs){
        // Reads the play_bg and stop_bg drawables; the stop drawable is shown first as the idle
        // look.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuestionTapePlayView);
        mDrawablePlay = typedArray.getDrawable(R.styleable.QuestionTapePlayView_play_bg);
        mDrawableStop = typedArray.getDrawable(R.styleable.QuestionTapePlayView_stop_bg);
        setImageDrawable(mDrawableStop);
        typedArray.recycle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the controller is playing anything, a click only stops it and does not start
                // this URL; a second click starts it.
                if(XLAudioController.getInstance().isPlaying()){
                    XLAudioController.getInstance().stop();
                    XLAudioController.getInstance().stopAndRelease();
                }else{
                    XLAudioController.getInstance().setListener(QuestionTapePlayView.this);
                    // The controller is idle but this view still thinks it is playing, so it
                    // releases and resets the icon instead of starting.
                    if (mIsPlaying) {
                        XLAudioController.getInstance().stopAndRelease();
                        onMediaStop();
                        LogManager.e(TAG, "mIsPlaying"+mIsPlaying);
                    } else {
                        // Starts loading mUrl, which is null if bindData was never called; the
                        // icon changes when onMediaPrepared or onMediaStart arrives.
                        XLAudioController.getInstance().prepare(mUrl, true);
                    }
                }
            }
        });
    }

    public void bindData(String url){
        this.mUrl = url;
    }

    //停止语音播放
    public void stopPlay(){
        // Resets the icon only when the flag is set; the controller is released either way.
        if(mIsPlaying){
            mIsPlaying = false;
            setImageDrawable(mDrawableStop);
        }
        XLAudioController.getInstance().stopAndRelease();
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public void onMediaPreparing() {
    }

    @Override
    public void onMediaPrepared() {
        // Shows the play drawable as soon as preparing finishes, before onMediaStart sets the
        // flag.
        setImageDrawable(mDrawablePlay);
    }

    @Override
    public void onMediaStart() {
        mIsPlaying = true;
        setImageDrawable(mDrawablePlay);
    }

    @Override
    public void onMediaPause() {
        mIsPlaying = false;
        setImageDrawable(mDrawableStop);
    }

    @Override
    public void onMediaTimeUpdate(int curTime, int duration) {

    }

    @Override
    public void onMediaStop() {
        LogManager.e(TAG, "onMediaStop"+mIsPlaying);
        // Guarded so a stop for a view that is not playing leaves its icon alone.
        if (mIsPlaying) {
            mIsPlaying = false;
            setImageDrawable(mDrawableStop);
        }
    }
}
