/*
 * Lets the user compose homework and publish it to the selected classes or students, in one of
 * three modes chosen from a radio group: normal, answer card or game. The form collects request
 * text, up to nine images or videos, a recorded audio clip, selected questions, and publish and
 * reminder times. Switching modes after the first one clears the entered data. Publishing checks
 * the input, and in card mode first registers the card's questions with the server. It then
 * submits directly when there are no files, or queues an upload task whose callback submits once
 * the files are uploaded. Fields marked @SaveInstance are kept across recreation, and initViews
 * re-applies the saved mode.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.RoundSelectLayout;
import net.fenrezo.xuelets.fastwork.activity.CreateAnswerCardActivity;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.fastwork.model.RE_AddScantronQuestion;
import net.fenrezo.xuelets.fastwork.model.ScantronQuestionDto;
import net.fenrezo.xuelets.fastwork.util.FastWorkUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.UnitSelectV2Activity;
import net.fenrezo.xuelets.homework.event.HomeWorkAssignDTO;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IAssignFragment;
import net.fenrezo.xuelets.homework.model.ClassModel;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * Besides its own views, uses mAssignWorkParam, mClasses, multiClassAdapter, mPublishTime and
 * mTakeTipTime from the base class, and calls back into the hosting AssignHomeworkActivity for
 * progress, title and popups.
 */
