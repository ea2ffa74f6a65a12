/*
 * Runs the flipped-class homework screen, where the teacher picks a lesson, discussion and regular
 * questions, classes, publish and tip times and up to 9 attachments, then publishes work type 7.
 * Every click goes through onClick, which records the view id and hands off to performClick. If no
 * lesson is set yet, the question and attachment entries open unit selection first, and
 * onActivityResult replays the recorded click once that returns OK. updateViews redraws the screen
 * from the inherited mAssignWorkParam, mClasses and time fields on each resume and after clearing
 * questions. On submit, work with attachments goes to a background upload task whose Call builds
 * the request after upload; work without attachments is posted directly by assign.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.RoundSelectLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.homework.activity.UnitSelectV2Activity;
import net.fenrezo.xuelets.homework.event.HomeWorkAssignDTO;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.ClassModel;
import net.fenrezo.xuelets.homework.util.Api;

public class AssignFlipClassFragment extends BaseAssignFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AssignHomeworkActivity) getActivity();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // Runs after super so that the fixed type overrides whatever value the base class restored
        // or read from the bundle.
        super.initParams(bundle);
        //作业大类型这个界面都是翻转课堂
        mAssignWorkParam.workType = 7;

    }

    public static final String TAG = "AssignFlipClassFragment";
    @SaveInstance
    protected ArrayList<M_Resource> resources;

    AssignHomeworkActivity activity;
    ScrollView scrollView;

    RecyclerView classes;

    RecyclerView resourcesView;

    TextView ll_time;

    private AssignHomeworkActivity mActivity;
    private ResourceNotifySelectAdapter resourceForViewAdapter;
    private RoundSelectLayout mLLQuestion;
    private RoundSelectLayout mLlDiscuss;
    private TextView mAssignTakeTipTimeView;
    private TextView mTextViewAddFile;
    private TextView mTextView;
    TextView mCourseText;
    TextView mLessonText;

    /**
     * The id of the last clicked view, kept so that onActivityResult can replay the same action
     * through performClick after unit selection returns.
     */
    private int mLastClickId;
    /**
     * Recorded at the start of each performClick from mAssignWorkParam.lessonId; it decides both
     * the routing to unit selection and whether a request code 4 result replays the click.
     */
    private boolean mIsPreviousLessonIdEmpty;
    /**
     * The direct submit call from assign, exposed through getAssignCall; it stays null until
     * assign runs and is not set on the upload-task path.
     */
    private XLCall<RE_Result> mTXLCall;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_assign_flip_class;
    }

    @Override
    protected void initViews() {

        if (resources == null) {
            resources = new ArrayList<>();
        }
        // The adapter must exist before initHolder, because initHolder attaches it to
        // resourcesView and registers its delete listener.
        resourceForViewAdapter = new ResourceNotifySelectAdapter(getActivity(), resources, false, true);
        activity = (AssignHomeworkActivity) getActivity();
        mTextView = (TextView) bindView(R.id.change_lesson);
        bindViewWithClick(R.id.answer_title);
        bindViewWithClick(R.id.out_layout);

        // initHolder assigns scrollView, so it has to run before the smoothScrollTo call below,
        // which would otherwise hit a null field.
        initHolder();
        classes = (RecyclerView) bindView(R.id.classes);
        classes.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The class list sits inside the ScrollView, so its own scrolling is off and
        // setListViewHeightBasedOnChildren gives it a fixed height instead.
        classes.setNestedScrollingEnabled(false);
        classes.setAdapter(multiClassAdapter);

        mLLQuestion = (RoundSelectLayout) bindViewWithClick(R.id.ll_publishWork_selectQuestion);
        mLlDiscuss = (RoundSelectLayout) bindViewWithClick(R.id.ll_publishWork_selectDiscuss);
        scrollView.smoothScrollTo(0, 0);

        mLLQuestion.setIStateChangeListener(this);
        mLlDiscuss.setIStateChangeListener(this);

        TextView alertView = (TextView) bindViewWithClick(R.id.tv_assign_homeWork_alert);
        // The Chinese notice is HTML with the product name wrapped in a colored span by HtmlUtil,
        // and Html.fromHtml turns it into styled text.
        alertView.setText(Html.fromHtml(String.format("您可以通过“%s”在课中对学生作业进行实时评价和讲解", HtmlUtil.wrapColor("AIclass", "#1567f0"))));
        UIUtils.trySetRippleBg(new View[]{alertView});
        updateViews(mActivity);
    }

    private void initHolder() {
        scrollView = (ScrollView) bindView(R.id.scroll_view);
        bindViewWithClick(R.id.ll_select_lesson);
        ll_time = (TextView) bindViewWithClick(R.id.assign_time);

        bindViewWithClick(R.id.rl_assign_flip_discuss);
        bindViewWithClick(R.id.rl_assign_flip_question);
        mAssignTakeTipTimeView = (TextView) bindViewWithClick(R.id.assign_take_tip_time);
        mCourseText = (TextView) bindView(R.id.course);
        mLessonText = (TextView) bindView(R.id.lesson);

        resourcesView = (RecyclerView) bindView(R.id.resources_flip);
        resourcesView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        resourcesView.setAdapter(resourceForViewAdapter);

        // Removing an attachment drops it from the shared list, hides the grid if it is now empty,
        // restores the add button once the count falls below 9, and redraws the grid.
        resourceForViewAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int pos) {
                AssignFlipClassFragment.this.resources.remove(pos);
                AssignFlipClassFragment.this.setResourceViewStatus();
                AssignFlipClassFragment.this.updateView();
                AssignFlipClassFragment.this.resourceForViewAdapter.notifyDataSetChanged();
            }
        });

        mTextViewAddFile = (TextView) bindViewWithClick(R.id.tv_upload_resource_flip);
        bindViewWithClick(R.id.tv_assignFlipClass);
    }


    /**
     * Shows the first character of the subject as a badge next to the lesson name; subjectName
     * must be non-empty, or substring(0, 1) throws.
     */
    void refreshLesson(String subjectName, String lessonName) {
        mCourseText.setVisibility(View.VISIBLE);
        mLessonText.setTextColor(getResources().getColor(R.color.color212121));
        mTextView.setText("更改");
        mCourseText.setText(subjectName.substring(0, 1));
        mLessonText.setText(lessonName);
    }

    @Override
    public void updateViews(AssignHomeworkActivity activity) {

        // A lesson counts as chosen only when both its name and id are non-empty; otherwise the
        // badge is hidden and a grey placeholder with an add label is shown.
        if (!TextUtils.isEmpty(mAssignWorkParam.lessonName) && !TextUtils.isEmpty(mAssignWorkParam.lessonId)) {
            mCourseText.setVisibility(View.VISIBLE);
            mLessonText.setTextColor(getResources().getColor(R.color.color212121));
            mTextView.setText("更改");
            mCourseText.setText(mAssignWorkParam.subjectName.substring(0, 1));
            mLessonText.setText(mAssignWorkParam.lessonName);
            refreshLesson(mAssignWorkParam.subjectName, mAssignWorkParam.lessonName);
        } else {
            mCourseText.setVisibility(View.GONE);
            mLessonText.setText("还没有选择科目和课程");
            mLessonText.setTextColor(getResources().getColor(R.color.color80000000));
            mTextView.setText("+ 添加");
        }

        // Each question layout shows the selected count in its label and checked state, for
        // example "已选择 3 题" when three discussion questions are selected, or is reset to empty and
        // unchecked at zero.
        if (AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) > 0) {
            AssignWorkHelper.handleSelect(mLlDiscuss, String.format("继续选题（已选择 %d 题）", AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions)), true);
        } else {
            AssignWorkHelper.handleSelect(mLlDiscuss, "", false);
        }

        if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0) {
            AssignWorkHelper.handleSelect(mLLQuestion, String.format("继续选题（已选择 %d 题）", AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap)), true);
        } else {
            AssignWorkHelper.handleSelect(mLLQuestion, "", false);
        }

        // Also refreshes attachment visibility, the enabled state of the publish button and both
        // time labels, so one call brings the whole screen in line with the current parameters.
        setResourceViewStatus();
        refreshTitleRight();
        updateAssignTime(ll_time);
        updateAlertTime(mAssignTakeTipTimeView);
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, because the unit and question selectors may have changed
        // mAssignWorkParam while this screen was in the background.
        updateViews(activity);
    }

    @Override
    public void onClick(View v) {
        mLastClickId = v.getId();
        performClick();
    }

    void performClick() {
        // The flag is recomputed on every call, including a replay, so after a lesson has been
        // chosen the same click now goes on to its real target instead of unit selection.
        mIsPreviousLessonIdEmpty = TextUtils.isEmpty(mAssignWorkParam.lessonId);
        if (mLastClickId == R.id.title_left_image) {
            onBackDown();
        } else if (mLastClickId == R.id.title_right_text) {
            assignHomeWork();
        } else if (mLastClickId == R.id.ll_select_lesson) {
            // The lesson row always opens unit selection, and onActivityResult returns early for
            // this id, so choosing a lesson never causes a replay.
            goSelectUnit(true, "");
        } else if (mLastClickId == R.id.answer_title) {
            showAnswerMode();
        } else if (mLastClickId == R.id.tv_assignFlipClass) {
            ((AssignHomeworkActivity) getActivity()).showAssignMode();
        } else if (mLastClickId == R.id.assign_time) {
            showPublishTimePicker(ll_time, mAssignTakeTipTimeView);
        } else if (mLastClickId == R.id.assign_take_tip_time) {
            showTipTimePicker(mAssignTakeTipTimeView);
        } else if (mLastClickId == R.id.tv_upload_resource_flip) {
            // With no lesson yet, the attachment, discussion and question entries all open unit
            // selection first, because the selectors below need mAssignWorkParam.lessonId.
            if (mIsPreviousLessonIdEmpty) {
                goSelectUnit(true, "");
            } else {
                selectResource();
            }
        } else if (mLastClickId == R.id.ll_publishWork_selectDiscuss) {
            if (mIsPreviousLessonIdEmpty) {
                goSelectUnit(true, "");
            } else {
                // The discussion entry passes queType "6" to the question selector; the regular
                // question entry below passes an empty type.
                goSelectUnit(false, "6");
            }

        } else if (mLastClickId == R.id.ll_publishWork_selectQuestion) {
            if (mIsPreviousLessonIdEmpty) {
                goSelectUnit(true, "");
            } else {
                goSelectUnit(false, "");
            }
        } else if (mLastClickId == R.id.tv_assign_homeWork_alert) {
            activity.showSmartPop(mTextViewAddFile);
        }
    }

    /**
     * Stores the question type and saves the parameters before starting the selector, which
     * receives only mKeyWorkParam and so relies on the saved copy.
     */
    private void goSelectUnit(boolean unit, String questionType) {
        mAssignWorkParam.queType = questionType;
        saveAssignParam();
        if (unit) {
            UnitSelectV2Activity.startSelectUnit(this, mKeyWorkParam);
        } else {
            UnitSelectV2Activity.startSelectQuestion(this, mKeyWorkParam);
        }
    }


    private void selectResource() {
        // Opens the resource picker under request code 2 with the current attachments preselected,
        // allowing at most 9 items, of which at most one may be a video.
        XLResourceSelectCreator
                .by(this)
                .requestCode(2)
                .selectType(SelectType.ALL)
                .selectResList(resources)
                .videoMaxConut(1)
                .maxCount(9)
                .fileType("0")
                .lessonId(mAssignWorkParam.lessonId)
                .go(scrollView);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 4:
                // A result from the lesson row needs no follow-up, because that click has already
                // done its whole job.
                if (mLastClickId == R.id.ll_select_lesson) {
                    return;
                }
                // Replays the recorded click only when the selector returned OK and the lesson was
                // missing at click time; for example, tapping the discussion entry without a
                // lesson first picks a unit and then opens the discussion selector.
                if (resultCode == Activity.RESULT_OK && mIsPreviousLessonIdEmpty) {
                    performClick();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {

                    if (data == null) {
                        return;
                    }
                    // The picker's result replaces the whole attachment list rather than adding to
                    // it, since the current list was passed in as the preselection.
                    resources.clear();
                    ArrayList<M_Resource> result = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(result)) {
                        resources.addAll(result);
                        resourceForViewAdapter.notifyDataSetChanged();
                        updateView();
                    }
                }
                break;
        }
    }

    /**
     * Shows a full-screen popup about answer modes; its negative button opens the game page with
     * the current time in milliseconds as a timeline query value, and its positive button only
     * closes the popup.
     */
    private void showAnswerMode() {
        new XLPopup.Builder(getContext(), rootView)
                .setLayout(R.layout.alert_assign_answer_mode)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(final View view, final PopupWindow popupWindow) {
                        view.findViewById(R.id.android_alert_negative_btn)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        view.setVisibility(View.GONE);
                                        popupWindow.dismiss();
                                        String url = String.format("%s?timeline=%d", SettingUtil.getGameUrl(), System.currentTimeMillis());
                                        LessonSyncWebViewActivity.start((AssignHomeworkActivity) getActivity(), 0, "体验游戏", url, true);
                                    }
                                });

                        view.findViewById(R.id.android_alert_positive_btn)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view_) {
                                        view.setVisibility(View.GONE);
                                        popupWindow.dismiss();
                                    }
                                });
                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * Asks for confirmation before clearing either the discussion questions or the regular
     * questions, then redraws so the counts and the publish button reflect the cleared selection.
     */
    private void emptySelectQuestionsConfirm(final boolean isDiscuss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("清空已选题目");
        builder.setMessage("是否确认清空已选择的题目");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
                if (isDiscuss) {
                    AssignWorkHelper.clearSelectDiscussQuestions(mAssignWorkParam.mSelectDiscussQuestions);
                } else {
                    AssignWorkHelper.clearSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);
                }
                updateViews((AssignHomeworkActivity) getActivity());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
            }
        });
        builder.show();
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Copies the loaded classes only while mClasses is still empty, so a later
        // LOAD_CLASS_SUCCESS keeps the teacher's current selection; each entry goes through the
        // ClassModel copy constructor.
        if (CommonUtil.equals("LOAD_CLASS_SUCCESS", action) && CommonUtil.isEmpty(mClasses)) {
            mClasses.clear();
            ArrayList<ClassModel> list = (ArrayList<ClassModel>) data;

            for (ClassModel classModel : list) {
                mClasses.add(new ClassModel(classModel));
            }

        }
        // Runs for every action, matched or not, so the class list and its height are refreshed
        // whenever doAction is called.
        loadSuccess();
        return true;
    }


    private void assignHomeWork() {
        // At least one question of either kind is needed first, and the class check comes second;
        // each failure shows its own toast and stops the submit.
        if (AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) <= 0
                && AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) <= 0) {
            showToast("请添加讨论题目或者选择题目");
            return;
        }

        if (CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(mClasses))) {
            showToast("请选择班级");
            return;
        }
        ArrayList<M_Resource> uploadList;

        //资源列表
        if (!CommonUtil.isEmpty(resources)) {
            // A new list holding the same M_Resource objects, so the upload task does not share
            // the fragment's list while the objects themselves are shared.
            uploadList = new ArrayList<>(resources.size());
            for (M_Resource res : resources) {
                M_Resource m_resource = res;
                uploadList.add(m_resource);
            }
        } else {
            uploadList = null;
        }


        // 有附件时交给上传任务在上传完成后提交
        if (!CommonUtil.isEmpty(uploadList)) {
            // The full request is built now and stored as JSON in the task parameters, because the
            // fragment finishes right away and Call rebuilds the request only after the upload.
            HomeWorkAssignDTO dto = AssignWorkHelper.generateParam(mAssignWorkParam);
            dto.questions = AssignWorkHelper.getFlipQuestions(mAssignWorkParam);
            dto.subobjItemNum = mAssignWorkParam.subjItemNum;
            dto.objItemNum = mAssignWorkParam.objItemNum;
            dto.workType = 7;
            dto.workContent = "";
            dto.pubTime = getPubTime();
            dto.takeWorkTime = mTakeTipTime;
            dto.classess = AssignWorkHelper.getSelectedClasses(mClasses);
            dto.students = AssignWorkHelper.getSelectedStudent(mClasses);

            IUploadTask.Builder uploadTaskBuilder = new IUploadTask.Builder();

            uploadTaskBuilder.firstList(uploadList)
                    .secondList((List) null)
                    .param("HomeWorkAssignDTO", JsonUtil.objectToJson(dto));

            uploadTaskBuilder.setIUploadCall(new Call());
            // The task is queued under the IndexWorkListFragment class name, and the screen closes
            // with RESULT_OK before the upload or the submit has finished.
            IUpload.Fetcher.getInstance().addTask(IndexWorkListFragment.class.getName(), uploadTaskBuilder.build());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            if (mActivity != null) {
                mActivity.onAddUploadTask();
            }
        } else {
            // Without attachments the work is posted at once, with no resource ids and no extra
            // parameters.
            assign(null, null);
        }
    }

    public void onBackDown() {
        // Asks before leaving if any questions, classes, publish time or tip time are set; a
        // chosen lesson or attachments alone do not trigger the prompt.
        if (!(AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) <= 0
                && AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) <= 0
                && AssignWorkHelper.getHasSelect(mClasses).size() <= 0
                && mPublishTime <= 0
                && mTakeTipTime <= 0)) {
            showExitTip();
        } else {
            backCurrentFragment();
        }
    }

    private void backCurrentFragment() {
        getActivity().finish();
    }

    private void showExitTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("您有更改未提交");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
                backCurrentFragment();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.safeClose(dialog);
            }
        });
        builder.show();
    }

    /**
     * Both arguments are ignored here; the request always sends empty content and null audio and
     * resources, so only attachment-free work goes through this path.
     */
    @Override
    public void assign(List<M_Resource> ids, HashMap param) {
        if (activity != null) {
            activity.showProgress("发布作业");
        }
        ArrayList questions = AssignWorkHelper.getFlipQuestions(mAssignWorkParam);
        // The call is kept in mTXLCall so that it can be reached through getAssignCall while it is
        // in progress.
        mTXLCall = Api.ready.submitHomework(7,
                mAssignWorkParam.lessonId,
                mAssignWorkParam.lessonName,
                mAssignWorkParam.subjectId,
                mAssignWorkParam.subjectName,
                mAssignWorkParam.gradeNum,
                mAssignWorkParam.subjItemNum,
                mAssignWorkParam.objItemNum,
                "",
                null,
                null,
                getPubTime(),
                mTakeTipTime,
                questions,
                AssignWorkHelper.getSelectedClasses(mClasses),
                AssignWorkHelper.getSelectedStudent(mClasses)).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                if (activity != null) {
                    activity.assignSuccess();
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errCode) {
                // Shows the server's message, or the fixed failure text as a fallback, and
                // dismisses the progress dialog; on success the activity's assignSuccess takes
                // over.
                ToastUtil.xToast(errorMessage, "作业发布失败");
                if (activity != null) {
                    activity.dismissProgress();
                }
            }
        });

    }

    @Override
    public XLCall getAssignCall() {
        return mTXLCall;
    }

    @Override
    public void refreshTitleRight() {
        activity.isEnable = false;
        if (!CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(mClasses))
                && ((AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) > 0)
                || (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0))) {
            activity.isEnable = true;
        }
        activity.refreshRightTittle(2);
    }

    public void setListViewHeightBasedOnChildren() {
        if (classes == null) {
            return;

        }
        // Posted so that the height is set after the current layout pass; the height is computed
        // from mClasses by AssignWorkHelper.getRecycleViewHeight.
        classes.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = classes.getLayoutParams();
                params.height = AssignWorkHelper.getRecycleViewHeight(mClasses);
                classes.setLayoutParams(params);
            }
        });

    }

    private void setResourceViewStatus() {
        if (CommonUtil.isEmpty(resources)) {
            resourcesView.setVisibility(View.GONE);
        } else {
            resourcesView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The add button is shown only below the 9-item limit, and its label reads continue once there
     * is at least one item; for example, 0 items shows "添加附件", 3 shows "继续添加", and 9 hides the
     * button.
     */
    private void updateView() {
        int size = resources.size();
        mTextViewAddFile.setVisibility(size < 9 ? View.VISIBLE : View.GONE);
        mTextViewAddFile.setText(size < 9 && size > 0 ? "继续添加" : "添加附件");
    }

    public void loadSuccess() {
        // The class adapter may not exist yet when a class load arrives, so the refresh is skipped
        // until it does.
        if (multiClassAdapter == null) {
            return;
        }
        multiClassAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void onStateChange(final View ll, boolean checked) {
        if (ll == mLlDiscuss) {
            emptySelectQuestionsConfirm(true);
        } else {
            emptySelectQuestionsConfirm(false);
        }
    }

    /**
     * Static so that it holds no reference to the fragment, which has already finished by the time
     * the upload completes and this callback builds the submit request.
     */
    private static class Call implements IUploadCall<RE_Result> {

        @Override
        public XLCall<RE_Result> setResource(HashMap param, List resList, List audioList) {
            // Only the first audio item is sent, as its JSON map; with an empty audio list the
            // audio field is null.
            HashMap audio = !CommonUtil.isEmpty(audioList) ? ((M_Resource) audioList.get(0)).toJson() : null;
            String paramStr = (String) param.get("HomeWorkAssignDTO");
            // Rebuilds the request from the JSON stored at submit time and adds the resources as
            // they came back from the upload, then posts with the same field order as assign.
            HomeWorkAssignDTO dto = JsonUtil.jsonToObject(paramStr, HomeWorkAssignDTO.class);
            dto.resources = (ArrayList<M_Resource>) resList;
            dto.audio = audio;
            return Api.ready.submitHomework(dto.workType, dto.lessonId,
                    dto.lessonName,
                    dto.subjectId,
                    dto.subjectName,
                    dto.gradeNum,
                    dto.subobjItemNum,
                    dto.objItemNum,
                    dto.workContent,
                    dto.audio,
                    dto.resources,
                    dto.pubTime,
                    dto.takeWorkTime,
                    dto.questions,
                    dto.classess,
                    dto.students);
        }
    }
}
