/*
 * Lets a user write and publish a notification with text, an optional voice recording and up to
 * nine image or video attachments, either new or prefilled from an existing Notification for
 * editing. A Contract.Presenter, chosen from the type string, builds the target section, decides
 * whether sending is allowed and fills the send parameters. The activity keeps the publish button
 * in step through onDataChanged. Publishing first sends any local files and recording that are not
 * yet uploaded to SimpleUploadActivity, then merges the returned uploads and calls the send API.
 * Attachments are held in a ResourceList that joins server-held and locally chosen resources, and
 * the recording is held in a TapeFile.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationResourceSelectAdapter;
import net.fenrezo.im.event.NotificationEvent;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.send.Contract;
import net.fenrezo.im.util.notification.send.NotificationSendColleaguePresenter;
import net.fenrezo.im.util.notification.send.NotificationSendParam;
import net.fenrezo.im.util.notification.send.NotificationSendSchoolPresenter;
import net.fenrezo.im.util.notification.send.NotificationSendStudentParentPresenter;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@XLRouteAnno("im/sendNotify")
public class NotificationSendActivity extends XLBaseNotifyActivity implements Contract.View {

    //常量
    private final static String PARAM_NOTIFICATION = "PARAM_NOTIFICATION";

    /**
     * Every result code reaches the presenter's onActivityResult after the branches below, so
     * these values are the ones this activity handles itself.
     */
    private static final int RC_OPEN_SELECT_RESOURCE = 5;
    private static final int RC_RECORD_AUDIO = 110;
    private static final int RC_OPEN_UPLOAD = 26;//打开单独的资源上传

    /**
     * The cap applies to the merged attachment list, counting both server-held and local
     * resources.
     */
    private static final int MAX_RESOURCE = 9;
    private static final int MAX_RECORD_TIME = 180;//最长录音时长

    /**
     * Opens a blank composer. The type string later picks the presenter and the target layout.
     */
    public static void show(Activity activity, String type) {
        Intent intent = new Intent(activity, NotificationSendActivity.class);
        intent.putExtra("PARAM_TYPE", type);
        activity.startActivity(intent);
    }

    /**
     * Same as show but also passes the Notification, which setDataFromEdit uses to prefill text,
     * recording and attachments.
     */
    public static void edit(Activity activity, String type, Notification notification) {
        Intent intent = new Intent(activity, NotificationSendActivity.class);
        intent.putExtra("PARAM_TYPE", type);
        intent.putExtra(PARAM_NOTIFICATION, notification);
        activity.startActivity(intent);
    }

    /**
     * Starts as "0" but is replaced in initParams. A null from the intent is still handled by
     * createPresenter.
     */
    private String mType = "0";//通知类型
    private String mFromType;//来源类型
    /**
     * Non-null only when opened through edit. It is read once, by setDataFromEdit.
     */
    private Notification mNotification;

    //UI
    private View mLayoutRecordContent;//录音布局
    private TapePlayView mTapePlayView;
    private View mIbRecord;//录音按钮
    private EditText mEtContent;//通知内容
    private RecyclerView mRvResources;//显示资源附件

    /**
     * Starts disabled and is switched only by onDataChanged, so every change to text, recording,
     * attachments or targets must end in that method.
     */
    private TextView mViewPublish;

    //Adapter
    private NotificationResourceSelectAdapter mAdapter;

    //Presenter
    private Contract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_send);
        setStatusBarColor();
        // Registered here and unregistered in onDestroy. Between the two calls,
        // onTargetSelectChangedEvent keeps the publish button current while targets are picked.
        EventBusManager.register(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Launches through the notify path read only the type and the source type, so
        // mNotification stays null and nothing is prefilled.
        if (mIsFromNotification) {
            mType = getNotifyParam("PARAM_TYPE");
            mFromType = getNotifyParam("KEY_FROM_TYPE");
        } else {
            mType = getIntent().getStringExtra("PARAM_TYPE");
            mNotification = (Notification) getIntent().getSerializableExtra(PARAM_NOTIFICATION);
        }

        //职工通知职员一类拆分
        colleagueTypeDivided();
        // Paired with TargetRepository.destroy in onDestroy.
        TargetRepository.getInstance().init(this, true);
    }

    private void colleagueTypeDivided() {
        // Only type "4" is remapped, and only when the login reports isEducation. For example, "4"
        // becomes "7", which createPresenter still routes to the colleague presenter.
        if (CommonUtil.equals(mType, String.valueOf(4))
                && LoginManager.getInstance().isEducation()) {
            mType = String.valueOf(7);
        }
    }

    @Override
    protected void initViews() {
        //通知内容
        mEtContent = (EditText) bindView(R.id.et_notify_content);

        //语音录制
        mLayoutRecordContent = bindView(R.id.ll_record_content);//语音内容
        mTapePlayView = (TapePlayView) bindView(R.id.tape_record);//语音条
        bindViewWithClick(R.id.ib_record_delete);//删除语音
        mIbRecord = bindViewWithClick(R.id.ib_record);//语音录制

        //资源
        mRvResources = (RecyclerView) bindView(R.id.xrc_notify_resource);
        mViewPublish = (TextView) bindView(R.id.title_right_text);
        NotificationUtil.stylePublishConfirmView(mViewPublish);
        mViewPublish.setEnabled(false);

        // mResourceList is created here rather than at its declaration, so it must exist before
        // setDataFromEdit adds remote resources below.
        mAdapter = new NotificationResourceSelectAdapter(true);
        mResourceList = new ResourceList();
        mAdapter.setNewData(mResourceList);
        mRvResources.setAdapter(mAdapter);
        // The grid shows three attachments per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRvResources.setLayoutManager(manager);

        UIUtils.trySetRippleBg(mIbRecord, bindViewWithClick(R.id.tv_add_attachment));

        // createPresenter reads mType, so this relies on initParams having already set it.
        mPresenter = createPresenter(mType);
        mPresenter.setView(this);
        ViewStub targetViewStub = (ViewStub) bindView(R.id.vs_target_and_type);
        targetViewStub.setLayoutResource(mPresenter.getTargetLayout());
        //初始化view
        mPresenter.initTargetView(targetViewStub.inflate());
        //触发target的过滤
        mPresenter.onTargetSelectChanged();

        // Runs before the TextWatcher is attached, so the prefilled text does not set
        // mIsContentChanged. Leaving an edit screen untouched therefore skips the discard prompt.
        setDataFromEdit();

        //数据监听
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any keystroke marks the content as changed, which finish later checks before
                // asking to discard.
                mIsContentChanged = true;
                onDataChanged();
            }
        });
    }

    private void setDataFromEdit() {
        if (mNotification == null) {
            return;
        }

        mEtContent.setText(mNotification.getMessageContent());

        // Only the first voice is shown and played. The whole list stays in mTapAudioRes for
        // createAudioParam, and the recording is marked as already uploaded so publishing does not
        // upload it again.
        if (!CommonUtil.isEmpty(mNotification.getVoices())) {
            mHasAudioResource = true;
            mTapAudioRes = mNotification.getVoices();
            mTapRecordFile = TapeFile.fromResource(mNotification.getVoices().get(0), true);
            updateRecordView();
        }

        if (!CommonUtil.isEmpty(mNotification.getResources())) {
            // Server-held resources go to the remote half of the list, so they sit before any
            // local picks and count against the limit in onAddAttachmentClick.
            mResourceList.addRemote(mNotification.getResources());
            mAdapter.notifyDataSetChanged();
            onDataChanged();
        }
    }

    private void onDataChanged() {
        // Attachments alone never enable publishing. The trimmed text must be non-empty or a
        // recording must exist, and the presenter must also allow sending. For example, text "   "
        // with no recording stays disabled whatever the targets are.
        boolean isEnable = (!TextUtils.isEmpty(mEtContent.getText().toString().trim())
                || mTapRecordFile != null) && mPresenter.canSend();
        mViewPublish.setEnabled(isEnable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (id == R.id.title_right_text) {
            onPublishClick();
        } else if (id == R.id.ib_record_delete) {
            deleteRecord();
        } else if (id == R.id.ib_record) {
            //opt record audio
            RecordAudioActivity.show(this, RC_RECORD_AUDIO, false, MAX_RECORD_TIME);
        } else if (id == R.id.tv_add_attachment) {
            //选择资源
            onAddAttachmentClick(v);
        }
    }

    private void onAddAttachmentClick(View v) {
        //校验文件数量
        if (MAX_RESOURCE - mAdapter.getDataSize() <= 0) {
            ToastUtil.xToast(String.format("最多%s个资源", MAX_RESOURCE));
            return;
        }
        // The picker gets the current local list with the room left after remote items, and its
        // result later replaces the local half through setLocal. For example, with 3 remote items
        // the local selection may reach 6.
        int maxValidCount = MAX_RESOURCE - mResourceList.mRemote.size();
        // At most one video is allowed overall. With one video already in either half, this is 0,
        // and the floor stops it going negative.
        int validVideoCount = Math.max(0, 1 - mResourceList.videoCount());
        // Teachers get the cloud picker and everyone else gets the image and video picker. Both
        // report back under RC_OPEN_SELECT_RESOURCE.
        if (LoginManager.getInstance().isTeacher()) {
            ResourceSelectHelper.showCloudSelect(this, v, RC_OPEN_SELECT_RESOURCE, "0", "", validVideoCount, maxValidCount, mResourceList.mLocal);
        } else {
            ResourceSelectHelper.showImageAndVideoSelect(this, v, RC_OPEN_SELECT_RESOURCE, validVideoCount, maxValidCount, mResourceList.mLocal);
        }
    }

    private void onPublishClick() {
        SoftKeyboardUtil.hideSoftKeyboard(this);

        TapeFile tapeFile = mTapRecordFile;
        List<M_Resource> resources = mResourceList.mLocal;
        // These two flags are set here and read again in onActivityResult when the upload returns,
        // so they describe the state at the moment of publishing.
        mHasAudioResource = tapeFile != null;
        mHasPostResource = !CommonUtil.isEmpty(resources);
        //是否需要上传
        boolean needAudioUpload = mHasAudioResource && !tapeFile.isUploaded();
        // Only the local half is checked for uploading. Remote resources come from the server and
        // are sent as they are.
        boolean needPostUpload = mHasPostResource && !ResourceUtils.isAllResUpload(resources);
        //无需上传则直接发布
        if (!needPostUpload && !needAudioUpload) {
            sendNotification();
            return;
        }

        // Attachments go in the first list and the recording in the second. onActivityResult reads
        // them back in the same order, using RC_OPEN_UPLOAD.
        SimpleUploadActivity.SimpleActivityCreator creator = SimpleUploadActivity.from(this);
        if (needPostUpload) {
            creator.firstList(resources);
        }
        if (needAudioUpload) {
            creator.secondList(tapeFile.toResource());
        }
        creator.requestCode(RC_OPEN_UPLOAD).go();
    }

    private void sendNotification() {
        NotificationSendParam param = new NotificationSendParam();
        param.mType = mType;
        // The presenter fills the target fields of param and can veto the send by returning false.
        // In that case no loading dialog is shown.
        if (mPresenter != null && !mPresenter.buildRequestParam(param)) {
            return;
        }

        displayLoadingDlg("正在提交中...");
        Api.ready.sendNotification2(mEtContent.getText().toString(), param.mType,
                createResourceParam(), param.createClassIdsParam(), param.createUserIdsParam(),
                createAudioParam(), param.createSchoolReceiveTypesParam(), param.createGradesParam(),
                param.createSubjectsParam())
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("发布成功");
                        // 15 is passed as-is to RedEnvelopeUtils.putRedEnvelope after a successful
                        // send.
                        RedEnvelopeUtils.putRedEnvelope(NotificationSendActivity.this, 15);
                        EventBusManager.post(NotificationEvent.refreshPublish());

                        // Callers that passed source type "1" get RESULT_OK back. Any other source
                        // is sent on to the notification management screen instead.
                        if (CommonUtil.equals("1", mFromType)) {
                            setResult(RESULT_OK);
                        } else {
                            XLRouteHelper.want("im/notificationManage")
                                    .param("FROM_TYPE", "已发通知").go(NotificationSendActivity.this);
                        }
                        // finishActual is used rather than finish, so a successful send never
                        // shows the discard prompt, even though the text is non-empty.
                        finishActual();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        // The loading dialog is closed and the screen stays open, so the user can
                        // publish again with the same content.
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    @Nullable
    private ArrayList createResourceParam() {
        // Stays null when the merged list is empty, and that null is handed to
        // JsonUtil.jsonArrayToArrayList as-is.
        JSONArray jsonArray = null;
        if (!CommonUtil.isEmpty(mResourceList)) {
            jsonArray = new JSONArray();
            // The loop walks the merged list, so remote resources come first, then local ones in
            // selection order. An entry that fails to serialize is skipped and the rest are still
            // sent.
            for (M_Resource resource : mResourceList) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("fileKey", resource.getFileKey());
                    obj.put("fileExtension", resource.getFileExtension());
                    // Attachments send the decoded file name, while createAudioParam sends
                    // getFileName unchanged.
                    obj.put("fileName", resource.getDecodedFileName());
                    obj.put("fileType", resource.getFileType());
                    obj.put("fileSize", resource.getFileSize());
                    obj.put("totalTime", resource.getTotalTime());
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return JsonUtil.jsonArrayToArrayList(jsonArray);
    }

    @Nullable
    private ArrayList createAudioParam() {
        JSONArray jsonArray = null;
        // Only the first entry of mTapAudioRes is sent, even when an edited notification carried
        // more voices.
        if (mHasAudioResource) {
            if (!CommonUtil.isEmpty(mTapAudioRes)) {
                jsonArray = new JSONArray();
                M_Resource resource = mTapAudioRes.get(0);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("fileExtension", resource.getFileExtension());
                    obj.put("fileKey", resource.getFileKey());
                    obj.put("fileName", resource.getFileName());
                    obj.put("fileSize", resource.getFileSize());
                    obj.put("totalTime", resource.getTotalTime());
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //已经提交上传，不应为空
                LogManager.e(NotificationSendActivity.class.getName(), "has audio resource but the list empty! somewhere error");
            }
        }
        return JsonUtil.jsonArrayToArrayList(jsonArray);
    }

    private boolean mIsContentChanged = false;

    @Override
    public void finish() {
        // The prompt appears only when the user has typed since opening and something non-blank
        // remains. Cleared or whitespace-only text closes the screen immediately.
        if (!mIsContentChanged || TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            finishActual();
            return;
        }

        new XLAlertPopup.Builder(this, mViewPublish)
                .setContent("放弃输入的内容？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean confirmed) {
                        if (confirmed) {
                            finishActual();
                        }
                    }
                }).build().show();

    }

    private void finishActual() {
        // Calls the base finish directly, so the override above is not re-entered from the popup's
        // confirm branch or from a successful send.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only positive result codes are accepted here. An empty or missing recording file leaves
        // any earlier recording in place.
        if (requestCode == RC_RECORD_AUDIO && resultCode > 0) {
            String path = data.getStringExtra("ARG_PATH");
            File file = new File(path);

            if (file.exists() && file.length() > 0) {
                long time = data.getLongExtra("ARG_TIME", 0);
                // A freshly recorded file starts as not uploaded, so the next publish sends it
                // through SimpleUploadActivity.
                mTapRecordFile = TapeFile.fromFile(file, time);
                updateRecordView();
            }
        } else if (requestCode == RC_OPEN_SELECT_RESOURCE && resultCode == RESULT_OK) {
            //活动资源选择
            mResourceList.setLocal(ResourceSelectUtils.processResourceSelect(data));
            mAdapter.notifyDataSetChanged();
            onDataChanged();
        } else if (requestCode == RC_OPEN_UPLOAD && resultCode == RESULT_OK) {
            // Only a list that went up comes back; the other keeps what it holds.
            if (mHasPostResource && SimpleUploadActivity.getFirstList(data) != null) {
                mResourceList.setLocal(SimpleUploadActivity.getFirstList(data));
                mAdapter.notifyDataSetChanged();
            }
            if (mHasAudioResource && SimpleUploadActivity.getSecondList(data) != null) {
                mTapAudioRes = SimpleUploadActivity.getSecondList(data);
                if (mTapRecordFile != null) {
                    // Marking the recording as uploaded means a later retry, for example after a
                    // failed send, goes straight to sendNotification for the audio.
                    mTapRecordFile.setUploaded(true);
                }
            }
            // && binds tighter than ||, so this reads as (attachments expected but the merged list
            // is empty) or (recording expected but no uploaded audio). Either case shows the
            // failure toast and stops before sending.
            if (mHasPostResource && CommonUtil.isEmpty(mResourceList)
                    || mHasAudioResource && CommonUtil.isEmpty(mTapAudioRes)) {
                ToastUtil.xToast(R.string.alert_send_fail);
                // This return also skips the presenter and base handling below for this request
                // code.
                return;
            }
            sendNotification();
        }

        //target的结果处理
        if (mPresenter != null && mPresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //语音录制相关
    private TapeFile mTapRecordFile; //语音文件,来源于录制或者服务器
    private boolean mHasAudioResource;//是否含有音频资源
    private boolean mHasPostResource;//是否含有待提交的本地资源文件

    /**
     * Filled either from an edited notification's voices or from the upload result's second list.
     * A fresh recording has no entry here until its upload returns.
     */
    private List<M_Resource> mTapAudioRes; //录音资源，在上传完毕后使用
    private ResourceList mResourceList; //资源文件,包括了视频图片和音频


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped whenever the activity leaves the foreground.
        stopMedia();
    }

    private void deleteRecord() {
        stopMedia();
        // Only the local reference is dropped. mTapAudioRes is left as it was, and onPublishClick
        // resets mHasAudioResource from mTapRecordFile before sending.
        mTapRecordFile = null;
        updateRecordView();
    }

    private void updateRecordView() {
        if (mTapRecordFile == null) {
            mLayoutRecordContent.setVisibility(View.GONE);
            mIbRecord.setVisibility(View.VISIBLE);
        } else {
            mLayoutRecordContent.setVisibility(View.VISIBLE);
            mIbRecord.setVisibility(View.GONE);
            // The player receives a local file path for recordings and the resource URL for server
            // voices. The length is cast from long to int.
            mTapePlayView.bindData((int) mTapRecordFile.timeLength, mTapRecordFile.getPath(), false);
        }
        onDataChanged();
    }

    private void stopMedia() {
        if (mTapePlayView != null && mTapePlayView.isPlaying()) {
            mTapePlayView.stopPlay();
        }
    }

    @Subscribe
    public void onTargetSelectChangedEvent(NotificationTargetSelectChangedEvent event) {
        if (mPresenter != null) {
            mPresenter.onTargetSelectChanged();
        }
        onDataChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        TargetRepository.destroy();
    }

    @NonNull
    private static Contract.Presenter createPresenter(String type) {
        // Joining "" with a null type gives "null", which lands on the default branch instead of
        // throwing. Label order does not matter to a Java switch, so "5" still reaches the school
        // presenter even though it follows default.
        switch ("" + type) {
            case "1":
            case "2":
            case "3":
                return new NotificationSendStudentParentPresenter(type);
            case "4":
            case "7":
            default:
                // Types "4" and "7" and any unknown string all use the colleague presenter.
                return new NotificationSendColleaguePresenter(type);
            case "5":
                return new NotificationSendSchoolPresenter(type);
        }
    }

    @Override
    public void notifyDataChanged() {
        onDataChanged();
    }

    //扩展AbstractList, 用于合并remote和local数据源
    private static class ResourceList extends AbstractList<M_Resource> {

        private final List<M_Resource> mRemote = new ArrayList<>(0);
        private final List<M_Resource> mLocal = new ArrayList<>(0);

        public void addRemote(List<M_Resource> resourceList) {
            if (resourceList != null) {
                mRemote.addAll(resourceList);
            }
        }

        public void setLocal(List<M_Resource> resourceList) {
            mLocal.clear();
            if (resourceList != null) {
                mLocal.addAll(resourceList);
            }
        }

        @Override
        public void clear() {
            mRemote.clear();
            mLocal.clear();
        }

        @Override
        public M_Resource get(int index) {
            if (index < mRemote.size()) {
                return mRemote.get(index);
            }
            return mLocal.get(offsetIndex(index));
        }

        @Override
        public int size() {
            return mRemote.size() + mLocal.size();
        }

        @Override
        public M_Resource set(int index, M_Resource element) {
            if (index < mRemote.size()) {
                return mRemote.set(index, element);
            }
            return mLocal.set(offsetIndex(index), element);
        }

        /**
         * Appending always goes to the local half, so remote items keep their place at the front.
         */
        @Override
        public boolean add(M_Resource element) {
            return mLocal.add(element);
        }

        @Override
        public void add(int index, M_Resource element) {
            // An index equal to the remote size inserts at the front of the local half, not at the
            // end of the remote half.
            if (index < mRemote.size()) {
                mRemote.add(index, element);
            } else {
                mLocal.add(offsetIndex(index), element);
            }
        }

        @Override
        public M_Resource remove(int index) {
            if (index < mRemote.size()) {
                return mRemote.remove(index);
            }
            return mLocal.remove(offsetIndex(index));
        }

        private int offsetIndex(int index) {
            return index - mRemote.size();
        }

        /**
         * Counts videos in both halves. onAddAttachmentClick uses this to enforce a single video
         * overall.
         */
        public int videoCount() {
            int count = 0;
            for (M_Resource remote : mRemote) {
                if (ResourceUtils.isVideo(remote)) {
                    count++;
                }
            }
            for (M_Resource local : mLocal) {
                if (ResourceUtils.isVideo(local)) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Holds the recording from one of two sources. isFile decides whether tapeFile or resource is
     * set, and the other one stays null.
     */
    private static class TapeFile {

        final boolean isFile;
        final File tapeFile;
        final long timeLength;
        final M_Resource resource;
        /**
         * The only mutable field. onActivityResult sets it after an upload so the recording is not
         * uploaded again.
         */
        private boolean isUploaded;

        static TapeFile fromFile(@NonNull File file, long timeLength) {
            return new TapeFile(true, file, timeLength, null, false);
        }

        static TapeFile fromResource(@NonNull M_Resource resource, boolean isUploaded) {
            // The duration is parsed from the resource's totalTime string through
            // ConvertUtil.toLong.
            return new TapeFile(false, null, ConvertUtil.toLong(resource.getTotalTime()), resource, isUploaded);
        }

        private TapeFile(boolean isFile, File tapeFile, long timeLength, M_Resource resource, boolean isUploaded) {
            this.isFile = isFile;
            this.tapeFile = tapeFile;
            this.timeLength = timeLength;
            this.resource = resource;
            this.isUploaded = isUploaded;
        }

        public String getPath() {
            return isFile ? tapeFile.getPath() : resource.getUrl();
        }

        public void setUploaded(boolean uploaded) {
            isUploaded = uploaded;
        }

        public boolean isUploaded() {
            return isUploaded;
        }

        @NonNull
        public M_Resource toResource() {
            // A file-backed recording gets a new M_Resource with its path, name and length. The
            // server-backed branch stamps file type "5" on the held resource itself and returns
            // that same object, not a copy.
            if (isFile) {
                M_Resource resource = new M_Resource();
                resource.setPath(tapeFile);
                resource.setFileName(tapeFile.getName());
                resource.setFileType("5");
                resource.setTotalTime(String.valueOf(timeLength));
                return resource;
            } else {
                this.resource.setFileType("5");
                return this.resource;
            }
        }
    }

}
