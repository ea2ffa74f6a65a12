/*
 * Builds the screen for creating or editing a choice question: question text with LaTeX input, two
 * to eight option views (each may hold one image), up to nine attachments and one recorded audio
 * clip. bindDatas fills the views either with four blank options or from the existing mQuestion.
 * Clicks start pickers, the cropper or the recorder, and onActivityResult routes each result by
 * its request code. Before saving, isNeedToUploadResource may start an upload whose result (code
 * 26) replaces the attachments and audio and calls saveHomeWork again. generateQuestion then
 * checks the fields and writes content, answers, question type and deletion lists into mQuestion.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.MediaSelectAdapter;
import net.fenrezo.xuelets.homework.interfaces.ISelectOptionListener;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.homework.view.HomeWorkSelectOptionView;

import static android.app.Activity.RESULT_OK;

/**
 * Registers itself as the adapter's, option views' and LaTeX toolbar's listener, so removals,
 * check changes and image picks all come back here.
 */
public class CreateHomeWorkSelectFragment extends CreateHomeWorkFragment implements MediaSelectAdapter.ResourceSelectListener, ISelectOptionListener, HomeWorkSelectOptionView.IpCheckInterface {
    private MagicImageEditText mQuestionEditText;
    /**
     * Kept in the same order as the views in mAnswerContainer; mPosition and the loop counters
     * index into it directly.
     */
    public LinkedList<HomeWorkSelectOptionView> mOptionViewList;
    private LinearLayout mAnswerContainer;
    private View mAddOptionView;
    /**
     * Once the count is at or below this, changeDeleteBtnRender toggles the delete buttons of
     * every option.
     */
    private static final int MIN_OPTION_COUNT = 2;
    private static final int MAX_OPTION_COUNT = 8;
    private static final int SUGGEST_ANSWER_COUNT = 4;
    /**
     * Request code for picking an option image; that result goes to the cropper, not straight to
     * the option.
     */
    public static final int OPEN_POSITION_IMAGE_SELECT = 10;
    private LinearLayout.LayoutParams mOptionLayoutParams;
    /**
     * Must stay equal to mOptionViewList.size(); generateOptionView() and onRemove update it by
     * hand, and generateOptionView(int) does not.
     */
    private int mCurrentAnswerCount;
    /**
     * Server answer ids of options removed while editing; generateQuestion passes them on through
     * setDelAnswer.
     */
    private List<String> mDelAnswerId = new ArrayList<>(SUGGEST_ANSWER_COUNT);
    /**
     * In edit mode this is filled up front with the ids of the existing tape and attachments, and
     * deleteVoice adds the current tape's id.
     */
    private List<String> mDelResourceIdList = new ArrayList<>();
    private ImageButton mImageButton;//录音删除按钮
    private TapePlayView mTapePlayView;//录音条
    private long mTapeTime;//录音时间
    private ImageView mImageViewAddFile;//添加文件按钮
    private MediaSelectAdapter mResourceSelectAdapter;
    private XRecyclerView mXRecyclerView;
    /**
     * The same list object is handed to the adapter, so changes made here show only after a
     * notify.
     */
    private List<M_Resource> mArrayList = new ArrayList<>();
    private ImageView mImageView;
    /**
     * Per the code's own comments, 2 means upload finished and 1 means uploading; 0 is the reset
     * value.
     */
    private int mResUploadStatus;
    private int mVoiceUploadStatus;