public class AssignHomeworkFragment extends BaseAssignFragment implements View.OnClickListener,
        View.OnTouchListener, IAssignFragment {
    public static final String TAG = "AssignHomeworkFragment";
    /**
     * Set in initParams by casting the host activity, so the fragment is only usable inside
     * AssignHomeworkActivity.
     */
    protected AssignHomeworkActivity activity;
    RecyclerView classes;

    protected ResourceNotifySelectAdapter mResourceSelectAdapter;
    protected RoundSelectLayout mLlQuestionSelect;
    protected EditText demand;
    protected ImageButton record;
    protected ImageView mImageView;
    protected XLCall mTXLCall;
    @SaveInstance
    protected File mTapeFile;
    @SaveInstance
    protected long mTapeTime;

    /**
     * Backs mResourceSelectAdapter directly, so every change to this list must be followed by
     * notifyDataSetChanged for the grid to match.
     */
    @SaveInstance
    protected ArrayList<M_Resource> resources;
    ScrollView scrollView;
    TapePlayView tapePlayView;
    ImageButton record_delete;
    TextView ll_time;
    protected TextView mAssignTakeTipTimeView;

    private RadioGroup mRgAssignMode;
    /**
     * Enforced on the request field by an InputFilter.LengthFilter in initHolder, so typing or
     * pasting stops at 600 characters.
     */
    private static final int MAX_DEMAND_LENGTH = 600;
    /**
     * Request code for the image/video picker; onActivityResult replaces resources with the picked
     * list when it returns RESULT_OK.
     */
    public static final int UPLOAD_FOR_ASSIGN = 2;
    private View mOutView;
    private View mEditAnswerCardView;
    private View mViewChooseQues;
    // no mode until the initial check in initViews
    @SaveInstance
    private int mAssignMode = 0;
    private static final int ASSIGN_MODE_NORMAL = 1;
    private static final int ASSIGN_MODE_CARD = 2;
    private static final int ASSIGN_MODE_GAME = 3;
    private RecyclerView mRecyclerView;
    @SaveInstance
    private List<AnswerCardItemBean> mCardItemBeans;
    @SaveInstance
    private ArrayList<ScantronQuestionDto> mQuesCardQues;
    /**
     * True means the card must be sent to addScantronQuestion again before publishing. It starts
     * true, is cleared after a successful registration, and is set again whenever an edited card
     * comes back.
     */
    private boolean mReCreateAnswerCard = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_assign_homeworks;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Default work type 2 for normal mode; onAssignModeChanged later switches it to 3 or 13.
        mAssignWorkParam.workType = 2;
        this.activity = (AssignHomeworkActivity) getActivity();
    }

    @Override
    protected void initViews() {
        // The question selector both opens question selection on click and reports state changes
        // to onStateChange, which offers to clear the selected questions.
        mLlQuestionSelect = (RoundSelectLayout) bindViewWithClick(R.id.ll_publishWork_selectQuestion);
        mLlQuestionSelect.setIStateChangeListener(this);
        bindViewWithClick(R.id.answer_title);
        bindViewWithClick(R.id.tv_assignClass);
        bindViewWithClick(R.id.out_layout);
        mImageView = (ImageView) bindViewWithClick(R.id.iv_add_files);
        mRecyclerView = (RecyclerView) bindView(R.id.rv_add_file);
        mOutView = bindViewWithClick(R.id.out_layout);
        mOutView.setOnTouchListener(this);
        mEditAnswerCardView = bindViewWithClick(R.id.tv_edit_anser_card);
        UIUtils.trySetRippleBg(new View[]{mEditAnswerCardView});
        // Must run before classes is used on the next line, because initHolder is where classes
        // and the other form views are bound.
        initHolder();
        classes.setLayoutManager(new LinearLayoutManager(getActivity()));
        classes.setNestedScrollingEnabled(false);
        TextView tvAssignHomeWorkAlert = (TextView) bindViewWithClick(R.id.tv_assign_homeWork_alert);
        String assignHomeWorkTip = String.format("您可以通过“%s”在课中对学生作业进行实时评价和讲解",
                HtmlUtil.wrapColor("AIclass", "#1567f0"));
        tvAssignHomeWorkAlert.setText(Html.fromHtml(assignHomeWorkTip));
        UIUtils.trySetRippleBg(new View[]{tvAssignHomeWorkAlert});
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Keeps the list restored by @SaveInstance, so picked files survive recreation; a fresh
        // list is created only on first start.
        if (resources == null) {
            resources = new ArrayList<>();
        }
        mResourceSelectAdapter = new ResourceNotifySelectAdapter(getActivity(), resources, false, true);
        mResourceSelectAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                resources.remove(position);
                updateViews(activity);
                mResourceSelectAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mResourceSelectAdapter);
        scrollView.smoothScrollTo(0, 0);
        // Resets the request text on every view build; it is not among the saved fields.
        demand.setText("");
        mRgAssignMode = (RadioGroup) bindView(R.id.rg_assign_mode);
        // Clearing before the listener is attached keeps this reset from triggering a mode change.
        mRgAssignMode.clearCheck();
        mRgAssignMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Selecting the mode that is already active does nothing; this also absorbs the
                // second callback caused by radioGroup.check when a selection is reverted.
                int assignMode = getAssignModeFromViewId(i);
                if (assignMode == mAssignMode) {
                    return;
                }
                boolean changed = true;
                // Card mode cannot be entered without a card. The editor is opened in create mode
                // instead, and the previous button is re-checked. When the editor later returns a
                // card, onActivityResult checks the card button again and this time the change
                // goes through.
                if (assignMode == ASSIGN_MODE_CARD && CommonUtil.isEmpty(mCardItemBeans)) {
                    toEditAnswerCard(false);
                    changed = false;
                }
                if (!changed) {
                    int viewId = getAssignViewIdFromMode(mAssignMode);
                    radioGroup.check(viewId);
                    return;
                }
                // onAssignModeChanged runs while mAssignMode still holds the old mode, because it
                // checks for 0 to decide whether to clear data.
                onAssignModeChanged(assignMode);
                mAssignMode = assignMode;
            }
        });
        // The group was cleared before the listener was attached, so this check always fires it.
        // It applies the restored mode, or normal mode when none was saved, and keeps restored
        // data because no previous mode is set yet.
        int initialMode = mAssignMode;
        mAssignMode = 0;
        mRgAssignMode.check(getAssignViewIdFromMode(initialMode));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the outer layout hides the keyboard; returning false leaves the touch to be
        // handled as usual.
        SoftKeyboardUtil.hideSoftKeyboard(getActivity(), rootView);
        return false;
    }

    private void initHolder() {
        mViewChooseQues = bindViewWithClick(R.id.rl_assign_homework_choose_question);
        scrollView = (ScrollView) bindView(R.id.scroll_view);
        demand = (EditText) bindView(R.id.demand);
        demand.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DEMAND_LENGTH)});
        initEditText();
        record = (ImageButton) bindViewWithClick(R.id.record);
        tapePlayView = (TapePlayView) bindView(R.id.record_time);
        record_delete = (ImageButton) bindViewWithClick(R.id.record_delete);
        ll_time = (TextView) bindViewWithClick(R.id.assign_time);
        classes = (RecyclerView) bindView(R.id.classes);
        classes.setAdapter(multiClassAdapter);
        mAssignTakeTipTimeView = (TextView) bindViewWithClick(R.id.assign_take_tip_time);
    }


    protected void initEditText() {
        // Each text change re-evaluates whether the publish button in the title bar is enabled.
        demand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshTitleRight();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Switches the form's controls and the work type for the new mode. Normal and game modes show
     * recording and question choice, with types 2 and 3. Card mode hides them, shows the card edit
     * button and uses type 13.
     */
    private void onAssignModeChanged(int mode) {
        switch (mode) {
            case ASSIGN_MODE_NORMAL:
            case ASSIGN_MODE_GAME:
                // Data is cleared only when leaving an existing mode; during the first check in
                // initViews mAssignMode is 0, so restored data stays.
                if (mAssignMode != 0) {
                    clearAssignData();
                }
                mEditAnswerCardView.setVisibility(View.GONE);
                record.setVisibility(View.VISIBLE);
                mImageView.setImageResource(R.mipmap.ic_add_files);
                mViewChooseQues.setVisibility(View.VISIBLE);
                if (mode == ASSIGN_MODE_GAME) {
                    mAssignWorkParam.workType = 3;
                } else {
                    mAssignWorkParam.workType = 2;
                }
                break;
            case ASSIGN_MODE_CARD:
                if (mAssignMode != 0) {
                    clearAssignData();
                }
                mEditAnswerCardView.setVisibility(View.VISIBLE);
                record.setVisibility(View.GONE);
                mImageView.setImageResource(R.mipmap.hw_icon_fast_homework_create_img);
                mViewChooseQues.setVisibility(View.GONE);
                mAssignWorkParam.workType = 13;
                break;
            default:
                LogManager.e("unknown checked mode: " + mode);
                break;
        }
    }

    /**
     * Drops files, request text, selected questions with their lesson and unit, and the recording.
     * The answer card rows are kept.
     */
    private void clearAssignData() {
        if (!CommonUtil.isEmpty(resources)) {
            resources.clear();
            if (mResourceSelectAdapter != null) {
                mResourceSelectAdapter.notifyDataSetChanged();
            }
        }
        demand.setText("");
        clearSelected();
        deleteRecord();
    }

    @Override
    public void updateViews(AssignHomeworkActivity activity) {
        // Without a recording the record button shows; with one, the player and delete button show
        // instead.
        boolean bl = mTapeFile == null;
        record.setVisibility(bl ? View.VISIBLE : View.GONE);
        tapePlayView.setVisibility(bl ? View.GONE : View.VISIBLE);
        record_delete.setVisibility(bl ? View.GONE : View.VISIBLE);
        int resourceSize = resources.size();
        // The add-files button hides at nine items, the same limit passed to both pickers.
        mImageView.setVisibility(resourceSize < 9 ? View.VISIBLE : View.GONE);
        if (mTapeFile != null) {
            tapePlayView.bindData((int) mTapeTime, mTapeFile.getPath(), false);
        }
        // With selected questions, the selector reads "continue selecting (N selected)" and is
        // marked active; with none it resets to inactive.
        if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0) {
            String QuestionCount = String.format("继续选题（已选择 %d 题）", AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap));
            AssignWorkHelper.handleSelect(mLlQuestionSelect, QuestionCount, true);
        } else {
            AssignWorkHelper.handleSelect(mLlQuestionSelect, "", false);
        }
        refreshTitleRight();
        updateAssignTime(ll_time);
        updateAlertTime(mAssignTakeTipTimeView);
        // Runs last so card mode always hides the recording controls, overriding the tape-based
        // visibility set above.
        if (isAnswerCardMode()) {
            record.setVisibility(View.GONE);
            tapePlayView.setVisibility(View.GONE);
            record_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click other than on the request field hides its keyboard first.
        if (id != R.id.demand) {
            SoftKeyboardUtil.hideSoftKeyboard(getContext(), demand);
        }
        if (id == R.id.title_left_image) {
            onBackDown();
        } else if (id == R.id.title_right_text) {
            // RESULT_OK is set once the work is submitted (assignSuccess) or handed to the upload
            // queue.
            onAssignHomeWorkClick();
        } else if (id == R.id.record_delete) {
            deleteRecord();
        } else if (id == R.id.answer_title) {
            showAnswerMode();
        } else if (id == R.id.tv_assignClass) {
            activity.showAssignMode();
        } else if (id == R.id.assign_time) {
            showPublishTimePicker(ll_time, mAssignTakeTipTimeView);
        } else if (id == R.id.assign_take_tip_time) {
            showTipTimePicker(mAssignTakeTipTimeView);
        } else if (id == R.id.iv_add_files) {
            if (isAnswerCardMode()) {
                // Card mode only offers image selection; the other modes allow images and videos,
                // with at most one video among nine items.
                ResourceSelectHelper.showImageSelect(this, v, UPLOAD_FOR_ASSIGN, 9, resources);
            } else {
                XLResourceSelectCreator.by(this)
                        .requestCode(UPLOAD_FOR_ASSIGN)
                        .selectType(SelectType.IMAGE_AND_VIDEO)
                        .selectResList(resources)
                        .videoMaxConut(1)
                        .maxCount(9)
                        .go(v);
            }
        } else if (id == R.id.ll_publishWork_selectQuestion || id == R.id.rl_assign_homework_choose_question) {
            toSelectQues();
        } else if (id == R.id.tv_assign_homeWork_alert) {
            activity.showSmartPop(v);
        } else if (id == R.id.tv_edit_anser_card) {
            toEditAnswerCard(true);
        } else if (id == R.id.record) {
            // Starts audio recording; the clip comes back through onActivityResult, which reads
            // ARG_PATH and ARG_TIME.
            RecordAudioActivity.show(this, 1, false);
        }
    }

    protected void toSelectQues() {
        // Saves the current parameters before leaving, so the unit and question screen receives
        // them through mKeyWorkParam.
        saveAssignParam();
        UnitSelectV2Activity.start(this, mKeyWorkParam);
    }

    private void showAnswerMode() {
        new XLAlertPopup.Builder(getContext(), rootView)
                .setTitle("答题方式说明")
                .setContent("您可以不选题，直接输入作业并选择班级发布课外作业；可以创建答题卡编辑答题内容发布答题卡作业；或者布置不少于8道题目(选择、填空、判断、英语听力)选择让学生以游戏方式完成作业")
                .setPositiveText("我知道了")
                .build().show();
    }


    private void toEditAnswerCard(boolean isEdit) {
        // Editing passes the current card rows with type 1; creating passes null with type 0. The
        // result branch in onActivityResult reads this type back as PARAM_CARD_TYPE.
        CreateAnswerCardActivity.start(this, isEdit ? mCardItemBeans : null
                , isEdit ? 1 : 0);
    }

    protected void clearSelected() {
        // Clears questions, lesson and unit together, so a later selection starts again from unit
        // choice.
        AssignWorkHelper.clearSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);
        mAssignWorkParam.clearLesson();
        mAssignWorkParam.clearUnit();
        updateViews(activity);
    }

    protected void emptySelectQuestionsConfirm() {
        new AlertDialog.Builder(getContext())
                .setTitle("清空已选题目")
                .setMessage("是否确认清空已选择的题目")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.safeClose(dialog);
                        clearSelected();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.safeClose(dialog);
                    }
                })
                .show();
    }

    protected void deleteRecord() {
        // Forgets the tape file and duration, refreshes the form, then stops and releases any
        // audio playback through the shared controller.
        deleteTapFile();
        updateViews(activity);
        XLAudioController.getInstance().stopAndRelease();
    }

    private void deleteTapFile() {
        mTapeFile = null;
        mTapeTime = 0;
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object args) {
        // Classes are copied in only while the list is still empty, so a later load leaves the
        // existing list and its selections in place. loadSuccess still runs for every action.
        if (CommonUtil.equals("LOAD_CLASS_SUCCESS", action)) {
            if (CommonUtil.isEmpty(mClasses)) {
                mClasses.clear();
                // Each ClassModel is copied through its copy constructor before being added to
                // mClasses.
                for (ClassModel classModel : (ArrayList<ClassModel>) args) {
                    mClasses.add(new ClassModel(classModel));
                }
            }
        }
        loadSuccess();
        return true;
    }


    public void onBackDown() {
        SoftKeyboardUtil.hideSoftKeyboard(getContext(), demand);
        // Leaves at once only when nothing has been entered: no request text, questions, selected
        // classes, publish time, reminder time or card rows. Otherwise asks for confirmation
        // first.
        if (TextUtils.isEmpty(demand.getText().toString().trim())
                && AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) <= 0
                && AssignWorkHelper.getHasSelect(mClasses).size() <= 0
                && mPublishTime <= 0
                && mTakeTipTime <= 0
                && CommonUtil.isEmpty(mCardItemBeans)
                ) {
            backCurrentFragment();
        } else {
            showExitTip();
        }
    }

    /**
     * Clears the request text, then finishes the activity without setting a result.
     */
    private void backCurrentFragment() {
        demand.setText("");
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

    @Override
    public void refreshTitleRight() {
        activity.isEnable = false;
        if (!CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(mClasses))) {
            if (isAnswerCardMode()) {
                activity.isEnable = true;
            } else {
                activity.isEnable = true;
            }
        }
        activity.refreshRightTittle(1);
    }

    /**
     * Checks run in order: a class must be selected, card mode needs a card, and game mode needs a
     * selection that isAllowGame accepts. Any failure shows a message and stops.
     */
    protected void onAssignHomeWorkClick() {
        SoftKeyboardUtil.hideSoftKeyboard(getContext(), demand);
        if (CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(mClasses))) {
            showToast("请选择班级");
            return;
        }
        if (isAnswerCardMode()) {
            if (CommonUtil.isEmpty(mCardItemBeans)) {
                showToast("请添加答题卡");
                return;
            } else if (mReCreateAnswerCard) {
                if (activity != null) {
                    activity.showProgress("发布作业");
                }
                final ArrayList<ScantronQuestionDto> questions = FastWorkUtil.convertAnswerCardToDto(mCardItemBeans);
                Api.ready.addScantronQuestion(questions).requestV2(this, new ReqCallBackV2<RE_AddScantronQuestion>() {
                    @Override
                    public void onReqSuccess(RE_AddScantronQuestion result) {
                        // The reply must carry one id per question; a missing or mismatched array
                        // is treated as a failure. For example, 5 questions with 4 ids shows the
                        // failure message and keeps mReCreateAnswerCard true.
                        if (CommonUtil.isEmpty(result.wrapper) || result.wrapper.length != questions.size()) {
                            onReqFailed(null, null);
                            return;
                        }
                        mReCreateAnswerCard = false;
                        // Each question gets its server id and a 1-based sort string in card order
                        // ("1", "2", …), and its answers are cleared before the list is sent with
                        // the homework.
                        for (int i = 0; i < result.wrapper.length; i++) {
                            ScantronQuestionDto questionDto = questions.get(i);
                            questionDto.wrappedQueId = result.wrapper[i];
                            questionDto.sort = (i + 1) + "";
                            questionDto.answers = null;
                        }
                        mQuesCardQues = questions;
                        assignHomeWork();
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        // Falls back to the generic "publish failed" text when errorMessage is
                        // absent, as in the mismatch case above, which passes null.
                        ToastUtil.xToast(errorMessage, "作业发布失败");
                        if (activity != null) {
                            activity.dismissProgress();
                        }
                    }
                });
                return;
            }
        } else if (mAssignMode == ASSIGN_MODE_GAME && !AssignWorkHelper.isAllowGame(mAssignWorkParam)) {
            ToastUtil.shortShow(getActivity(), "您需要选择不少于8道题目，并确认题型不包括主观题或英语双译、答案为公式的填空题");
            return;
        }
        assignHomeWork();
    }

    /**
     * Chooses between direct submission and a background upload. With no files and no recording it
     * calls assign right away. Otherwise it serializes a HomeWorkAssignDTO, queues the files with
     * it, sets RESULT_OK and finishes the screen while the upload continues.
     */
    protected void assignHomeWork() {
        List<M_Resource> resourceList = null;
        if (!CommonUtil.isEmpty(resources)) {
            // A copy of the file list goes to the upload task, so later changes to resources do
            // not alter what is uploaded.
            resourceList = new ArrayList<>(resources);
        }
        List<M_Resource> audios = null;
        M_Resource audio = null;
        boolean isAnswerCardMode = isAnswerCardMode();
        // A recording is sent only outside card mode, wrapped as one resource with file type "5"
        // and its duration in string form.
        if (!isAnswerCardMode && mTapeFile != null) {
            audio = new M_Resource();
            audio.setPath(mTapeFile);
            audio.setFileName(mTapeFile.getName());
            audio.setFileType("5");
            audio.setTotalTime(mTapeTime + "");
            audios = new ArrayList<>();
            audios.add(audio);
        }

        if (audio == null && CommonUtil.isEmpty(resourceList)) {
            assign(null, null);
            return;
        }
        if (activity != null) {
            activity.dismissProgress();
        }

        HomeWorkAssignDTO param = AssignWorkHelper.generateParam(mAssignWorkParam);
        param.questions = AssignWorkHelper.getQuestions(mAssignWorkParam);
        // Card mode replaces the selected-question list with the registered card questions.
        if (isAnswerCardMode) {
            param.questions = mQuesCardQues;
        }
        param.subobjItemNum = mAssignWorkParam.subjItemNum;
        param.objItemNum = mAssignWorkParam.objItemNum;

        param.pubTime = getPubTime();
        param.takeWorkTime = mTakeTipTime;
        param.classess = AssignWorkHelper.getSelectedClasses(mClasses);
        param.students = AssignWorkHelper.getSelectedStudent(mClasses);
        param.workType = getWorkType();
        param.workContent = getWorkDemand();

        IUploadTask.Builder builder = new IUploadTask.Builder();
        // Files go in the first list and the audio in the second; the parameters travel as JSON
        // under the key that Call.setResource reads back.
        builder.firstList(resourceList)
                .secondList(audios)
                .param("HomeWorkAssignDTO", JsonUtil.objectToJson(param));
        builder.setIUploadCall(new Call());
        // The task is queued under IndexWorkListFragment's class name; the upload runs after this
        // screen has finished.
        IUpload.Fetcher.getInstance().addTask(IndexWorkListFragment.class.getName(), builder.build());
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        if (activity != null) {
            activity.onAddUploadTask();
        }
    }

    @Override
    public void assign(List<M_Resource> imgs, HashMap head) {
        if (activity != null) {
            activity.showProgress("发布作业");
        }
        ArrayList questions = AssignWorkHelper.getQuestions(mAssignWorkParam);
        if (isAnswerCardMode()) {
            questions = mQuesCardQues;
        }
        // Kept in mTXLCall so the host can reach the running request through getAssignCall.
        mTXLCall = Api.ready.submitHomework(getWorkType(), mAssignWorkParam.lessonId, mAssignWorkParam.lessonName,
                mAssignWorkParam.subjectId, mAssignWorkParam.subjectName, mAssignWorkParam.gradeNum,
                mAssignWorkParam.subjItemNum, mAssignWorkParam.objItemNum,
                getWorkDemand(),
                null, null,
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
            public void onReqFailed(String errorMessage, String errorCode) {
                ToastUtil.xToast(errorMessage, "作业发布失败");
                if (activity != null) {
                    activity.dismissProgress();
                }
            }
        });
    }

    private boolean isAnswerCardMode() {
        return mAssignMode == ASSIGN_MODE_CARD;
    }

    protected int getWorkType() {
        // Card mode always gives 13 and game mode 3; otherwise the value in mAssignWorkParam is
        // used, which is 2 after initParams or after switching to normal.
        return isAnswerCardMode() ? 13
                : mAssignMode == ASSIGN_MODE_GAME ? 3
                : mAssignWorkParam.workType;
    }

    protected String getWorkDemand() {
        // Uses the trimmed text. When it is blank, the field's hint is used, and when that is
        // blank too, the default request text from resources.
        String workDemand = demand.getText().toString().trim();
        if (TextUtils.isEmpty(workDemand)) {
            workDemand = demand.getHint() != null ? demand.getHint().toString() : null;
            if (TextUtils.isEmpty(workDemand)) {
                workDemand = getString(R.string.hw_assign_homework_normal_demand_hint);
            }
        }
        return workDemand;
    }

    @Override
    public XLCall getAssignCall() {
        return mTXLCall;
    }

    /**
     * Static nested class, so the queued task holds no reference to the finished fragment.
     * Everything it needs travels in the JSON header.
     */
    private static class Call implements IUploadCall<RE_Result> {
        @Override
        public XLCall<RE_Result> setResource(HashMap header, List imgs, List audios) {
            // Rebuilds the DTO from the header, attaches the uploaded images and only the first
            // audio (as JSON), then builds the same submitHomework request that assign uses.
            HomeWorkAssignDTO param = JsonUtil.jsonToObject((String) header.get("HomeWorkAssignDTO"), HomeWorkAssignDTO.class);
            param.resources = (ArrayList) imgs;
            param.audio = !CommonUtil.isEmpty(audios) ? ((M_Resource) audios.get(0)).toJson() : null;
            return Api.ready.submitHomework(param.workType, param.lessonId, param.lessonName, param.subjectId, param.subjectName, param.gradeNum
                    , param.subobjItemNum, param.objItemNum
                    , param.workContent, param.audio, param.resources, param.pubTime, param.takeWorkTime, param.questions, param.classess, param.students);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPLOAD_FOR_ASSIGN:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the full selection, including items already shown, so the
                    // list is replaced rather than appended to.
                    resources.clear();
                    ArrayList<M_Resource> result = ResourceSelectUtils.processResourceSelect(data);
                    resources.addAll(result);
                    mResourceSelectAdapter.notifyDataSetChanged();
                    updateViews(activity);
                }
                return;
            case 1:
                // Accepts only a positive result code and a recording file that exists and is not
                // empty; otherwise any earlier recording is kept.
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File tapFile = new File(path);
                    if (tapFile.exists() && tapFile.length() > 0) {
                        mTapeFile = tapFile;
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);
                        updateViews((AssignHomeworkActivity) getActivity());
                    }
                }
                break;
            case 10:
                // Assumes an edit when card rows already exist. A PARAM_CARD_TYPE extra from the
                // editor overrides this.
                boolean isEdit = !CommonUtil.isEmpty(mCardItemBeans);
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("PARAM_CARD_TYPE")) {
                    isEdit = data.getIntExtra("PARAM_CARD_TYPE", 0) == 1;
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        java.lang.String dataJson = data.getStringExtra("PARAM_CARD_DATA");
                        // The returned JSON replaces the card rows even when the editor reports
                        // creation.
                        mCardItemBeans = JsonUtil.jsonToArray(dataJson, AnswerCardItemBean.class);
                    }
                    // A newly created card checks the card button. Since the rows are now set, the
                    // mode listener switches to card mode and clears the other data. An edited
                    // card is instead marked for re-registration on the next publish.
                    if (!isEdit) {
                        mRgAssignMode.check(getAssignViewIdFromMode(ASSIGN_MODE_CARD));
                    } else {
                        mReCreateAnswerCard = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void loading() {
        activity.showProgress("加载班级");
    }

    public void loadSuccess() {
        // Nothing is refreshed before the adapter exists; otherwise the class list and its height
        // are updated.
        if (multiClassAdapter == null) {
            return;
        }
        multiClassAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren();
    }

    public void setListViewHeightBasedOnChildren() {
        if (classes == null) {
            return;
        }
        // Posted so the height is set after the current layout pass. The class list does not
        // scroll itself, so it is given an explicit height computed from mClasses by
        // AssignWorkHelper.
        classes.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = classes.getLayoutParams();
                params.height = AssignWorkHelper.getRecycleViewHeight(mClasses);
                classes.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onStateChange(View v, boolean isActive) {
        emptySelectQuestionsConfirm();
    }

    @IdRes
    private static int getAssignViewIdFromMode(int assignMode) {
        switch (assignMode) {
            case ASSIGN_MODE_GAME:
                return R.id.rb_game;
            case ASSIGN_MODE_CARD:
                return R.id.rb_card;
            case ASSIGN_MODE_NORMAL:
            default:
                return R.id.rb_normal;
        }
    }

    /**
     * Any id other than the game or card button, including -1 from clearCheck, maps to normal
     * mode.
     */
    private static int getAssignModeFromViewId(@IdRes int viewId) {
        if (viewId == R.id.rb_game) {
            return ASSIGN_MODE_GAME;
        } else if (viewId == R.id.rb_card) {
            return ASSIGN_MODE_CARD;
        } else {
            return ASSIGN_MODE_NORMAL;
        }
    }
}
