/*
 * Hosts the screen for creating or editing one homework question, with the actual question form
 * supplied by a fragment chosen from the question type. The static start methods pass either an
 * existing question (edit) or a type, book id and lesson id (create). initParams reads those
 * extras into mQuestion, mQuestionType and mIsCreateWork, and initViews then builds the title and
 * injects the fragment. The fragment reads that shared state back through getQuestion and
 * isCreateWork, and sends commands through doCommand. Saving asks the fragment to validate and
 * build the question, posts it to the server, and returns the question type to the caller.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.Serializable;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.constant.HomeWorkConstant;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.KeyboardChangeListener;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkFillTextFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkJudgeFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkSelectFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkSpeakFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkSubjectiveFragment;
import net.fenrezo.xuelets.homework.interfaces.ICreateHomeWork;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeWorkSelectOptionView;

public class CreateHomeWorkQuestionActivity extends XLBaseActivity implements IAction, KeyboardChangeListener.KeyBoardListener, ICreateHomeWork, HomeWorkSelectOptionView.IpPositionInterface {
    public static final String PARAM_QUESTION_TYPE = "PARAM_QUESTION_TYPE";
    public static final String PARAM_IMAGE_RESOURCE = "OPEN_SELECT_RESOURCE";
    private static final String PARAM_QUESTION = "PARAM_QUESTION";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";

    /**
     * Numeric question type. It selects the fragment in injectFragment and the title text, and is
     * returned to the caller after a successful save.
     */
    private int mQuestionType;
    //编辑或者新增的题
    private M_CreateHomeWorkQuestion mQuestion;
    private boolean mIsCreateWork;
    private CreateHomeWorkFragment mFragment;

    private View mEnglishAlertContainerView;

    private Animation mFadeInSlideIn;
    private Animation mFadeOutSlideOut;
    /**
     * Last position reported by the option view through getPosition(int, int). It stays -1 until a
     * report arrives.
     */
    private int mPosition = -1;

    public String mLessonId;

    public static void start(Activity activity, int resultCode, String bookId, String lessonId, int type) {
        Intent intent = new Intent(activity, CreateHomeWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_TYPE, type);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_LESSON_ID, lessonId);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Same as the Activity variant, but launched from the fragment so the result goes to that
     * fragment's onActivityResult. Does nothing if the fragment is not attached to an activity.
     */
    public static void start(Fragment fragment, int resultCode, String bookId, String lessonId, int type) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), CreateHomeWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_TYPE, type);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_LESSON_ID, lessonId);
        fragment.startActivityForResult(intent, resultCode);
    }

    /**
     * Edit-mode launch: only the question is passed, and initParams reads its type and lesson id
     * from it.
     */
    public static void start(Activity activity, int resultCode, M_CreateHomeWorkQuestion question) {
        Intent intent = new Intent(activity, CreateHomeWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION, question);
        activity.startActivityForResult(intent, resultCode);
    }

    public static void start(Fragment fragment, int resultCode, M_CreateHomeWorkQuestion question) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), CreateHomeWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION, question);
        fragment.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_home_work_question);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color4285f4), false);
    }


    /**
     * Inflates the alert ViewStub on first use only, since a ViewStub can be inflated just once.
     * Both animations are loaded together, so checking one of them is enough.
     */
    private void initAlertResource() {
        if (mEnglishAlertContainerView == null) {
            ViewStub viewStub = (ViewStub) bindView(R.id.createQuestion_englishAlert);
            View root = viewStub.inflate();
            mEnglishAlertContainerView = root.findViewById(R.id.englishAlert_container);
            root.findViewById(R.id.englishAlert_close).setOnClickListener(this);

        }

        if (mFadeInSlideIn == null) {
            mFadeInSlideIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_slide_in_from_bottom);
            mFadeOutSlideOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_slide_out_to_bottom);
        }
    }


    /**
     * Prepares the alert if needed and hides the soft keyboard, then shows or hides the container
     * with the matching slide animation.
     */
    public void changeAlertStatus(boolean show) {
        initAlertResource();

        SoftKeyboardUtil.hideSoftKeyboard(this);

        if (show) {
            mEnglishAlertContainerView.setVisibility(View.VISIBLE);
            mEnglishAlertContainerView.startAnimation(mFadeInSlideIn);

        } else {
            mEnglishAlertContainerView.setVisibility(View.GONE);
            mEnglishAlertContainerView.startAnimation(mFadeOutSlideOut);

        }
    }

    /**
     * A serialized question in the intent means edit mode, and type and lesson id are taken from
     * it. Without one, a new question is built from the type, book id and lesson id extras.
     */
    @Override
    protected void initParams() {
        Serializable q = getIntent().getSerializableExtra(PARAM_QUESTION);

        if (q != null) {
            mIsCreateWork = false;
            mQuestion = ((M_CreateHomeWorkQuestion) q);
            mQuestionType = ConvertUtil.toIntForServer(mQuestion.getQueType());
            mLessonId = mQuestion.getLessonId();
        } else {
            mIsCreateWork = true;
            // A missing type extra becomes -1, which matches no case in injectFragment, so the
            // screen closes with RESULT_CANCELED.
            mQuestionType = getIntent().getIntExtra(PARAM_QUESTION_TYPE, -1);
            String bookId = getIntent().getStringExtra(PARAM_BOOK_ID);
            mLessonId = getIntent().getStringExtra(PARAM_LESSON_ID);
            mQuestion = new M_CreateHomeWorkQuestion();
            mQuestion.setQueType(String.valueOf(mQuestionType));
            mQuestion.setBookId(bookId);
            mQuestion.setLessonId(mLessonId);
        }
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) bindView(R.id.title_text);
        // The title prefix depends on the mode and is followed by the type name from
        // HomeWorkConstant.
        String createWork = isCreateWork() ? "新建" : "编辑";
        title.setText(createWork +HomeWorkConstant.getCreateQuestionType(mQuestionType));
        title.setTextColor(getResources().getColor(R.color.white));

        TextView btnSave = (TextView) bindView(R.id.title_right_text);
        btnSave.setTextColor(getResources().getColor(R.color.color1567f0));
        btnSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_white));


        XLActionbarLayout actionbarLayout = (XLActionbarLayout) bindView(R.id.createQuestion_title);
        actionbarLayout.adjustVerticalMargin(btnSave, 67, 10, 16);

        // Must run after initParams has set mQuestionType, because the fragment choice depends on
        // it.
        injectFragment();
    }

    /**
     * Types 11 and 12 share the select form, 4 and 6 share the subjective form, and 2, 3 and 5
     * each have their own. For example, type 3 gives CreateHomeWorkFillTextFragment. Type 7 leaves
     * mFragment null, so a toast is shown and the screen cancels and finishes without adding a
     * fragment.
     */
    void injectFragment() {
        switch (mQuestionType) {
            case 11:
            case 12:
                mFragment = new CreateHomeWorkSelectFragment();
                break;
            case 2:
                mFragment = new CreateHomeWorkJudgeFragment();
                break;

            case 3:
                mFragment = new CreateHomeWorkFillTextFragment();
                break;
            case 4:
            case 6:
                mFragment = new CreateHomeWorkSubjectiveFragment();
                break;
            case 5:
                mFragment = new CreateHomeWorkSpeakFragment();
                break;
        }


        if (mFragment == null) {
            ToastUtil.xToast("暂不支持的作业类型,请升级程序");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.createQuestion_content, mFragment).commit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow hides the keyboard and leaves with RESULT_CANCELED.
        if (id == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.englishAlert_close) {
            changeAlertStatus(false);
        } else if (id == R.id.title_right_text) {
            saveHomeWork();

        }
    }


    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {


    }

    /**
     * Runs three fragment checks in order and stops silently at the first one that fails. The form
     * must be filled, no resource may still need uploading, and generateQuestion must return a
     * non-null question.
     */
    @Override
    public void saveHomeWork() {
        if (mFragment == null) {
            return;
        }

        SoftKeyboardUtil.hideSoftKeyboard(this);


        if (!mFragment.isFill()) {
            return;
        }

        if (mFragment.isNeedToUploadResource()) {
            return;
        }

        M_CreateHomeWorkQuestion question = mFragment.generateQuestion();
        if (question == null) {
            return;
        }

        displayLoadingDlg(R.string.notify_sending);

        // The request is sent with a fresh object rebuilt from the JSON, not the instance the
        // fragment returned.
        String dataJson = JsonUtil.objectToJson(question, "fileId");
        M_CreateHomeWorkQuestion copyQuestion = JsonUtil.jsonToObject(dataJson, M_CreateHomeWorkQuestion.class);
        Api.ready.addOrModifyQuestion( copyQuestion).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen(R.string.alert_operate_success);

                Intent intent = new Intent();
                // The type is returned as a String extra, although it arrived as an int extra. For
                // example, type 5 comes back as "5".
                intent.putExtra(PARAM_QUESTION_TYPE, "" + mQuestionType);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "保存失败，请检查网络并重试");
            }
        });

    }

    @Override
    public M_CreateHomeWorkQuestion getQuestion() {
        return mQuestion;
    }

    @Override
    public boolean isCreateWork() {
        return mIsCreateWork;
    }

    /**
     * Only "CMD_SHOW_ALERT" is handled. Its data must be a Boolean, because the cast unboxes it
     * and a null or any other type would throw.
     */
    @Override
    public void doCommand(String command, Object data) {
        if (command.equals("CMD_SHOW_ALERT")) {
            changeAlertStatus((boolean) data);
        }

    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Callback from the option view. It stores the position and forwards it, with the image count,
     * to the current fragment as a "position" action inside an Intent.
     */
    @Override
    public void getPosition(int position, int image) {

        mPosition = position;
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("imageCount", image);
        mFragment.doAction("position", intent);
    }

    /**
     * Hides the keyboard whenever the screen stops being visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }
}
