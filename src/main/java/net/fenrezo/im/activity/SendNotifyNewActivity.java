/*
 * Composes and sends a notification made of text, attached resources, an optional voice recording
 * and a set of recipients. initParams reads the notification type, initViews binds the screen, and
 * onActivityResult collects what the picker, contact, upload and recording screens return into
 * shared fields such as mType, mUserIds, mClassIds, mTapRecordFile and postResources. Tapping the
 * title-right view runs uploadRes, which either calls sendNotify directly or first launches the
 * upload screen, whose OPEN_UPLOAD result then calls sendNotify. changeState runs after every
 * text, recipient or recording change to enable the send view only when the content and recipients
 * are both present.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.view.SelectNotifyItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@XLRouteAnno("im/sendNotify")
public class SendNotifyNewActivity extends XLBaseNotifyActivity {

    /**
     * Anchor view for the student/parent popup; it is hidden for types 4 and 5, so that popup
     * cannot be opened for them.
     */
    private View mViewSelect;
    private EditText etContent;
    private TextView mTvNotifyCount;
    private TextView mTvNotifyDesc;
    /**
     * Types 1 to 3 are set from the popup; 4 and 5 switch the recipient picker and the count label
     * wording.
     */
    private int mType;  //动态的类型
    private String mFromType;    //scheme传 fromType=1 1:跳转回主页面 0:跳转到动态页面

    /**
     * Group ids filled from the OPEN_SELECT_TARGET result and sent as the class array.
     */
    private ArrayList<String> mClassIds = new ArrayList<>();
    /**
     * Individual user ids, from either picker result; the delete icon clears this list together
     * with mClassIds.
     */
    private ArrayList<String> mUserIds = new ArrayList<>();

    /**
     * Recipient total last shown; onClick only opens a picker while it is zero or less.
     */
    private int mUserCount;
    private ImageView mIvDelete;
    private TextView mTitleRightView;

    /**
     * Rebuilt from scratch on every sendNotify call and left null when the source list is empty.
     */
    private JSONArray mResourceArray;
    private JSONArray mClassArray;
    private JSONArray mUserArray;

    /**
     * Popup row choice kept as a string: "0" maps to type 1, "1" to type 2, anything else to type
     * 3.
     */
    private String mSelectIndex = "0";

    /**
     * Set by uploadRes and read back in onActivityResult to decide which uploaded lists must be
     * present.
     */
    private boolean mHasPostResource;
    private boolean mHasAudioResource;
    /**
     * Starts as the same list as mSelectedResources but is replaced by the uploaded list after
     * OPEN_UPLOAD.
     */
    private List<M_Resource> postResources;
    private List<M_Resource> mSelectedResources;
    /**
     * Uploaded copy of the recording; only its first entry is sent.
     */
    private List<M_Resource> mTapAudioRes;
    private TapePlayView mTapePlayView;
    private View mIbRecord;
    private View mLlRecordContent;

    private ResourceNotifySelectAdapter adapter;
    private static final int OPEN_UPLOAD = 26;
    /**
     * The contact picker for type 4 returns with result code 100 under this request code.
     */
    public static int OPEN_SELECT_CONTACT = 6;
    /**
     * Group pickers return their choices through XLGlobalManager temp variables under this request
     * code.
     */
    public static int OPEN_SELECT_TARGET = 7;
    public final static int RC_RECORD_AUDIO = 110;//录音requestCode
    public static final int MAX_RECORD_TIME = 180;//最大录音时长


    /**
     * Local recording kept until it is deleted; a non-null value alone counts as content in
     * changeState.
     */
    private File mTapRecordFile;
    private long mTapRecordLength;

    /**
     * Stores notifyType under "PARAM_TYPE", the key initParams reads when not launched from a
     * notification.
     */
    public static void show(Activity activity, int notifyType) {
        Intent intent = new Intent(activity, SendNotifyNewActivity.class);
        intent.putExtra("PARAM_TYPE", notifyType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_notification);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Launched from a notification, both values arrive as strings; otherwise mFromType stays
        // null, so a successful send opens SendNotificationMsgActivity.
        if (mIsFromNotification) {
            mType = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE"));
            mFromType = getNotifyParam("KEY_FROM_TYPE");
        } else {
            mType = getIntent().getIntExtra("PARAM_TYPE", 0);
        }
    }

    @Override
    protected void initViews() {
        etContent = bindView(R.id.et_notify_content);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both fields start as one list; uploadRes copies mSelectedResources back into
        // postResources before each send, because the OPEN_UPLOAD result replaces postResources
        // with the uploaded list.
        postResources = new ArrayList<>();
        mSelectedResources = postResources;
        XLActionbarLayout actionBar = bindView(R.id.action_bar_notify);
        mTvNotifyCount = bindView(R.id.tv_notify_count);
        mIvDelete = bindViewWithClick(R.id.iv_notify_delete);
        RecyclerView rcResource = bindView(R.id.xrc_notify_resource);
        mViewSelect = bindViewWithClick(R.id.ll_notify_student);
        bindViewWithClick(R.id.ll_notify_choose);
        View viewSplit = bindView(R.id.view_spilt);

        mTitleRightView = (TextView) bindView(R.id.title_right_text);
        mTitleRightView.setCompoundDrawablePadding(DisplayUtil.dip2px(3f));
        mTitleRightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_image_post_notify, 0, 0, 0);
        mTitleRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleRightView.setTextColor(getResources().getColorStateList(R.color.textcolor_post_notify));

        // Colleague (4) and school (5) notices have no student/parent choice, so the selector and
        // its divider are hidden.
        if (mType == 4 || mType == 5) {
            mViewSelect.setVisibility(View.GONE);
            viewSplit.setVisibility(View.GONE);
        }
        mTvNotifyDesc = bindView(R.id.tv_select_desc);
        actionBar.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));

        mLlRecordContent = bindView(R.id.ll_record_content);
        mTapePlayView = bindView(R.id.tape_record);
        // Opens the recorder with a 180-second limit; the path and length come back under
        // RC_RECORD_AUDIO.
        mIbRecord = bindViewWithSingleClick(R.id.ib_record, new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                RecordAudioActivity.show(SendNotifyNewActivity.this, RC_RECORD_AUDIO, false, MAX_RECORD_TIME);
            }
        });
        bindViewWithClick(R.id.ib_record_delete);
        bindViewWithClick(R.id.tv_add_attachment);

        adapter = new ResourceNotifySelectAdapter(this, postResources, false, true);
        adapter.setRlContentBgRes(R.color.white);
        // Deleting a thumbnail removes it from the adapter only; changeState is not re-run,
        // because attachments do not count toward enabling send.
        adapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                adapter.removeAt(position);
            }
        });

        // Attachments are shown in a three-column grid.
        rcResource.setLayoutManager(new GridLayoutManager(this, 3));
        rcResource.setAdapter(adapter);

        // Runs once with empty text and no recipients, so the send view starts disabled.
        changeState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new selection replaces every current attachment rather than appending to them.
        if (requestCode == ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE) {
            if (resultCode == RESULT_OK) {
                ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                adapter.clear();
                for (M_Resource resource : resources) {
                    adapter.add(resource);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == OPEN_UPLOAD) {
            if (resultCode == RESULT_OK) {
                // Only the lists that uploadRes actually queued are read back, so a
                // text-plus-audio post leaves postResources unchanged.
                if (mHasPostResource) {
                    postResources = SimpleUploadActivity.getFirstList(data);
                }
                if (mHasAudioResource) {
                    mTapAudioRes = SimpleUploadActivity.getSecondList(data);
                }

                // If any queued list comes back empty, a failure toast is shown and nothing is
                // sent; the user can tap send again, which re-runs the upload.
                if ((mHasPostResource && CommonUtil.isEmpty(postResources))
                        || (mHasAudioResource && CommonUtil.isEmpty(mTapAudioRes))) {
                    ToastUtil.xToast(R.string.alert_send_fail);
                } else {
                    sendNotify();
                }
            }
        } else if (requestCode == OPEN_SELECT_CONTACT && resultCode == 100) {
            // Only the user id list is replaced here, and the count label shows its size.
            if (data != null) {
                mUserIds = data.getStringArrayListExtra("TEACHER_CLASS_CHECK_IDS");
                refreshCountStyle(mUserIds.size());
            }
        } else if (requestCode == OPEN_SELECT_TARGET && resultCode == 100) {
            // Each temp variable is removed right after it is read, so a later result cannot pick
            // up stale groups or ids.
            mUserIds = (ArrayList<String>) XLGlobalManager.getInstance().getTempVariable("TEACHER_CLASS_CHECK_IDS");
            XLGlobalManager.getInstance().removeVariable("TEACHER_CLASS_CHECK_IDS");
            ArrayList<ContactGroup> groups = (ArrayList<ContactGroup>) XLGlobalManager.getInstance().getTempVariable("TEACHER_CLASS_GROUPS");
            XLGlobalManager.getInstance().removeVariable("TEACHER_CLASS_GROUPS");
            // Total = sum of each group's user count plus the loose user ids; for example, groups
            // of 30 and 25 plus 2 users gives 57.
            int selectChooseUserCount = 0;
            mClassIds.clear();
            if (!CommonUtil.isEmpty(groups)) {
                for (ContactGroup bean : groups) {
                    selectChooseUserCount = selectChooseUserCount + bean.getUserCount();
                    mClassIds.add(bean.getGroupId());
                }
            }
            if (!CommonUtil.isEmpty(mUserIds)) {
                selectChooseUserCount += mUserIds.size();
            }
            refreshCountStyle(selectChooseUserCount);
        } else if (requestCode == RC_RECORD_AUDIO && resultCode > 0) {
            String recordPath = data.getStringExtra("ARG_PATH");
            File recordFile = new File(recordPath);
            // A missing or zero-length file is ignored, and any earlier recording stays in place.
            if (recordFile.exists() && recordFile.length() > 0) {
                mTapRecordFile = recordFile;
                mTapRecordLength = data.getLongExtra("ARG_TIME", 0);
                updateRecordView();
            }
        }
    }


    /**
     * Besides restyling, this stores the count that gates the picker and re-runs changeState,
     * because the recipient lists may have changed.
     */
    private void refreshCountStyle(int userCount) {
        mUserCount = userCount;
        if (userCount > 0) {
            mIvDelete.setVisibility(View.VISIBLE);
            String countTip;
            // The label wording follows mType: colleagues for 4, schools for 5, students
            // otherwise; a count of zero or less shows the prompt text instead.
            if (mType == 4) {
                countTip = "共%d个同事";
            } else if (mType == 5) {
                countTip = "共%d所学校";
            } else {
                countTip = "共%d个学生";
            }
            mTvNotifyCount.setText(String.format(countTip, userCount));
            mTvNotifyCount.setBackgroundResource(R.drawable.round_square_blue);
            mTvNotifyCount.setTextColor(getResources().getColor(R.color.white));
        } else {
            mIvDelete.setVisibility(View.GONE);
            mTvNotifyCount.setText("选择通知对象");
            mTvNotifyCount.setBackgroundResource(0);
            mTvNotifyCount.setTextColor(getResources().getColor(R.color.color1567f0));
        }
        changeState();
    }

    private void showSelectPop() {
        // The keyboard is hidden first so the popup is not placed over or under it; it is offset
        // from mViewSelect by fixed dp shifts.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        new XLPopup.Builder(this, mViewSelect)
                .setLayout(R.layout.pop_student_parent_select)
                .setWidth(DisplayUtil.dip2px(210f))
                .setShiftX(DisplayUtil.dip2px(24f))
                .setShiftY(DisplayUtil.dip2px(-64f))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int i = v.getId();
                                if (i == R.id.ll_only_student) {
                                    mTvNotifyDesc.setText("只通知学生");
                                    mType = 1;
                                } else if (i == R.id.ll_only_parent) {
                                    mTvNotifyDesc.setText("只通知家长");
                                    mType = 2;
                                } else if (i == R.id.ll_notify_all) {
                                    mTvNotifyDesc.setText("同时通知学生和家长");
                                    mType = 3;
                                }
                                // The final mType and label come from the row's select index, so
                                // all three rows must be SelectNotifyItemView instances or this
                                // cast throws.
                                SelectNotifyItemView itemView = (SelectNotifyItemView) v;
                                mSelectIndex = itemView.getSelectIndex();
                                if (mSelectIndex.equals("0")) {
                                    mTvNotifyDesc.setText("只通知学生");
                                    mType = 1;
                                } else if (mSelectIndex.equals("1")) {
                                    mTvNotifyDesc.setText("只通知家长");
                                    mType = 2;
                                } else {
                                    mTvNotifyDesc.setText("同时通知学生和家长");
                                    mType = 3;
                                }
                                v.setSelected(true);
                                popupWindow.dismiss();
                            }
                        };
                        View onlyStudentView = contentView.findViewById(R.id.ll_only_student);
                        onlyStudentView.setOnClickListener(clickListener);
                        View onlyParentView = contentView.findViewById(R.id.ll_only_parent);
                        onlyParentView.setOnClickListener(clickListener);
                        View notifyAllView = contentView.findViewById(R.id.ll_notify_all);
                        notifyAllView.setOnClickListener(clickListener);
                        // Reopening the popup pre-selects the row that matches the last choice.
                        if (mSelectIndex.equals("0")) {
                            onlyStudentView.setSelected(true);
                        } else if (mSelectIndex.equals("1")) {
                            onlyParentView.setSelected(true);
                        } else {
                            notifyAllView.setSelected(true);
                        }
                    }
                }).build().showAsDropDown();
    }

    /**
     * Attachments go into the upload's first list and the recording into its second, matching
     * getFirstList and getSecondList in onActivityResult.
     */
    private void uploadRes() {
        File audioFile = mTapRecordFile;
        long timeLength = mTapRecordLength;
        // Restores the adapter-side list in case an earlier upload replaced postResources, so each
        // tap uploads the current selection.
        postResources = mSelectedResources;
        mHasAudioResource = audioFile != null;
        mHasPostResource = !CommonUtil.isEmpty(postResources);
        if (!mHasPostResource && !mHasAudioResource) {
            //没有音频和图片资源，直接提交
            sendNotify();
        } else {
            //有其他多媒体，先上传
            SimpleUploadActivity.SimpleActivityCreator creator = SimpleUploadActivity.from(this);
            if (mHasPostResource) {
                creator.firstList(postResources);
            }
            if (mHasAudioResource) {
                // The local recording is wrapped as a resource carrying its file, name, a fixed
                // type code and its length in seconds as text.
                M_Resource audioRes = new M_Resource();
                audioRes.setPath(audioFile);
                audioRes.setFileName(audioFile.getName());
                audioRes.setFileType("5");
                audioRes.setTotalTime(String.valueOf(timeLength));
                creator.secondList(audioRes);
            }
            // Control comes back through onActivityResult with OPEN_UPLOAD, which calls sendNotify
            // when the upload succeeds.
            creator.requestCode(OPEN_UPLOAD).go();
        }
    }

    private void sendNotify() {
        // Shown before the arrays are built; both request callbacks dismiss it.
        displayLoadingDlg("正在提交中...");

        // Each array is rebuilt only when its source list has entries. Otherwise the field is
        // passed as null. A failed put drops only that one entry.
        mResourceArray = null;
        mClassArray = null;
        mUserArray = null;
        if (!CommonUtil.isEmpty(postResources)) {
            mResourceArray = new JSONArray();
            for (M_Resource bean : postResources) {
                JSONObject tempObject = new JSONObject();
                try {
                    tempObject.put("fileKey", bean.getFileKey());
                    tempObject.put("fileExtension", bean.getFileExtension());
                    tempObject.put("fileName", bean.getDecodedFileName());
                    tempObject.put("fileType", bean.getFileType());
                    tempObject.put("fileSize", bean.getFileSize());
                    tempObject.put("totalTime", bean.getTotalTime());
                    mResourceArray.put(tempObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        if (!CommonUtil.isEmpty(mClassIds)) {
            mClassArray = new JSONArray();
            for (String id : mClassIds) {
                JSONObject tempObject = new JSONObject();
                try {
                    tempObject.put("classId", id);
                    mClassArray.put(tempObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!CommonUtil.isEmpty(mUserIds)) {
            mUserArray = new JSONArray();
            for (String id : mUserIds) {
                JSONObject tempObject = new JSONObject();
                try {
                    tempObject.put("userId", id);
                    mUserArray.put(tempObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Built only when a recording was queued; only the first uploaded audio entry is sent,
        // without a fileType field.
        JSONArray audioArray = null;
        if (mHasAudioResource) {
            if (!CommonUtil.isEmpty(mTapAudioRes)) {
                audioArray = new JSONArray();
                M_Resource resultAudio = mTapAudioRes.get(0);
                JSONObject tempObject = new JSONObject();
                try {
                    tempObject.put("fileExtension", resultAudio.getFileExtension());
                    tempObject.put("fileKey", resultAudio.getFileKey());
                    tempObject.put("fileName", resultAudio.getFileName());
                    tempObject.put("fileSize", resultAudio.getFileSize());
                    tempObject.put("totalTime", resultAudio.getTotalTime());
                    audioArray.put(tempObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // has audio resource
                // but the list empty
                // somewhere error
                LogManager.e(SendNotifyNewActivity.class.getName(), "has audio resource but the list empty! somewhere error");
            }
        }

        // mType is sent as a decimal string, for example type 2 becomes "2"; each JSON array is
        // converted to a list, and null arrays are passed through the same converter.
        Api.ready.sendNotification2(etContent.getText().toString(), mType + ""
                , JsonUtil.jsonArrayToArrayList(mResourceArray)
                , JsonUtil.jsonArrayToArrayList(mClassArray)
                , JsonUtil.jsonArrayToArrayList(mUserArray)
                , JsonUtil.jsonArrayToArrayList(audioArray)).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("发布成功");
                RedEnvelopeUtils.putRedEnvelope(SendNotifyNewActivity.this, 15);
                // Only the value "1" returns RESULT_OK to the caller; null, "0" or any other value
                // opens SendNotificationMsgActivity before finishing.
                if (!CommonUtil.equals("1", mFromType)) {
                    SendNotificationMsgActivity.start(SendNotifyNewActivity.this);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the screen stays open with all content kept, so the user can retry.
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "发布失败");
            }
        });
    }

    /**
     * Enabled only when there is non-blank text or a recording, and at least one user id or class
     * id; for example, text "  " with no recording stays disabled whatever the recipients.
     */
    private void changeState() {
        if ((TextUtils.isEmpty(etContent.getText().toString().trim()) && mTapRecordFile == null)
                || (CommonUtil.isEmpty(mUserIds) && CommonUtil.isEmpty(mClassIds))) {
            mTitleRightView.setEnabled(false);
        } else {
            mTitleRightView.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (v.getId() == R.id.ll_notify_choose) {
            // While recipients are selected, tapping the chooser does nothing; they must be
            // cleared with the delete icon first.
            if (mUserCount <= 0) {
                if (mType == 4) {
                    // Type 4 passes the current user ids to the contact picker; types 5 and others
                    // open the group picker with mode 1 or 0.
                    SelectContactUserActivity.showWorkMate(this, mUserIds, OPEN_SELECT_CONTACT);
                } else if (mType == 5) {
                    SelectContactGroupActivity.show(this, 1, OPEN_SELECT_TARGET);
                } else {
                    SelectContactGroupActivity.show(this, 0, OPEN_SELECT_TARGET);
                }
            }
        } else if (v.getId() == R.id.ll_notify_student) {
            showSelectPop();
        } else if (v.getId() == R.id.title_right_text) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            uploadRes();
        } else if (v.getId() == R.id.iv_notify_delete) {
            // Clears both id lists, then refreshCountStyle(0) resets the label, hides the icon and
            // disables send.
            mUserIds.clear();
            mClassIds.clear();
            refreshCountStyle(0);
        } else if (v.getId() == R.id.ib_record_delete) {
            deleteRecord();
        } else if (v.getId() == R.id.tv_add_attachment) {
            // The adapter launches the picker, whose result returns under OPEN_SELECT_RESOURCE.
            adapter.askResourceSelect(v);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped so a preview does not keep playing after the screen loses focus.
        stopMedia();
    }


    /**
     * Shows either the record button or the player, never both; the length is cast to int for the
     * player.
     */
    private void updateRecordView() {
        if (mTapRecordFile == null) {
            mLlRecordContent.setVisibility(View.GONE);
            mIbRecord.setVisibility(View.VISIBLE);
        } else {
            mLlRecordContent.setVisibility(View.VISIBLE);
            mIbRecord.setVisibility(View.GONE);
            mTapePlayView.bindData((int) mTapRecordLength, mTapRecordFile.getPath(), false);
        }
        // Adding or deleting a recording changes whether there is content, so the send state is
        // rechecked.
        changeState();
    }

    private void stopMedia() {
        // The null check covers calls made before initViews has bound the player.
        if (mTapePlayView != null && mTapePlayView.isPlaying()) {
            mTapePlayView.stopPlay();
        }
    }

    private void deleteRecord() {
        // Playback is stopped before the file reference is cleared, and updateRecordView then
        // restores the record button and rechecks the send state.
        stopMedia();
        mTapRecordFile = null;
        mTapRecordLength = 0;
        updateRecordView();
    }

}
