/*
 * Runs a routed English sentence practice flow. It stacks lesson, question, speaking, listening
 * and result fragments in one container and gives them helpers for the title bar, popups,
 * progress, audio and voice recording. initParams reads the launch parameters, builds the shared
 * save/result callback and the voice analysis manager, and starts engine setup on a background
 * executor. bindDatas then opens the lesson list in testing mode, or fetches a stored practice
 * result otherwise. Title clicks, BACK and layout resizes pass through listener lists that
 * fragments register, asked newest first.
 */
package net.fenrezo.ensentol.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.lib.voiceanalysis.IVoiceAnalysisCallBack;
import net.fenrezo.android.lib.voiceanalysis.VoiceAnalysisManager;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.adapter.XLEnSentQuestionsAdapter;
import net.fenrezo.ensentol.fragment.XLEnSentChooseLessonFragment;
import net.fenrezo.ensentol.fragment.XLEnSentChooseQuestionFragment;
import net.fenrezo.ensentol.fragment.XLEnSentListenerFragment;
import net.fenrezo.ensentol.fragment.XLEnSentResultFragment;
import net.fenrezo.ensentol.fragment.XLEnSentSpeakFragment;
import net.fenrezo.ensentol.model.M_TagWord;
import net.fenrezo.ensentol.model.re.RE_SavePractice;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.ensentol.widget.ResizeLayout;
import net.fenrezo.ensentol.widget.XLEnSentProgressDialog;
import net.fenrezo.ensentol.widget.XLGuideListener;
import net.fenrezo.ensentol.widget.XLGuideStyleOneView;

import org.json.JSONArray;
import org.json.JSONObject;

