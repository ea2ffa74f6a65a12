/*
 * Runs word-by-word pronunciation practice over a word list passed in with a starting index. One
 * word is shown at a time, with previous and next navigation, playback of the reference audio, and
 * recording scored by VoiceAnalysisManager. After a successful analysis the score is posted to the
 * server, the recording is copied to a per-user cache file, the in-memory best score may be
 * raised, and a local database record is written. renderWord reads that record and file back to
 * restore the last result when a word is shown again. mRecordingEnId and mAnalysisPosition record
 * which word was being recorded, so a result that arrives after navigation is credited to that
 * word.
 */
package net.fenrezo.ensentol.activity;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.NormalEnglishWordsScore;

import org.json.JSONObject;

/**
 * Description:单词评测界面
 *
 */

public class EnglishSpeakPracticeActivity extends XLBaseSwipeBackActivity implements IAudioControllerListener, VoiceAnalysisLayout.IVoiceAnalysisListener

{

    /**
     * Intent extra keys written by start and read back in initParams.
     */
    public static final String PARAM_WORD_LIST = "PARAM_WORD_LIST";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_POSITION = "PARAM_POSITION";

    private TextView mTvPosition;
    private TextView mTvServerWord;
    private TextView mTvTranslate;
    private VoiceAnalysisLayout mVoiceAnalysisLayout;

    private View mBtnPrevious, mBtnNext;

    private String mTitle;
    private int mPosition;

    private VoiceAnalysisManager mVoiceAnalysisManager;

    private ArrayList<M_Word> mWordList;
    /**
     * Index of the word shown when recording started. A result updates the screen only if
     * mPosition still equals it.
     */
    private int mAnalysisPosition;
    private String mRecordingEnId;//防止录音过程中点击下一个

    /**
     * The word list travels as a Serializable extra, and the caller receives the outcome in
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, ArrayList<M_Word> wordList, String title, int position, int requestCode) {
        Intent intent = new Intent(activity, EnglishSpeakPracticeActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_WORD_LIST, wordList);
        intent.putExtra(PARAM_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.english_speak_practice_activity);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        // Setup stops early when there is no intent or no words, leaving the manager and drawables
        // unset.
        if (getIntent() == null) {
            return;
        }
        mWordList = (ArrayList<M_Word>) getIntent().getSerializableExtra(PARAM_WORD_LIST);
        if (CommonUtil.isEmpty(mWordList)) {
            return;
        }
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
        // Clamps the requested start index into the valid range of the list.
        mPosition = alignPosition(mPosition);
        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisStart() {
                // The layout switches to state 1 while analysing; onAnalysisFail and renderWord
                // put it back to state 0.
                mVoiceAnalysisLayout.changeUI(1);
            }

            @Override
            public void onAnalysisSuccess(int score, JSONObject result) {
                // Uses the id captured when recording began, not mCurWord, because the user may
                // have moved to another word since.
                String unitId = mRecordingEnId;
                // The score is sent as a string, and the request gets a null callback.
                Api.ready.addUserSpokenEnglishScore(unitId, score + "").request(null);


                //保存录音文件
                XLExecutor.DEFAULT.execute(new Runnable() {
                    @Override
                    public void run() {
                        String targetPath = getAudioPath(mRecordingEnId);
                        FileUtil.copy(mVoiceAnalysisManager.getRecordFilePath(), targetPath);
                    }
                });

                boolean isCurrent = mPosition == mAnalysisPosition;
                M_Word curRecordingWord = findWordById(mRecordingEnId);
                // Raises the in-memory best score on a tie or a better result. Example: a stored
                // "80" becomes "85" after scoring 85, but stays "80" after scoring 70.
                if (score >= ConvertUtil.toInt(curRecordingWord.getScore())) {
                    curRecordingWord.setScore(score + "");
                    if (isCurrent) {
                        mVoiceAnalysisLayout.setBestScore(score + "");
                    }
                }

                // Writes this attempt's score to the database record whether or not it beats the
                // earlier one.
                refreshBestScore(score);
                if (isCurrent) {
                    mVoiceAnalysisLayout.showResult(score, mVoiceAnalysisManager.getRecordFilePath());
                }
            }

            @Override
            public void onAnalysisFail() {
                ToastUtil.xToast("评测失败，请检查后重试");
                mVoiceAnalysisLayout.changeUI(0);
            }
        });

        // The engine is initialised synchronously, but on a background executor, so the main
        // thread does not wait for it.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mVoiceAnalysisManager.initEngineSync();
            }
        });
        // Green and grey backgrounds that renderWord uses to mark whether previous and next can
        // move.
        mGreenDrawable = XLRoundDrawable.backGroundColor(0xff66ce0e).setAllRoundDp(5).build();
        mGrayDrawable = XLRoundDrawable.backGroundColor(0xffe0e0e0).setAllRoundDp(5).build();
    }

    private String getAudioPath(String enId) {
        // Example: the cache audio directory, then "/ne_", then the user-and-word id from
        // generateRecordId, then ".mp3".
        return String.format("%s/ne_%s.mp3", XLFileManager.getAudioDir(XLDataType.Cache), generateRecordId(enId));
    }

    /**
     * Compares ids without regard to case and returns null when no word matches.
     */
    private M_Word findWordById(String enId) {
        for (M_Word word : mWordList) {
            if (CommonUtil.equalsIgnoreCase(word.getEnId(), enId)) {
                return word;
            }
        }
        return null;
    }

