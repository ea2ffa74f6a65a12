/*
 * Runs the screen that creates or edits a guidance post: a title, a summary, one video, a textbook
 * with an optional lesson, and two type choices picked from lists the server supplies. initViews
 * calls getData, which fetches the type lists and, in create mode, the current textbook.
 * onDataReady then fills the form from either the edited resource or the book already set, and
 * only after that marks the data as ready, so every later setter recalculates the publish button
 * through onDataChanged and canPost. Book and lesson picks come back as EventBus events,
 * registered in onCreate and unregistered in onDestroy. Publishing passes phone-binding, size and
 * sensitive-word checks, then either sends the request and waits or hands the upload to
 * GuidancePostHelper and closes.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.event.ChangeBookEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.shortcut.ChangeLessonEvent;
import net.fenrezo.android.extension.shortcut.SelectLessonActivity;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.model.re.RE_GuidanceType.GuidanceTypeDTO;
import net.fenrezo.space.model.re.RE_GuidanceUpload;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.util.GuidancePostHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@XLRouteAnno("space/guidanceCreate")
public class GuidancePostActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent extra holding the serializable M_GuidanceResource; when it is present the screen
     * works in edit mode.
     */
    private static final String PARAM_EDIT_RESOURCE = "PARAM_EDIT_RESOURCE";
    /**
     * Boolean extra read into mIsJumpMainPage; only the three-argument edit launcher sets it, so
     * the other launchers fall back to false.
     */
    private static final String PARAM_FORCE_JUMP_MAIN = "PARAM_FORCE_JUMP_MAIN";
    private RecyclerView mRvUploadType;
    private RecyclerView mRvSelectType;

    private View mLayoutSelectVideo;
    private TextView mTvBookName;
    private TextView mTvUnitName;

    private ImageView mIvVideoPreview;
    private View mLayoutVideoPreview;
    private View mLayoutUnit;
    private TextView mTvPostBtn;

    private EditText mEtTitle;
    private EditText mEtSummary;

    private GuideTypeAdapter mUploadTypeAdapter;
    private GuideTypeAdapter mSelectTypeAdapter;

    private M_Resource mVideoResource;
    /**
     * Size limit in MB handed to the size check before publishing; it comes from the type
     * response, or is 500 when the server sends zero or a negative value.
     */
    private long mVideoMaxSizeMb;
    /**
     * The chosen entries are compared by reference with list items to mark a selection, so they
     * must be the same objects held by the adapters' lists.
     */
    private RE_GuidanceType.GuidanceTypeDTO mUploadType;
    private RE_GuidanceType.GuidanceTypeDTO mSelectType;
    /**
     * Textbook context of the post; setBook writes these five together and clears the unit each
     * time.
     */
    private String mGrade;
    private String mBookId;
    private String mBookName;
    private String mSubjectId;
    private String mSubjectName;
    private String mUnitName;
    private String mUnitId;

    /**
     * True only when the chosen category's filterId equals "1"; it decides whether the unit row
     * shows, whether canPost demands a unit and whether createPostHelper sends one.
     */
    private boolean mNeedUnit = false;

    /**
     * Non-null while a publish request is in flight; publishInternal refuses to start a second
     * one, and both request callbacks reset it.
     */
    private XLCall mPublishCall;
    private LoadingIndicatorView mIndicatorView;
    private M_GuidanceResource mEditGuidanceResource;
    /**
     * Set by the title and summary watchers; finish reads it to decide whether to ask before
     * discarding.
     */
    private boolean mEditChanged = false;
    /**
     * 数据是否准备好,{@link #onDataReady}
     */
    private boolean mDataReady = false;

    private boolean mIsJumpMainPage;

    /**
     * Does nothing when the fragment is no longer alive; no extras are added, so the screen opens
     * in create mode.
     */
    public static void create(Fragment fragment) {
        if (!ContextUtil.isAlive(fragment)) {
            return;
        }
        fragment.startActivity(new Intent(fragment.getContext(), GuidancePostActivity.class));
    }

    /**
     * A null resource is ignored rather than opening an empty edit screen.
     */
    public static void edit(Fragment fragment, M_GuidanceResource resource) {
        if (!ContextUtil.isAlive(fragment) || resource == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), GuidancePostActivity.class);
        intent.putExtra(PARAM_EDIT_RESOURCE, resource);
        fragment.startActivity(intent);
    }

    /**
     * @param forceJump 发布完成后是否需要跳到首页
     */
    public static void edit(XLBaseActivity activity, M_GuidanceResource resource, boolean forceJump) {
        if (!ContextUtil.isAlive(activity) || resource == null) {
            return;
        }
        Intent intent = new Intent(activity, GuidancePostActivity.class);
        intent.putExtra(PARAM_EDIT_RESOURCE, resource);
        intent.putExtra(PARAM_FORCE_JUMP_MAIN, forceJump);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.space_activity_sync_guide_post);

        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);

        //events
        EventBusManager.register(this);
    }

    @Override
    protected void initParams() {
        super.initParams();

        mEditGuidanceResource = (M_GuidanceResource) getIntent().getSerializableExtra(PARAM_EDIT_RESOURCE);

        // Starting from empty strings keeps mBookId empty, so the getUnits response may fill the
        // book unless an event has set it first.
        mUnitName = "";
        mUnitId = "";
        mSubjectName = "";
        mSubjectId = "";
        mBookName = "";
        mBookId = "";
        mGrade = "";

        // When opened from a notification, the jump flag is read as a "1"-style notification param
        // instead of the intent extra.
        if (mIsFromNotification) {
            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            mIsJumpMainPage = getIntent().getBooleanExtra(PARAM_FORCE_JUMP_MAIN, false);
        }
    }

    @Override
    protected void initViews() {
        mTvPostBtn = bindView(R.id.title_right_text);

        mEtTitle = bindView(R.id.et_title);
        mEtSummary = bindView(R.id.et_summary);
        mLayoutSelectVideo = bindViewWithClick(R.id.layout_select_video);
        mTvBookName = bindViewWithClick(R.id.tv_bookName);
        mRvUploadType = bindView(R.id.rv_uploadType);
        mRvSelectType = bindView(R.id.rv_selectType);
        mTvUnitName = bindViewWithClick(R.id.tv_unitName);

        mLayoutVideoPreview = bindView(R.id.layout_video_preview);
        mIvVideoPreview = bindViewWithClick(R.id.iv_video_preview);
        bindViewWithClick(R.id.tv_change_video);
        mLayoutUnit = bindView(R.id.layout_unit);

        mIndicatorView = bindView(R.id.indicator_view);
        // The indicator covers the scroll content while loading or on error, and calls back
        // onErrorReLoadData on this activity for a retry.
        mIndicatorView.readyForWork(this, bindView(R.id.sv_content));

        GridLayoutManager uploadTypeLayoutManager = new GridLayoutManager(this, 2);
        mRvUploadType.setLayoutManager(uploadTypeLayoutManager);

        GridLayoutManager selectTypeLayoutManager = new GridLayoutManager(this, 2);
        mRvSelectType.setLayoutManager(selectTypeLayoutManager);

        CircleUtils.circlePostActionBarStyle(mTvPostBtn, this);
        // Stays disabled until onDataReady sets mDataReady and canPost passes.
        mTvPostBtn.setEnabled(false);
        getData();
    }

    // ========================================= 拉取数据 ================================================

    private void getData() {
        mIndicatorView.loading();

        // 拉取指导类型
        Api.ready.getGuidanceTypes().requestV2(this, new ReqCallBackV2<RE_GuidanceType>() {
            @Override
            public void onReqSuccess(RE_GuidanceType result) {
                RE_GuidanceType.WrapperDTO wrapper = result.wrapper;
                // A response without the wrapper or with either list empty is treated as a
                // failure, so the error view shows and the user can retry.
                if (wrapper == null
                        || CommonUtil.isEmpty(wrapper.guidanceClassList)
                        || CommonUtil.isEmpty(wrapper.guidanceTypeList)) {
                    onReqFailed(null, null);
                    return;
                }
                mVideoMaxSizeMb = wrapper.videoLimitSizeMB;
                if (mVideoMaxSizeMb <= 0) {
                    mVideoMaxSizeMb = 500;
                }

                // The form is filled before the indicator reveals the content.
                onDataReady(result.wrapper);
                mIndicatorView.success();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mIndicatorView.error(errorMessage, errorCode);
            }
        });

        // 拉取当前所选科所属的教材
        if (mEditGuidanceResource == null) {
            // Only create mode asks for the current textbook, with a null argument; a failure is
            // ignored, which leaves the book empty, and canPost then keeps publishing blocked
            // until one is picked.
            MediaApi.ready.getUnits(null)
                    .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                        @Override
                        public void onReqSuccess(RE_GetUnits result) {
                            M_Book book = result.getBook();
                            if (book == null) {
                                onReqFailed(null, null);
                                return;
                            }

                            //如果mBookId已经被其他更新事件(ChangeBookEvent)更改，则不使用这里的书信息
                            if (TextUtils.isEmpty(mBookId)) {
                                setBook(book.getGradeNum(), book.getBookid(), book.getBookname(), book.getSubjectid(), book.getSubjectname());
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMessage, String errorCode) {

                        }
                    });
        }
    }

    /**
     * Called once the type lists are valid. Edit mode rebuilds an M_Resource from the stored file
     * fields so the video counts as already chosen, and looks up the stored type ids in the new
     * lists; create mode reuses whatever book was set earlier and preselects the first entry of
     * each list.
     */
    private void onDataReady(@NonNull RE_GuidanceType.WrapperDTO wrapper) {
        String title;
        String summary;
        GuidanceTypeDTO uploadType;
        GuidanceTypeDTO selectType;
        String unitName;
        String unitId;
        String subjectName;
        String subjectId;
        String bookName;
        String bookId;
        String grade;
        if (mEditGuidanceResource != null) {
            //编辑状态
            title = CommonUtil.getAvailableStr(mEditGuidanceResource.title, "");
            summary = CommonUtil.getAvailableStr(mEditGuidanceResource.summary, "");

            mVideoResource = new M_Resource();
            mVideoResource.setUrl(mEditGuidanceResource.fileUrl);
            mVideoResource.setPath(mEditGuidanceResource.fileUrl);
            mVideoResource.setFileKey(mEditGuidanceResource.fileKey);
            mVideoResource.setFileExtension(mEditGuidanceResource.fileExtension);
            mVideoResource.setFileName(mEditGuidanceResource.fileName);
            mVideoResource.setFileSize(mEditGuidanceResource.fileSize);
            // fileType is concatenated with an empty string because M_Resource takes it as a
            // String.
            mVideoResource.setFileType(mEditGuidanceResource.fileType + "");

            grade = mEditGuidanceResource.grade;
            bookId = mEditGuidanceResource.bookId;
            bookName = mEditGuidanceResource.bookName;
            subjectId = mEditGuidanceResource.subjectId;
            subjectName = mEditGuidanceResource.subjectName;
            unitId = mEditGuidanceResource.unitId;
            unitName = mEditGuidanceResource.unitName;


            // findGuidanceType maps the stored ids onto entries of the fetched lists, which the
            // reference comparison in isSelected requires.
            uploadType = GuidancePostHelper.findGuidanceType(wrapper.guidanceTypeList, mEditGuidanceResource.guidanceType);
            selectType = GuidancePostHelper.findGuidanceType(wrapper.guidanceClassList, mEditGuidanceResource.guidanceClass);

        } else {
            //创建状态
            title = "";
            mVideoResource = null;
            grade = mGrade;
            bookId = mBookId;
            bookName = mBookName;
            subjectId = mSubjectId;
            subjectName = mSubjectName;
            unitId = mUnitId;
            unitName = mUnitName;
            // Index 0 exists here, because the success callback already rejected empty lists.
            uploadType = CommonUtil.getItem(wrapper.guidanceTypeList, 0);
            selectType = CommonUtil.getItem(wrapper.guidanceClassList, 0);
            summary = "";
        }

        mEtTitle.setText(title);
        mEtSummary.setText(summary);

        // The watchers are added after setText, so the prefilled text does not count as a user
        // edit in mEditChanged.
        mEtTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mEditChanged = true;
                onDataChanged();
            }
        });
        mEtSummary.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mEditChanged = true;
                onDataChanged();
            }
        });

        // mDataReady is still false here, so in edit mode the stored thumbnail is shown instead of
        // the video path.
        onVideoResourceChanged();

        // setBook clears the unit, so setUnit must come after it to restore the edited post's
        // unit.
        setBook(grade, bookId, bookName, subjectId, subjectName);
        setUnit(unitId, unitName);

        // The adapters don't exist yet, so these setters skip notifyDataSetChanged; the adapters
        // created below render the selection on first bind.
        setUploadType(uploadType);
        setSelectType(selectType);


        mUploadTypeAdapter = new GuideTypeAdapter(wrapper.guidanceTypeList, ViewHolder.TYPE_UPLOAD);
        mSelectTypeAdapter = new GuideTypeAdapter(wrapper.guidanceClassList, ViewHolder.TYPE_SELECT);
        mRvUploadType.setAdapter(mUploadTypeAdapter);
        mRvSelectType.setAdapter(mSelectTypeAdapter);

        //表令数据准备完毕
        mDataReady = true;
        onDataChanged();
    }

    /**
     * A no-op before onDataReady, so early events or setters can't enable publishing.
     */
    private void onDataChanged() {
        if (mDataReady) {
            mTvPostBtn.setEnabled(canPost(false));
        }
    }


    /**
     * Checks run in a fixed order and the first failure returns false, showing only that reason's
     * toast when showToast is true; for example, an empty title with no video toasts only the
     * title message.
     */
    private boolean canPost(boolean showToast) {
        if (TextUtils.isEmpty(mEtTitle.getText())) {
            if (showToast) {
                ToastUtil.xToast("请输入标题");
            }
            return false;
        }

        if (mVideoResource == null) {
            if (showToast) {
                ToastUtil.xToast("请选择视频");
            }
            return false;
        }


        if (TextUtils.isEmpty(mBookId)) {
            if (showToast) {
                ToastUtil.xToast("请选择教材");
            }
            return false;
        }

        if (mUploadType == null) {
            if (showToast) {
                ToastUtil.xToast("请选择上传类型");
            }
            return false;
        }

        if (mSelectType == null) {
            if (showToast) {
                ToastUtil.xToast("请选择分类");
            }
            return false;
        }

        // A unit is required only for a category with filterId "1".
        if (mNeedUnit && TextUtils.isEmpty(mUnitId)) {
            if (showToast) {
                ToastUtil.xToast("请选择课程");
            }
            return false;
        }

        return true;
    }

    /**
     * Any book change, even to the same id, drops the chosen lesson, because lessons belong to one
     * book.
     */
    private void setBook(String grade, String bookId, String bookName, String subjectId, String subjectName) {
        mTvBookName.setText(CommonUtil.getAvailableStr(bookName, ""));
        //清除已有的课程，要选择新的课程
        mTvUnitName.setText("");
        mGrade = grade;
        mBookId = bookId;
        mBookName = bookName;
        mSubjectId = subjectId;
        mSubjectName = subjectName;

        // Null and the empty string both count as no unit for TextUtils.isEmpty.
        mUnitName = null;
        mUnitId = null;

        onDataChanged();
    }

    private void setUnit(String unitId, String unitName) {
        mTvUnitName.setText(CommonUtil.getAvailableStr(unitName, ""));
        mUnitId = unitId;
        mUnitName = unitName;
        onDataChanged();
    }

    private void setUploadType(GuidanceTypeDTO uploadType) {
        // Returns early when the same reference is chosen again, which avoids redundant refreshes;
        // a null type is stored and later rejected by canPost.
        if (mUploadType == uploadType) {
            return;
        }

        mUploadType = uploadType;

        if (mUploadTypeAdapter != null) {
            mUploadTypeAdapter.notifyDataSetChanged();
        }
        onDataChanged();
    }


    private void setSelectType(GuidanceTypeDTO selectType) {
        if (mSelectType == selectType) {
            return;
        }

        mSelectType = selectType;

        // Switching to another category hides the unit row but keeps mUnitId; createPostHelper
        // then leaves the unit out.
        mNeedUnit = mSelectType != null && CommonUtil.equals(mSelectType.filterId, "1");
        if (mNeedUnit) {
            mLayoutUnit.setVisibility(View.VISIBLE);
        } else {
            mLayoutUnit.setVisibility(View.GONE);
        }

        if (mSelectTypeAdapter != null) {
            mSelectTypeAdapter.notifyDataSetChanged();
        }
        onDataChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The back icon goes through finish, so the discard prompt still applies.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            onPublishClick();
        } else if (id == R.id.layout_select_video) {
            onSelectVideoClick();
        } else if (id == R.id.tv_bookName) {
            // The chosen textbook comes back as a ChangeBookEvent handled below, not as an
            // activity result.
            XLRouteHelper.want("main/userInitSubject").go(this);
        } else if (id == R.id.tv_unitName) {
            // The lesson list is opened for the current mBookId; the pick returns as a
            // ChangeLessonEvent.
            SelectLessonActivity.start(this, mBookId);
        } else if (id == R.id.tv_change_video) {
            onSelectVideoClick();
        } else if (id == R.id.iv_video_preview) {
            // The preview plays the resource path, which in edit mode was set to the stored
            // fileUrl.
            if (mVideoResource != null) {
                XLVideoActivity.configPlayer(this)
                        .play(mVideoResource.getPath());
            }
        }
    }

    // ========================================== 发布 =========================================

    private void onPublishClick() {

        // Stops when goBindPhone returns true, which leaves the user on its phone-binding flow.
        if (RealNameUtils.goBindPhone(this)) {
            return;
        }

        // Stops when the video exceeds mVideoMaxSizeMb.
        if (ResourceUtils.containLimitSizeVideo(Collections.singletonList(mVideoResource), mVideoMaxSizeMb)) {
            return;
        }

        // Title and summary are checked together for sensitive words, and publishing continues
        // only through the post callback.
        CircleUtils.sensitiveWordFilter(this, EditTextUtil.appendEditText(mEtTitle, mEtSummary),
                new CircleUtils.SensitiveWordCallback() {
                    @Override
                    public void post() {
                        publishInternal();
                    }
                });
    }

    /**
     * Runs canPost again with toasts to explain a disabled state, then guards against a second
     * click while a request is pending.
     */
    private void publishInternal() {

        if (!canPost(true)) {
            return;
        }

        //避免多次点击
        if (mPublishCall != null) {
            return;
        }

        // When the video has already been uploaded the screen waits for the server; otherwise
        // GuidancePostHelper runs the upload and the screen closes at once through finishActual,
        // which skips the discard prompt.
        if (ResourceUtils.isAllResUpload(Collections.singletonList(mVideoResource))) {
            publishCallHandle();
        } else {
            createPostHelper().uploadResource();
            //跳转列表
            finishActual();
            jumpMainAfterPublish();
        }
    }

    private void jumpMainAfterPublish() {
        if (mIsJumpMainPage) {
            // Opens the main page on its guidance tab, only when the launcher or notification
            // asked for it.
            XLRouteHelper.want("main/indexPage?tab=mySpaceGuidance").go(this);
        }
    }


    /**
     * A failed request shows the error and keeps the screen open with the form intact for another
     * try; a successful one lets the helper handle the result before closing.
     */
    private void publishCallHandle() {
        displayLoadingDlg("发布中...");
        final GuidancePostHelper helper = createPostHelper();
        mPublishCall = helper.generateCall().requestV2(this, new ReqCallBackV2<RE_GuidanceUpload>() {
            @Override
            public void onReqSuccess(RE_GuidanceUpload result) {
                dismissLoadingDlg();
                mPublishCall = null;

                helper.publishSuccess(result);

                //跳转
                finishActual();
                jumpMainAfterPublish();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                mPublishCall = null;

                ToastUtil.xToast(errorMessage, errorCode);
            }
        });
    }

    @NonNull
    private GuidancePostHelper createPostHelper() {
        // Snapshot of the form at publish time; types are sent as their filterId, and the unit
        // only when the category needs it.
        String uploadTypeId = mUploadType != null ? mUploadType.filterId : null;
        String selectTypeId = mSelectType != null ? mSelectType.filterId : null;
        String unitId = mNeedUnit ? mUnitId : null;
        String unitName = mNeedUnit ? mUnitName : null;

        // mEditGuidanceResource is null in create mode, which is how the helper receives the mode.
        return new GuidancePostHelper(mEtTitle.getText().toString(),
                mEtSummary.getText().toString(),
                mGrade,
                mBookId, mBookName,
                mSubjectId, mSubjectName,
                unitId, unitName,
                uploadTypeId,
                selectTypeId,
                mVideoResource,
                mEditGuidanceResource);
    }

    // ========================================================================================
    // 视频
    // ========================================================================================

    private void onSelectVideoClick() {
        // Request code 24 with a count of 1; the selection comes back in onActivityResult under
        // the same code.
        ResourceSelectHelper.showVideoSelect(this, mTvPostBtn, 24, 1, true);
    }

    private void onVideoResourceChanged() {
        if (mVideoResource != null) {
            // The stored server thumbnail is used only for the first display in edit mode; any
            // video chosen later shows its own path.
            if (!mDataReady && mEditGuidanceResource != null) {
                //首次编辑时，使用已有的缩略图
                ImageManager.bindImage(mIvVideoPreview, mEditGuidanceResource.smallUrl, GuidanceHelper.getVideoImageOption());
            } else {
                ImageManager.bindImage(mIvVideoPreview, ResourceSelectUtils.getAvailablePath(mVideoResource));
            }
            mLayoutVideoPreview.setVisibility(View.VISIBLE);
            mLayoutSelectVideo.setVisibility(View.GONE);
        } else {
            // With no video, the picker layout returns and the old preview bitmap is cleared.
            mIvVideoPreview.setImageBitmap(null);
            mLayoutVideoPreview.setVisibility(View.GONE);
            mLayoutSelectVideo.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 24:
                // A cancelled pick keeps the previous video; onDataChanged still runs in both
                // cases.
                if (resultCode == RESULT_OK) {
                    // Only the first selected item is kept, matching the single-item selection
                    // request.
                    mVideoResource = CommonUtil.getItem(ResourceSelectUtils.processResourceSelect(data, "4"), 0);
                    onVideoResourceChanged();
                }
                onDataChanged();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * Non-static inner class, so it can read the activity's current types and call its setters;
     * mAdapterType decides which pair it uses.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        static final int TYPE_UPLOAD = 0;
        static final int TYPE_SELECT = 1;

        private TextView mTvName;
        private View mViewInfo;

        private GuidanceTypeDTO mGuidanceTypeDTO;
        private int mAdapterType;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            mAdapterType = type;

            mTvName = itemView.findViewById(R.id.tv_name);
            mTvName.setOnClickListener(this);
            mViewInfo = itemView.findViewById(R.id.iv_info);
            mViewInfo.setOnClickListener(this);
        }

        private void bindData(GuidanceTypeDTO dto) {
            mGuidanceTypeDTO = dto;

            if (mGuidanceTypeDTO != null) {
                mTvName.setText(mGuidanceTypeDTO.filterName);
                // The icon reflects the selection at bind time, so a selection change needs the
                // whole adapter refreshed, which setUploadType and setSelectType do.
                mTvName.setCompoundDrawablesWithIntrinsicBounds(isSelected() ? R.mipmap.space_icon_guidetype_select : R.mipmap.space_icon_guidetype_normal
                        , 0, 0, 0);

                // The info icon shows only for entries that carry an explanation.
                if (TextUtils.isEmpty(mGuidanceTypeDTO.explain)) {
                    mViewInfo.setVisibility(View.GONE);
                } else {
                    mViewInfo.setVisibility(View.VISIBLE);
                }
            }
        }

        private boolean isSelected() {
            // Reference equality: selection holds only for the same object as the list entry.
            return mGuidanceTypeDTO == (mAdapterType == TYPE_UPLOAD ? mUploadType : mSelectType);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The info icon opens a popup with the entry's name and explanation, while the name
            // picks the entry for this holder's list.
            if (id == R.id.iv_info) {
                if (mGuidanceTypeDTO != null && !TextUtils.isEmpty(mGuidanceTypeDTO.explain)) {
                    new XLAlertPopup.Builder(v.getContext(), v)
                            .setTitle(mGuidanceTypeDTO.filterName)
                            .setContent(mGuidanceTypeDTO.explain)
                            .setPositiveText("我知道了")
                            .build()
                            .show();
                }
            } else if (id == R.id.tv_name) {
                if (mGuidanceTypeDTO != null) {
                    if (mAdapterType == TYPE_UPLOAD) {
                        setUploadType(mGuidanceTypeDTO);
                    } else {
                        setSelectType(mGuidanceTypeDTO);
                    }
                }
            }
        }
    }

    /**
     * One adapter serves both grids; the type passed in is handed to each holder to route clicks.
     */
    private class GuideTypeAdapter extends RecyclerView.Adapter<ViewHolder> {
        int mAdapterType;
        private List<RE_GuidanceType.GuidanceTypeDTO> mGuidanceTypeDTOS;

        GuideTypeAdapter(List<RE_GuidanceType.GuidanceTypeDTO> guidanceTypeDTOS, int type) {
            mGuidanceTypeDTOS = guidanceTypeDTOS;
            // A null list is replaced by an empty one, so getItemCount never dereferences null.
            if (mGuidanceTypeDTOS == null) {
                mGuidanceTypeDTOS = Collections.emptyList();
            }
            mAdapterType = type;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.space_item_synguide_type, parent, false);
            return new ViewHolder(layoutView, mAdapterType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RE_GuidanceType.GuidanceTypeDTO dto = CommonUtil.getItem(mGuidanceTypeDTOS, position);
            holder.bindData(dto);
        }

        @Override
        public int getItemCount() {
            return mGuidanceTypeDTOS.size();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retry calls getData again; in create mode the book refetch won't overwrite a book
        // already set.
        getData();
    }

    /**
     * Overridden so closing asks for confirmation when the user has typed something and text
     * remains; clearing both fields closes without a prompt.
     */
    @Override
    public void finish() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (mEditChanged
                && (!TextUtils.isEmpty(mEtTitle.getText()) || !TextUtils.isEmpty(mEtSummary.getText()))) {
            new XLAlertPopup.Builder(this, mEtTitle)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            // Only the positive button closes the screen; the negative one leaves
                            // the form as it was.
                            if (isPositive) {
                                finishActual();
                            }
                        }
                    }).build().show();
        } else {
            finishActual();
        }
    }

    /**
     * Closes without the discard prompt; used after publishing and after a confirmed discard.
     */
    private void finishActual() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the register call in onCreate.
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * No-op TextWatcher base, so the form's watchers override only afterTextChanged.
     */
    private static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    // ========================================================================================
    // EVENT BUS
    // ========================================================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBookEvent(ChangeBookEvent event) {
        // Runs on the main thread and may arrive before onDataReady; setBook stores the book and
        // onDataChanged does nothing yet, and create mode then reuses these fields.
        setBook(event.gradeNum, event.bookId, event.bookName, event.subjectId, event.subjectName);
    }

    /**
     * Stores the lesson whether or not the current category shows the unit row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeLessonEvent(ChangeLessonEvent event) {
        setUnit(event.selectLesson.getLessonid(), event.selectLesson.getLessonname());
    }
}
