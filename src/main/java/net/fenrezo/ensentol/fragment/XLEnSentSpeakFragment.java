/*
 * Runs a spoken-practice screen that steps through a list of tagged words. It shows each word's
 * English and Chinese text, plays reference audio at normal or slowed speed, and records the
 * learner's attempt. initQuestion supplies the list, and the hosting activity does the playback,
 * recording, scoring and saving. The activity then calls back englishAnalysisStart,
 * englishAnalysisSuccess or englishAnalysisFail. Each scored attempt is appended to the shared
 * XLEnSentContext tested-word list, which submit hands to savePractice. A checkbox swaps the
 * current list between the full list and the words not graded "A".
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.ui.widget.custom.VoiceAnalysisLayout;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.model.M_TagWord;

public class XLEnSentSpeakFragment extends XLEnSentBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IAudioControllerListener, VoiceAnalysisLayout.IVoiceAnalysisListener {

    private CheckBox chk_only;
    private TextView checkbox_text;
    private TextView tv_progress;
    private TextView tv_total;
    private RippleBackground btn_play_normal;
    private RippleBackground btn_play_slow;
    private TextView tv_english;
    private TextView tv_chinese;
    private Button btn_next;
    private VoiceAnalysisLayout mVoiceAnalysisLayout;

    private String unitId;
    private String tagName;
    private List<M_TagWord> tagWords;
    private List<M_TagWord> testWords;
    /**
     * Written by the worker thread in initQuestion and read on the UI thread, hence volatile; it
     * stays null until that worker finishes.
     */
    private volatile List<M_TagWord> wrongWords;
    private long mSingleStartTime;
    /**
     * -1 means the session has not started; the first updateViews sets it once, and later calls
     * leave it alone.
     */
    private long mTotalStartTime = -1;
    /**
     * Snapshot of position and list taken when analysis starts, so a late result is attributed to
     * the word that was actually recorded.
     */
    private int mRecordPos;
    private List<M_TagWord> mRecordWords;
    private int position = 0;
    /**
     * Set by onMediaStart and cleared by onMediaStop, so other steps know whether reference audio
     * must be stopped first.
     */
    private boolean mIsPlayingServerAudio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.en_sent_fm_speak, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_progress = (TextView) findViewById(view, R.id.progress);
        tv_total = (TextView) findViewById(view, R.id.total);
        chk_only = (CheckBox) findViewById(view, R.id.checkbox);
        checkbox_text = (TextView) findViewById(view, R.id.checkbox_text);

        btn_play_normal = (RippleBackground) findViewById(view, R.id.play_normal);
        btn_play_slow = (RippleBackground) findViewById(view, R.id.play_slow);

        tv_english = (TextView) findViewById(view, R.id.english);
        tv_chinese = (TextView) findViewById(view, R.id.chinese);

        btn_next = (Button) findViewById(view, R.id.next);

        btn_next.setOnClickListener(this);
        btn_play_slow.setOnClickListener(this);
        btn_play_normal.setOnClickListener(this);
        chk_only.setOnClickListener(this);

        mVoiceAnalysisLayout = (VoiceAnalysisLayout) findViewById(view, R.id.fl_englishSentSpeak_record);
        mVoiceAnalysisLayout.setAnalysisListener(this);

        // Empties the shared tested-word list so each session starts fresh; onLeftClick and submit
        // rely on it holding only this session's attempts.
        XLEnSentContext.getInstance().clearTestedWords();

        updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        getXLEnSentActivity()
                .setTitleText(R.string.xl_en_sent_speak_title)
                .setTitleLeft(R.string.xl_en_sent_test_over)
                .disPlayTitleLeft(1)
                .setTitleRight(R.string.xl_en_sent_question_menu)
                .disPlayTitleRight(1);
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    @Override
    public void onMediaPreparing() {
    }

    @Override
    public void onMediaPrepared() {
    }

    @Override
    public void onMediaTimeUpdate(int totalTime, int currentTime) {
    }

    @Override
    public void onMediaPause() {
    }

    /**
     * The full list becomes both tagWords and testWords, so both fields point to the same
     * instance. The worker builds the subset whose grade is not exactly "A", and a null grade
     * counts as not "A".
     */
    public void initQuestion(String unitId, String tagName, List<M_TagWord> beans) {
        this.unitId = unitId;
        this.tagName = tagName;
        this.tagWords = beans;
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<M_TagWord> wrong = new LinkedList<>();
                for (M_TagWord word : beans) {
                    if (!"A".equals(word.getScoreDesc())) {
                        wrong.add(word);
                    }
                }
                wrongWords = wrong;
            }
        });
        testWords = beans;
    }

    /**
     * Stops any recording and reference audio, then clamps position into the current list. For
     * example, with 3 words and position 5, it becomes 2. It restarts the per-word timer and fills
     * in the texts and best score.
     */
    private void updateViews() {
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
        }
        if (mIsPlayingServerAudio) {
            XLAudioController.getInstance().stopAndRelease();
        }
        chk_only.setVisibility(XLEnSentContext.getInstance().isParent() ? View.GONE : View.VISIBLE);
        checkbox_text.setVisibility(XLEnSentContext.getInstance().isParent() ? View.GONE : View.VISIBLE);
        if (testWords != null && position >= testWords.size()) {
            position = testWords.size() - 1;
        }
        mSingleStartTime = System.currentTimeMillis();
        if (mTotalStartTime < 0) {
            mTotalStartTime = System.currentTimeMillis();
        }
        if (testWords != null) {
            tv_progress.setText(String.valueOf(position + 1));
            tv_total.setText(stringFormat(R.string.xl_en_sent_test_total, testWords.size()));

            M_TagWord word = testWords.get(position);
            tv_english.setText(word.getEnWord());
            tv_chinese.setText(word.getChWord());
            // An empty score clears the best-score display; otherwise the stored score is
            // converted to a level.
            if (TextUtils.isEmpty(word.getScore())) {
                mVoiceAnalysisLayout.setBestScore(null);
            } else {
                mVoiceAnalysisLayout.setBestScoreLevel(ConvertUtil.toInt(word.getScore()));
            }
        }
        mVoiceAnalysisLayout.changeUI(0);
    }

    @Override
    public void onPause() {
        mVoiceAnalysisLayout.stopRecordAndPlay();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // On Next, the first press during a recording only stops it. Otherwise position advances,
        // and stepping past the end triggers submit instead of a redraw. For example, with 4
        // words, position 3 becomes 4, equals the size, is set back to 3, and submit runs.
        if (v == btn_next) {
            if (mVoiceAnalysisLayout.isRecording()) {
                mVoiceAnalysisLayout.stopRecord();
                return;
            }
            position++;
            if (position == testWords.size()) {
                position = testWords.size() - 1;
                submit();
            } else {
                updateViews();
            }
        } else if (chk_only == v) {
            // The click has already toggled the checkbox, so while recording the toggle is
            // reverted and the press only stops the recording.
            if (mVoiceAnalysisLayout.isRecording()) {
                mVoiceAnalysisLayout.stopRecord();
                chk_only.setChecked(!chk_only.isChecked());
                return;
            }
            if (chk_only.isChecked()) {
                List<M_TagWord> wrong = wrongWords;
                // A null value means the worker in initQuestion has not finished yet, so the box
                // is simply unchecked again.
                if (wrong == null) {
                    chk_only.setChecked(false);
                } else if (wrong.size() == 0) {
                    showToast(R.string.xl_en_sent_speak_test_no_a);
                    chk_only.setChecked(false);
                } else {
                    // Switching lists restarts from the first word because indexes in the old list
                    // do not apply to the new one.
                    testWords = wrong;
                    position = 0;
                    updateViews();
                }
            } else {
                testWords = tagWords;
                position = 0;
                updateViews();
            }
            mVoiceAnalysisLayout.changeUI(0);
        } else if (btn_play_normal == v) {
            // Speed 1.0 plays at normal rate and 0.7 plays slowed; in each case the other button
            // is passed so its animation is turned off.
            play(1.0f, btn_play_normal, btn_play_slow);
        } else if (btn_play_slow == v) {
            play(0.7f, btn_play_slow, btn_play_normal);
        }
    }

    /**
     * The pressed button is selected and animated only if the activity reports that playback
     * started; the other button is always reset.
     */
    private void play(float speed, RippleBackground background, RippleBackground other) {
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
        }
        boolean isPlay = getXLEnSentActivity().playWords(testWords.get(position), speed, this);
        background.findViewById(R.id.centerImage).setSelected(isPlay);
        if (isPlay) {
            background.startRippleAnimation();
        } else {
            background.stopRippleAnimation();
        }
        stopAnim(other);
    }

    private void stopAnim(RippleBackground background) {
        background.stopRippleAnimation();
        background.findViewById(R.id.centerImage).setSelected(false);
    }

    @Override
    public void onDestroy() {
        mVoiceAnalysisLayout.stopRecordAndPlay();
        super.onDestroy();
    }

    /**
     * Leaving with at least one scored attempt saves the practice; with none, the fragment is just
     * popped. Returning true marks the click as handled.
     */
    @Override
    public boolean onLeftClick() {
        if (XLEnSentContext.getInstance().getTestedWords().size() > 0) {
            submit();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public boolean onRightClick() {
        if (mVoiceAnalysisLayout.isRecording()) {
            mVoiceAnalysisLayout.stopRecord();
        }
        // Passes this fragment as the menu's item listener, so a pick lands in onItemClick.
        getXLEnSentActivity().showPopMenu(testWords, this, true);
        return true;
    }

    @Override
    public void onMediaStart() {
        this.mIsPlayingServerAudio = true;
    }

    /**
     * Clears both buttons because either may have started the playback.
     */
    @Override
    public void onMediaStop() {
        this.mIsPlayingServerAudio = false;
        stopAnim(btn_play_normal);
        stopAnim(btn_play_slow);
    }

    /**
     * The position parameter shadows the field; the picked index is applied to the current
     * testWords.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        updateViews();
        getXLEnSentActivity().dismissMenu();
    }

    /**
     * Passes the session span from the first updateViews until now, the size of the list currently
     * shown, and the accumulated attempts.
     */
    private void submit() {
        List<M_TagWord> array = XLEnSentContext.getInstance().getTestedWords();
        getXLEnSentActivity().savePractice(unitId, tagName, mTotalStartTime, System.currentTimeMillis(), testWords.size(), true, array, testWords);
    }

    /**
     * Reference audio is stopped before recording, and the current word's English text is given to
     * the recorder.
     */
    @Override
    public void startVoiceRecord() {
        if (mIsPlayingServerAudio) {
            XLAudioController.getInstance().stopAndRelease();
        }
        getXLEnSentActivity().startRecordEnglish(testWords.get(position).getEnWord());
    }

    @Override
    public void stopVoiceRecord() {
        getXLEnSentActivity().stopRecord();
    }

    public void englishAnalysisStart() {
        mRecordPos = position;
        mRecordWords = testWords;
        mVoiceAnalysisLayout.changeUI(1);
    }

    /**
     * Logs an attempt timed from mSingleStartTime until now, then restarts that timer. The result
     * is shown only if the learner is still on the same word in the same list; otherwise the UI
     * just resets. A score at or above the stored one replaces it; for example, a stored "72" and
     * a new 80 store "80".
     */
    public void englishAnalysisSuccess(int score, String filePath) {
        M_TagWord word = mRecordWords.get(mRecordPos);
        XLEnSentContext.getInstance().addTestedWord(new M_TagWord(
                word.getEnId(), word.getRecord(), mSingleStartTime, System.currentTimeMillis(), score + "", word.geteOrder()
        ));
        mSingleStartTime = System.currentTimeMillis();
        if (mRecordPos == position && mRecordWords == testWords) {
            mVoiceAnalysisLayout.showResult(score, filePath);
            if (score >= ConvertUtil.toInt(word.getScore())) {
                word.setScore(score + "");
                mVoiceAnalysisLayout.setBestScoreLevel(score);
            }
        } else {
            mVoiceAnalysisLayout.changeUI(0);
        }
    }

    public void englishAnalysisFail() {
        // Shows a failure message and returns the recorder UI to its idle state without logging an
        // attempt.
        ToastUtil.xToast("评测失败，请重试");
        mVoiceAnalysisLayout.changeUI(0);
    }
}
