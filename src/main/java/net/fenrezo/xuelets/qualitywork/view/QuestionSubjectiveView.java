/*
 * Edits a subjective evaluation answer made of free text, at most one recorded audio clip, and a
 * list of attached resources shown in a three-column grid. Recording, picking and uploading happen
 * outside this view. Clicks hand the view to the injected fragment through doAction, and the host
 * later calls recordSuccess, selectResourceSuccess or uploadSuccess with the results. Before
 * submitting, isAttachUploaded checks that each attachment has a file key and otherwise launches
 * the upload screen, whose result feeds uploadSuccess, which then asks the fragment to submit.
 * getUserAnswer merges the text, resources and audio, and returns null when they match the bound
 * item.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

/**
 * 主观题界面 音频 和资源都是用M_Resource
 */
public class QuestionSubjectiveView extends LinearLayout implements View.OnClickListener, IQualityQuestionView {

    /**
     * Host that receives every action this view raises; it stays null until injectFragment is
     * called. Until then, record and attach taps are ignored, and isAttachUploaded shows a toast
     * and returns false.
     */
    private XLBaseFragment mBaseFragment;

    private EditText mEtDemand;
    private TapePlayView mTapePlayView;
    private ImageButton mIbStartRecord;
    private ImageView mIvAddAttachList;

    private View mTapeContainer;

    /**
     * Upper bound on attached resources, 2 by default; once the list reaches it, the add button is
     * hidden.
     */
    private int mMaxResourceCount = 2;
    /**
     * Holds non-audio attachments only; the audio clip is kept apart in mAudio and added just when
     * the answer is built. The adapter shares this list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<M_Resource> mResourceList = new ArrayList<>();
    private ResourceNotifySelectAdapter mResourceSelectAdapter;
    private M_Resource mAudio;
    private RE_EvalItem.EvalItemDetail mAnswerDetail;

    public QuestionSubjectiveView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionSubjectiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionSubjectiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dip2px(10);
        setPadding(padding, padding, padding, padding);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.quality_work_subjective_layout, this, true);

        mEtDemand = (EditText) findViewById(R.id.et_qualityWork_demand);
        // The text is not saved or restored with instance state, so the field shows only what
        // bindData puts in.
        mEtDemand.setSaveEnabled(false);
        RecyclerView rvAttachList = (RecyclerView) findViewById(R.id.rv_qualityWork_attachList);
        mTapePlayView = (TapePlayView) findViewById(R.id.ll_qualityWork_recordTime);
        findViewById(R.id.ib_qualityWork_recordDelete).setOnClickListener(this);
        mIbStartRecord = (ImageButton) findViewById(R.id.tb_qualityWork_startRecord);
        mIbStartRecord.setOnClickListener(this);
        mIvAddAttachList = (ImageView) findViewById(R.id.iv_qualityWork_addAttachList);
        mIvAddAttachList.setOnClickListener(this);
        mTapeContainer = findViewById(R.id.ll_qualityWork_recordContainer);


        rvAttachList.setLayoutManager(new GridLayoutManager(context, 3));
        // The context must be an Activity, because the adapter is built with it cast to one.
        mResourceSelectAdapter = new ResourceNotifySelectAdapter((Activity) context, mResourceList, false, true);
        mResourceSelectAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Deleting a grid item removes it from the shared list, refreshes the grid, and
                // can bring the add button back.
                mResourceList.remove(position);
                mResourceSelectAdapter.notifyDataSetChanged();
                refreshAddAttachBtn();
            }
        });
        rvAttachList.setAdapter(mResourceSelectAdapter);
    }

    public void recordSuccess(M_Resource audio) {
        this.mAudio = audio;
        refreshAudioUI();
    }

    /**
     * Replaces the attachments with the picked list; a null or empty result clears them all.
     */
    public void selectResourceSuccess(List<M_Resource> result) {
        mResourceList.clear();
        if (!CommonUtil.isEmpty(result)) {
            mResourceList.addAll(result);
        }

        mResourceSelectAdapter.notifyDataSetChanged();

        refreshAddAttachBtn();
    }

