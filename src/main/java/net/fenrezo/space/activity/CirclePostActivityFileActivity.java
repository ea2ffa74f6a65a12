/*
 * Screen for composing a post to one space: text plus either images with an optional voice
 * recording, or a single video. Picker and recorder results arrive in onActivityResult and fill
 * resourceHelpers, the adapter's postResources list and the tape fields. Every change funnels
 * through changeState, which enables the post button and the type toggle. Tapping post runs phone
 * binding, video size and sensitive-word checks. Then upload either hands the files to a
 * background upload queue and closes at once, or, with no files, publishes the text directly and
 * waits for the reply; the nested Call rebuilds the publish request from the queued task's
 * parameters.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceResourceHelper;

public class CirclePostActivityFileActivity extends XLBaseActivity {
    /**
     * Post-type codes sent as the post type by generatePost; mResourceType only ever holds one of
     * these two and starts as RESOURCE_IMG.
     */
    public static final String RESOURCE_VIDEO = "2"; //视频
    public static final String RESOURCE_IMG = "1"; //图片
    public static final String PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE";

    private EditText etCirclePostText;
    private ImageView postButton;   //发送帖子按钮

    private ImageView ivCirclePostRecord;       //发帖时录音按钮
    private ImageView ivCirclePostImage;  //产生图片按钮
    private ImageView ivCirclePostVideo; //产生视频按钮
    private ImageView mIvVideoDel;   //产生视频中的删除按钮
    private TapePlayView tapePlayView;
    private ImageView ivVideoPreview;
    private ImageView ivRecordDelete;
    private RecyclerView rvCirclePostImage; //产生图片列表
    private RelativeLayout layoutSelectVideo;   //发帖时视频选择按钮所在布局
    private RelativeLayout layoutVideoPreview;  //视频预览布局
    private LinearLayout layoutCirclePostVoice;  //语音部分:
    private MediaSelectAdapter adapter;

    /**
     * Media picked for upload: the selected images, or the selected video. Its size drives canPost
     * and canSwitchToOther, and it becomes the first file list of the upload task.
     */
    private ArrayList<M_Resource> resourceHelpers;
    /**
     * Backs the image grid adapter and is set as the post's resources in generatePost.
     */
    private List<M_Resource> postResources;

    /**
     * Recorded voice file and its duration as returned by the recorder; a non-null file means a
     * recording is attached.
     */
    private File mTapeFile;
    private long mTapeTime;

    private String mResourceType;
    private String mSpaceId;
    private String mSpaceName;
    private String mSchoolID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_activity_file);
        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        mSchoolID = LoginManager.getInstance().getSchoolId();
        resourceHelpers = new ArrayList<>();
        postResources = new ArrayList<>();
        // Image mode is the default; initViews picks its visible panels from this value.
        mResourceType = RESOURCE_IMG;
        Intent intent = getIntent();
        // Without extras the space id and name stay null, and generatePost sends them as null in
        // the share entry.
        if (intent == null) {
            return;
        }
        Bundle b = intent.getExtras();
        if (b == null) {
            return;
        }

        mSpaceId = b.getString("space_id");
        mSpaceName = b.getString("space_name");
    }

    @Override
    protected void initViews() {
        etCirclePostText = (EditText) bindView(R.id.et_circle_post_text);
        rvCirclePostImage = (RecyclerView) bindView(R.id.rv_circle_post_image);
        postButton = (ImageView) bindView(R.id.title_right_image);
        tapePlayView = (TapePlayView) bindView(R.id.ll_record_time);
        ivRecordDelete = (ImageView) bindViewWithClick(R.id.iv_record_delete);
        ivCirclePostRecord = (ImageView) bindViewWithClick(R.id.iv_circle_post_record);

        ivVideoPreview = (ImageView) bindView(R.id.iv_video_preview);
        layoutSelectVideo = (RelativeLayout) bindViewWithClick(R.id.layout_select_video);
        layoutVideoPreview = (RelativeLayout) bindView(R.id.layout_video_preview);
        layoutCirclePostVoice = (LinearLayout) bindView(R.id.ll_circle_post_voice);
        ivCirclePostImage = (ImageView) bindViewWithClick(R.id.iv_circle_post_image);
        ivCirclePostVideo = (ImageView) bindViewWithClick(R.id.iv_circle_post_video);
        mIvVideoDel = (ImageView) bindViewWithClick(R.id.iv_delete_video);
        // Starts disabled; changeState turns it on once canPost holds.
        postButton.setEnabled(false);

        // The video toggle is shown only when the launching intent carries addVideo equal to "1".
        if (!"1".equals(getIntent().getStringExtra("addVideo"))) {
            ivCirclePostVideo.setVisibility(View.GONE);
        }

        adapter = new MediaSelectAdapter(this, postResources, true);
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int pos) {
                // Removes the same index from resourceHelpers so it stays in step with the
                // adapter; processRes fills both from one result in the same order, so positions
                // line up.
                resourceHelpers.remove(pos);
                changeState();
            }
        });
        // Three-column grid for image thumbnails.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvCirclePostImage.setLayoutManager(layoutManager);
        rvCirclePostImage.setAdapter(adapter);

        // Relies on initParams having already set mResourceType; with the default RESOURCE_IMG the
        // image grid and voice panel are shown and the image toggle is checked.
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            layoutSelectVideo.setVisibility(View.VISIBLE);
        } else if (RESOURCE_IMG.equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
        }
        etCirclePostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit because typed text alone makes an image-mode post
                // sendable.
                changeState();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 18 is an image selection handled by processRes, 24 is the video picker
        // opened by selectVideo, 23 is the recorder opened by takeRecord.
        switch (requestCode) {
            case 18:
                if (resultCode != RESULT_OK) {
                    return;
                }
                processRes(data);
                changeState();
                break;
            case 24:
                if (resultCode == RESULT_OK) {
                    // Appends the picked video; since selectVideo opens the picker only while the
                    // list is empty, the thumbnail is bound from the first entry.
                    ArrayList<M_Resource> medias = ResourceSelectUtils.processResourceSelect(data, "4");
                    if (!CommonUtil.isEmpty(medias)) {
                        resourceHelpers.addAll(medias);
                    }
                    if (resourceHelpers.size() > 0) {
                        UIUtils.bindLocalVideoThumb(ivVideoPreview, ResourceSelectUtils.getAvailablePath(resourceHelpers.get(0)));
                        layoutVideoPreview.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even when the picker was cancelled, so button states are refreshed either
                // way.
                changeState();
                break;
            case 23:
                // This branch runs only for positive result codes; RESULT_CANCELED (0) and
                // RESULT_OK (-1) both skip it.
                if (resultCode > 0) {
                    String filePath = data.getStringExtra("ARG_PATH");
                    File file = new File(filePath);
                    // A missing or empty file is ignored, leaving any earlier recording in place.
                    if (file.exists() && file.length() > 0) {
                        mTapeFile = file;
                        // Duration defaults to 0 when the recorder sends none.
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);
                        updateRecordView();
                    }
                }
                break;
        }
    }

    private void publishPostInfo() {
        // Direct publish path, reached only from upload when there are no files; the loading
        // dialog stays up until one of the callbacks dismisses it.
        displayLoadingDlg(R.string.notify_Loading);
        M_PostInfo postInfo = generatePost();
        String sonId = null;
        // For a parent account the id from getIdByRole is sent as the student id; other roles send
        // null.
        if (LoginManager.getInstance().isParent()) {
            sonId = LoginManager.getInstance().getIdByRole();
        }
        Api.ready.publishPost(postInfo, sonId).request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo retData) {
                MobclickAgent.onEvent(CirclePostActivityFileActivity.this, "circleEvent");
                M_PostInfoList list = retData.getPostDetail();
                dismissLoadingDlg();
                ToastUtil.xToastGreen("空间发布成功");
                Intent data = new Intent();
                data.putExtra("ARG_NEW_CIRCLE_POST", list);
                // Hands the created post back to the caller under result code 1001 before closing.
                setResult(1001, data);
                RedEnvelopeUtils.putRedEnvelope(CirclePostActivityFileActivity.this, 17);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Falls back to a generic failure message when the server gives none; the activity
                // stays open with its content.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "空间发布失败";
                }
                showOpenApiErrorToast(errorMsg);
                dismissLoadingDlg();
            }
        });
    }

    private M_PostInfo generatePost() {
        // Builds the post body from the current screen state: trimmed text, evaluation allowed,
        // empty vote end time, postResources as resources, mResourceType as the type, and one
        // share entry for the space read in initParams.
        M_PostInfo postInfo = new M_PostInfo();
        // 文字内容
        postInfo.setTextContent(etCirclePostText.getText().toString().trim());
        // 是否允许评价
        postInfo.setAllowEvaluation("1");
        // 投票结束时间
        postInfo.setVoteEndTime("");
        // 内容
        postInfo.setResources(postResources);
        // 帖子类型
        postInfo.setPostType(mResourceType);
        // 发布到的空间
        ArrayList<M_ShareCircle> spaceList = new ArrayList<>();
        M_ShareCircle shareCircle = new M_ShareCircle();
        shareCircle.setSpaceId(mSpaceId);
        shareCircle.setSpaceName(mSpaceName);
        spaceList.add(shareCircle);
        postInfo.setSpace(spaceList);
        return postInfo;
    }

    /**
     * Replaces rather than appends: both lists are cleared first, so the picker result is taken as
     * the whole new selection, and a null result leaves both empty.
     */
    private void processRes(Intent data) {
        ArrayList<M_Resource> mediaResults = ResourceSelectUtils.processResourceSelect(data, "6");
        resourceHelpers.clear();
        adapter.clear();

        if (mediaResults != null) {
            resourceHelpers.addAll(mediaResults);
            for (M_Resource res : mediaResults) {
                adapter.add(res);
            }
            adapter.notifyDataSetChanged();
        }

        changeState();
    }

    /**
     * Shows either the record button or the player with its delete button, depending on whether a
     * recording is attached, then refreshes button states since a recording makes an image post
     * sendable.
     */
    private void updateRecordView() {
        if (mTapeFile == null) {
            ivCirclePostRecord.setVisibility(View.VISIBLE);
            tapePlayView.setVisibility(View.GONE);
            ivRecordDelete.setVisibility(View.GONE);
        } else {
            ivCirclePostRecord.setVisibility(View.GONE);
            tapePlayView.setVisibility(View.VISIBLE);
            ivRecordDelete.setVisibility(View.VISIBLE);
            tapePlayView.bindData(mTapeTime, mTapeFile.getPath());
        }
        changeState();
    }

    /**
     * Video mode needs a picked video; text and recordings don't count there, and the voice panel
     * is hidden. Image mode needs any of images, non-empty text or a recording.
     */
    private boolean canPost() {
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            return resourceHelpers.size() != 0;
        }
        return resourceHelpers.size() != 0 || !TextUtils.isEmpty(etCirclePostText.getText()) || mTapeFile != null;
    }

    /**
     * Switching is allowed only with no media attached in the current mode; typed text never
     * blocks it and stays in the field across the switch.
     */
    private boolean canSwitchToOther() {
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            return resourceHelpers.size() == 0;
        }
        return resourceHelpers.size() == 0 && mTapeFile == null;
    }

    /**
     * 更新发布按钮和类型切换按钮的状态
     */
    private void changeState() {
        if (canPost()) {
            postButton.setImageResource(R.mipmap.ic_circle_post_normal);
            postButton.setEnabled(true);
        } else {
            postButton.setImageResource(R.mipmap.ic_circle_post_disable);
            postButton.setEnabled(false);
        }

        // Only the toggle for the other type changes; the current type's toggle keeps its checked
        // icon.
        if (canSwitchToOther()) {
            if (RESOURCE_VIDEO.equals(mResourceType)) {
                ivCirclePostImage.setEnabled(true);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            } else {
                ivCirclePostVideo.setEnabled(true);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            }
        } else {
            if (RESOURCE_VIDEO.equals(mResourceType)) {
                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
            } else {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
            }
        }
    }

    void takeRecord() {
        // Opens the recorder under request code 23, handled in onActivityResult.
        RecordAudioActivity.show(this, 23, false);
    }

    /**
     * 删除语音
     */
    void deleteRecord() {
        mTapeFile = null;
        mTapeTime = 0;
        updateRecordView();
        // Stops any playback of the removed recording.
        XLAudioController.getInstance().stopAndRelease();
    }

    /**
     * 删除视频
     */
    void deleteVideo() {
        // Clears all of resourceHelpers, which in video mode holds the picked video, and hides the
        // preview.
        resourceHelpers.clear();
        ivVideoPreview.setImageBitmap(null);
        layoutVideoPreview.setVisibility(View.GONE);
        changeState();
    }

    void selectVideo() {
        // A second video can't be picked until deleteVideo empties the list; the picker result
        // returns under request code 24.
        if (resourceHelpers.size() == 0) {
            ResourceSelectHelper.showVideoSelect(this, postButton, 24, 1);
        }
    }

    void upload() {
        // With images, a video or a recording, the files go through the background upload queue;
        // otherwise the post has only text and is published directly.
        if (!resourceHelpers.isEmpty() || mTapeFile != null) {
            ArrayList<M_Resource> list = new ArrayList<>();
            if (mTapeFile != null) {
                M_Resource r = new M_Resource();
                r.setPath(mTapeFile);
                r.setFileName(mTapeFile.getName());
                // The recording travels as its own second list, apart from the picked images or
                // video.
                r.setFileType("5");   //音频
                r.setFileClass("1");
                // Duration is written as a plain decimal string, so a time of 15000 becomes
                // "15000".
                r.setTotalTime(String.format(Locale.getDefault(), "%d", mTapeTime));
                list.add(r);
            }
            CirclePostFileBean postFileBean;
            // The type code matches the one used when the media was selected: "6" in processRes
            // for images, "4" in the video result.
            if (mResourceType.equals(RESOURCE_IMG)) {
                postFileBean = new CirclePostFileBean(resourceHelpers, list, generatePost(), "6");
            } else {
                postFileBean = new CirclePostFileBean(resourceHelpers, list, generatePost(), "4");
            }

            String sonId = null;
            if (LoginManager.getInstance().isParent()) {
                sonId = LoginManager.getInstance().getIdByRole();
            }

            IUploadTask.Builder builder = new IUploadTask.Builder();
            // Tag 1001 marks a task carrying only a recording, 1002 one with picked images or
            // video.
            builder.setTag(1001);
            if (!CommonUtil.isEmpty(resourceHelpers)) {
                builder.setTag(1002);
            }
            // The keys studentId and postFileBean must match those read back in Call.setResource;
            // the bean is stored as JSON text.
            builder.firstList(resourceHelpers)
                    .secondList(list)
                    .param("studentId", sonId)
                    .param("postFileBean", JsonUtil.objectToJson(postFileBean));

            builder.setIUploadCall(new Call());
            // The task is queued under CircleActContentFragment's class name and the screen closes
            // at once without waiting, so no result is set on this path.
            IUpload.Fetcher.getInstance().addTask(CircleActContentFragment.class.getName(), builder.build());
            finish();
        } else {
            publishPostInfo();
        }
    }

    void toPostImage() {
        // Acts only when leaving video mode; changeState disables this toggle while a video is
        // attached, so no lists need clearing here.
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            mResourceType = RESOURCE_IMG;
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            changeState();
        }
    }

    void toPostVideo() {
        // Acts only when leaving image mode; the toggle is enabled only while canSwitchToOther
        // holds, meaning no images and no recording are attached.
        if (RESOURCE_IMG.equals(mResourceType)) {
            mResourceType = RESOURCE_VIDEO;
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            changeState();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_circle_post_record) {
            takeRecord();
        } else if (id == R.id.iv_record_delete) {
            deleteRecord();
        } else if (id == R.id.iv_delete_video) {
            deleteVideo();
        } else if (id == R.id.layout_select_video) {
            selectVideo();
        } else if (id == R.id.title_right_image) {
            // Stops here when goBindPhone returns true, leaving the post unsent.
            if(RealNameUtils.goBindPhone(this)){
                return;
            }
            // Also stops when containLimitSizeVideo reports a match among the picked files.
            if (ResourceUtils.containLimitSizeVideo(resourceHelpers)) {
                return;
            }
            // upload runs only from the filter's post callback, after the text passes the check.
            CircleUtils.sensitiveWordFilter(this, EditTextUtil.appendEditText(etCirclePostText), new CircleUtils.SensitiveWordCallback() {
                @Override
                public void post() {
                    upload();
                }
            });
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_circle_post_image) {
            toPostImage();
        } else if (id == R.id.iv_circle_post_video) {
            toPostVideo();
        }
    }

    /**
     * Static, so the queued task keeps no reference to the activity, which finishes right after
     * queuing. setResource rebuilds the post from the task's parameter map and its two file lists.
     */
    private static class Call implements IUploadCall<M_SuccessPostInfo> {

        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap mapParams, List firstDataList, List secondDataList) {
            String sonId = (String) mapParams.get("studentId");
            String postFileInfoJSon = (String) mapParams.get("postFileBean");
            CirclePostFileBean postFileBean = JsonUtil.jsonToObject(postFileInfoJSon, CirclePostFileBean.class);

            // Merges the first list (images or video) and the second list (recording) into the
            // post's resources, using the type code stored in the bean.
            List<M_Resource> resources = SpaceResourceHelper.getResources(postFileBean.resourceType, firstDataList, secondDataList);
            // Uses postInfo when present, otherwise mPublishPost, replacing its resources with the
            // merged list in either case.
            if (postFileBean.postInfo != null) {
                M_PostInfo postInfo = postFileBean.postInfo;
                postInfo.setResources(resources);
                return Api.ready.publishPost(postInfo, sonId);
            } else {
                postFileBean.mPublishPost.setResources(resources);
                return Api.ready.publishPost(postFileBean.mPublishPost, sonId);
            }
        }
    }
}
