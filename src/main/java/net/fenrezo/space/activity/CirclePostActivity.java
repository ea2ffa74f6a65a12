/*
 * Composes a space post from text, images plus an optional voice recording, a single video, or
 * files, and publishes it to a chosen share range. Pickers and the recorder return through
 * onActivityResult, which fills publishResources and the two adapters, and every change ends in
 * changeState, which enables the post button and locks the mode buttons once something is
 * attached. A post with no attachments is sent directly via publishPostInfo. Otherwise upload
 * queues a background upload task whose static Call rebuilds and publishes the post after the
 * files are sent, and the screen closes at once.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceResourceHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.ShareRangePopWindow;

@XLRouteAnno("space/publishCircle")
public class CirclePostActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {

    public static final String PRE_SPACE_GLOBAL = "pre_space_global";
    public static final String POST_FILE = "post_file";

    /**
     * List shown by both adapters and attached to the post by generatePost; it is the resource
     * list sent when publishing without an upload task.
     */
    private List<M_Resource> postResources;
    /**
     * In-flight direct publish request; upload returns early while it is non-null so a second tap
     * cannot send the post twice.
     */
    private XLCall mCancelable;

    private TextView postButton;
    private RelativeLayout layoutSelectVideo;
    private RelativeLayout layoutVideoPreview;
    private ImageView ivVideoPreview;
    private ImageView ivVideoDelete;
    private ImageView ivCirclePostImage;
    private ImageView ivCirclePostVideo;
    private ImageView ivCirclePostFile;
    private ImageView ivCirclePostVote;
    private ImageView ivCirclePostActivity;
    private RecyclerView rvCirclePostImage;
    private RecyclerView rvCircleAddFile;
    private LinearLayout layoutCirclePostVoice;
    private MediaSelectAdapter adapter;
    private ResourceNotifySelectAdapter mAdapterSelector;
    /**
     * Attachments picked in the current mode that still need uploading; canPost, canSwitchToOther
     * and upload all decide from its size.
     */
    private ArrayList<M_Resource> publishResources;

    private String mPostType;
    private String mResourceType;
    private String mSchoolID;
    private M_CircleInfo mCurrentCircle;

    /**
     * Message shown by upload when no share range is selected; initCurrentCircle replaces it when
     * the current child has no class.
     */
    private String mNoRangeToast = "没有加入任何圈子";

    private ImageView ivCirclePostRecord;
    private TapePlayView tapePlayView;
    private ImageView ivRecordDelete;

    /**
     * Recorded voice file kept only in image mode; null means no recording, which changeState and
     * canPost both test.
     */
    private File mTapeFile;
    /**
     * Duration returned by the recorder, shown by tapePlayView and sent as the voice resource's
     * total time.
     */
    private long mTapeTime;
    private String mSpaceId;
    private String mSpaceName;
    private String mMark;
    /**
     * Share targets keyed by class id; a non-empty map or a fixed mSpaceId is required before
     * canPost allows posting.
     */
    private HashMap<String, M_Class> mSelectedMap;
    private TextView tvShareRange;
    private EditText etCirclePostText;
    /**
     * Set from the notification parameters so initViews opens directly in file mode.
     */
    private boolean mToPostFile = false;
    /**
     * When true, both publish paths call checkJumpAfterPublish after finishing.
     */
    private boolean mIsJumpMainPage;
    private boolean mIsJumpMainPostNew;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post);
        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    /**
     * Reads launch parameters from either the notification parameters or the intent extras, and
     * resolves the current circle before the views are built.
     */
    @Override
    protected void initParams() {
        super.initParams();
        publishResources = new ArrayList<>();
        postResources = new ArrayList<>();
        mSchoolID = LoginManager.getInstance().getSchoolId();
        // Starts every session in image mode; initViews reads this value to choose the initial
        // layout and post type.
        mResourceType = "6";
        // A circle passed by the caller wins; otherwise one is built from the logged-in role.
        if (getIntent().hasExtra("PARAM_CURRENT_CIRCLE") && getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE") != null) {
            mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
        } else {
            initCurrentCircle();
        }

        mSelectedMap = new HashMap<>();
        M_Class classInfo = new M_Class();
        if (mCurrentCircle.getRange() == 2 || mCurrentCircle.getRange() == 3) {
            classInfo.setClassid(String.format("%s", mCurrentCircle.getRange()));
        } else {
            if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds()))
                classInfo.setClassid(mCurrentCircle.getCircleIds().get(0));
        }
        // Notification launches carry a space id, space name, a file-mode flag and two jump flags
        // as "1"-style values, while regular launches use typed intent extras.
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam("PARAM_TYPE_SPACE_ID");
            mSpaceName = getNotifyParam("PARAM_TYPE_SPACE_NAME");
            mToPostFile = TextUtils.equals(getNotifyParam("PARAM_TYPE"), "POST_FILE");
            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
            mIsJumpMainPostNew = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_POST_NEW"));
        } else {
            mSpaceId = getIntent().getStringExtra("space_id");
            mSpaceName = getIntent().getStringExtra("space_name");
            mMark = getIntent().getStringExtra("type_mark");
            mIsJumpMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);
            mIsJumpMainPostNew = getIntent().getBooleanExtra("IS_JUMP_MAIN_POST_NEW", false);
        }

        // The notification path never sets mMark, so it is normalised to an empty string before
        // being passed to the upload delegate tag and forwarded in intents.
        if (mMark == null) {
            mMark = "";
        }
    }

    /**
     * Binds the views, configures the mode toolbar and adapters, and seeds the share range with
     * the space resolved from mSpaceId and mSpaceName.
     */
    @Override
    protected void initViews() {
        ivCirclePostFile = (ImageView) bindViewWithClick(R.id.iv_circle_post_file);
        etCirclePostText = bindViewWithClick(R.id.et_circle_post_text);
        tvShareRange = (TextView) bindViewWithClick(R.id.tv_share_range);
        // Without a fixed space the range label gets a drop-down arrow and stays tappable; with
        // one, it just shows the space name and onClick ignores taps.
        if (TextUtils.isEmpty(mSpaceId)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvShareRange.setText(CircleUtils.getSpaceName(mSpaceId, mSpaceName));
        }
        rvCirclePostImage = bindView(R.id.rv_circle_post_image);
        rvCircleAddFile = bindView(R.id.rv_add_file);
        postButton = bindView(R.id.title_right_text);
        tapePlayView = bindView(R.id.ll_record_time);
        ivRecordDelete = (ImageView) bindViewWithClick(R.id.iv_record_delete);
        ivVideoDelete = (ImageView) bindViewWithClick(R.id.iv_delete_video);
        ivCirclePostRecord = (ImageView) bindViewWithClick(R.id.iv_circle_post_record);
        ivVideoPreview = (ImageView) bindViewWithClick(R.id.iv_video_preview);
        layoutSelectVideo = (RelativeLayout) bindViewWithClick(R.id.layout_select_video);
        layoutVideoPreview = (RelativeLayout) bindViewWithClick(R.id.layout_video_preview);
        layoutCirclePostVoice = (LinearLayout) bindViewWithClick(R.id.ll_circle_post_voice);
        ivCirclePostImage = (ImageView) bindViewWithClick(R.id.iv_circle_post_image);
        ivCirclePostVideo = (ImageView) bindViewWithClick(R.id.iv_circle_post_video);
        ivCirclePostVote = (ImageView) bindViewWithClick(R.id.iv_circle_post_vote);
        ivCirclePostActivity = (ImageView) bindViewWithClick(R.id.iv_circle_post_activity);
        // Makes the video picker tile square at 28 percent of screen width, for example 1080 px
        // wide gives 302 by 302 px.
        layoutSelectVideo.getLayoutParams().width = (int) (DisplayUtil.getScreenWidth() * 0.28f);
        layoutSelectVideo.getLayoutParams().height = (int) (DisplayUtil.getScreenWidth() * 0.28f);
        CircleUtils.circlePostActionBarStyle(postButton, this);


        // Students and parents never see the activity or file buttons; for other roles the
        // activity button depends on the space manager check.
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            ivCirclePostActivity.setVisibility(View.GONE);
            ivCirclePostFile.setVisibility(View.GONE);
        } else {
            checkPostActivityEnabled();
        }

        // Disabled until changeState finds a range and content.
        postButton.setEnabled(false);
        mAdapterSelector = new ResourceNotifySelectAdapter(this, postResources, true);
        adapter = new MediaSelectAdapter(this, postResources, true);
        // Both delete callbacks remove the same position from publishResources, so the adapter
        // order must match the order in which resources were added there.
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                publishResources.remove(position);
                changeState();
            }
        });
        mAdapterSelector.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                publishResources.remove(position);
                changeState();
            }
        });
        rvCirclePostImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvCircleAddFile.setLayoutManager(new GridLayoutManager(this, 3));
        rvCirclePostImage.setAdapter(adapter);
        rvCircleAddFile.setAdapter(mAdapterSelector);

        // resource type "4" = video, "6" = image, "0" = file
        if ("4".equals(mResourceType)) {
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            mPostType = "2";
        } else if ("6".equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            mPostType = "1";
        } else if ("0".equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.VISIBLE);
            ivCirclePostFile.setImageResource(R.mipmap.blue_file_selector);
            mPostType = "7";
        }


        etCirclePostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every keystroke because in image mode non-blank text alone is
                // enough to allow posting.
                changeState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Seeding the map with the resolved space makes it non-empty, which lets canPost and
        // upload pass their range checks even before the user opens the range picker.
        M_Class selectSpace = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        mSelectedMap.put(selectSpace.getClassid(), selectSpace);

        // Must run after the views and adapters above exist, since toPostFile changes their
        // visibility and calls changeState.
        if (mToPostFile) {
            toPostFile();
        }
    }

    /**
     * Decides whether the activity button is shown; it only changes anything for interest spaces,
     * leaving other spaces with the layout's default visibility.
     */
    private void checkPostActivityEnabled() {
        if (!SpaceUtils.isInterestSpace(mSpaceId)) {
            return;
        }

        // Space data cached in the global manager under the space's key avoids a network call; any
        // other object type falls through to a fetch.
        Object tempVariable = XLGlobalManager.getInstance().getTempVariable(SpaceUtils.getSpaceDataGlobalKey(mSpaceId));
        if (tempVariable instanceof Re_Space.WrapperBean) {
            updatePostActViewBySpaceManager((Re_Space.WrapperBean) tempVariable);
            return;
        }

        // Hidden while loading and left hidden if the request fails, so the button appears only
        // after the user is confirmed as a space manager.
        ivCirclePostActivity.setVisibility(View.GONE);

        displayLoadingDlg();

        // Parents query on behalf of the id returned by getIdByRole; other roles send a null role.
        String role = null;
        if (LoginManager.getInstance().isParent()) {
            role = LoginManager.getInstance().getIdByRole();
        }
        Api.ready.getSpace(null, mSpaceId, LoginManager.getInstance().getUserId(), role)
                .requestV2(this, new ReqCallBackV2<Re_Space>() {
                    @Override
                    public void onReqSuccess(Re_Space response) {
                        dismissLoadingDlg();
                        updatePostActViewBySpaceManager(response.getWrapper());
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                    }
                });
    }

    /**
     * Shows the activity button only when SpaceUtils reports the current user as a manager of the
     * given space.
     */
    private void updatePostActViewBySpaceManager(Re_Space.WrapperBean wrapperBean) {
        if (!SpaceUtils.isSpaceManger(wrapperBean)) {
            ivCirclePostActivity.setVisibility(View.GONE);
        } else {
            ivCirclePostActivity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the per-activity popup builder that showShareRangeDropDown and select obtain
        // through getInstance(this).
        ShareRangePopWindow.PopupWindowBuilder.destroy(this);
    }

    /**
     * Routes picker and recorder results into state: 1 replaces the share range, 5 and 18 replace
     * the attachment list, 24 appends videos, and 23 stores a recording.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Replaces the whole selection with the map returned by the range screen
                    // rather than merging it.
                    mSelectedMap = (HashMap<String, M_Class>) intent.getSerializableExtra("selectedMap");
                    showRangeText();
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    // A null type makes processRes use the generic selection parser and fill the
                    // file adapter.
                    processRes(intent, null);
                    changeState();
                }
                break;
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    // Type "6" sends the results to the image grid adapter.
                    processRes(intent, "6");
                    changeState();
                }
                break;
            case 24:
                if (resultCode == Activity.RESULT_OK) {
                    // Videos are appended, but selectVideo only opens the picker while the list is
                    // empty, and it asks for one item, so the preview shows that single video.
                    ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(intent, "4");
                    if (!CommonUtil.isEmpty(resources)) {
                        publishResources.addAll(resources);
                    }
                    if (publishResources.size() > 0) {
                        UIUtils.bindLocalVideoThumb(ivVideoPreview, ResourceSelectUtils.getAvailablePath(publishResources.get(0)));
                        layoutVideoPreview.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even when the picker was cancelled, which only re-applies the current
                // state.
                changeState();
                break;
            case 23:
                // Accepts only positive result codes, so Activity.RESULT_OK (-1) and
                // RESULT_CANCELED (0) both skip this branch; the recorder must reply with a
                // positive code.
                if (resultCode > 0) {
                    String path = intent.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    // A missing or zero-length file is ignored and any earlier recording stays in
                    // place.
                    if (file.exists() && file.length() > 0) {
                        mTapeFile = file;
                        // A missing ARG_TIME extra yields a duration of 0.
                        long time = intent.getLongExtra("ARG_TIME", 0);
                        mTapeTime = time;
                        updateRecordView();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a default circle from the login role: teachers and students target their school, and
     * parents target the current child's class.
     */
    private void initCurrentCircle() {
        mCurrentCircle = new M_CircleInfo();
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isStudent()) {
            mCurrentCircle.setRange(2);
            mCurrentCircle.setSchoolId(mSchoolID);
            List<String> circleIds = new ArrayList<>();
            circleIds.add(mSchoolID);
            mCurrentCircle.setCircleIds(circleIds);
            mCurrentCircle.circleName = "";
        } else {
            M_Child curChild = LoginManager.getInstance().getCurChild();
            if (curChild == null) {
                // With no current child the circle keeps its default range and no circle ids.
                return;
            }
            mCurrentCircle.setRange(1);
            mCurrentCircle.setSchoolId(mSchoolID);
            if (!TextUtils.isEmpty(curChild.getClassId())) {
                List<String> circleIds = new ArrayList<>(1);
                circleIds.add(curChild.getClassId());
                mCurrentCircle.setCircleIds(circleIds);
                mCurrentCircle.circleName = curChild.getClassName();
            } else {
                // The child-has-no-class message is both shown now and stored so upload repeats it
                // if the user tries to post without a range.
                mNoRangeToast = "您当前孩子无班级";
                ToastUtil.toastBottom(this, mNoRangeToast);
            }
        }
    }

    /**
     * Publishes a post that has no files to upload, keeping mCancelable set until the request ends
     * so repeated taps are ignored.
     */
    private void publishPostInfo() {
        displayLoadingDlg(R.string.notify_sending);
        M_PostInfo post = generatePost();
        // Parents publish with the id returned by getIdByRole as the student id; other roles send
        // null.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        mCancelable = Api.ready.publishPost(post, studentId).request(new ReqCallBack<M_SuccessPostInfo>() {

            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                MobclickAgent.onEvent(CirclePostActivity.this, "circleEvent");

                M_PostInfoList postDetail = result.getPostDetail();
                dismissLoadingDlg();
                ToastUtil.xToastGreen("空间发布成功");
                // Steps run in order: dismiss the dialog, report success, hand the new post detail
                // back through setResult, clear the in-flight call, notify count listeners, then
                // close.
                RedEnvelopeUtils.putRedEnvelope(CirclePostActivity.this, 17);
                Intent intent = new Intent();
                intent.putExtra("ARG_NEW_CIRCLE_POST", postDetail);
                CirclePostActivity.this.setResult(Activity.RESULT_OK, intent);

                mCancelable = null;
                RxBusManager.getInstance().post(new UpdateCountEvent());
                finish();
                // Runs after finish; the activity object is still usable as a context for the
                // follow-up navigation.
                checkJumpAfterPublish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mCancelable = null;
                // Falls back to the default failure message when the server gives none.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "空间发布失败";
                }
                showOpenApiErrorToast(errorMsg);
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Assembles the post from current screen state; text is trimmed, so "  hi  " is sent as "hi",
     * and the share targets come from CircleUtils.getShareCircles, which uses the fixed space and
     * the selected map.
     */
    private M_PostInfo generatePost() {
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setTextContent(etCirclePostText.getText().toString().trim());
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setResources(postResources);
        postInfo.setPostType(mPostType);
        postInfo.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));
        return postInfo;
    }

    /**
     * Replaces rather than appends the attachment list with a picker result, then refills the
     * adapter that belongs to the result type.
     */
    private void processRes(Intent data, String resourceType) {
        ArrayList<M_Resource> resList = null;
        if (!TextUtils.isEmpty(resourceType)) {
            resList = ResourceSelectUtils.processResourceSelect(data, resourceType);
        } else {
            resList = ResourceSelectUtils.processResourceSelect(data);
        }
        // A null result leaves the current attachments unchanged; an empty list clears them.
        if (resList != null) {
            publishResources.clear();
            publishResources.addAll(resList);
            // Type "6" fills the image grid; every other type, including null from request 5,
            // fills the file grid.
            if ("6".equals(resourceType)) {
                adapter.clear();
                for (M_Resource resource : resList) {
                    adapter.add(resource);
                }
            } else {
                mAdapterSelector.clear();
                for (M_Resource resource : resList) {
                    mAdapterSelector.add(resource);
                }

            }
            // Both adapters are refreshed because only one was refilled and the other must still
            // reflect its own data.
            adapter.notifyDataSetChanged();
            mAdapterSelector.notifyDataSetChanged();
        }
        changeState();
    }

    /**
     * Swaps the record button for the playback view and delete button when a recording exists, and
     * back when it is cleared.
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
     * Posting needs a share range plus content for the mode: video and file need at least one
     * attachment, while image mode also accepts non-blank text or a recording.
     */
    private boolean canPost() {
        if (!mSelectedMap.isEmpty() || !TextUtils.isEmpty(mSpaceId)) {
            if ("4".equals(mResourceType)) {
                if (publishResources.size() != 0) {
                    return true;
                }
            } else if ("6".equals(mResourceType)) {
                // For example image mode with text "   ", no images and no recording trims to
                // empty and returns false, while adding a recording alone returns true.
                if (publishResources.size() != 0 || !TextUtils.isEmpty(etCirclePostText.getText().toString().trim()) || mTapeFile != null) {
                    return true;
                }
                return false;
            } else {
                if (publishResources.size() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mode switching is allowed only while nothing is attached; the image and file branches also
     * require that no recording exists.
     */
    private boolean canSwitchToOther() {
        if ("4".equals(mResourceType)) {
            return publishResources.isEmpty();
        } else if ("6".equals(mResourceType)) {
            if (publishResources.isEmpty() && mTapeFile == null) {
                return true;
            }
            return false;
        } else {
            if (publishResources.isEmpty() && mTapeFile == null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Central refresh called after every content, range or mode change; it sets the post button
     * and locks or unlocks the other mode buttons.
     */
    private void changeState() {
        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }

        // When switching is allowed, every mode button is re-enabled and only the two non-current
        // modes get their normal icons, so the current mode keeps its checked icon.
        if (canSwitchToOther()) {
            ivCirclePostVote.setEnabled(true);
            ivCirclePostVote.setImageResource(R.mipmap.ic_circle_vote_normal);
            ivCirclePostActivity.setEnabled(true);
            ivCirclePostActivity.setImageResource(R.mipmap.ic_circle_activity_normal);
            ivCirclePostImage.setEnabled(true);
            ivCirclePostVideo.setEnabled(true);
            ivCirclePostFile.setEnabled(true);
            if ("4".equals(mResourceType)) {
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
                ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            } else if ("6".equals(mResourceType)) {
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
                ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            } else if ("0".equals(mResourceType)) {
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            }
        } else {
            ivCirclePostVote.setEnabled(false);
            ivCirclePostVote.setImageResource(R.mipmap.ic_circle_vote_disable);
            ivCirclePostActivity.setEnabled(false);
            ivCirclePostActivity.setImageResource(R.mipmap.ic_circle_activity_disable);
            if ("4".equals(mResourceType)) {
                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
                ivCirclePostFile.setEnabled(false);
                ivCirclePostFile.setImageResource(R.mipmap.gray_white_file_un_click);
            } else if ("6".equals(mResourceType)) {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
                ivCirclePostFile.setEnabled(false);
                ivCirclePostFile.setImageResource(R.mipmap.gray_white_file_un_click);
            } else if ("0".equals(mResourceType)) {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
            }
        }
    }

    /**
     * Opens the range picker seeded with the current circle and selection; the popup reports back
     * through select.
     */
    void showShareRangeDropDown() {
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this).setCurrentCircle(mCurrentCircle)
                .setOnSelectListen(this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow()
                .getCircleData()
                .show(tvShareRange);
    }

    void takeRecord() {
        // Request code 23 is handled in onActivityResult, which stores the returned file and
        // duration.
        RecordAudioActivity.show(this, 23, false, 120);
    }

    /**
     * Clears the recording before updating the view so updateRecordView takes its no-recording
     * branch, then stops any playback of the removed audio.
     */
    void deleteRecord() {
        mTapeFile = null;
        mTapeTime = 0L;
        updateRecordView();
        XLAudioController.getInstance().stopAndRelease();
    }

    /**
     * Clears every attachment, which in video mode is the single selected video, and resets the
     * preview.
     */
    void deleteVideo() {
        publishResources.clear();
        ivVideoPreview.setImageBitmap(null);
        layoutVideoPreview.setVisibility(View.GONE);
        changeState();
    }

    void selectVideo() {
        // Opens the picker for one video only while none is selected, with request code 24.
        if (publishResources.size() == 0) {
            ResourceSelectHelper.showVideoSelect(this, postButton, 24, 1);
        }
    }

    void previewVideo() {
        if (publishResources != null && publishResources.size() > 0) {
            XLVideoActivity.configPlayer(this).play(publishResources.get(0).getPath());
        }
    }

    /**
     * Requires a selected range, then either publishes directly when nothing needs uploading or
     * queues a background upload task and closes the screen.
     */
    void upload() {
        // A direct publish is still running.
        if (mCancelable != null) {
            return;
        }

        // Only the map is checked here; initViews seeds it, so it is empty only if the range
        // picker returned an empty selection.
        if (mSelectedMap.isEmpty()) {
            ToastUtil.toastBottom(this, mNoRangeToast);
            return;
        }
        if (publishResources.isEmpty() && mTapeFile == null) {
            publishPostInfo();
        } else {

            // The recording travels as the second upload list, separate from the mode's
            // attachments in the first list.
            ArrayList<M_Resource> secondList = new ArrayList<>();
            if (mTapeFile != null) {
                M_Resource tapeRes = new M_Resource();
                tapeRes.setPath(mTapeFile);
                tapeRes.setFileName(mTapeFile.getName());
                tapeRes.setFileType("5");
                tapeRes.setFileClass("1");
                // Duration is formatted as a plain decimal, for example 45 becomes "45".
                tapeRes.setTotalTime(String.format(Locale.getDefault(), "%d", mTapeTime));
                secondList.add(tapeRes);
            }

            String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

            // The post is captured now and serialised into the task parameters, so later edits on
            // this screen cannot affect the queued upload.
            CirclePostFileBean circlePostFileBean = new CirclePostFileBean(publishResources, secondList, generatePost(), mResourceType);

            IUploadTask.Builder builder = new IUploadTask.Builder();
            builder.firstList(publishResources).secondList(secondList).setTag(circlePostFileBean).param("studentId", studentId).param("postFileBean", JsonUtil.objectToJson(circlePostFileBean));
            builder.setIUploadCall(new CirclePostActivity.Call());
            // The task is queued under a tag built from the space id, jump flag and mark; the
            // screen finishes without waiting and Call publishes once the files are uploaded.
            IUpload.Fetcher.getInstance().addTask(CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsJumpMainPage, mMark), builder.build());
            finish();
            checkJumpAfterPublish();
        }
    }

    /**
     * Opens the main space page after publishing only when the launch asked for it, passing
     * whether to show the new post.
     */
    private void checkJumpAfterPublish() {
        if (mIsJumpMainPage) {
            CircleUtils.jumpMainSpaceUploadBackground(mIsJumpMainPostNew, this);
        }
    }

    /**
     * Switches to image mode when not already there, restoring the image grid and voice row;
     * changeState runs in every case to refresh the buttons.
     */
    void toPostImage() {
        if (!"6".equals(mResourceType)) {
            mResourceType = "6";
            mPostType = "1";
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");

        }
        changeState();
    }

    /**
     * Switches to video mode, showing only the video picker tile; existing attachments are not
     * cleared because changeState disables switching while any exist.
     */
    void toPostVideo() {
        if (!"4".equals(mResourceType)) {
            mResourceType = "4";
            mPostType = "2";
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");
        }
        changeState();
    }

    /**
     * Switches to file mode, showing only the file grid and hiding the voice row.
     */
    void toPostFile() {
        if (!"0".equals(mResourceType)) {
            mResourceType = "0";
            mPostType = "7";
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.VISIBLE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            ivCirclePostFile.setImageResource(R.mipmap.blue_file_selector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");
        }
        changeState();
    }

    /**
     * Hands off to the vote composer: notification launches start it directly with the full
     * context, and other launches return result code 2001 with the space details for the caller to
     * act on.
     */
    void toPostVote() {
        if (mIsFromNotification) {
            Intent intent = new Intent(this, CirclePostVoteActivity.class);
            // The circle is forwarded only when it has a name, which excludes the empty-named
            // circle initCurrentCircle builds for teachers and students.
            if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                intent.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
            }
            intent.putExtra("space_name", mSpaceName);
            intent.putExtra("space_id", mSpaceId);
            intent.putExtra("type_mark", mMark);
            intent.putExtra("IS_MAIN_PAGE", mIsJumpMainPage);
            intent.putExtra("IS_JUMP_MAIN_POST_NEW", mIsJumpMainPostNew);
            // The selected range is forwarded only when no fixed space exists, since a fixed space
            // already defines the target.
            if (TextUtils.isEmpty(mSpaceId))
                intent.putExtra("PARAM_CIRCLE_SELECT", mSelectedMap);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("space_id", mSpaceId);
            intent.putExtra("space_name", mSpaceName);
            intent.putExtra("IS_JUMP_MAIN_POST_NEW", mIsJumpMainPostNew);
            if (TextUtils.isEmpty(mSpaceId))
                intent.putExtra("PARAM_CIRCLE_SELECT", mSelectedMap);
            setResult(2001, intent);
        }
        finish();
    }

    /**
     * Same hand-off as toPostVote but for the activity composer, returning result code 2002 on the
     * non-notification path.
     */
    void toPostActivity() {
        if (mIsFromNotification) {
            Intent intent = new Intent(this, CirclePostActivityActivity.class);
            if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                intent.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
            }
            intent.putExtra("space_name", mSpaceName);
            intent.putExtra("space_id", mSpaceId);
            intent.putExtra("type_mark", mMark);
            intent.putExtra("IS_MAIN_PAGE", mIsJumpMainPage);
            intent.putExtra("IS_JUMP_MAIN_POST_NEW", mIsJumpMainPostNew);
            if (TextUtils.isEmpty(mSpaceId))
                intent.putExtra("PARAM_CIRCLE_SELECT", mSelectedMap);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("space_id", mSpaceId);
            intent.putExtra("space_name", mSpaceName);
            intent.putExtra("IS_JUMP_MAIN_POST_NEW", mIsJumpMainPostNew);
            if (TextUtils.isEmpty(mSpaceId))
                intent.putExtra("PARAM_CIRCLE_SELECT", mSelectedMap);
            setResult(2002, intent);
        }
        finish();
    }

    /**
     * Dispatches clicks from every view bound with bindViewWithClick plus the title bar's back
     * image.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_share_range) {
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();
            }
        } else if (id == R.id.iv_circle_post_record) {
            takeRecord();
        } else if (id == R.id.iv_record_delete) {
            deleteRecord();
        } else if (id == R.id.iv_delete_video) {
            deleteVideo();
        } else if (id == R.id.layout_select_video) {
            selectVideo();
        } else if (id == R.id.iv_video_preview) {
            previewVideo();
        } else if (id == R.id.title_right_text) {
            // Posting stops if the user is sent to bind a phone or if a selected video exceeds the
            // size limit; otherwise the text passes the sensitive-word filter before upload runs.
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }
            if (ResourceUtils.containLimitSizeVideo(publishResources)) {
                return;
            }

            CircleUtils.sensitiveWordFilter(this, EditTextUtil.appendEditText(etCirclePostText), new CircleUtils.SensitiveWordCallback() {
                @Override
                public void post() {
                    upload();
                }
            });
        } else if (id == R.id.title_left_image) {
                exit();
        } else if (id == R.id.iv_circle_post_image) {
            toPostImage();
        } else if (id == R.id.iv_circle_post_video) {
            toPostVideo();
        } else if (id == R.id.iv_circle_post_vote) {
            toPostVote();
        } else if (id == R.id.iv_circle_post_activity) {
            toPostActivity();
        } else if (id == R.id.iv_circle_post_file) {
            toPostFile();
        }
    }

    /**
     * Hides the keyboard and asks for confirmation only when text was typed; attachments alone do
     * not trigger the prompt.
     */
    private void exit() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (!TextUtils.isEmpty(etCirclePostText.getText())) {
            new XLAlertPopup.Builder(this, etCirclePostText)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isConfirm) {
                            if (isConfirm) {
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Updates the range label and re-runs changeState, since the range affects canPost.
     */
    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();
    }

    /**
     * Callback from the range popup; it takes the adapter's selection map itself as the new
     * mSelectedMap.
     */
    @Override
    public void select() {
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }

    @Override
    public void onBackPressed() {
        exit();
    }


    /**
     * Runs inside the upload framework after the files are sent; being static it holds no activity
     * reference and rebuilds everything from the task parameters.
     */
    private static class Call implements IUploadCall<M_SuccessPostInfo> {
        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap param, List firstList, List secondList) {
            String studentId = (String) param.get("studentId");
            // Restores the post captured in upload from its JSON parameter and converts the
            // uploaded lists into resources for the stored resource type.
            CirclePostFileBean circlePostFileBean = JsonUtil.jsonToObject((String) param.get("postFileBean"), CirclePostFileBean.class);
            List<M_Resource> resources = SpaceResourceHelper.getResources(circlePostFileBean.resourceType, firstList, secondList);
            // Uses postInfo when present and falls back to mPublishPost, replacing its resources
            // before publishing with the stored student id.
            if (circlePostFileBean.postInfo != null) {
                circlePostFileBean.postInfo.setResources(resources);
                return Api.ready.publishPost(circlePostFileBean.postInfo, studentId);
            } else {
                circlePostFileBean.mPublishPost.setResources(resources);
                return Api.ready.publishPost(circlePostFileBean.mPublishPost, studentId);
            }
        }
    }
}
