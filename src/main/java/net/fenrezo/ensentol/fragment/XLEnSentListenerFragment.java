/*
 * A listening dictation quiz built on XLEnSentBaseFragment. For each word the user plays its audio
 * at normal or slow speed, types what they heard, and sends the word and answer to the server for
 * analysis. The reply switches the screen from edit mode to result mode, and the check button
 * becomes a next button. When the last word is passed, or the left title button is tapped after at
 * least one answer, the session is saved through the activity. Shared state is the current
 * position, the active list in testWords (either every tag word or only the wrong ones), and the
 * tested-word records kept in XLEnSentContext.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.activity.XLEnSentActivity;
import net.fenrezo.ensentol.model.M_TagWord;
import net.fenrezo.ensentol.model.re.RE_AnalysisAnswer;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.ensentol.widget.ResizeLayout;

import org.xml.sax.XMLReader;

public class XLEnSentListenerFragment extends XLEnSentBaseFragment implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, IAudioControllerListener, ResizeLayout.ResizeListener {

    private View v_tools_bar;

    private TextView tv_progress;
    private TextView tv_total;
    private CheckBox chk_only;
    private TextView checkbox_text;
    private RippleBackground btn_play_normal;
    private RippleBackground btn_play_slow;

    private View v_edit;
    private EditText et_answer;
    private Button btn_check;

    private View v_result;
    private ImageView iv_result_image;
    private TextView tv_result_text;
    private TextView tv_result_detail;

    /**
     * Index into testWords, not tagWords; updateViews clamps it to the last index, so with 5 words
     * a position of 7 becomes 4.
     */
    private int position = 0;
    /**
     * -1 marks that the session start time is not yet recorded. The first updateViews sets it, and
     * submit passes it to savePractice as the start time.
     */
    private long in_time = -1;
    /**
     * Reset each time a question is shown, and used as the start time of that word's tested
     * record.
     */
    private long startTime;
    private String unitId;
    private String tagName;
    private List<M_TagWord> tagWords;
    /**
     * Built once in initQuestion from each word's stored listen result, so answers given in this
     * session do not add to it.
     */
    private List<M_TagWord> wrongWords;
    /**
     * Refers to the same list object as either tagWords or wrongWords, so switching lists needs no
     * copying.
     */
    private List<M_TagWord> testWords;

    private Html.TagHandler tagHandler;
    private ReqCallBack<RE_AnalysisAnswer> analysisAnswerReqCallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint( "InflateParams" )
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.en_sent_fm_listener, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        v_tools_bar = findViewById(view, R.id.tools_bar);
        tv_progress = (TextView) findViewById(view, R.id.progress);
        tv_total = (TextView) findViewById(view, R.id.total);
        chk_only = (CheckBox) findViewById(view, R.id.checkbox);
        checkbox_text = (TextView) findViewById(view, R.id.checkbox_text);
        btn_play_normal = (RippleBackground) findViewById(view, R.id.play_normal);
        btn_play_slow = (RippleBackground) findViewById(view, R.id.play_slow);
        v_edit = findViewById(view, R.id.edit_view);
        et_answer = (EditText) findViewById(view, R.id.answer);
        btn_check = (Button) findViewById(view, R.id.check);

        v_result = findViewById(view, R.id.result);
        iv_result_image = (ImageView) findViewById(view, R.id.result_image);
        tv_result_text = (TextView) findViewById(view, R.id.result_text);
        tv_result_detail = (TextView) findViewById(view, R.id.result_detail);

        btn_play_slow.setOnClickListener(this);
        btn_play_normal.setOnClickListener(this);
        chk_only.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        et_answer.addTextChangedListener(this);

        // Clears earlier records so that onLeftClick's count and submit only see answers from this
        // screen.
        XLEnSentContext.getInstance().clearTestedWords();

        updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        getXLEnSentActivity()
                .setTitleText(R.string.xl_en_sent_listener_title)
                .setTitleLeft(R.string.xl_en_sent_test_over)
                .disPlayTitleLeft(1)
                .setTitleRight(R.string.xl_en_sent_question_menu)
                .disPlayTitleRight(1);
        // Registered only while resumed and removed in onPause, so a paused fragment never toggles
        // the title bar.
        getXLEnSentActivity().addResizeListener(this);
    }

    @Override
    public void onPause() {
        getXLEnSentActivity().removeResizeListener(this);
        super.onPause();
    }

    /**
     * Creates the HTML tag handler and the request callback. It is called from initQuestion, so
     * both stay null until the caller has supplied questions.
     */
    private void init() {

        tagHandler = new Html.TagHandler() {
            // Only one start offset is held, so a span runs from the most recent opening strike
            // tag to the closing one. For example, in "ab<strike>cd</strike>" the opening tag sees
            // length 2 and the closing tag sees length 4, so the span covers "cd".
            int start = 0;
            int end = 0;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                // Html.fromHtml hands tags it does not support, such as strike, to this handler.
                if (tag.toLowerCase().equals("strike")) {
                    if (opening)
                        startStrike(output);
                    else
                        endStrike(output);
                }
            }

            public void startStrike(Editable editable) {
                start = editable.length();
            }

            public void endStrike(Editable editable) {
                end = editable.length();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge from joining
                // the strikethrough.
                editable.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        };

        analysisAnswerReqCallBack = new ReqCallBack<RE_AnalysisAnswer>() {
            @Override
            public void onReqSuccess(RE_AnalysisAnswer re) {
                // A null reply or a state other than "1" returns with no feedback, so the screen
                // stays in edit mode.
                if (re == null)
                    return;
                if (!"1".equals(re.getState()))
                    return;

                // Only a result of "1" counts as right; any other value is shown as wrong.
                if ("1".equals(re.getResult())) {
                    tv_result_text.setText(R.string.xl_en_sent_listener_test_right);
                    tv_result_text.setTextColor(getResources().getColor(R.color.xl_en_sent_listener_test_result_text_color_right));
                    iv_result_image.setImageResource(R.mipmap.ic_en_sent_listener_test_right);
                } else {
                    tv_result_text.setText(R.string.xl_en_sent_listener_test_wrong);
                    tv_result_text.setTextColor(getResources().getColor(R.color.xl_en_sent_listener_test_result_text_color_wrong));
                    iv_result_image.setImageResource(R.mipmap.ic_en_sent_listener_test_wrong);
                }

                // Uses the position at the moment the reply arrives and stores the typed answer,
                // startTime and the current time for this word.
                M_TagWord testedWord = testWords.get(position);
                XLEnSentContext.getInstance().addTestedWord(new M_TagWord(testedWord.getEnId(), startTime
                        , System.currentTimeMillis(), et_answer.getText().toString(), re.getResult(), testedWord.geteOrder()));

                tv_result_detail.setText(Html.fromHtml(re.getDesc(), null, tagHandler));

                // Switches to result mode. onClick checks v_result's visibility to decide whether
                // the button means check or next.
                v_edit.setVisibility(View.GONE);
                et_answer.setVisibility(View.GONE);
                et_answer.setEnabled(false);
                et_answer.clearFocus();
                hideSoftInput(et_answer);
                v_result.setVisibility(View.VISIBLE);
                btn_check.setText(R.string.xl_en_sent_speak_test_next);
                btn_check.setBackgroundResource(R.color.xl_en_sent_speak_test_next_background);
                btn_check.setEnabled(true);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // An empty message means the request got no answer.
                ToastUtil.xToast(errorMsg, R.string.notify_network_error);
            }
        };

    }

    /**
     * Must run before the view shows questions; while testWords is null, updateViews skips filling
     * the question views.
     */
    public void initQuestion(String unitId, String tagName, List<M_TagWord> tagWords) {
        init();

        this.unitId = unitId;
        this.tagName = tagName;
        this.tagWords = tagWords;

        wrongWords = new LinkedList<>();
        for (M_TagWord word : tagWords) {
            // Any listen result other than "1", null included, puts the word on the wrong list.
            if (!"1".equals(word.getListenResult()))
                wrongWords.add(word);
        }

        testWords = tagWords;
    }

    /**
     * Resets the screen to edit mode for the current position. It is called on view creation, on
     * each next, on list switches and on menu picks.
     */
    private void updateViews() {
        chk_only.setVisibility(XLEnSentContext.getInstance().isParent() ? View.GONE : View.VISIBLE);
        checkbox_text.setVisibility(XLEnSentContext.getInstance().isParent() ? View.GONE : View.VISIBLE);

        if (in_time == -1)
            in_time = System.currentTimeMillis();
        startTime = System.currentTimeMillis();

        // Stops any audio still playing from the previous question.
        XLAudioController.getInstance().stopAndRelease();
        position = testWords != null && position >= testWords.size() ? testWords.size() - 1 : position;
        if (et_answer != null && testWords != null) {
            tv_progress.setText(String.valueOf(position + 1));
            tv_total.setText(stringFormat(R.string.xl_en_sent_test_total, testWords.size()));
            // Restores an answer already recorded for this word in the context, or an empty field
            // when there is none.
            M_TagWord lastTested = XLEnSentContext.getInstance().getLastTested(testWords.get(position));
            et_answer.setText(lastTested == null ? "" : lastTested.getAnswer());
            v_edit.setVisibility(View.VISIBLE);
            et_answer.setVisibility(View.VISIBLE);
            et_answer.setEnabled(true);
            v_result.setVisibility(View.GONE);
            btn_check.setText(R.string.xl_en_sent_listener_test_check);
            btn_check.setBackgroundResource(R.drawable.xl_en_sent_listener_test_check_background);
            // Enabled only with non-empty input; afterTextChanged keeps it in step as the user
            // types.
            btn_check.setEnabled(!isViewEmpty(et_answer));
        }
    }

    /**
     * Hides the keyboard and sends the current word with the typed text; analysisAnswerReqCallBack
     * handles the reply.
     */
    private void check() {
        et_answer.clearFocus();
        hideSoftInput(et_answer);
        Api.ready.analysisAnswer(testWords.get(position).getEnWord(), et_answer.getText().toString())
                .request(analysisAnswerReqCallBack);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_check) {
            // In result mode the button means next. With 10 words, position 9 becomes 10, equals
            // the size, is set back to 9, and the session is submitted instead of shown.
            if (v_result.getVisibility() == View.VISIBLE) {
                position++;
                if (position == testWords.size()) {
                    position = testWords.size() - 1;
                    submit();
                } else {
                    updateViews();
                }
                return;
            }
            if (isViewEmpty(et_answer))
                showToast(R.string.xl_en_sent_warn_please_enter_word);
            else
                check();

        } else if (chk_only == v) {
            // Checking switches to wrong words only and unchecking restores every word; either way
            // position restarts at 0. With no wrong words the box is unchecked again and a toast
            // is shown.
            if (chk_only.isChecked()) {
                if (wrongWords.size() == 0) {
                    showToast(R.string.xl_en_sent_listener_test_no_wrong);
                    chk_only.setChecked(false);
                } else {
                    testWords = wrongWords;
                    position = 0;
                    updateViews();
                }
            } else {
                testWords = tagWords;
                position = 0;
                updateViews();
            }
        } else if (btn_play_normal == v) {
            // The tapped button plays at speed 1.0 or 0.7 and animates, while the other button's
            // animation is stopped.
            play(1.0f, btn_play_normal, btn_play_slow);
        } else if (btn_play_slow == v) {
            play(0.7f, btn_play_slow, btn_play_normal);
        }
    }

    private void play(float speed, RippleBackground start, RippleBackground stop) {
        // The boolean from playWords sets the selected state of the center image and starts or
        // stops the ripple.
        boolean startResult = getXLEnSentActivity().playWords(testWords.get(position), speed, this);
        View imageView = start.findViewById(R.id.centerImage);
        imageView.setSelected(startResult);
        if (startResult)
            start.startRippleAnimation();
        else
            start.stopRippleAnimation();
        stopAnim(stop);
    }

    private void stopAnim(RippleBackground background) {
        background.stopRippleAnimation();
        View imageView = background.findViewById(R.id.centerImage);
        imageView.setSelected(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        btn_check.setEnabled(!isViewEmpty(et_answer));
    }

    @Override
    public boolean onLeftClick() {
        // Saves only if something was answered; otherwise it just leaves by popping the back
        // stack.
        if (XLEnSentContext.getInstance().getTestedWords().size() > 0) {
            submit();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public boolean onRightClick() {
        // Shows the current testWords in a menu with this fragment as item listener, so
        // onItemClick's index refers to that same list.
        getXLEnSentActivity().showPopMenu(testWords, this, false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onResize(int width, int height, int oldWidth, int oldHeight) {
        // A shorter layout hides the title bar and tools bar, and any other size shows them.
        // Posting to a Handler delays the change until after this resize callback returns.
        new Handler().post(height < oldHeight ? new Runnable() {
            @Override
            public void run() {
                disPlayTitleBar(false);
            }
        } : new Runnable() {
            @Override
            public void run() {
                disPlayTitleBar(true);
            }
        });
        return true;
    }

    private void disPlayTitleBar(boolean visible) {
        XLEnSentActivity activity = getXLEnSentActivity();
        // The activity is null-checked because the posted runnable may run after the fragment is
        // detached.
        if (activity != null)
            activity.disPlayTitleBar(visible);
        if (visible) {
            v_tools_bar.setVisibility(View.VISIBLE);
        } else {
            v_tools_bar.setVisibility(View.GONE);
        }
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
    public void onMediaStart() {
    }

    @Override
    public void onMediaStop() {
        // Playback stopping resets both buttons, since either one may have been playing.
        stopAnim(btn_play_normal);
        stopAnim(btn_play_slow);
    }

    @Override
    public void onMediaPause() {
    }

    @Override
    public void onMediaTimeUpdate(int progress, int max) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu index is used directly as the position in testWords.
        this.position = position;
        updateViews();
        getXLEnSentActivity().dismissMenu();
    }

    /**
     * Sends the session start, the current time, the size of the active list, a false flag, the
     * context's tested records and the active list itself.
     */
    private void submit() {
        getXLEnSentActivity()
                .savePractice(unitId, tagName, in_time, System.currentTimeMillis()
                        , testWords.size(), false, XLEnSentContext.getInstance().getTestedWords(), testWords);
    }
}
