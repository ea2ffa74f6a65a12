/*
 * Edits a fill-in-the-blank homework question: a rich-text editor where numbered placeholder
 * images mark the blanks, a column of answer rows kept in step with those blanks, up to nine
 * images in a grid and one audio clip. When the editor reports that placeholders changed,
 * onInputTagModified adds or removes answer rows by their number and relabels them. Before saving,
 * the host calls isFill and isNeedToUploadResource; the latter may launch an upload screen, whose
 * result stores the uploaded resources and asks the host to save again. generateQuestion writes
 * content, answers, resources, audio and deletion ids back into the shared mQuestion. Request
 * codes 18, 23, 26 and 111 route the results of image selection, recording, upload and
 * handwriting.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.magictext.PlaceHolderBitmapHelper;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.MediaSelectAdapter;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IHandWriteListener;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.homework.view.ItemFillTextView;

public class CreateHomeWorkFillTextFragment extends CreateHomeWorkFragment implements MagicImageEditText.IInputChangeListener, PlaceHolderBitmapHelper.IPlaceHolder, MediaSelectAdapter.ResourceSelectListener, IHandWriteListener {

    /**
     * Request code for the handwriting screen; its result is put into the answer row whose tag was
     * stored in mCurrentAnswerTag.
     */
    public static final int REQUEST_LATEX_CODE_ANSWER = 111;
    public static final int TAB_LATEX_POSITION = 1;


    private LinearLayout mLlAnswerContainer;
    private PlaceHolderBitmapHelper mPlaceHolder;
    /**
     * Cap on blanks; once the reported count reaches it, refreshAddButton hides the add button.
     */
    private int MAX_PLACE_HOLDER_COUNT = 20;
    /**
     * Placeholder count as last reported by the editor; getPlaceHolderBitmap raises it,
     * resetNumber zeroes it, and isFill requires it above zero.
     */
    private int mCurrentHolderCount = 0;
    private TextView mAddPlaceHolderView;
    private MagicImageEditText mQuestionEditText;
    /**
     * Prefix of placeholder image sources: a blank sits in the content as an img tag whose src is
     * this prefix plus a one- or two-digit number, and that number is also the answer row's view
     * tag.
     */
    public static final String INPUT_TAG = "xlYsoInput_";
    private LatexInputToolBar mFlToolBar;
    private XRecyclerView mXRecyclerView;
    private ImageButton mImageButton;
    private TapePlayView mTapePlayView;
    private ImageView mImageViewAudio;
    private ImageView mImageViewImage;
    //正在手写输入的答案Tag
    private String mCurrentAnswerTag;

    private MediaSelectAdapter mMediaSelectAdapter;

    /**
     * Local recording; null swaps the record button back in and hides the player and the delete
     * button.
     */
    private File mTapeFile;
    private long mTapeTime;
    /**
     * Audio resource saved with the question; it comes from a loaded question, a recording result
     * or an upload result.
     */
    private M_Resource mAudio;
    private List<M_Resource> mArrayList = new ArrayList<>();
    private XLLatexEditUIHelper mXLLatexEditUIHelper;

    /**
     * Upload states; 2 means done, which lets isNeedToUploadResource skip that part, and 1 makes
     * it report an upload in progress.
     */
    private int mResUploadStatus;
    private int mVoiceUploadStatus;
    /**
     * Ids of the loaded question's audio and images, plus the id of audio removed by deleteVoice;
     * generateQuestion passes the list to setDelFile.
     */
    private List<String> mDelResourceIdList = new ArrayList<>(8);
    /**
     * Server ids of answer rows removed with their blank, added once each in alignAnswerEditText
     * and sent through setDelAnswer.
     */
    private List<String> mDelAnswerIdList = new ArrayList<>(4);

    //填空占位符的序号计数
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_fill_text;
    }

    @Override
    protected void initViews() {
        // Bitmaps for blanks are drawn by this helper; the number on each comes from
        // getPlaceHolderBitmap.
        mPlaceHolder = new PlaceHolderBitmapHelper(getContext(), R.mipmap.place_holder_circle_blue, R.color.color_1567f0, 11);
        mQuestionEditText = (MagicImageEditText) bindView(R.id.createQuestion_editText);
        // The editor calls back onInputTagModified, getPlaceHolderBitmap and resetNumber on this
        // fragment.
        mQuestionEditText.bindListener(this, this);
        mQuestionEditText.setInputTag(INPUT_TAG);
        mXRecyclerView = (XRecyclerView) bindView(R.id.rv_work_fill_add_file);
        mTapePlayView = (TapePlayView) bindView(R.id.tpv_work_fill_record_time);
        mImageButton = (ImageButton) bindViewWithClick(R.id.ib_record_delete);
        mImageViewAudio = (ImageView) bindViewWithClick(R.id.iv_record);
        mImageViewImage = (ImageView) bindViewWithClick(R.id.iv_add_files);
        mFlToolBar = (LatexInputToolBar) bindView(R.id.homework_latex_tool_bar);
        mXRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAddPlaceHolderView = (TextView) bindViewWithClick(R.id.createQuestion_addHolder);
        // The adapter holds mArrayList itself, so changing the list and calling
        // notifyDataSetChanged updates the grid.
        mMediaSelectAdapter = new MediaSelectAdapter(getActivity(), mArrayList, true, false);
        mMediaSelectAdapter.setResourceSelectListener(this);
        mXRecyclerView.setAdapter(mMediaSelectAdapter);
        // Wires the LaTeX toolbar to the question editor; this helper also receives activity
        // results at the end of onActivityResult.
        mXLLatexEditUIHelper = new XLLatexEditUIHelper(mFlToolBar, getActivity(), this);
        mXLLatexEditUIHelper.bindEditText(mQuestionEditText);
        mLlAnswerContainer = (LinearLayout) bindView(R.id.createQuestion_answerContainer);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mXLLatexEditUIHelper.release();
    }

    @Override
    public void bindDatas() {
        // Only an existing question is loaded; mQuestion and mIsNew are set in the base class's
        // onCreate.
        if (!mIsNew && mQuestion != null) {
            // Seeds the blank counter with the stored answer count, so with three answers the next
            // added blank is numbered 4.
            mAtomicInteger.set(mQuestion.getAnswers().size());
            // Stored content passes through decorateHomeWorkQuestion with the placeholder prefix
            // before the editor shows it.
            String questionContent = HomeWorkHelper.decorateHomeWorkQuestion(mQuestion.getQueContent(), INPUT_TAG);
            mQuestionEditText.bindData(questionContent);
            List<M_Resource> arrayList = mQuestion.getResources();
            if (!CommonUtil.isEmpty(arrayList)) {
                mArrayList.addAll(arrayList);
            }
            M_Resource audio = mQuestion.getTapeFile();
            if (audio != null) {
                // Audio that came with the question is marked as uploaded, and its URL serves as
                // the tape file so the player is shown.
                mVoiceUploadStatus = 2;
                mTapeFile = new File(audio.getUrl());
                mAudio = audio;
                mTapeTime = audio.getAudioTime();
                mDelResourceIdList.add(mAudio.getFileId());
            }
            // Ids of loaded images join the deletion list too.
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                for (M_Resource resource : mQuestion.getResources()) {
                    mDelResourceIdList.add(resource.getFileId());
                }
            }
        }
        // Runs for new questions as well, to set the initial button and player visibility.
        updateRecordView();
    }

    @Override
    public boolean isFill() {
        // Zero blanks focuses the editor with a prompt asking for at least one blank.
        if (mCurrentHolderCount <= 0) {
            UIUtils.focusEditText(mQuestionEditText, "请至少添加一个填空");
            return false;
        }
        int count = mLlAnswerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = mLlAnswerContainer.getChildAt(i);
            if (!(childView instanceof ItemFillTextView)) {
                continue;
            }
            String data = ((ItemFillTextView) childView).getData();
            // Any empty answer stops the save with a toast.
            if (TextUtils.isEmpty(data)) {
                ToastUtil.toastBottom(getActivity(), "答案不能为空");
                return false;
            }
        }
        return true;
    }


    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        String questionContent = mQuestionEditText.getData(false);
        // Matches a whole placeholder tag, e.g. <img src="xlYsoInput_3" />; the answer container
        // is passed alongside it.
        String regex = String.format("<img src=\"%s\\d{1,2}\" />", INPUT_TAG);
        questionContent = HomeWorkHelper.generateHomeWorkQuestion(questionContent, regex
                , mLlAnswerContainer);
        mQuestion.setQueContent(questionContent);
        mQuestion.setResources(mArrayList);
        if (mQuestion.getAnswers() == null) {
            mQuestion.setAnswers(new ArrayList<AnswersBean>(mLlAnswerContainer.getChildCount()));
        }
        // Rebuilds the answers from the rows, replacing the list set just above.
        refreshAnswer();
        mQuestion.setTapeFile(mAudio);
        if (mDelResourceIdList != null) {
            mQuestion.setDelFile(mDelResourceIdList);
        }
        return mQuestion;
    }

    /**
     * Builds the answers in container order, each marked correct, keeping the server answerId
     * stored on a row so the row maps to its stored answer, then attaches the removed answer ids.
     */
    private void refreshAnswer() {
        int count = mLlAnswerContainer.getChildCount();
        List<AnswersBean> answersBeans = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            View childView = mLlAnswerContainer.getChildAt(i);
            if (!(childView instanceof ItemFillTextView)) {
                continue;
            }
            ItemFillTextView answerTextView = (ItemFillTextView) childView;
            String content = answerTextView.getData();
            AnswersBean answersBean = new AnswersBean();
            answersBean.isCorrect = "1";
            // sort is the child position counted from 0, while the visible labels from
            // refreshAnswerIndex start at 1.
            answersBean.sort = i + "";
            answersBean.answerContent = content;
            Object answerTag = answerTextView.getTag(R.id.hw_fillText_answer_id);
            if (answerTag != null && answerTag instanceof String) {
                answersBean.answerId = (String) answerTag;
            }
            answersBeans.add(answersBean);
        }
        mQuestion.setAnswers(answersBeans);
        mQuestion.setDelAnswer(mDelAnswerIdList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.createQuestion_addHolder) {
            addInputPlaceHolder();
        } else if (id == R.id.ib_record_delete) {
            //删除录音文件
            updateRecordView();
            // deleteVoice queues the audio id and clears the recording state; stopAndRelease then
            // halts the audio controller.
            deleteVoice();
            XLAudioController.getInstance().stopAndRelease();
        } else if (id == R.id.iv_record) {
            RecordAudioActivity.show(this, 23, false);
        } else if (id == R.id.iv_add_files) {
            // Asks only for the free slots, e.g. with 4 images selected at most 5 more.
            ResourceSelectHelper.showImageSelect(this, v, 18, 9 - mArrayList.size());
        }
    }

    /**
     * Queues the server id of the current audio for deletion, then clears the file, length,
     * resource and upload state and refreshes the buttons.
     */
    private void deleteVoice() {
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            mDelResourceIdList.add(mAudio.getFileId());
        }
        mTapeFile = null;
        mTapeTime = 0L;
        mAudio = null;
        mVoiceUploadStatus = 0;
        mAudio = null;
        updateRecordView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    List<M_Resource> list = ResourceSelectUtils.processResourceSelect(data, "6");
                    if (CommonUtil.isEmpty(list)) {
                        return;
                    }
                    mArrayList.addAll(list);
                    mMediaSelectAdapter.notifyDataSetChanged();
                    updateRecordView();
                    return;
                }
                break;
            case 23:
                // Any positive result code is taken; the path and length arrive as extras, and a
                // missing or empty file leaves the view unchanged though mAudio is already
                // replaced.
                if (resultCode > 0) {
                    mAudio = ResUtils.processAudio(data);
                    String path = data.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        mTapeFile = file;
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);
                        updateRecordView();
                    }
                }
                break;
            case 26:
                //语音图片上传完成
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                }
                // These run after processUploadResource, so both states end at 0 whatever the
                // result.
                mResUploadStatus = 0;
                mVoiceUploadStatus = 0;
                break;
            case REQUEST_LATEX_CODE_ANSWER:
                //公式在答案中使用
                if (resultCode == Activity.RESULT_OK) {
                    String imagePath = data.getStringExtra("LATEX_IMG");
                    String answerTxt = data.getStringExtra("LATEX_FORMULA");
                    // The row is found by the tag saved in openHandWrite.
                    View view = mLlAnswerContainer.findViewWithTag(mCurrentAnswerTag);
                    if (view != null && (view instanceof ItemFillTextView)) {
                        ((ItemFillTextView) view).inputLatex(imagePath, answerTxt);
                    }
                }
                break;
            default:
                break;
        }
        // Results handled above also reach the LaTeX helper, except an OK image selection, which
        // returns early.
        mXLLatexEditUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the images with the uploaded first list, takes the first entry of the second list
     * as the audio, marks what was uploaded, then asks the host to save.
     */
    void processUploadResource(Intent data) {
        mArrayList.clear();
        List<M_Resource> imageList = SimpleUploadActivity.getFirstList(data);
        if (!CommonUtil.isEmpty(imageList)) {
            mArrayList.addAll(imageList);
        }
        List<M_Resource> audioList = SimpleUploadActivity.getSecondList(data);
        // Images count as uploaded only when the returned list is non-empty.
        if (!CommonUtil.isEmpty(mArrayList)) {
            mResUploadStatus = 2;
        }
        if (!CommonUtil.isEmpty(audioList)) {
            mAudio = audioList.get(0);
            mVoiceUploadStatus = 2;
        } else {
            mAudio = null;
        }
        mICreateHomeWork.saveHomeWork();
    }

    /**
     * Returns false when audio and images are each absent or uploaded, true while an upload runs
     * or after launching one; e.g. one new image and no audio leaves resourceOk false with states
     * 0, so the upload screen opens with code 26 and true is returned.
     */
    @Override
    public boolean isNeedToUploadResource() {
        boolean audioOk = mAudio == null || mVoiceUploadStatus == 2;
        boolean resourceOk = CommonUtil.isEmpty(mArrayList) || mResUploadStatus == 2;
        if (audioOk && resourceOk) {
            return false;
        }
        if (mVoiceUploadStatus == 1 || mResUploadStatus == 1) {
            return true;
        }
        //语音文件选择之后未上传，在这里处理上传。
        if (mAudio != null || !CommonUtil.isEmpty(mArrayList)) {
            SimpleUploadActivity.from(this)
                    .firstList(mArrayList)
                    .secondList(mAudio)
                    .requestCode(26)
                    .go();
            return true;
        }
        return false;
    }

    /**
     * Shows the record button or the player and delete button by mTapeFile, hides the image button
     * at nine images, then binds the player: a fresh recording without URL plays the local file,
     * otherwise the server URL with its total time.
     */
    private void updateRecordView() {
        mImageViewAudio.setVisibility(mTapeFile == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mTapeFile == null ? View.GONE : View.VISIBLE);
        mImageButton.setVisibility(mTapeFile == null ? View.GONE : View.VISIBLE);
        mImageViewImage.setVisibility(mArrayList.size() >= 9 ? View.GONE : View.VISIBLE);
        if (mAudio == null) {
            return;
        }

        if (TextUtils.isEmpty(mAudio.getUrl())) {
            // A local file is bound only with a nonzero length.
            if (mTapeFile != null && mTapeTime != 0) {
                mTapePlayView.bindData(mTapeTime,
                        mTapeFile.getPath());
            }
        } else {
            mTapePlayView.bindData(ConvertUtil.toIntForServer(mAudio.getTotalTime()),
                    mAudio.getUrl(),
                    true);
        }
    }

    /**
     * Incrementing first means numbers are not reused: with blanks 1 to 3 and blank 2 deleted, the
     * next one is 4; the add button then gets the current reported count.
     */
    void addInputPlaceHolder() {
        mQuestionEditText.addInputPlaceHolder(mAtomicInteger.incrementAndGet());
        refreshAddButton(mCurrentHolderCount);
    }

    /**
     * The add button stays visible below MAX_PLACE_HOLDER_COUNT.
     */
    void refreshAddButton(int holderCount) {
        this.mCurrentHolderCount = holderCount;
        mAddPlaceHolderView.setVisibility(holderCount < MAX_PLACE_HOLDER_COUNT ? View.VISIBLE : View.GONE);
    }

    /**
     * Pre-increment gives 1 for the first call after resetNumber, then 2 and so on, independent of
     * the number held by mAtomicInteger.
     */
    @Override
    public Bitmap getPlaceHolderBitmap() {
        return mPlaceHolder.generateBitMap(++mCurrentHolderCount);
    }

    @Override
    public void resetNumber() {
        mCurrentHolderCount = 0;
    }

    /**
     * Count first, then rows added or removed, then relabelled, so labels follow the rows' final
     * order.
     */
    @Override
    public void onInputTagModified(int currentTagCount) {
        refreshAddButton(currentTagCount);
        alignAnswerEditText();
        refreshAnswerIndex();
    }

    //刷新答案输入框的序号
    private void refreshAnswerIndex() {
        for (int i = 0; i < mLlAnswerContainer.getChildCount(); i++) {
            View childView = mLlAnswerContainer.getChildAt(i);
            if (!(childView instanceof ItemFillTextView)) {
                continue;
            }
            ((ItemFillTextView) childView).refreshIndex(i + 1);
        }
    }

    //标签增减时，调整答案输入框
    private void alignAnswerEditText() {
        // Extracts the number from each placeholder (capture group 1), e.g. a source ending in
        // xlYsoInput_2 yields "2", which is matched against row tags.
        String questionContent = mQuestionEditText.getData();
        String regex = String.format("<img src=\"%s(\\d{1,2})", INPUT_TAG);
        List<String> matchList = HtmlUtil.getMatchValues(questionContent, regex, 1);
        // With no blanks all rows are removed without queuing their answer ids.
        if (CommonUtil.isEmpty(matchList)) {
            mLlAnswerContainer.removeAllViews();
            return;
        }
        int matchCount = matchList.size();
        int answerCount = mLlAnswerContainer.getChildCount();
        // Only a difference in counts triggers adding or removing.
        if (matchCount == answerCount) {
            return;
        }
        if (answerCount < matchCount) {
            //需要添加输入框
            for (String imageTag : matchList) {
                if (mLlAnswerContainer.findViewWithTag(imageTag) != null) {
                    continue;
                }
                addAnswerItem(imageTag);
            }
        } else {
            //删除输入框
            List<View> removeList = new ArrayList<>(1);
            // A row goes when it has no tag or its number is no longer in the content.
            for (int i = 0; i < answerCount; i++) {
                View answerView = mLlAnswerContainer.getChildAt(i);
                Object tag = answerView.getTag();
                if (tag == null) {
                    removeList.add(answerView);
                    continue;
                }
                if (!matchList.contains(tag)) {
                    removeList.add(answerView);
                }
            }
            for (View removeView : removeList) {
                // The stored server answer id of a removed row is queued once.
                Object tag = removeView.getTag(R.id.hw_fillText_answer_id);
                if (tag != null) {
                    if (tag instanceof String) {
                        if (!mDelAnswerIdList.contains(tag)) {
                            mDelAnswerIdList.add((String) tag);
                        }
                    }
                }
                mLlAnswerContainer.removeView(removeView);
            }
        }
    }

    /**
     * Creates a row tagged with the blank number; if the question has stored answers, number minus
     * one picks one, e.g. tag "2" loads answers[1] and its id, and the label is the current row
     * count plus one.
     */
    private void addAnswerItem(String tag) {
        ItemFillTextView itemFillTextView = new ItemFillTextView(getContext());
        itemFillTextView.setTag(tag);
        itemFillTextView.setIHandWriteListener(this);
        //获取当前位置，已有答案存在时，顺序获取答案内容
        String name = "";
        int childCount = mLlAnswerContainer.getChildCount();
        if (mQuestion != null && !CommonUtil.isEmpty(mQuestion.getAnswers())) {
            // The tag holds only the digits captured by the regex.
            int answerIndex = Integer.parseInt(tag) - 1;
            if (answerIndex >= 0 && answerIndex < mQuestion.getAnswers().size()) {
                AnswersBean answersBean = mQuestion.getAnswers().get(answerIndex);
                name = answersBean.answerContent;
                itemFillTextView.setTag(R.id.hw_fillText_answer_id, answersBean.answerId);
            }
        }
        itemFillTextView.bindData(childCount + 1, name);
        mLlAnswerContainer.addView(itemFillTextView);
    }

    @Override
    public void onDeleteCheck(int position) {
        // A removed grid item may free a slot, so the image button is refreshed.
        updateRecordView();

    }

    @Override
    public void openHandWrite(String tag) {
        // Saved so the result under REQUEST_LATEX_CODE_ANSWER is put into this row.
        mCurrentAnswerTag = tag;
        XLRouteHelper.want("handWrite/handWrite")
                .by(this)
                .requestCode(REQUEST_LATEX_CODE_ANSWER)
                .go();
    }
}