    /**
     * Whether or not a record exists, maxScore becomes the given score and the record is upserted.
     * A new record takes its id from generateRecordId.
     */
    private void refreshBestScore(int score) {
        NormalEnglishWordsScore lastScore = queryLastScore(mRecordingEnId);
        if (lastScore == null) {
            lastScore = new NormalEnglishWordsScore();
            lastScore.id = generateRecordId(mRecordingEnId);
            lastScore.maxScore = score;
            XLDataBaseManager.getInstance().insertOrReplace(lastScore);
            return;
        }
        lastScore.maxScore = score;
        XLDataBaseManager.getInstance().insertOrReplace(lastScore);
    }

    private String generateRecordId(String wordId) {
        // Prefixes the word id with the child student id or the user id, so records from different
        // accounts on one device stay separate.
        return String.format("%s_%s", LoginManager.getInstance().getChildrenStudentIdOrUserId(), wordId);

    }

    private NormalEnglishWordsScore queryLastScore(String unitWordId) {
        return XLDataBaseManager.getInstance().queryById(NormalEnglishWordsScore.class, generateRecordId(unitWordId));
    }

    /**
     * A negative index becomes 0 and an index past the end becomes the last one. Example: with 5
     * words, 7 becomes 4.
     */
    private int alignPosition(int mPosition) {
        if (mPosition < 0) {
            return 0;
        }
        if (this.mPosition >= mWordList.size()) {
            return mWordList.size() - 1;
        }
        return mPosition;
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(mTitle);
        mTvPosition = (TextView) findViewById(R.id.tv_englishSpeak_pos);
        mTvPosition.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xffff5722).setAllRoundDp(5).build());
        mTvServerWord = (TextView) findViewById(R.id.tv_englishSpeak_serverWord);
        mTvTranslate = (TextView) findViewById(R.id.tv_englishSpeak_translate);
        mVoiceAnalysisLayout = (VoiceAnalysisLayout) findViewById(R.id.fl_englishSpeak_record);
        mVoiceAnalysisLayout.setAnalysisListener(this);
        mVoiceAnalysisLayout.showNumberScore(true);
        findViewById(R.id.iv_englishSpeak_serverAudio).setOnClickListener(this);

        mBtnPrevious = findViewById(R.id.bt_englishSpeak_prev);
        mBtnPrevious.setOnClickListener(this);
        mBtnNext = findViewById(R.id.bt_englishSpeak_next);
        mBtnNext.setOnClickListener(this);


        // Renders the starting word once all views are bound.
        renderWord(mPosition);
    }


    private M_Word mCurWord;

    private XLRoundDrawable mGreenDrawable, mGrayDrawable;

    /**
     * Updates the current position and word, the texts and a counter such as "3/10" for index 2 of
     * 10, and the best score. The last result is restored only when both the database record and
     * the saved audio file exist; otherwise the layout goes to state 0. The buttons turn grey at
     * either end of the list.
     */
    private void renderWord(int position) {
        mPosition = position;
        mCurWord = mWordList.get(mPosition);
        mTvServerWord.setText(mCurWord.getEnWord());
        mTvTranslate.setText(mCurWord.getChWord());
        mTvPosition.setText(String.format("%d/%d", mPosition + 1, mWordList.size()));
        mVoiceAnalysisLayout.setBestScore(mCurWord.getScore());
        NormalEnglishWordsScore lastScore = queryLastScore(mCurWord.getEnId());
        if (lastScore != null) {
            String audioPath = getAudioPath(mCurWord.getEnId());
            if (new File(audioPath).exists()) {
                mVoiceAnalysisLayout.showResult(lastScore.maxScore, audioPath);
            } else {
                mVoiceAnalysisLayout.changeUI(0);
            }
        } else {
            mVoiceAnalysisLayout.changeUI(0);
        }

        mBtnPrevious.setBackgroundDrawable(mPosition <= 0 ? mGrayDrawable : mGreenDrawable);
        mBtnNext.setBackgroundDrawable(mPosition >= mWordList.size() - 1 ? mGrayDrawable : mGreenDrawable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.iv_englishSpeak_serverAudio) {
            // Does nothing when there is no current word or no reference audio URL.
            if (mCurWord == null || TextUtils.isEmpty(mCurWord.getFileUrl())) {
                return;
            }

            // Stops any recording in progress before the reference audio plays, so the two do not
            // overlap.
            if (this.mVoiceAnalysisManager.isRecording()) {
                this.mVoiceAnalysisManager.stopRecord();
            }
            XLAudioController.getInstance().play(mCurWord.getFileUrl(), this);

        } else if (i == R.id.bt_englishSpeak_prev) {
            // While recording, previous and next only stop the recording and do not move; the next
            // button follows the same rule.
            if (mVoiceAnalysisManager.isRecording()) {
                stopVoiceRecord();
                return;
            }
            if (mPosition <= 0) {
                return;
            }
            int curPos = mPosition - 1;
            changePos(curPos);


        } else if (i == R.id.bt_englishSpeak_next) {

            if (mVoiceAnalysisManager.isRecording()) {
                stopVoiceRecord();
                return;
            }

            if (mPosition >= mWordList.size() - 1) {
                return;
            }
            int curPos = mPosition + 1;
            changePos(curPos);
        }
    }

    private void changePos(int curPos) {
        // Stops the reference audio so it does not keep playing over the new word.
        XLAudioController.getInstance().stopAndRelease();
        renderWord(curPos);
    }

    @Override
    protected void onPause() {
        // Stops recording and playback whenever the screen leaves the foreground.
        mVoiceAnalysisLayout.stopRecordAndPlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVoiceAnalysisManager.release();
        super.onDestroy();
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    /**
     * True between onMediaStart and onMediaStop; startVoiceRecord checks it so reference playback
     * is stopped before recording.
     */
    private boolean mIsPlayingServerAudio;

    @Override
    public void onMediaStart() {
        mIsPlayingServerAudio = true;
    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaTimeUpdate(int currentMS, int totalMS) {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaStop() {
        mIsPlayingServerAudio = false;
    }

    @Override
    public void startVoiceRecord() {
        if (mIsPlayingServerAudio) {
            XLAudioController.getInstance().stopAndRelease();
        }
        // The recorded position and word id change only when recording actually starts; a failed
        // start leaves the earlier values in place.
        if (mVoiceAnalysisManager.startRecordEnglish(mCurWord.getEnWord())) {
            mAnalysisPosition = mPosition;
            mRecordingEnId = mCurWord.getEnId();
        }
    }

    @Override
    public void stopVoiceRecord() {
        mVoiceAnalysisManager.stopRecord();
    }
}
