/*
 * Builds and sends a vote post to one or more spaces: a topic text, vote option texts (optionally
 * with pictures through CreateVoteView), an end time and a share range. initParams reads launch
 * data from either notification params or intent extras. initViews wires the views and preselects
 * spaces, and every text or option change re-runs canPost to enable or disable the post button. On
 * publish, the texts pass through a sensitive-word check. The post is then either sent at once
 * through Api.ready.publishPost, or, when pictures exist, queued as an upload task whose
 * UploadCall attaches the uploaded resources before sending. Both paths finish the activity and
 * may jump to the main space page.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.M_CirclePublishPost;
import net.fenrezo.space.model.M_CirclePublishPostVote;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.SpaceVotePicture;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.CircleVoteItemEditText;
import net.fenrezo.space.view.CreateVoteView;
import net.fenrezo.space.view.ShareRangePopWindow;

@XLRouteAnno("space/postVote")
public class CirclePostVoteActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {

    /**
     * When true, checkJumpAfterPublish opens the main space page after the activity finishes, and
     * mIsJumpMainPostNew is passed along to that jump.
     */
    private boolean mIsJumpMainPage;
    private boolean mIsJumpMainPostNew;
    /**
     * Never null after initParams; it is empty when the intent has no "type_mark" and is always
     * empty on the notification path. It is part of the upload delegate tag.
     */
    private String mMark;

    private String mSpaceId;
    private String mSpaceName;
    /**
     * The chosen share range, keyed by space id. onActivityResult and select replace the whole map
     * object rather than editing it.
     */
    private HashMap<String, M_Class> mSelectedMap;
    private TimePickerView mActivityTimePicker;
    /**
     * Vote end as epoch milliseconds; generatePost sends it as a decimal string.
     */
    private long mVoteEndTime;

    /**
     * Key under which uploadDelegate stores the built post in the upload task params, and under
     * which UploadCall reads it back.
     */
    private static final String CIRCLE_PUBLISH_POST = "CirclePublishPost";
    public static final String UPLOAD_FROM = "CirclePostVoteActivity";
    private static final String POST_TYPE_VOTE = "3";

    private CreateVoteView circleCreateVoteContainer;

    private TextView tvShareRange;
    private TextView tvCircleVoteEndTime;
    private AppCompatEditText etCircleVoteContent;
    private TextView postButton;

    /**
     * Non-null while a direct publish request is in flight, so publishPostInfo ignores repeated
     * taps. Both callbacks reset it.
     */
    private XLCall mCancelable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_vote);
        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mSelectedMap = new HashMap<>();

        // Notification params arrive as strings, so the two flags go through CommonUtil.isOne.
        // mMark is not read on this path.
        if (mIsFromNotification) {
            //通知栏通知
            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
            mSpaceId = getNotifyParam("PARAM_TYPE_SPACE_ID");
            mSpaceName = getNotifyParam("PARAM_TYPE_SPACE_NAME");
            mIsJumpMainPostNew = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_POST_NEW"));
        } else {
            //app内部启动
            mSpaceId = getIntent().getStringExtra("space_id");
            mSpaceName = getIntent().getStringExtra("space_name");
            mMark = getIntent().getStringExtra("type_mark");
            mIsJumpMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);
            mIsJumpMainPostNew = getIntent().getBooleanExtra("IS_JUMP_MAIN_POST_NEW", false);
        }

        //空间id、名称不为空，则说明此界面是特定空间界面从该空间发送。
        if (!TextUtils.isEmpty(mSpaceId) && !TextUtils.isEmpty(mSpaceName)) {
            // Preselecting the launching space lets canPost's range check pass without the user
            // picking a range.
            M_Class mc = new M_Class();
            mc.setClassid(mSpaceId);
            mc.setClassname(mSpaceName);
            mSelectedMap.put(mSpaceId, mc);
        }
        if (mMark == null) {
            mMark = "";
        }
    }

    /**
     * The default end is 13 days ahead at 12:00:00 local time: opened on the 1st at 9:30, it
     * becomes the 14th at 12:00. Milliseconds are not cleared, so they carry over from the current
     * time. The picker built here must exist before createDateDialog runs; initViews calls this
     * method.
     */
    protected void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 13);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        mVoteEndTime = calendar.getTimeInMillis();
        tvCircleVoteEndTime.setText(DateTimeUtil.longToDateStr(mVoteEndTime, "yyyy年MM月dd日 HH:mm"));

        mActivityTimePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        //设置不循环
        mActivityTimePicker.setCyclic(false);
        //设置可以点取消
        mActivityTimePicker.setCancelable(true);

    }

    @Override
    protected void initViews() {
        // Clicks on these views are handled by the id checks in onClick.
        tvShareRange = bindViewWithClick(R.id.tv_share_range);
        tvCircleVoteEndTime = bindViewWithClick(R.id.tv_circle_create_vote_end_time);
        etCircleVoteContent = bindViewWithClick(R.id.et_circle_vote_content);
        circleCreateVoteContainer = bindViewWithClick(R.id.circle_create_vote_container);

        // The post button starts disabled, and only changeState enables it.
        postButton = bindView(R.id.title_right_text);

        // 不在特定空间界面时，显示右边向下箭头
        if (TextUtils.isEmpty(mSpaceId)) {
            Drawable dropDown = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            dropDown.setBounds(0, 0, dropDown.getMinimumWidth(), dropDown.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, dropDown, null);
        } else {
            tvShareRange.setText(mSpaceName);
        }

        postButton.setEnabled(false);

        // One watcher is shared by the topic field and every option field, so any edit re-checks
        // canPost.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeState();
            }
        };


        circleCreateVoteContainer.setTextWatcher(textWatcher);
        etCircleVoteContent.addTextChangedListener(textWatcher);
        // Adding or removing option rows changes what canPost must check, so the state is
        // re-evaluated.
        circleCreateVoteContainer.setItemChangeListener(new CreateVoteView.ItemChangeListener() {
            @Override
            public void onItemSizeChange() {
                changeState();
            }
        });

        initData();

        //处理选择社团初始化逻辑
        M_Class selectSpace = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        mSelectedMap.put(selectSpace.getClassid(), selectSpace);

        CircleUtils.circlePostActionBarStyle(postButton, this);
        initSelectCircleView();
    }

    /**
     * Handles an optional "PARAM_CIRCLE_SELECT" extra of spaces that must be selected. Anything
     * that is not a non-empty HashMap is ignored. The spaces are selected in the shared popup's
     * adapter, then select() copies the adapter's map into mSelectedMap and refreshes the range
     * text and button.
     */
    private void initSelectCircleView() {
        Serializable serializableExtra = getIntent().getSerializableExtra("PARAM_CIRCLE_SELECT");
        if (!(serializableExtra instanceof HashMap)) {
            return;
        }
        HashMap<String, M_Class> mustSelectMap = (HashMap<String, M_Class>) serializableExtra;
        if (CommonUtil.isEmpty(mustSelectMap)) {
            return;
        }
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .setOnSelectListen(this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow()
                .mCircleShareRangeAdapter
                .selectAll(mustSelectMap);
        select();
    }

    //构造发布信息
    private M_CirclePublishPost generatePost() {
        M_CirclePublishPost circlePublishPost = new M_CirclePublishPost();
        circlePublishPost.setAllowEvaluation("1");
        circlePublishPost.setVoteEndTime(mVoteEndTime + "");
        circlePublishPost.setPostType(POST_TYPE_VOTE);
        circlePublishPost.setTextContent(etCircleVoteContent.getText().toString().trim());
        circlePublishPost.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));

        int order = 0;
        List<M_CirclePublishPostVote> list = new ArrayList<>();
        for (CircleVoteItemEditText circleVoteItemEditText : circleCreateVoteContainer.etVoteList) {
            String text = circleVoteItemEditText.mEditText.getText().toString();
            if (!TextUtils.isEmpty(text.trim())) {
                order++;
                M_CirclePublishPostVote mCirclePublishPostVote = new M_CirclePublishPostVote();
                mCirclePublishPostVote.setSortNum(String.valueOf(order));
                mCirclePublishPostVote.setContent(text);
                list.add(mCirclePublishPostVote);
            }
        }
        //是否是家长
        if (LoginManager.getInstance().isParent()) {
            circlePublishPost.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        circlePublishPost.setVoteInfos(list);
        return circlePublishPost;
    }

    private void changeState() {
        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareRangePopWindow.PopupWindowBuilder.destroy(this);
    }

    //是否可以发布（分享范围、图片、选项和内容均需满足）
    private boolean canPost() {
        // Fails only when no space is selected and there is no fixed space id.
        if (mSelectedMap.size() == 0 && TextUtils.isEmpty(mSpaceId)) {
            return false;
        }

        if (!circleCreateVoteContainer.isInsertImageComplete()) {
            return false;
        }

        List<CircleVoteItemEditText> etVoteList = circleCreateVoteContainer.etVoteList;
        for (CircleVoteItemEditText circleVoteItemEditText : etVoteList) {
            if (TextUtils.isEmpty(circleVoteItemEditText.mEditText.getText().toString().trim())) {
                return false;
            }
        }

        if (TextUtils.isEmpty(etCircleVoteContent.getText().toString().trim())) {
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a new share range map from another screen. Request 223 returns
        // selected resources, and only the first goes to the vote view. Case 223 does not check
        // resultCode, and an empty selection returns early, leaving state unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                }
                break;
            case 223:
                ArrayList<M_Resource> select_result = ResourceSelectUtils.processResourceSelect(data);

                if (CommonUtil.isEmpty(select_result)) {
                    return;
                }
                circleCreateVoteContainer.setImage(select_result.get(0));
                changeState();
                break;
            default:
                break;
        }
    }

    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();
    }

    @Override
    public void select() {
        // Adopts the adapter's own map object, so later changes to the adapter's selection are
        // seen here too.
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }


    /**
     * Passing the current map lets the popup open with the existing choices. It loads the circle
     * data and is anchored under tvShareRange.
     */
    void showShareRangeDropDown() {
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .setOnSelectListen(this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow()
                .getCircleData()
                .show(tvShareRange);
    }

    /**
     * Direct path used when no option has a picture.
     */
    void publishPostInfo() {
        if (mCancelable != null) {
            return;
        }
        displayLoadingDlg(R.string.notify_sending);

        M_CirclePublishPost circlePublishPost = generatePost();
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        mCancelable = Api.ready.publishPost(circlePublishPost, studentId)
                .request(new ReqCallBack<M_SuccessPostInfo>() {
                    @Override
                    public void onReqSuccess(M_SuccessPostInfo result) {
                        // On success it records the analytics event, shows a toast, returns the
                        // new post to the caller as "ARG_NEW_CIRCLE_POST" and posts
                        // UpdateCountEvent on the bus. Then it finishes and may jump to the main
                        // page.
                        MobclickAgent.onEvent(CirclePostVoteActivity.this, "circleEvent");

                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("空间发布成功");

                        M_PostInfoList post = result.getPostDetail();
                        //动态发布完成后，需要给前一个页面提供数据处理
                        Intent data = new Intent();
                        data.putExtra("ARG_NEW_CIRCLE_POST", post);
                        RxBusManager.getInstance().post(new UpdateCountEvent());
                        setResult(RESULT_OK, data);
                        mCancelable = null;

                        SoftKeyboardUtil.hideSoftKeyboard(CirclePostVoteActivity.this);
                        finish();
                        checkJumpAfterPublish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Clearing the guard lets the user retry. A default message replaces an
                        // empty server error.
                        mCancelable = null;
                        dismissLoadingDlg();
                        errorMsg = TextUtils.isEmpty(errorMsg) ? "空间发布失败" : errorMsg;
                        showOpenApiErrorToast(errorMsg);
                        dismissLoadingDlg();
                    }

                });
    }

    /**
     * The picker opens on the current end time. The listener is set again on each call, replacing
     * the previous one.
     */
    private void createDateDialog() {
        SoftKeyboardUtil.hideSoftKeyboard(this);

        mActivityTimePicker.setTime(new Date(mVoteEndTime));

        mActivityTimePicker.show();
        mActivityTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Seconds are zeroed before the past-time check. At 10:15:30, picking 10:15 gives
                // 10:15:00, which is earlier than now, so it is rejected and the previous end time
                // stays.
                date.setSeconds(0);
                if (date.getTime() < new Date().getTime()) {
                    ToastUtil.shortShow(CirclePostVoteActivity.this, "所选时间不能早于当前时间");
                } else {
                    mVoteEndTime = date.getTime();
                    tvCircleVoteEndTime.setText(DateTimeUtil.longToDateStr(mVoteEndTime, "yyyy年MM月dd日 HH:mm"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_range) {
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();
            }
        } else if (id == R.id.title_right_text) {
            // When RealNameUtils.goBindPhone returns true, nothing is posted.
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }
            // The topic field comes first, then each option's field in list order; EditTextUtil
            // joins them into one text for the sensitive-word check.
            int etSize = circleCreateVoteContainer.etVoteList.size();
            EditText[] texts = new EditText[etSize + 1];
            texts[0] = etCircleVoteContent;
            for (int i = 0; i < etSize; i++) {
                texts[i + 1] = circleCreateVoteContainer.etVoteList.get(i).mEditText;
            }
            CircleUtils.sensitiveWordFilter(this, EditTextUtil.appendEditText(texts), new CircleUtils.SensitiveWordCallback() {
                @Override
                public void post() {
                    // With pictures the upload path runs first; otherwise the post is sent
                    // directly.
                    if (circleCreateVoteContainer.isHaveImage()) {
                        uploadDelegate();
                    } else {
                        publishPostInfo();
                    }
                }
            });
        } else if (id == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (id == R.id.tv_circle_create_vote_end_time) {
            createDateDialog();
        }
    }

    /**
     * Option pictures form the first list and the top picture the second, and the post is built
     * now and stored as a param. The task is queued under a tag derived from the space id, jump
     * flag and mark. The activity then finishes at once, so unlike the direct path it sets no
     * result and the task handles the outcome.
     */
    private void uploadDelegate() {
        IUploadTask.Builder builder = new IUploadTask.Builder();
        builder.setTag(UPLOAD_FROM)
                .firstList(circleCreateVoteContainer.getItemResource())
                .secondList(circleCreateVoteContainer.getTopResource())
                .param(CIRCLE_PUBLISH_POST, generatePost());
        builder.setIUploadCall(new UploadCall());
        SoftKeyboardUtil.hideSoftKeyboard(this);

        IUpload.Fetcher.getInstance().addTask(CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsJumpMainPage, mMark), builder.build());
        finish();
        checkJumpAfterPublish();
    }

    private void checkJumpAfterPublish() {
        if (mIsJumpMainPage) {
            CircleUtils.jumpMainSpaceUploadBackground(mIsJumpMainPostNew, this);
        }
    }

    /**
     * Static, so the queued task holds no reference to the activity that has already finished.
     */
    private static class UploadCall implements IUploadCall<M_SuccessPostInfo> {

        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap<String, Object> params, List<M_Resource> itemResource, List<M_Resource> topResource) {
            M_CirclePublishPost publishPost = (M_CirclePublishPost) params.get(CIRCLE_PUBLISH_POST);

            //是否是家长
            String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

            if (!CommonUtil.isEmpty(itemResource)) {
                List<M_CirclePublishPostVote> list = publishPost.getVoteInfos();
                // Pictures are attached by position only when the counts match: 3 options with 3
                // resources gives option i resource i, while 3 options with 2 resources attaches
                // none.
                if (itemResource.size() == list.size()) {
                    for (M_CirclePublishPostVote mCirclePublishPostVote : list) {
                        int i = list.indexOf(mCirclePublishPostVote);
                        SpaceVotePicture spaceVotePicture = new SpaceVotePicture(itemResource.get(i));
                        mCirclePublishPostVote.setFile(spaceVotePicture);
                    }
                }
            }

            if (!CommonUtil.isEmpty(topResource)) {
                // Only the first top resource is used as the theme file.
                publishPost.setThemeFile(topResource.get(0));
            }

            // Returns the call without running it.
            return Api.ready.publishPost(publishPost, studentId);
        }
    }

}