    public void injectFragment(XLBaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    public void setMaxResourceCount(int maxResourceCount) {
        this.mMaxResourceCount = maxResourceCount;
        refreshAddAttachBtn();
    }

    @Override
    public void bindData(RE_EvalItem.EvalItemDetail answerDetail) {
        this.mAnswerDetail = answerDetail;
        // Audio is pulled out of the bound resources so it plays in the tape player rather than
        // showing in the grid, and the remaining resources fill the grid.
        mEtDemand.setText(answerDetail.fillValue);
        // With no bound resources, the audio area is redrawn from the current mAudio and the grid
        // is left untouched.
        if (CommonUtil.isEmpty(answerDetail.resources)) {
            refreshAudioUI();
            return;
        }
        // The list is copied so that removing the audio does not alter the bound item's own list,
        // which isInputChanged later compares against.
        List<M_Resource> resources = new ArrayList<>(answerDetail.resources);
        mAudio = QualityWorkUtils.findAudioRes(resources);
        if (mAudio != null) {
            refreshAudioUI();
            resources.remove(mAudio);
        }

        mResourceList.clear();
        mResourceList.addAll(resources);
        mResourceSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAttachUploaded() {
        // When everything is already uploaded, or nothing is attached, submission can go ahead at
        // once. Otherwise false is returned and the upload screen runs, ending in uploadSuccess.
        if (isActualAttachUploaded()) {
            return true;
        }
        if (mBaseFragment == null) {
            ToastUtil.xToast("程序开了小差，请退出当前页面重试");
            return false;
        } else {
            // Audio goes in the first list and resources in the second, and uploadSuccess reads
            // them back in the same order.
            SimpleUploadActivity.SimpleActivityCreator simpleActivityCreator = SimpleUploadActivity
                    .from(mBaseFragment)
                    .firstList(mAudio)
                    .secondList(mResourceList);
            mBaseFragment.doAction("ACTION_UPLOAD_RESOURCE", simpleActivityCreator);
        }
        return false;
    }

    private boolean isActualAttachUploaded() {
        // A resource counts as uploaded once it has a non-empty file key; with no audio and no
        // resources there is nothing to upload.
        if (mAudio == null && CommonUtil.isEmpty(mResourceList)) {
            return true;
        }

        if (mAudio != null) {
            boolean attachUploaded = !TextUtils.isEmpty(mAudio.getFileKey());
            if (!attachUploaded) {
                return false;
            }
        }

        for (M_Resource resource : mResourceList) {
            if (TextUtils.isEmpty(resource.getFileKey())) {
                return false;
            }
        }
        return true;
    }

    public void uploadSuccess(Intent data) {
        // An empty first or second list in the result leaves the matching current value as it was.
        List<M_Resource> firstList = SimpleUploadActivity.getFirstList(data);
        if (!CommonUtil.isEmpty(firstList)) {
            mAudio = firstList.get(0);
        }

        List<M_Resource> secondList = SimpleUploadActivity.getSecondList(data);
        if (!CommonUtil.isEmpty(secondList)) {
            mResourceList.clear();
            mResourceList.addAll(secondList);
        }

        // Submission is requested only after the uploaded copies have replaced the local ones.
        if (mBaseFragment != null) {
            mBaseFragment.doAction("ACTION_SUBMIT_USER_ANSWER", null);
        }

    }

    private void refreshAddAttachBtn() {
        // With the default maximum of 2, one resource keeps the add button visible and two hide
        // it.
        mIvAddAttachList.setVisibility(mResourceList.size() < mMaxResourceCount ? VISIBLE : GONE);
    }


    private void refreshAudioUI() {
        if (mAudio == null) {
            mTapeContainer.setVisibility(GONE);
            mIbStartRecord.setVisibility(VISIBLE);
        } else {
            mTapeContainer.setVisibility(VISIBLE);
            mIbStartRecord.setVisibility(GONE);

            // The audio length is cast to int for the player.
            mTapePlayView.bindData((int) mAudio.getAudioTime(), mAudio.getAvailablePathOrUrl(), false);
        }
    }

    @Override
    public SubmitEvalAnswerDetailDTO getUserAnswer() {
        SubmitEvalAnswerDetailDTO submitEvalAnswerDetailDTO = new SubmitEvalAnswerDetailDTO();
        submitEvalAnswerDetailDTO.itemId = mAnswerDetail.itemId;
        submitEvalAnswerDetailDTO.itemType = mAnswerDetail.itemType;
        submitEvalAnswerDetailDTO.value = mEtDemand.getText().toString();
        // Resources come first and the audio last; the DTO's resources field stays unset when
        // there are none.
        List<M_Resource> resources = new ArrayList<>();
        if (!CommonUtil.isEmpty(mResourceList)) {
            resources.addAll(mResourceList);
        }
        if (mAudio != null) {
            resources.add(mAudio);
        }
        if (resources.size() > 0) {
            submitEvalAnswerDetailDTO.resources = resources;
        }

        // Returns null when neither the text nor the resources differ from the bound item, so an
        // untouched item adds nothing to the submission.
        if (isInputChanged(submitEvalAnswerDetailDTO)) {
            return submitEvalAnswerDetailDTO;
        }
        return null;
    }

    private boolean isInputChanged(SubmitEvalAnswerDetailDTO currentDetail) {
        if (!CommonUtil.equalsIgnoreEmpty(currentDetail.value, mAnswerDetail.fillValue)) {
            return true;
        }

        return ResourceUtils.isResListChange(currentDetail.resources, mAnswerDetail.resources);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ib_qualityWork_recordDelete) {
            mAudio = null;
            refreshAudioUI();

        } else if (vId == R.id.tb_qualityWork_startRecord) {
            if (mBaseFragment != null) {
                // The fragment is told which view should receive the result before the recording
                // starts.
                mBaseFragment.doAction("ACTION_SET_SUBJECTIVE_VIEW", this);
                mBaseFragment.doAction("ACTION_RECORD_AUDIO", null);
            }
        } else if (vId == R.id.iv_qualityWork_addAttachList) {
            if (mBaseFragment != null) {
                mBaseFragment.doAction("ACTION_SET_SUBJECTIVE_VIEW", this);
                // The fragment is told which view should receive the result, and the current
                // attachments are passed with the select request.
                mBaseFragment.doAction("ACTION_SELECT_RESOURCE", mResourceList);
            }
        }

    }
}
