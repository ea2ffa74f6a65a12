/*
 * Runs one subjective question whose answer is text plus an optional recording and image or video
 * attachments. onQuestionFetched fills mUserAnswer from server data and binds the answer view. The
 * view listener opens selection (request 1001), the recorder (RECORD_AUDIO) or deletes entries,
 * and onActivityResult merges each result into both mUserAnswer and the view. The two resource
 * lists are kept in step: additions and deletions go to both, and upload results are matched to
 * them by position. submitQuestion uploads anything not yet uploaded with request 1002, and the
 * return copies file keys back before the base submit.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.homework.view.RequireView;
import net.fenrezo.xuelets.homework.view.SubjectiveAnswerView;

public class DoHomeworkSubjectiveQuestionFragment extends BaseDoHomeworkQuestionFragment {
    SubjectiveAnswerView mAnswerView;

    /**
     * Request code for the recorder screen, handled in onActivityResult with its own result code
     * check.
     */
    public static final int RECORD_AUDIO = 188;

    public static DoHomeworkSubjectiveQuestionFragment newInstance(int questionIndex, String questionWorkId, String answerId, UserAnswer answer) {
        DoHomeworkSubjectiveQuestionFragment fragment = new DoHomeworkSubjectiveQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putString("PARAM_QUESTION_WORK_ID", questionWorkId);
        bundle.putString("PARAM_ANSWER_ID", answerId);
        bundle.putSerializable("PARAM_USER_ANSWER", answer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initFragmentViews() {
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_subjective_question, mSvContainer, true);
        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
        mAnswerView = (SubjectiveAnswerView) mFragmentView.findViewById(R.id.sav_answer_homework);

        mAnswerView.setListener(new SubjectiveAnswerView.Listener() {
            @Override
            public void onSelectClicked(int currentResCount, int showFlag, int leftAvailable) {
                // leftAvailable comes from the answer view; at zero or below only a toast is
                // shown.
                if (leftAvailable > 0) {
                    // Selection results come back to onActivityResult under request code 1001.
                    ResourceSelectHelper.showImageAndVideoSelect(DoHomeworkSubjectiveQuestionFragment.this, mAnswerView, 1001, showFlag, leftAvailable);
                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
            }

            @Override
            public void onDeleteClicked(int index) {
                // Removes the same position from the answer list, relying on the view and
                // mUserAnswer.answerResourceList having the same order.
                mUserAnswer.answerResourceList.remove(index);
            }

            @Override
            public void onShowUpload(View v) {
                showUpload();
            }

            @Override
            public void onDeleteAudio() {
                mUserAnswer.answerAudioList.clear();
            }
        });
    }

    private void showUpload() {
        // No dialog is built when the activity is missing or finishing, since it would have no
        // live window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        BottomMenuDialog.from(getContext())
                .addOption("录音", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        // Checked again because the option can be tapped after the fragment has
                        // left its activity.
                        if (getActivity() != null) {
                            RecordAudioActivity.show(DoHomeworkSubjectiveQuestionFragment.this, RECORD_AUDIO, false);
                        }
                    }
                })
                .addOption("上传附件", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        mAnswerView.selectResource();
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onQuestionFetched() {
        initUserAnswer();
        bindServerData();
    }

    private void initUserAnswer() {
        List<String> tempAnswerList = mQuestion.getAnswerList();

        // A null or empty answer list, or a null first entry, gives "", so answerContentList
        // always holds one entry, which bindServerData reads with get(0).
        String uAnswerContent = CommonUtil.isEmpty(tempAnswerList) ? "" : tempAnswerList.get(0);
        uAnswerContent = uAnswerContent == null ? "" : uAnswerContent;

        //answerContent
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(uAnswerContent);

        if (!TextUtils.isEmpty(mQuestion.getAnswertAudioUrl())) {
            //使用历史答案
            M_Resource res = ResourceUtils.fromAudioUrl(mQuestion.getAnswertAudioUrl(), mQuestion.getAnswertAudioDuration());
            res.setFileKey(mQuestion.getAnswertAudioKey());
            res.setAudioTime(ConvertUtil.toLong(mQuestion.getAnswertAudioDuration()));
            res.setUrl(mQuestion.getAnswertAudioUrl());
            mUserAnswer.answerAudioList.add(res);
        }

        // The score is restored whether or not a saved audio exists.
        mUserAnswer.score = mQuestion.getScore();

        // Saved attachments are converted and appended after any already in the list;
        // bindServerData passes the same list to the answer view.
        List<M_Resource> answerResources = HomeWorkHelper.toM_Resource(mQuestion.getAnswerFileList());
        mUserAnswer.answerResourceList.addAll(answerResources);
    }

    private void bindServerData() {
        mRequireView.bindDataRes(null, mQuestion.getItemContent(),
                mQuestion.getAudioUrl(),
                mQuestion.getAudioDuration(), null, mQuestion.getItemFiles());

        mAnswerView.bindData(mUserAnswer.answerContentList.get(0), mQuestion.getAnswertAudioUrl(), mQuestion.getAnswertAudioDuration(), mUserAnswer.answerResourceList);
        // The watcher is attached only after the restored text has been bound.
        mAnswerView.addTextWatcher(mTextWatcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<M_Resource> selectedResources = ResourceSelectUtils.processResourceSelect(data);

                    if (!CommonUtil.isEmpty(selectedResources)) {
                        mAnswerView.addResources(selectedResources);
                        // Selected resources go to both the view and the answer list, in the same
                        // order, keeping their positions aligned for the upload return.
                        mUserAnswer.answerResourceList.addAll(selectedResources);
                    }
                }
                break;

            case RECORD_AUDIO://录音
                // This branch tests for result code 1, not Activity.RESULT_OK (-1).
                if (resultCode == 1) {
                    M_Resource audioResource = ResUtils.processAudio(data);
                    if (audioResource != null) {
                        mUserAnswer.answerAudioList.add(audioResource);
                        mAnswerView.bindAudio(audioResource.getPath(), audioResource.getTotalTime());
                    }
                }
                break;

            case 1002: {
                if (resultCode == Activity.RESULT_OK) {//更新answerResourceList
                    List<M_Resource> uploadedResources = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(uploadedResources)) {
                        // The loop stops at the smallest of three sizes: with 3 uploaded, 3 answer
                        // resources and 2 selected in the view, only positions 0 and 1 receive
                        // keys.
                        int resCount = uploadedResources.size();
                        int answerCount = mUserAnswer != null ? CommonUtil.getSize(mUserAnswer.answerResourceList) : 0;
                        int maxCount = Math.min(resCount, answerCount);
                        int selectedCount = mAnswerView != null ? CommonUtil.getSize(mAnswerView.getSelectedResources()) : 0;
                        for (int i = 0, size = Math.min(maxCount, selectedCount); i < size; i++) {
                            M_Resource tempRes = uploadedResources.get(i);
                            // The uploaded path or URL becomes the small URL, and the same key is
                            // written to both the answer list and the view's list.
                            mUserAnswer.answerResourceList.get(i).setSmallUrl(tempRes.getAvailablePathOrUrl());
                            mUserAnswer.answerResourceList.get(i).setFileKey(tempRes.getFileKey());
                            mAnswerView.getSelectedResources().get(i).setFileKey(tempRes.getFileKey());
                        }
                    }

                    List<M_Resource> uploadedAudios = SimpleUploadActivity.getSecondList(data);
                    // Only the first audio key is copied, and only when both the uploaded and the
                    // answer audio lists are non-empty.
                    if (!CommonUtil.isEmpty(uploadedAudios) && !CommonUtil.isEmpty(mUserAnswer.answerAudioList)) {
                        mUserAnswer.answerAudioList.get(0).setFileKey(uploadedAudios.get(0).getFileKey());
                    }

                    mParent.uploadResult(mQuestionIndex, true);
                    // super.submitQuestion avoids this class's upload check, so the submit is not
                    // started again.
                    super.submitQuestion();

                } else {
                    mParent.uploadResult(mQuestionIndex, false);
                }
            }
            break;
        }
    }

    @Override
    public void submitQuestion() {
        // When both the attachments and the audio count as uploaded, the base submit runs directly
        // with no upload screen.
        if (ResourceUtils.isAllResUpload(mUserAnswer.answerResourceList)
                && ResourceUtils.isAllResUpload(mUserAnswer.answerAudioList)) {
            super.submitQuestion();
            return;
        }

        SimpleUploadActivity.from(this)
                .firstList(mUserAnswer.answerResourceList)
                .secondList(mUserAnswer.answerAudioList)
                .requestCode(1002)
                .go();

        // Marks this question as uploading; onActivityResult for request 1002 reports success or
        // failure to the parent.
        mParent.markUpload(mQuestionIndex);
    }
}