    private LatexInputToolBar mLatexInputToolBar;
    private XLLatexEditUIHelper mXLLatexEditUIHelper;
    private ImageButton mImageButtonMultiple;//多选按钮
    private ImageButton mImageButtonSingle;//单选按钮
    private M_Resource mAudio;//音频文件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptionViewList = new LinkedList<>();
        mCurrentAnswerCount = 0;
        // A single params object is shared by every option view, giving each a 10dp top and bottom
        // margin.
        mOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp10 = DisplayUtil.dip2px(10f);
        mOptionLayoutParams.setMargins(0, dp10, 0, dp10);
    }

    public static final int REQUEST_CODE_CROP = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_select;
    }

    @Override
    protected void initViews() {
        mQuestionEditText = bindView(R.id.createSelect_Question);
        mAnswerContainer = bindView(R.id.createSelect_answerContainer);
        mAddOptionView = bindViewWithClick(R.id.createSelect_addOption);
        mImageButtonMultiple = bindView(R.id.ib_multiple_button);
        mImageButtonSingle = bindView(R.id.ib_single_button);
        mImageView = bindViewWithClick(R.id.iv_record);
        mImageButton = bindView(R.id.ib_record_delete);
        mTapePlayView = bindView(R.id.tpv_selector_record_time);
        mXRecyclerView = bindView(R.id.rv_selector_add_file);
        bindViewWithClick(R.id.ib_record_delete);
        mImageViewAddFile = bindViewWithClick(R.id.iv_add_files);
        // Attachments are shown in a three-column grid.
        mXRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mResourceSelectAdapter = new MediaSelectAdapter(getActivity(), mArrayList, true, false);
        mResourceSelectAdapter.setResourceSelectListener(this);
        mXRecyclerView.setAdapter(mResourceSelectAdapter);

        mLatexInputToolBar = bindView(R.id.homework_latex_tool_bar);
        mLatexInputToolBar.setChooseImgListener(this);
        // The helper joins the question field to the toolbar here; option fields are added and
        // removed as options come and go.
        mXLLatexEditUIHelper = new XLLatexEditUIHelper(mLatexInputToolBar, getActivity(), this);
        mXLLatexEditUIHelper.bindEditText(mQuestionEditText);

    }

    /**
     * Index of the option whose image button was last tapped. Set through doAction and read by the
     * option-image click and by the code-27 result.
     */
    private int mPosition;

    @Override
    public boolean doAction(String action, Object data) {
        // Only the "position" action carrying an Intent is read. A missing extra gives 0.
        if ("position".equals(action) && data instanceof Intent) {
            mPosition = ((Intent) data).getIntExtra("position", 0);
        }
        return super.doAction(action, data);
    }

    @Override
    public void bindDatas() {
        if (mIsNew) {
            // A new question starts with four empty options, labelled 0 to 3.
            for (int i = 0; i < SUGGEST_ANSWER_COUNT; i++) {
                generateOptionView(i);
            }
            mCurrentAnswerCount = SUGGEST_ANSWER_COUNT;
        } else {
            // Edit mode with no question returns before the record view, add button and IME
            // settings are prepared.
            if (mQuestion == null) {
                return;
            }
            mQuestionEditText.bindData(mQuestion.getQueContent());
            List<AnswersBean> answers = mQuestion.getAnswers();
            List<M_Resource> resources = mQuestion.getResources();
            if (!CommonUtil.isEmpty(resources)) {
                mArrayList.addAll(resources);
            }
            M_Resource tapeFile = mQuestion.getTapeFile();
            if (tapeFile != null) {
                // An existing tape is already on the server, so it is marked finished and
                // isNeedToUploadResource will not send it again.
                mVoiceUploadStatus = 2;
                mAudio = tapeFile;
                mTapeTime = mAudio.getAudioTime();
                // Every existing file id is queued for deletion here.
                mDelResourceIdList.add(mAudio.getFileId());
            }
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                for (M_Resource resource : mQuestion.getResources()) {
                    mDelResourceIdList.add(resource.getFileId());
                }
            }
            if (answers != null && !answers.isEmpty()) {
                for (int i = 0; i < answers.size(); i++) {
                    HomeWorkSelectOptionView homeWorkSelectOptionView = generateOptionView(i);
                    AnswersBean bean = answers.get(i);
                    String img = null;
                    // Splits off a trailing image. idx > 0 means a tag at position 0 stays in the
                    // text. Example: "A<br/><img src='x'/>" gives idx 6, img "<img src='x'/>", and
                    // text "A<br/>" trimmed to "A".
                    int idx = bean.answerContent.lastIndexOf("<img");
                    if (idx > 0) {
                        int len = bean.answerContent.length();
                        String tmpImg = bean.answerContent.substring(idx, len);
                        // LaTeX images are part of the formula text and stay in the option
                        // content.
                        if (!XLLatexUIHelper.isLatexImage(tmpImg)) {
                            img = tmpImg;
                        }
                    }
                    M_Resource resource = new M_Resource();
                    String imgContent;

                    if (img != null) {
                        imgContent = bean.answerContent.replace(img, "");
                        if (imgContent.endsWith("<br/>")) {
                            imgContent = imgContent.substring(0, imgContent.length() - 5);// 去掉<br/>
                        }
                        // The option's only resource gets its path from the tag's src, with no
                        // file key. generateQuestion later rebuilds the tag from this path.
                        resource.setPath(CommonUtil.getImgSrcHtml(img));
                        homeWorkSelectOptionView.getArrayList().add(resource);
                    } else {
                        imgContent = answers.get(i).answerContent;
                    }
                    // Any non-zero isCorrect marks the option as selected.
                    homeWorkSelectOptionView.bindData(i, imgContent, CommonUtil.isNotZero(bean.isCorrect));
                    // The view's tag holds the server answer id, read back by generateQuestion and
                    // onRemove.
                    homeWorkSelectOptionView.setTag(bean.answerId);
                }
                mCurrentAnswerCount = answers.size();
            }
        }
        updateRecordView();
        refreshAddButton();
        changeDeleteBtnRender(false);
        mOptionViewList.getLast().getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        String data = mQuestionEditText.getData();
        // An empty question field moves focus to it and aborts; no other field is checked first.
        if (TextUtils.isEmpty(data)) {
            UIUtils.focusEditText(mQuestionEditText, "请输入题目内容");
            return null;
        }
        mQuestion.setQueContent(data);
        mQuestion.setTapeFile(mAudio);
        List<AnswersBean> answers = new ArrayList<>(mOptionViewList.size());
        mQuestion.setResources(mArrayList);
        boolean hasCorrectAnswer = false;
        int index = 0;
        for (int i = 0; i < mOptionViewList.size(); i++) {
            HomeWorkSelectOptionView optionView = mOptionViewList.get(i);
            String optionContent = optionView.getEditText().getData();
            AnswersBean answersBean = new AnswersBean();

            // Only the first resource of an option is used. A new question, or a resource with a
            // file key, gets a CDN image URL built from that key. Otherwise the path parsed in
            // bindDatas is reused.
            if (!CommonUtil.isEmpty(optionView.getArrayList())) {
                // 新增逻辑
                if (mIsNew) {
                    answersBean.answerContent = optionContent + String.format("<br/><img src='http://cdn.example/images/200x200_%s.jpg'/>", optionView.getArrayList().get(0).getFileKey());
                } else {
                    //修改逻辑
                    if (optionView.getArrayList().get(0).getFileKey() != null) {
                        answersBean.answerContent = optionContent + String.format("<br/><img src='http://cdn.example/images/200x200_%s.jpg'/>", optionView.getArrayList().get(0).getFileKey());
                    } else {
                        answersBean.answerContent = optionContent + String.format("<br/><img src='%s'/>", optionView.getArrayList().get(0).getPath());
                    }
                }
            } else {
                answersBean.answerContent = optionContent;
            }
            // Options that end up empty are dropped, and sort numbers the kept ones from 1.
            // Example: options "A", "", "C" become sorts 1 and 2.
            if (!TextUtils.isEmpty(answersBean.answerContent)) {
                if (optionView.getTag() != null) {
                    answersBean.answerId = (String) optionView.getTag();
                }
                if (optionView.getSelected()) {
                    hasCorrectAnswer = true;
                }
                answersBean.isCorrect = optionView.getSelected() ? "1" : "0";
                answersBean.sort = String.valueOf(++index);
                answers.add(answersBean);
            }
        }

        // At least two non-empty options must remain after empty ones are dropped.
        if (answers.size() < 2) {
            ToastUtil.shortShow(getContext(), "请至少创建两个选项");
            return null;
        }

        if (!hasCorrectAnswer) {
            ToastUtil.shortShow(getContext(), "请选择一个正确选项");
            return null;
        }

        // The type is "11" with at most one selected view and "12" otherwise. The count covers
        // every option view, including empty ones skipped above.
        mQuestion.setQueType(getCorrectCount() <= 1 ? "11" : "12");
        mQuestion.setAnswers(answers);
        if (mDelResourceIdList != null) {
            mQuestion.setDelFile(mDelResourceIdList);
        }//需要删除的文件ID
        mQuestion.setDelAnswer(mDelAnswerId);
        return mQuestion;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.createSelect_addOption) {
            generateOptionView();
        } else if (id == R.id.ib_record_delete) {// 录音删除点击事件
            // The record view is refreshed first, and deleteVoice refreshes it again after
            // clearing the audio.
            updateRecordView();
            deleteVoice();
            XLAudioController.getInstance().stopAndRelease();
        } else if (id == R.id.iv_add_files) {//照片，视频，新增点击事件
            // Code 18 attachment picker, limited so the total stays at most nine.
            ResourceSelectHelper.showImageSelect(this, v, 18, 9 - mArrayList.size());
        } else if (id == R.id.iv_common_choose_image) {//选项图标的照片，视频，新增点击事件
            // Each option takes at most one image, so a second pick is refused with a toast.
            int size = mOptionViewList.get(mPosition).getArrayList().size();
            if (size > 0) {
                ToastUtil.shortShow(getActivity(), "已达到图片选择数量上限");
                return;
            }
            ResourceSelectHelper.showImageSelect(this, v, OPEN_POSITION_IMAGE_SELECT,
                    1 - size);
        } else if (id == R.id.iv_record) {//录音点击事件
            RecordAudioActivity.show(this, 23, false);
        }
    }

    /**
     * At eight options the add control is hidden, which is what keeps the count from going past
     * the maximum.
     */
    void refreshAddButton() {
        if (mCurrentAnswerCount >= MAX_OPTION_COUNT) {
            mAddOptionView.setVisibility(View.GONE);
        } else {
            mAddOptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * changeDeleteBtnRender(true) runs before the increment. With two options it enables both
     * delete buttons, then a third is added.
     */
    void generateOptionView() {
        changeDeleteBtnRender(true);
        generateOptionView(mCurrentAnswerCount);
        mCurrentAnswerCount++;
        refreshAddButton();
    }

    /**
     * Adds one view to the list and the container and binds its field to the LaTeX helper. It does
     * not change mCurrentAnswerCount. The host activity must implement IpPositionInterface or the
     * cast fails.
     */
    HomeWorkSelectOptionView generateOptionView(int idx) {
        HomeWorkSelectOptionView optionView = new HomeWorkSelectOptionView(getContext());
        optionView.setInterface(this);
        optionView.refreshIndex(idx);
        optionView.setListener(this);
        optionView.setPositionInterface((HomeWorkSelectOptionView.IpPositionInterface) getActivity());
        mOptionViewList.add(optionView);
        mAnswerContainer.addView(optionView, mOptionLayoutParams);
        mXLLatexEditUIHelper.bindEditTextAdd(optionView.getEditText(), true);
        return optionView;
    }

    /**
     * Does nothing above two options. Called with false after a removal that leaves two, it
     * disables both delete buttons.
     */
    private void changeDeleteBtnRender(boolean enable) {
        if (mCurrentAnswerCount <= MIN_OPTION_COUNT) {
            //两个选项不允许删除
            for (int i = 0; i < mCurrentAnswerCount; i++) {
                mOptionViewList.get(i).changeDeleteBtn(enable);
            }
        }
    }

    @Override
    public void onRemove(View deletingView) {
        HomeWorkSelectOptionView optionView = (HomeWorkSelectOptionView) deletingView;
        if (!mIsNew) {
            addDeleteAnswerId(optionView.getTag());
        }
        // Runs while the deleted view is still in the list and before the count drops, since
        // resetSequence indexes using both.
        resetSequence(optionView.getIndex());
        mOptionViewList.remove(deletingView);
        mAnswerContainer.removeView(deletingView);
        mCurrentAnswerCount--;
        refreshAddButton();
        changeDeleteBtnRender(false);
        mXLLatexEditUIHelper.bindEditTextRemove(optionView.getEditText());
    }

    /**
     * Only non-empty String tags are recorded; options without a server id are skipped.
     */
    void addDeleteAnswerId(Object tag) {
        if (tag == null) {
            return;
        }
        if (tag instanceof String) {
            String tmpStr = (String) tag;
            if (TextUtils.isEmpty(tmpStr)) {
                return;
            }
            mDelAnswerId.add(tmpStr);
        }
    }

    /**
     * @param idx 被删掉的index
     */
    void resetSequence(int idx) {
        // Removing the last option gives the previous one the keyboard's Done action. Example:
        // count 4, idx 3, so option 2 gets Done. Otherwise the views from idx onward are
        // relabelled one lower.
        if (idx + 1 >= mCurrentAnswerCount) {
            int idxPrev = idx - 1;
            if (idxPrev >= 0) {
                mOptionViewList.get(idxPrev).getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            return;
        }
        for (int i = idx; i < mCurrentAnswerCount; i++) {
            mOptionViewList.get(i).refreshIndex(i - 1);
        }
    }

    @Override
    public boolean isFill() {
        // Reports filled without checking; the real checks are in generateQuestion.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The LaTeX helper sees every result before the switch handles it.
        mXLLatexEditUIHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 23: //录音
                // Any positive result code is accepted. The tape time is set only when the
                // recorded file exists and is not empty.
                if (resultCode > 0) {
                    mAudio = ResUtils.processAudio(data);
                    String audioFilePath = data.getStringExtra("ARG_PATH");
                    File audioFile = new File(audioFilePath);
                    if (audioFile.exists() && audioFile.length() > 0) {
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);
                        updateRecordView();
                    }
                }
                break;
            case REQUEST_CODE_CROP:
                if (resultCode == RESULT_OK) {
                    cropImage(data);
                }
                break;
            case 18: //题目附件选择
                if (resultCode == RESULT_OK) {
                    // The "6" argument is passed through to the resource parser for question
                    // attachments.
                    ArrayList<M_Resource> imageList = ResourceSelectUtils.processResourceSelect(data, "6");
                    if (CommonUtil.isEmpty(imageList)) {
                        return;
                    }
                    mArrayList.addAll(imageList);
                    mResourceSelectAdapter.notifyDataSetChanged();
                    updateRecordView();
                }
                break;
            case OPEN_POSITION_IMAGE_SELECT:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> selectResourceList = ResourceSelectUtils.processResourceSelect(data);
                    if (CommonUtil.isEmpty(selectResourceList)) {
                        return;
                    }
                    // Only the first selected image is cropped; its upload comes back as code 27.
                    CropImageActivity.show(this,selectResourceList.get(0).getPath(),REQUEST_CODE_CROP);

                }
                break;
            case 26: //资源上传
                if (resultCode == RESULT_OK) {
                    processUploadResource(data);
                }
                // Both statuses are reset after every code-26 result, including a cancelled one.
                mResUploadStatus = 0;
                mVoiceUploadStatus = 0;
                break;
            case 27: //选项图片上传
                if (resultCode == RESULT_OK) {
                    List<M_Resource> firstList = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(firstList)) {
                        // The uploaded cropped image goes to the option whose image button was
                        // tapped.
                        mOptionViewList.get(mPosition).getArrayList().add(firstList.get(0));
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * Wraps the cropped file in a resource with its detected file type and uploads it under code
     * 27.
     */
    private void cropImage(Intent data) {
        ArrayList<M_Resource> selectResourceList = new ArrayList<>();
        String picPath = data.getStringExtra("PARAM_CROP_IMAGE");
        File file = new File(picPath);
        M_Resource resource = new M_Resource();
        resource.setPath(file);
        resource.setFileType(XLFileExtension.getFileType(picPath));
        selectResourceList.add(resource);
        SimpleUploadActivity.from(this)
                .firstList(selectResourceList)
                .requestCode(27)
                .go();
    }

    @Override
    public boolean isNeedToUploadResource() {
        // Returns false only when both the audio and the attachments are absent or finished. True
        // means the caller must wait: either an upload is running or one is started here with code
        // 26.
        boolean isAudioUploadDone = (mAudio == null) || (mVoiceUploadStatus == 2);
        boolean isResourceFinish = (CommonUtil.isEmpty(mArrayList)) || (mResUploadStatus == 2);
        if (isAudioUploadDone && isResourceFinish) {
            return false;
        } else {
            if (mVoiceUploadStatus == 1 || mResUploadStatus == 1) {
                return true;
            }//上传中

            if (!(mAudio == null && CommonUtil.isEmpty(mArrayList))) {
                //启动上传Activity
                SimpleUploadActivity.from(this)
                        .firstList(mArrayList)
                        .secondList(mAudio)
                        .requestCode(26).go();
            }
        }
        return true;
    }

    void processUploadResource(Intent data) {
        // The upload result replaces the attachment list, so its entries now carry upload data.
        mArrayList.clear();
        List<M_Resource> uploadList = SimpleUploadActivity.getFirstList(data);
        if (!CommonUtil.isEmpty(uploadList)) {
            mArrayList.addAll(uploadList);
        }
        List<M_Resource> voiceRes = SimpleUploadActivity.getSecondList(data);
        // An empty result leaves mResUploadStatus unchanged. That is enough, because an empty list
        // already counts as finished in isNeedToUploadResource.
        if (!CommonUtil.isEmpty(mArrayList)) {
            mResUploadStatus = 2;
        }//如果是资源文件不为空，则Status为finish
        if (!CommonUtil.isEmpty(voiceRes)) {
            mAudio = voiceRes.get(0);
            mVoiceUploadStatus = 2;
        } else {
            //如果是录音文件为空则上传文件为空
            mAudio = null;
        }
        // Saving is resumed through the host once the uploads have returned.
        mICreateHomeWork.saveHomeWork();
    }

    @Override
    public void onSelected(View view) {

    }

    private void updateRecordView() {
        // The record button and the tape bar with its delete button are mutually exclusive. The
        // add-file icon hides at nine attachments.
        mImageView.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageButton.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageViewAddFile.setVisibility(mArrayList.size() >= 9 ? View.GONE : View.VISIBLE);
        if (mAudio == null) {
            return;
        }
        // A local recording with no URL binds its path with mTapeTime and is skipped while that
        // time is 0. An uploaded one binds its URL with the server's total time.
        if (TextUtils.isEmpty(mAudio.getUrl())) {
            if (mAudio != null && mTapeTime != 0) {
                mTapePlayView.bindData(mTapeTime, mAudio.getPath());
            }
        } else {
            mTapePlayView.bindData(ConvertUtil.toIntForServer(mAudio.getTotalTime()), mAudio.getUrl(), true);
        }
    }

    private void deleteVoice() {
        // Only a tape with a non-empty file id is queued for deletion. The time and status are
        // cleared either way.
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            mDelResourceIdList.add(mAudio.getFileId());
        }
        mTapeTime = 0;
        mVoiceUploadStatus = 0;
        mAudio = null;
        updateRecordView();
    }

    @Override
    public void checked() {
        // The multiple icon turns green above one correct answer, and the single icon at exactly
        // one. With none selected, both stay gray.
        mImageButtonMultiple.setBackgroundDrawable((getCorrectCount() > 1) ? getResources().getDrawable(R.mipmap.multiple_check_green) : getResources().getDrawable(R.mipmap.multiple_check_gray));
        mImageButtonSingle.setBackgroundDrawable((getCorrectCount() == 1) ? getResources().getDrawable(R.mipmap.single_check_green) : getResources().getDrawable(R.mipmap.single_check_gray));
    }

    private int getCorrectCount() {
        int count = 0;
        for (HomeWorkSelectOptionView homeWorkSelectOptionView : mOptionViewList) {
            if (homeWorkSelectOptionView.getSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onDeleteCheck(int index) {
        // A delete check from an option view only refreshes the record area.
        updateRecordView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the LaTeX helper along with the fragment.
        mXLLatexEditUIHelper.release();
    }
}