@XLRouteAnno("english/speak")
public class XLEnSentActivity extends XLBaseNotifySwipeBackActivity
        implements View.OnClickListener,
        IAudioControllerListener,
        XLEnSentQuestionsAdapter.QuestionViewListener,
        ResizeLayout.ResizeListener {

    /**
     * Created in initParams and released in onDestroy; its analysis callbacks reach a speaking
     * fragment only when mFragment is one.
     */
    private VoiceAnalysisManager mVoiceAnalysisManager;
    /**
     * Written by the executor thread in initParams and read through isSpeakEnginePrepared from
     * other threads, hence volatile. It stays false until initEngineSync returns.
     */
    private volatile boolean mIsEnginePrepared;


    /**
     * The menu view, its adapter and its list are built on the first showPopMenu call and reused
     * by later calls.
     */
    private View pop_menu;
    private XLEnSentQuestionsAdapter xlEnSentMenuAdapter;
    private ListView listView;


    /**
     * Shared by savePractice and showPracticeResult, so a fresh save and a stored result both end
     * in the same result fragment or failure handling.
     */
    private ReqCallBackV2<RE_SavePractice> savePracticeReqCallBack;

    private String studentId;//学生ID
    private String bookId;//教材ID
    private String postId;
    private String schoolId;


    public String getStudentId() {
        return studentId;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * True when launched with mode "testing", and set again by openLessonsFragment.
     */
    public boolean isTesting() {
        return isTesting;
    }


    private ResizeLayout toggle;
    private View v_title;
    private TextView tv_left;//标题左
    private TextView tv_right;//标题右
    private TextView tv_title;//标题
    private ImageButton ib_left;//标题
    private ImageButton ib_right;//标题


    private PopupWindow popupWindow;

    private PopupWindow exitWindow;


    /**
     * Read by bindDatas to choose between the lesson list and loading a stored result.
     */
    private boolean isTesting = false;
    /**
     * Set by savePractice before its request, so the callback knows whether spoken levels must be
     * present.
     */
    private boolean isSpeak = false;

    private XLEnSentProgressDialog progressDialog;
    private XLGuideStyleOneView guideView;

    /**
     * Assigned only in onAttachFragment, so it holds the fragment attached most recently.
     */
    private Fragment mFragment;

    //标题监听
    private LinkedList<TitleClickListener> titleClickListeners = new LinkedList<>();
    /**
     * Kept newest first by addResizeListener; onResize stops at the first listener that returns
     * true.
     */
    private LinkedList<ResizeLayout.ResizeListener> resizeListeners = new LinkedList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en_sent_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.xl_en_sent_title_bar_background));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Parameters are read only for a notification launch; otherwise bookId, postId and
        // schoolId stay null and isTesting stays false.
        if (mIsFromNotification) {
            studentId = getNotifyParam("studentId");
            bookId = getNotifyParam("bookId");
            postId = getNotifyParam("postId");
            schoolId = getNotifyParam("schoolId");
            isTesting = TextUtils.equals(getNotifyParam("mode"), "testing");
        }
        // Falls back to the current user's id when the launch gave no student id or it was empty.
        if (TextUtils.isEmpty(studentId)) {
            studentId = XLEnSentContext.getInstance().getUserId_2();
        }

        savePracticeReqCallBack = new ReqCallBackV2<RE_SavePractice>() {
            @Override
            public void onReqSuccess(RE_SavePractice response) {
                // A result is shown when practice data exists and either spoken levels are present
                // or the save was not a speaking one. For example, a speaking save with null
                // spoken levels takes the failure branch.
                if (response.getPracticeResult() != null &&
                        (response.getPracticeResult().getSpokenLevels() != null || !isSpeak)) {
                    openResultFragment(response);
                } else {
                    // In testing mode a failure opens the exit popup, whose OK button pops the top
                    // fragment; otherwise only a toast is shown.
                    if (isTesting()) {
                        showExit();
                    } else {
                        ToastUtil.xToast("获取测试结果失败");
                    }
                }
                // The progress dialog is closed on both success branches, after the result
                // fragment transaction has been committed.
                dismissProgress();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                if (isTesting()) {
                    showExit();
                } else {
                    ToastUtil.xToast("获取测试结果失败");
                }
                dismissProgress();
            }
        };


        mVoiceAnalysisManager = new VoiceAnalysisManager(this, new IVoiceAnalysisCallBack() {
            @Override
            public void onAnalysisStart() {
                // The instanceof guard drops analysis events that arrive while another kind of
                // fragment was attached last.
                if (mFragment instanceof XLEnSentSpeakFragment) {
                    ((XLEnSentSpeakFragment) mFragment).englishAnalysisStart();
                }
            }

            @Override
            public void onAnalysisSuccess(int stars, JSONObject result) {
                // Only the star count and the recorded file path are passed on; the result JSON is
                // not forwarded.
                if (mFragment instanceof XLEnSentSpeakFragment) {
                    ((XLEnSentSpeakFragment) mFragment).englishAnalysisSuccess(stars, mVoiceAnalysisManager.getRecordFilePath());
                }
            }

            @Override
            public void onAnalysisFail() {
                if (mFragment instanceof XLEnSentSpeakFragment) {
                    ((XLEnSentSpeakFragment) mFragment).englishAnalysisFail();
                }
            }
        });

        // Engine setup runs off the main thread; until it finishes, isSpeakEnginePrepared reports
        // false.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                mIsEnginePrepared = mVoiceAnalysisManager.initEngineSync();
            }
        });

        // The lesson list is refreshed only when getFragments() holds exactly one fragment and that
        // fragment is the lesson chooser.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                if (CommonUtil.isEmpty(fm.getFragments()) || fm.getFragments().size() != 1) {
                    return;
                }
                Fragment fragment = fm.getFragments().get(0);
                if (fragment instanceof XLEnSentChooseLessonFragment) {
                    ((XLEnSentChooseLessonFragment) fragment).refreshData();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        toggle = bindView(R.id.toggle);
        v_title = bindView(R.id.title);
        tv_left = bindViewWithClick(R.id.title_left_text);
        tv_right = bindViewWithClick(R.id.title_right_text);
        tv_title = bindView(R.id.title_text);
        ib_left = bindViewWithClick(R.id.title_left_button);
        ib_right = bindViewWithClick(R.id.title_pre_right_button);
        guideView = bindView(R.id.guide);


        // Sets the starting title bar for the lesson chooser: title text and back image shown,
        // left text and right side left as the layout defines them.
        tv_title.setText(R.string.xl_en_sent_choose_lesson_title);
        ib_left.setImageResource(R.mipmap.btn_title_back);
        tv_title.setVisibility(View.VISIBLE);
        ib_left.setVisibility(View.VISIBLE);

        // Sends ResizeLayout size changes to onResize, which passes them on to registered
        // listeners.
        toggle.setListener(this);
    }

    /**
     * The current fragment is hidden rather than removed, so popping this entry shows it again
     * with its state. fragment.getTag() is still null before the fragment is added, so it is added
     * without a tag.
     */
    public void speakTest(String lessonId, String unitId, List<M_TagWord> questions) {
        XLEnSentSpeakFragment fragment = new XLEnSentSpeakFragment();
        fragment.initQuestion(lessonId, unitId, questions);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //隐藏当前页
        if (mFragment != null && mFragment.isAdded()) {
            ft.hide(mFragment);
        }
        ft.add(R.id.de_content, fragment, fragment.getTag());
        ft.addToBackStack((String) null).commit();
    }

    /**
     * Same flow as speakTest, but with the listening fragment.
     */
    public void listenerTest(String lessonId, String unitId, List<M_TagWord> questions) {
        XLEnSentListenerFragment fragment = new XLEnSentListenerFragment();
        fragment.initQuestion(lessonId, unitId, questions);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //隐藏当前页
        if (mFragment != null && mFragment.isAdded()) {
            ft.hide(mFragment);
        }
        ft.add(R.id.de_content, fragment, fragment.getTag());
        ft.addToBackStack((String) null).commit();
    }

    /**
     * Pops the top entry when the back stack is not empty, then adds a fresh lesson chooser whose
     * tag and back stack name are both its class name.
     */
    public void openLessonsFragment() {
        isTesting = true;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        XLEnSentChooseLessonFragment fragment = new XLEnSentChooseLessonFragment();
        fragment.initLessons(bookId);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.de_content, fragment, XLEnSentChooseLessonFragment.class.getName());
        //设置返回退出
        ft.addToBackStack(XLEnSentChooseLessonFragment.class.getName()).commit();
    }

    /**
     * Unlike the two test methods, this one does not hide the current fragment, so the chooser is
     * added over it in de_content.
     */
    public void openQuestionsFragment(boolean isSpeak, String lessonId, String unitId, List<M_TagWord> questions) {

        XLEnSentChooseQuestionFragment fragment = new XLEnSentChooseQuestionFragment();
        fragment.setSpeak(isSpeak);
        fragment.initQuestion(lessonId, unitId, questions);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.de_content, fragment, fragment.getTag());
        ft.addToBackStack((String) null).commit();

    }

    //开始结果页
    private void openResultFragment(RE_SavePractice savePractice) {
        XLEnSentResultFragment fragment = new XLEnSentResultFragment();
        fragment.initSavePractice(savePractice);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.de_content, fragment, fragment.getTag());
        ft.addToBackStack((String) null).commit();
    }

    /**
     * A stored result is looked up by the postId and schoolId that initParams read from the
     * notification.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
        if (isTesting) {
            openLessonsFragment();
        } else {
            showPracticeResult(postId, schoolId);
        }
    }

    @Override
    protected void onDestroy() {
        // The manager may still be null if initParams never ran.
        if (mVoiceAnalysisManager != null) {
            mVoiceAnalysisManager.release();
        }
        super.onDestroy();
    }

    /**
     * Uses the guide view's measured width, or the display width when the view is missing or not
     * measured yet. For example, a width of 0 before the first layout returns dm.widthPixels.
     */
    public int getWidth() {
        int w = guideView != null ? guideView.getMeasuredWidth() : 0;
        if (w <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            w = dm.widthPixels;
        }
        return w;
    }

    /**
     * Same fallback as getWidth, using the measured height and then the display height.
     */
    public int getHeight() {
        int h = guideView != null ? guideView.getMeasuredHeight() : 0;
        if (h <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            h = dm.heightPixels;
        }
        return h;
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        // Every attach overwrites mFragment, including fragments added by other methods such as
        // the result page.
        this.mFragment = fragment;
    }

    /**
     * Title listeners are asked newest first, and the first one returning true stops the chain.
     * For the left side this also suppresses the default handling, which calls finish() when
     * getBackStackEntryCount() is 1 and popBackStack() otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_left || v == ib_left) {
            boolean destroy = false;
            for (TitleClickListener listener : titleClickListeners) {
                destroy = listener.onLeftClick();
                if (destroy) {
                    break;
                }
            }
            if (!destroy) {
                // A count of 1 means only the first fragment is left, so the activity finishes
                // instead of emptying the container.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        } else if (v == tv_right || v == ib_right) {
            for (TitleClickListener listener : titleClickListeners) {
                if (listener.onRightClick()) {
                    break;
                }
            }
        } else if (v.getId() == R.id.hide_menu) {
            dismissMenu();
        } else if (v.getId() == R.id.exit_cancel || v.getId() == R.id.hide_exit) {
            dismissExit();
        } else if (v.getId() == R.id.exit_ok) {
            // Confirming exit closes the popup and pops the top fragment, such as the test that
            // failed to save.
            dismissExit();
            getSupportFragmentManager().popBackStack();
        }
    }

    //标题监听设置
    public void addTitleClickListener(TitleClickListener listener) {
        // Removing first and inserting at index 0 moves a re-added listener to the front without
        // duplicating it, so it is asked first.
        titleClickListeners.remove(listener);
        titleClickListeners.add(0, listener);
    }

    public void removeTitleClickListener(TitleClickListener listener) {
        titleClickListeners.remove(listener);
    }


    /**
     * Same newest-first ordering as addTitleClickListener, used by onResize.
     */
    public void addResizeListener(ResizeLayout.ResizeListener listener) {
        resizeListeners.remove(listener);
        resizeListeners.add(0, listener);
    }

    public void removeResizeListener(ResizeLayout.ResizeListener listener) {
        resizeListeners.remove(listener);
    }


    public XLEnSentActivity setTitleText(final int resId) {
        // Posted to the UI thread, so callers may be on any thread; it returns before the text
        // changes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_title.setText(resId);
            }
        });
        return this;
    }

    //显示标题
    public XLEnSentActivity disPlayTitleBar(boolean display) {
        // Unlike setTitleText, this setter and the ones below change views on the calling thread,
        // so they must be called from the UI thread.
        v_title.setVisibility(display ? View.VISIBLE : View.GONE);
        return this;
    }

    //显示标题左边文字/图片/null
    public XLEnSentActivity disPlayTitleLeft(int leftType) {
        // 1 shows only the text and 2 shows only the image; any other value hides both.
        tv_left.setVisibility(leftType == 1 ? View.VISIBLE : View.GONE);
        ib_left.setVisibility(leftType == 2 ? View.VISIBLE : View.GONE);
        return this;
    }

    //显示标题右边文字/图片/null
    public XLEnSentActivity disPlayTitleRight(int rightType) {
        tv_right.setVisibility(rightType == 1 ? View.VISIBLE : View.GONE);
        ib_right.setVisibility(rightType == 2 ? View.VISIBLE : View.GONE);
        return this;
    }

    //设置标题左边
    public XLEnSentActivity setTitleLeft(String text) {
        tv_left.setText(text);
        return this;
    }

    public XLEnSentActivity setTitleLeft(Drawable drawable) {
        ib_left.setImageDrawable(drawable);
        return this;
    }

    public XLEnSentActivity setTitleLeft(int resId) {
        // Picks the view by resource type: a mipmap or drawable goes to the image button and a
        // string to the text. Other types are ignored, so a color id changes nothing.
        String typeName = getResources().getResourceTypeName(resId);
        if ("mipmap".equals(typeName) || "drawable".equals(typeName)) {
            ib_left.setImageResource(resId);
        } else if ("string".equals(typeName)) {
            tv_left.setText(resId);
        }
        return this;
    }

    //设置标题右边
    public XLEnSentActivity setTitleRight(String text) {
        tv_right.setText(text);
        return this;
    }

    public XLEnSentActivity setTitleRight(Drawable drawable) {
        ib_right.setImageDrawable(drawable);
        return this;
    }

    public XLEnSentActivity setTitleRight(int resId) {
        String typeName = getResources().getResourceTypeName(resId);
        if ("mipmap".equals(typeName) || "drawable".equals(typeName)) {
            ib_right.setImageResource(resId);
        } else if ("string".equals(typeName)) {
            tv_right.setText(resId);
        }
        return this;
    }


    @SuppressLint("InflateParams")
    public void showPopMenu(List<M_TagWord> questions, AdapterView.OnItemClickListener listener, boolean isSpeak) {
        // The first call inflates the menu and creates the popup; later calls only refresh the
        // speak flag, the rows and the item click listener.
        if (pop_menu == null) {
            pop_menu = LayoutInflater.from(this).inflate(R.layout.en_sent_menu, null);
            listView = pop_menu.findViewById(R.id.list);
            pop_menu.findViewById(R.id.hide_menu).setOnClickListener(this);
            xlEnSentMenuAdapter = new XLEnSentQuestionsAdapter(XLEnSentContext.getInstance());
            xlEnSentMenuAdapter.setListener(this);
            xlEnSentMenuAdapter.setMenu(true);

            // A full-screen, focusable popup, so it takes touch and key input while shown; its
            // hide_menu view closes it through onClick.
            popupWindow = new PopupWindow(pop_menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.en_sent_null_drawable));
        }
        xlEnSentMenuAdapter.setSpeak(isSpeak);
        // Clearing before addCollection makes the list show exactly the given questions, with none
        // left over from the last call.
        xlEnSentMenuAdapter.clear();
        xlEnSentMenuAdapter.addCollection(questions);
        xlEnSentMenuAdapter.notifyDataSetChanged();

        listView.setAdapter(xlEnSentMenuAdapter);
        listView.setOnItemClickListener(listener);

        //显示
        PopWindowUtils.safePopWindow(this, toggle, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                // NO_GRAVITY with offset 0,0 places the full-screen menu at the window's top-left.
                popupWindow.showAtLocation(toggle, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    public void dismissMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * The dialog is created once and shown only if it is hidden, so calls that overlap do not
     * stack dialogs.
     */
    public void showProgress(String content) {
        if (progressDialog == null) {
            progressDialog = new XLEnSentProgressDialog(this, R.style.xl_en_sent_loading_dialog);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //保存界面调用
    public void savePractice(String lessonId, String unitId, Long beginTime, Long endTime, int correct,
                             boolean isSpeak, List<M_TagWord> answers, List<M_TagWord> words) {

        // With no answers it shows a toast on the UI thread and returns before any request,
        // leaving isSpeak unchanged.
        if (answers.size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.xToast("请先做题");
                }
            });
            return;
        }

        // Stored before the request so the shared callback can check the result against the kind
        // of practice.
        this.isSpeak = isSpeak;
        JSONArray jsonArray = new JSONArray();
        List<String> ids = new ArrayList<>();

        // Every answer is serialized, including repeats, while ids collects each enId only once so
        // words already answered are not given placeholders.
        for (M_TagWord answer : answers) {
            jsonArray.put(answer.toJson());
            if (!ids.contains(answer.getEnId())) {
                ids.add(answer.getEnId());
            }
        }

        // For parent accounts, each unanswered word gets a placeholder with zero times and null
        // fields, keeping its eOrder. For example, words A, B, C with only A answered adds entries
        // for B and C.
        if (XLEnSentContext.getInstance().isParent()) {
            for (M_TagWord word : words) {
                if (!ids.contains(word.getEnId())) {
                    ids.add(word.getEnId());
                    M_TagWord tagWord = new M_TagWord(word.getEnId(), 0L, 0L,
                            null, null, word.geteOrder());
                    jsonArray.put(tagWord.toJson());
                }
            }
        }
        showProgress("保存练习结果");

        // The speaking flag is sent as "1" or "0"; the response goes to the shared
        // savePracticeReqCallBack.
        Api.ready.savePractice(getStudentId(), lessonId, unitId, beginTime, endTime, correct, isSpeak ? "1" : "0",
                JsonUtil.jsonArrayToArrayList(jsonArray)).requestV2(XLEnSentActivity.this, savePracticeReqCallBack);


    }

    //获取练习结果
    private void showPracticeResult(String postId, String schoolId) {
        // Uses the same callback as savePractice. isSpeak keeps its value from any earlier save,
        // false at first, so spoken levels are not required here.
        showProgress("显示练习结果");
        Api.ready.showPracticeResult(postId, schoolId).requestV2(XLEnSentActivity.this, savePracticeReqCallBack);
    }

    @Override
    public boolean onResize(int w, int h, int ow, int oh) {
        // The first listener that returns true consumes the resize; with no listener taking it,
        // this returns false.
        for (ResizeLayout.ResizeListener listener : resizeListeners) {
            if (listener.onResize(w, h, ow, oh)) {
                return true;
            }
        }
        return false;
    }


    //=>播放
    public boolean playWords(M_TagWord word, float rate, IAudioControllerListener listener) {
        // Returns true right after starting playback, whatever the later outcome.
        XLAudioController.getInstance().play(word.getFileUrl(), rate, listener);
        return true;
    }

    /**
     * Only the first BACK event of a press is handled, since repeats are skipped. The activity
     * finishes unless a title listener returned true while getBackStackEntryCount() is nonzero.
     * BACK always returns true here, and other keys return false without going to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            boolean destroy = false;
            for (TitleClickListener listener : titleClickListeners) {
                destroy = listener.onLeftClick();
                if (destroy) {
                    break;
                }
            }
            if (!destroy || getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
            return true;
        }
        return false;
    }


    //=> 播放成功/失败/准备/暂停/更新(单词)
    @Override
    public void onMediaPause() {

    }

    /**
     * The media callbacks here are empty, so events from menu playback started in OnAudioPlay are
     * ignored.
     */
    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaTimeUpdate(int time, int duration) {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStop() {

    }

    /**
     * Gives the activity as the lifecycle owner for audio started with this listener.
     */
    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }


    /**
     * Menu rows play their word at normal speed, with the activity as the listener.
     */
    @Override
    public void OnAudioPlay(XLEnSentQuestionsAdapter.QuestionViewHolder holder) {
        playWords(holder.getTagWord(), 1.0f, this);
    }

    /**
     * The exit popup is inflated once and reused, and it is shown centered over toggle.
     */
    private void showExit() {
        if (exitWindow == null) {
            View pop_exit = LayoutInflater.from(this).inflate(R.layout.en_sent_pop_exit, null);

            pop_exit.findViewById(R.id.exit_ok).setOnClickListener(this);
            pop_exit.findViewById(R.id.exit_cancel).setOnClickListener(this);
            pop_exit.findViewById(R.id.hide_exit).setOnClickListener(this);
            // onClick has no branch for null_click, so a tap there does nothing.
            pop_exit.findViewById(R.id.null_click).setOnClickListener(this);

            exitWindow = new PopupWindow(pop_exit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            exitWindow.setTouchable(true);
        }

        //显示
        PopWindowUtils.safePopWindow(this, toggle, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                exitWindow.showAtLocation(toggle, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void dismissExit() {
        if (exitWindow != null && exitWindow.isShowing()) {
            exitWindow.dismiss();
        }
    }

    /**
     * Returning true consumes the click. On the left side and for BACK it also changes the default
     * back handling in onClick and onKeyDown.
     */
    public interface TitleClickListener {
        boolean onLeftClick();

        boolean onRightClick();
    }

    //显示引导
    @SuppressLint("InflateParams")
    public void showGuide(XLGuideListener listener) {
        // Binds again if guideView is null, which can happen only if initViews did not find it.
        if (guideView == null) {
            guideView = bindView(R.id.guide);
        }
        guideView.setListener(listener);
        // Every show restarts the guide at position 0.
        guideView.setPosition(0);
        guideView.setVisibility(View.VISIBLE);
    }

    public void dismissGuide() {
        // Depends on guideView having been bound by initViews or showGuide; unlike showGuide, it
        // does not check for null.
        guideView.setVisibility(View.GONE);
    }

    /**
     * Stays false until the background initEngineSync finishes, and also when it reported failure.
     */
    public boolean isSpeakEnginePrepared() {
        return mIsEnginePrepared;
    }

    /**
     * Analysis events for this recording come back through the callback built in initParams and go
     * to the speaking fragment.
     */
    public void startRecordEnglish(String text) {
        mVoiceAnalysisManager.startRecordEnglish(text);
    }

    /**
     * Stops the recording begun by startRecordEnglish, through the same manager.
     */
    public void stopRecord() {
        mVoiceAnalysisManager.stopRecord();
    }

}
