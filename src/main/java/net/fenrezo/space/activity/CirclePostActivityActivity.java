/*
 * Runs the screen for creating or editing a circle "activity" post: banner picture, title,
 * details, place, start and optional end time, attachments, share range and two settings flags.
 * Screen setup fills the form, either from an edit payload passed in the intent or from defaults
 * plus the chosen circle. A separate request loads preset banner pictures into a pager. The post
 * button is enabled only while canPost holds. On posting, the form is turned into an
 * M_CirclePublishPost by generatePost and either sent directly or, when attachments exist, handed
 * to a background upload task whose callback sends it after the files are uploaded.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.extension.component.AndroidBug5497Workaround;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_ActPic;
import net.fenrezo.space.model.M_Activity;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_CirclePublishPost;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.re.RE_ActPic;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceResourceHelper;
import net.fenrezo.space.view.ShareRangePopWindow;

/**
 * Routed screen that also acts as the share-range popup's selection listener, so select() runs
 * whenever the user changes the chosen circles.
 */
@XLRouteAnno("space/postActivity")
public class CirclePostActivityActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {
    /**
     * Request codes for the banner chain: camera or album, then crop, then upload, each result
     * handled in onActivityResult.
     */
    private static final int REQUEST_CODE_BANNER_PICTURE = 1002;
    private static final int REQUEST_CODE_BANNER_CAMERA = 1001;
    private static final int REQUEST_CODE_BANNER_CROP = 1003;
    private static final int REQUEST_CODE_BANNER_UPLOAD = 1004;

    /**
     * Shared picker for both start and end time; createDateDialog tells them apart by its type
     * argument.
     */
    private TimePickerView mActivityTimePicker;
    private RecyclerView mXRecyclerView;
    private TextInputLayout layoutActivityTitle;
    private TextInputLayout layoutActivityDetail;
    private TextInputLayout layoutActivityLocal;
    private TextView tvCircleActivityTime;
    private TextView tvCircleActivityEndTime;
    private TextView tvShareRangeTitle;
    private TextView tvShareRange;
    private TextView postButton;
    private SwitchCompat switchCircleActivityEndTime;
    private ImageView mImageViewSet;
    /**
     * Intent extra key whose presence switches the screen into edit mode in initData.
     */
    public static final String PARAM_ACTIVITY = "activity";

    /**
     * Limits for attachments: at most nine resources in total, of which at most one video.
     */
    private static final int RES_MAX = 9;
    private static final int VIDEO_MAX = 1;

    /**
     * Post type sent for every post built here by generatePost.
     */
    private static final String POST_TYPE_ACTIVITY = "6";
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Banner choices shown in the pager, in page order; generatePost sends the key of the entry on
     * the current page.
     */
    private ArrayList<M_ActPic> pics;
    /**
     * Width-to-height ratio passed to the crop screen for banner images.
     */
    private static final float RATIO = 3.57F;

    /**
     * Non-null only in edit mode; several paths check it to skip share-range handling and to send
     * an update instead of a new post.
     */
    private RE_PostDetail.PostDetailBean editActivity;

    private AppCompatEditText etActivityTitle;
    private AppCompatEditText etActivityDetail;
    private ByteLimitEditText etActivityLocal;
    private AppCompatEditText etFocusHied;

    private boolean mIsEditAct;

    /**
     * Toast text shown by publicActivity when no share range is selected.
     */
    private String mNoRangeToast = "没有加入任何圈子";

    private ResourceNotifySelectAdapter mAdapterSelector;
    private String mSpaceId;
    private String mSpaceName;
    /**
     * Normalized to an empty string in initParams and used by CircleUtils to build the upload tag
     * for new posts.
     */
    private String mMark; // 用于标识上传，页面管理用
    private boolean mIsJumpMainPage, mIsJumpMainPostNew;
    private M_CircleInfo mCurrentCircle;

    /**
     * Attachments shown in the grid; the delete callback and processFile change this list or the
     * adapter and then refresh the post button.
     */
    private ArrayList<M_Resource> postResources;

    /**
     * Selected share targets keyed by class id; select() and the range result in onActivityResult
     * replace the whole map.
     */
    private HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    private String mSchoolID;
    /**
     * Start and end times in epoch milliseconds, sent as decimal strings by generatePost.
     */
    private long mActivityTime;
    private long mActivityEndTime;

    /**
     * Settings flags stored as 1 or 0, switched by the settings popup and sent in the activity
     * body.
     */
    private int needCheck = 0;
    private int addPost = 1;
    /**
     * Non-null while a new-post request from publishPostInfo is pending; publicActivity returns
     * early while it is set, which blocks a second send.
     */
    private XLCall mCancelable;
    /**
     * Path of the camera photo being taken; saved in the instance state so the camera result can
     * still find the file after the screen is recreated.
     */
    private String mPhotoPath;
    private View mIvArrowLeft;
    private View mIvArrowRight;
    private View mIvUploadBanner;
    private String mUploadTag;

    /**
     * Picks the next time slot from now with seconds and minutes set to zero: before 11:00 it
     * gives 12:00 the same day, from 11:00 to 17:59 it gives 19:00, and from 18:00 on it gives
     * 09:00 the next day. For example 10:42 becomes 12:00, 14:05 becomes 19:00 and 20:30 becomes
     * 09:00 tomorrow.
     */
    public static Date getActivityDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        if (calendar.get(Calendar.HOUR_OF_DAY) < 11) { // 上午
            calendar.set(Calendar.HOUR_OF_DAY, 12);
        } else if (calendar.get(Calendar.HOUR_OF_DAY) < 18) { // 下午
            calendar.set(Calendar.HOUR_OF_DAY, 19);
        } else { // 晚上的
            calendar.add(Calendar.DATE, 1); // 加一天
            calendar.set(Calendar.HOUR_OF_DAY, 9);
        }
        return calendar.getTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_activity);
        StatusBarUtil.setTransparent(this, findViewById(R.id.al_circle_post_activity));
        AndroidBug5497Workaround.assistActivity(this);
        if (savedInstanceState != null) {
            // Restores the camera photo path written by onSaveInstanceState, needed by the
            // REQUEST_CODE_BANNER_CAMERA result.
            mPhotoPath = savedInstanceState.getString("PHOTO_PATH");
        }
        // Starts loading the preset banner pictures; the pager is built only when that request
        // succeeds.
        getActPic();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PHOTO_PATH", mPhotoPath);
    }

    /**
     * Reads the target space and the jump-after-publish flags from notification parameters or from
     * intent extras; the "type_mark" extra is read only in the intent path.
     */
    @Override
    protected void initParams() {
        super.initParams();
        postResources = new ArrayList<>();
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam("PARAM_TYPE_SPACE_ID");
            mSpaceName = getNotifyParam("PARAM_TYPE_SPACE_NAME");
            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
            mIsJumpMainPostNew = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_POST_NEW"));
        } else {
            mSpaceId = getIntent().getStringExtra("space_id");
            mSpaceName = getIntent().getStringExtra("space_name");
            mMark = getIntent().getStringExtra("type_mark");
            mIsJumpMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);
            mIsJumpMainPostNew = getIntent().getBooleanExtra("IS_JUMP_MAIN_POST_NEW", false);
        }
        // Keeps the mark non-null so the tag built from it in publicActivity never receives null.
        if (mMark == null) {
            mMark = "";
        }
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    /**
     * Fills the form after the views are bound, since initViews calls it after binding every
     * field. Edit mode copies the stored activity into the fields; create mode picks the current
     * circle and default start and end times.
     */
    protected void initData() {
        mSchoolID = LoginManager.getInstance().getSchoolId();

        //时间选择器
        mActivityTimePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        //设置不循环
        mActivityTimePicker.setCyclic(false);

        //设置可取消
        mActivityTimePicker.setCancelable(true);

        if (getIntent().hasExtra(PARAM_ACTIVITY)) {
            mIsEditAct = true;
            // Edit mode seeds the banner list with the post's own picture, so pictures loaded
            // later by getActPic are appended after it.
            editActivity = (RE_PostDetail.PostDetailBean) getIntent().getSerializableExtra(PARAM_ACTIVITY);
            M_ActPic picture = new M_ActPic(editActivity.getPostInfo().getActivity().getPictureId(), editActivity.getPostInfo().getActivity().getPicture(), true);

            pics = new ArrayList<>();
            pics.add(picture);

            // The share range cannot be changed while editing, so its label and value are hidden.
            tvShareRangeTitle.setVisibility(View.GONE);
            tvShareRange.setVisibility(View.GONE);
            if (!CommonUtil.isEmpty(editActivity.getPostInfo().getResources())) {
                postResources.addAll(editActivity.getPostInfo().getResources());
                // Refreshes the attachment grid after copying in the post's stored resources.
                mAdapterSelector.notifyDataSetChanged();
            }

            mActivityTime = ConvertUtil.toLong(editActivity.getPostInfo().getActivity().getStartTime());
            // A stored end time turns the end-time switch on and shows the end field; without one,
            // the end time gets the default so the switch has a value to show later.
            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getEndTime())) {
                switchCircleActivityEndTime.setChecked(true);
                mActivityEndTime = ConvertUtil.toLong(editActivity.getPostInfo().getActivity().getEndTime());
                tvCircleActivityEndTime.setVisibility(View.VISIBLE);
            } else {
                Date activityDefaultEndTime = getActivityDefaultEndTime();
                mActivityEndTime = activityDefaultEndTime.getTime();
            }

            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getTopic())) {
                etActivityTitle.setText(editActivity.getPostInfo().getActivity().getTopic());
            }

            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getAddress())) {
                etActivityLocal.setText(editActivity.getPostInfo().getActivity().getAddress());
            }

            if (!TextUtils.isEmpty(editActivity.getPostInfo().getActivity().getContent())) {
                etActivityDetail.setText(editActivity.getPostInfo().getActivity().getContent());
            }

            // The flags arrive as strings and are converted to the 0 or 1 ints used by the
            // settings popup.
            needCheck = ConvertUtil.toInt(editActivity.getPostInfo().getActivity().getIsCheck());
            addPost = ConvertUtil.toInt(editActivity.getPostInfo().getActivity().getAddPost());
        } else {
            mIsEditAct = false;
            // A circle passed in by the caller wins; otherwise one is built from the logged-in
            // role.
            if (getIntent().hasExtra("PARAM_CURRENT_CIRCLE")) {
                mCurrentCircle = ((M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE"));
            } else {
                initCurrentCircle();
            }

            M_Class mc = new M_Class();
            // Range 2 or 3 uses the range number itself as the class id; other ranges use the
            // first circle id when one exists.
            if (mCurrentCircle.getRange() == 2 || mCurrentCircle.getRange() == 3) {
                mc.setClassid(String.format("%s", mCurrentCircle.getRange()));
            } else {
                if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
                    mc.setClassid(mCurrentCircle.getCircleIds().get(0));
                }
            }
            mc.setClassname(mCurrentCircle.circleName);
            Date activityDefaultTime = getActivityDefaultTime();
            mActivityTime = activityDefaultTime.getTime();
            Date activityDefaultEndTime = getActivityDefaultEndTime();
            mActivityEndTime = activityDefaultEndTime.getTime();
        }

        // Limits the picker's years from the year of the start time up to 3000.
        mActivityTimePicker.setRange(DateTimeUtil.getYear(new Date(mActivityTime)), 3000);

        tvCircleActivityTime.setText(DateTimeUtil.longToDateStr(mActivityTime, "yyyy年MM月dd日 HH:mm"));
        tvCircleActivityEndTime.setText(DateTimeUtil.longToDateStr(mActivityEndTime, "yyyy年MM月dd日 HH:mm"));
    }

    /**
     * Default end time is the default start plus two hours, for example 19:00 becomes 21:00, and
     * 09:00 the next day becomes 11:00 the next day.
     */
    public Date getActivityDefaultEndTime() {
        Calendar calendar = Calendar.getInstance();
        Date defaultTime = getActivityDefaultTime();
        calendar.setTime(defaultTime);
        calendar.add(Calendar.HOUR, 2);
        return calendar.getTime();
    }

    /**
     * Binds views and click targets, styles the title bar, wires the three text fields, the
     * attachment grid and the end-time switch, then calls initData and applies the initial share
     * selection. initData relies on the views bound here.
     */
    @Override
    protected void initViews() {
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_act_add_file));

        mImageViewSet = bindViewWithClick(R.id.iv_post_activity_setting);
        mXRecyclerView = bindView(R.id.xrc_activity_file);

        mViewPager = bindView(R.id.vp_post_circle_activity);
        layoutActivityTitle = bindView(R.id.layout_activity_title);
        layoutActivityDetail = bindView(R.id.layout_activity_detail);
        layoutActivityLocal = bindView(R.id.layout_activity_local);
        etActivityLocal = bindView(R.id.et_activity_local);
        etActivityDetail = bindView(R.id.et_activity_detail);
        etActivityTitle = bindView(R.id.et_activity_title);
        etFocusHied = bindView(R.id.et_focus_hide);
        tvShareRange = bindViewWithClick(R.id.tv_share_range);
        tvShareRangeTitle = bindView(R.id.tv_share_range_title);
        tvCircleActivityTime = bindViewWithClick(R.id.tv_circle_activity_time);
        tvCircleActivityEndTime = bindViewWithClick(R.id.tv_circle_activity_end_time);
        postButton = bindView(R.id.title_right_text);
        switchCircleActivityEndTime = bindView(R.id.switch_circle_activity_end_time);
        mIvArrowLeft = bindView(R.id.iv_arrow_left_post_activity);
        mIvArrowRight = bindView(R.id.iv_arrow_right_post_activity);
        mIvUploadBanner = bindView(R.id.iv_upload_banner_post_activity);

        XLActionbarLayout alCirclePostActivity = bindView(R.id.al_circle_post_activity);
        TextView mTitleTextView = alCirclePostActivity.getTitleTextView();
        mTitleTextView.setShadowLayer(5, 5, 5, getResources().getColor(R.color.black_alpha40));

        CircleUtils.circlePostActionBarStyle(postButton, this);

        // With no fixed space the share range is selectable, so a down arrow is drawn; with a
        // fixed space the range just shows the space name.
        if (TextUtils.isEmpty(mSpaceId)) {
            Drawable shareRangeArrow = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
            // first.
            shareRangeArrow.setBounds(0, 0, shareRangeArrow.getMinimumWidth(), shareRangeArrow.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, shareRangeArrow, null);
        } else {
            tvShareRange.setText(mSpaceName);
        }

        initEditText(layoutActivityTitle, etActivityTitle, "输入活动标题 (必填)", "活动标题");
        initEditText(layoutActivityDetail, etActivityDetail, "添加活动详情", "活动详情");
        initEditText(layoutActivityLocal, etActivityLocal, "添加活动的地点", "活动地点");

        // Three-column grid of attachments fed from postResources.
        mAdapterSelector = new ResourceNotifySelectAdapter(this, postResources, false, true);
        mXRecyclerView.setLayoutManager(new GridLayoutManager(CirclePostActivityActivity.this, 3));
        mXRecyclerView.setAdapter(mAdapterSelector);

        // Moves focus off the fields that initEditText focused, using a helper field that is then
        // hidden.
        etFocusHied.requestFocus();
        etFocusHied.clearFocus();
        etFocusHied.setVisibility(View.GONE);
        // No share target has been put in the map yet and the title is empty, so this first check
        // leaves the post button disabled.
        changeState();

        mAdapterSelector.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Deleting an attachment removes it by position, refreshes the grid and rechecks
                // the post button.
                postResources.remove(position);
                mAdapterSelector.notifyDataSetChanged();
                changeState();
            }
        });

        switchCircleActivityEndTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the end time on resets it to start plus two hours, for example a 19:00
                // start gives 21:00; turning it off only hides the field, and generatePost then
                // leaves the end time out.
                if (isChecked) {
                    tvCircleActivityEndTime.setVisibility(View.VISIBLE);
                    long twoHoursTime = DateTimeUtil.getTimeAfterSomeHours(new Date(mActivityTime), 2).getTime();
                    mActivityEndTime = twoHoursTime;
                    tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                } else {
                    tvCircleActivityEndTime.setVisibility(View.GONE);
                }
            }
        });

        // 横幅按 750x351 的比例显示
        mViewPager.getLayoutParams().height = (DisplayUtil.getScreenWidth() * 351) / 750;

        initData();

        // Adds the space chosen from the intent as the first share target, keyed by its class id.
        M_Class selectSpace = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        mSelectedMap.put(selectSpace.getClassid(), selectSpace);

        initSelectCircleView();
    }

    /**
     * Applies a preselected share map passed in the intent: every entry is selected in the shared
     * popup's adapter, then select() copies that selection back. A missing, non-HashMap or empty
     * extra leaves the selection as it is.
     */
    private void initSelectCircleView() {
        Serializable serializableExtra = getIntent().getSerializableExtra("PARAM_CIRCLE_SELECT");
        if (serializableExtra instanceof HashMap) {
            HashMap<String, M_Class> classMap = ((HashMap<String, M_Class>) serializableExtra);

            if (CommonUtil.isEmpty(classMap)) {
                return;
            }

            ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                    .setCurrentCircle(mCurrentCircle)
                    .setOnSelectListen(this)
                    .setSelectMap(mSelectedMap)
                    .getPopupWindow()
                    .mCircleShareRangeAdapter
                    .selectAll(classMap);

            select();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the popup builder held for this screen.
        ShareRangePopWindow.PopupWindowBuilder.destroy(this);
    }

    /**
     * Opens the share-range popup under the range text, using the same current circle, listener
     * and selected map as initSelectCircleView; editing returns first.
     */
    void showShareRangeDropDown() {
        // 编辑活动时不能修改分享范围
        if (editActivity != null) {
            return;
        }

        ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .setCurrentCircle(mCurrentCircle)
                .setOnSelectListen(this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow()
                .getCircleData()
                .show(tvShareRange);
    }

    /**
     * Shows the settings popup 220dp wide and shifted up by 8dp under the settings icon.
     */
    void showSettingDropDown() {
        XLPopup popup = new XLPopup
                .Builder(this, mImageViewSet)
                .setLayout(R.layout.pop_post_activity_setting)
                .setWidth(DisplayUtil.dip2px(220))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow window) {
                        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                int id = buttonView.getId();
                                if (id == R.id.cb_post_activity_need_check) {
                                    needCheck = isChecked ? 1 : 0;
                                } else if (id == R.id.cb_post_activity_add_post) {
                                    addPost = isChecked ? 1 : 0;
                                }
                            }
                        };

                        ((AppCompatCheckBox) view.findViewById(R.id.cb_post_activity_need_check)).setChecked(needCheck == 1);
                        ((AppCompatCheckBox) view.findViewById(R.id.cb_post_activity_add_post)).setChecked(addPost == 1);

                        ((AppCompatCheckBox) view.findViewById(R.id.cb_post_activity_need_check)).setOnCheckedChangeListener(onCheckedChangeListener);
                        ((AppCompatCheckBox) view.findViewById(R.id.cb_post_activity_add_post)).setOnCheckedChangeListener(onCheckedChangeListener);

                    }
                })
                .build();
        popup.showAsDropDown();
    }

    /**
     * Sends the form directly, with no file upload. A new post goes to publishPost and keeps its
     * call in mCancelable; an edit goes to circleUpdateActivityInfo with the post id. Both show a
     * loading dialog first and dismiss it on either outcome.
     */
    void publishPostInfo() {
        displayLoadingDlg(R.string.notify_sending);
        M_CirclePublishPost publishPost = generatePost();
        if (editActivity == null) {
            // 家长身份下才传 pId
            String pId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
            mCancelable = Api.ready.publishPost(publishPost, pId)
                    .request(new ReqCallBack<M_SuccessPostInfo>() {
                        @Override
                        public void onReqSuccess(M_SuccessPostInfo sendSuccess) {
                            // On success the new post is returned to the caller as
                            // ARG_NEW_CIRCLE_POST, the count and list refresh events are posted,
                            // and the screen finishes before the optional jump to the main space
                            // page.
                            dismissLoadingDlg();
                            ToastUtil.xToastGreen("空间发布成功");
                            M_PostInfoList postDetail = sendSuccess.getPostDetail();
                            Intent intent = new Intent();
                            intent.putExtra("ARG_NEW_CIRCLE_POST", postDetail);
                            setResult(RESULT_OK, intent);
                            mCancelable = null;
                            RxBusManager.getInstance().post(new UpdateCountEvent());
                            RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                            finish();

                            checkJumpAfterPublish();
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // Clears the pending call so publicActivity lets the user try again;
                            // an empty error falls back to a default message.
                            mCancelable = null;
                            dismissLoadingDlg();
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "空间发布失败";
                            }
                            showOpenApiErrorToast(errorMsg);
                        }
                    });
        } else {
            Api.ready.circleUpdateActivityInfo(editActivity.getPostInfo().getPostId(), generatePost()).request(new ReqCallBack<M_SuccessPostInfo>() {
                @Override
                public void onReqSuccess(M_SuccessPostInfo data) {
                    MobclickAgent.onEvent(CirclePostActivityActivity.this, "circleEvent");
                    dismissLoadingDlg();
                    showToast("编辑活动成功");
                    // Edit success returns result code 1004 instead of RESULT_OK.
                    setResult(1004);
                    finish();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    if (TextUtils.isEmpty(errorMsg)) {
                        showToast("编辑活动失败，请检查网络后重试");
                    } else {
                        showToast(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Opens the time picker for the start time when type is 1 and for the end time otherwise,
     * preset to the current value.
     */
    private void createDateDialog(int type) {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        mActivityTimePicker.setTime(new Date(type == 1 ? mActivityTime : mActivityEndTime));
        mActivityTimePicker.show();
        mActivityTimePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Seconds are cut to zero, then a time earlier than now is refused with a toast
                // and nothing changes.
                date.setSeconds(0);
                if (date.getTime() < new Date().getTime()) {
                    ToastUtil.shortShow(CirclePostActivityActivity.this, "所选时间不能早于当前时间");
                    return;
                }
                if (type == 1) {
                    mActivityTime = date.getTime();
                    tvCircleActivityTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityTime));
                } else {
                    mActivityEndTime = date.getTime();
                    tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                }

                // Keeps the end at least two hours after the start whenever an end time is set.
                // For example, start 14:00 with end 15:00 fails because 16:00 is later than 15:00,
                // so the end becomes 16:00 and a toast explains the rule.
                if (mActivityEndTime != 0 && mActivityTime + 2 * 60 * 60 * 1000L > mActivityEndTime) {
                    long twoHoursTime = DateTimeUtil.getTimeAfterSomeHours(new Date(mActivityTime), 2).getTime();
                    mActivityEndTime = twoHoursTime;
                    tvCircleActivityEndTime.setText(DateTimeUtil.chineseYearMonthDayTime(mActivityEndTime));
                    ToastUtil.shortShow(CirclePostActivityActivity.this, "活动结束时间不能小于活动开始时间两小时");
                }
            }
        });
    }

    /**
     * Builds the request body from the form; publishPostInfo and publicActivity call it at send
     * time, so it always reflects the current fields, pager page and flags.
     */
    private M_CirclePublishPost generatePost() {
        M_CirclePublishPost publishPost = new M_CirclePublishPost();
        publishPost.setAllowEvaluation("1");
        publishPost.startTime = mActivityTime + "";
        publishPost.setResources(postResources);
        // The end time is sent only while its field is shown, which follows the end-time switch.
        if (tvCircleActivityEndTime.isShown()) {
            publishPost.setVoteEndTime(mActivityEndTime + "");
        }
        publishPost.setPostType(POST_TYPE_ACTIVITY);

        // A new post carries its share targets; an edit instead carries the post id and school id
        // of the stored post.
        if (editActivity == null) {
            publishPost.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));
        } else {
            publishPost.actPostId = editActivity.getPostInfo().getPostId();
            publishPost.actSchoolId = editActivity.getSchoolId();
        }

        M_Activity activity = new M_Activity();
        activity.isCheck = needCheck;
        activity.content = etActivityDetail.getText().toString().trim();
        activity.address = etActivityLocal.getText().toString().trim();
        activity.topic = etActivityTitle.getText().toString().trim();
        activity.addPost = addPost;
        int currentItem = mViewPager.getCurrentItem();
        // The banner key is taken from the pager's current page only when CommonUtil.isContain
        // accepts that index for pics.
        if (CommonUtil.isContain(pics, currentItem)) {
            activity.picture = pics.get(currentItem).key;
        }
        publishPost.activity = activity;

        publishPost.setTextContent("");
        if (LoginManager.getInstance().isParent()) {
            publishPost.setStudentId(LoginManager.getInstance().getIdByRole());
        }

        return publishPost;
    }

    /**
     * Teachers and students get range 2 on their school, with the school id as the only circle id
     * and an empty name; every other role gets range 1 with only the school id set.
     */
    private void initCurrentCircle() {
        mCurrentCircle = new M_CircleInfo();
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isStudent()) {
            mCurrentCircle.setRange(2);
            mCurrentCircle.setSchoolId(mSchoolID);
            List<String> ids = new ArrayList<>();
            ids.add(mSchoolID);
            mCurrentCircle.setCircleIds(ids);
            mCurrentCircle.circleName = "";
        } else {
            mCurrentCircle.setRange(1);
            mCurrentCircle.setSchoolId(mSchoolID);
        }

    }

    private void changeState() {
        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }
    }

    /**
     * A new post needs at least one share target; both modes need a title that is not blank after
     * trimming. Details and place are optional.
     */
    private boolean canPost() {
        //编辑活动时不校验分享范围
        if (editActivity == null) {
            if (mSelectedMap == null || mSelectedMap.isEmpty()) {
                return false;
            }
        }

        if (TextUtils.isEmpty(etActivityTitle.getText().toString().trim())) {
            return false;
        }

        return true;
    }

    /**
     * On success the server pictures are appended to any banner already seeded in edit mode, and
     * the pager is rebuilt. On failure only the loading dialog is dismissed, so the pager and the
     * upload-banner button stay as the layout leaves them.
     */
    private void getActPic() {
        Api.ready.actPic()
                .request(new ReqCallBack<RE_ActPic>() {
                    @Override
                    public void onReqSuccess(RE_ActPic re_actPic) {
                        if (pics == null) {
                            pics = new ArrayList<>();
                        }
                        pics.addAll(re_actPic.pictures);
                        initViewPager(pics);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                    }
                });
    }

    /**
     * Builds one image view per banner and serves them through a plain PagerAdapter, then selects
     * the edit post's own picture if one matches by URL, or the first page otherwise. Arrow and
     * upload-banner clicks are wired here, after the pictures exist.
     */
    private void initViewPager(final ArrayList<M_ActPic> pics) {
        final List<ImageView> viewList = new ArrayList<>();
        int selIndex = -1;

        int index = 0;
        for (M_ActPic pic : pics) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewList.add(imageView);

            // Comparing against the stored picture URL finds the page to preselect when editing;
            // if several match, the last one wins.
            if (editActivity != null && pic.url.equals(editActivity.getPostInfo().getActivity().getPicture())) {
                selIndex = index;
            }

            index++;
        }

        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public ImageView instantiateItem(ViewGroup container, int position) {
                // Views are made once above and reused, so the adapter adds the existing view and
                // rebinds its image with a default placeholder.
                ImageView imageView = viewList.get(position);
                container.addView(imageView);
                ImageManager.bindImage(imageView, pics.get(position).url, new ImageOption(R.mipmap.ic_default_bg));
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself, so a page object matches only its own
                // view.
                return view == object;
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setArrowStatus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // No match, which is the usual case when creating a post, starts on the first banner.
        if (selIndex == -1) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(selIndex);
        }
        setArrowStatus();
        mIvUploadBanner.setVisibility(View.VISIBLE);

        mIvArrowLeft.setOnClickListener(this);
        mIvArrowRight.setOnClickListener(this);
        mIvUploadBanner.setOnClickListener(this);
    }

    /**
     * Shows only the arrows that can move: with three pictures, page 0 shows just the right arrow,
     * page 2 just the left and page 1 both. An empty list hides both.
     */
    private void setArrowStatus() {
        if (CommonUtil.isEmpty(pics)) {
            mIvArrowLeft.setVisibility(View.GONE);
            mIvArrowRight.setVisibility(View.GONE);
            return;
        }

        if (mViewPager.getCurrentItem() == 0) {
            mIvArrowLeft.setVisibility(View.GONE);
            mIvArrowRight.setVisibility(View.VISIBLE);
        } else if (mViewPager.getCurrentItem() == pics.size() - 1) {
            mIvArrowLeft.setVisibility(View.VISIBLE);
            mIvArrowRight.setVisibility(View.GONE);
        } else {
            mIvArrowLeft.setVisibility(View.VISIBLE);
            mIvArrowRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the selected targets into the range text and rechecks the post button.
     */
    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();
    }

    @Override
    public void select() {
        ShareRangePopWindow popupWindow = ShareRangePopWindow.PopupWindowBuilder.getInstance(this).getPopupWindow();
        mSelectedMap = popupWindow.mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
        changeState();
    }

    /**
     * Moves the hint between the field and its floating label: on focus the label shows
     * layoutHint, and on losing focus with empty text the field shows hint again. Every edit
     * rechecks the post button, so typing a title can enable it.
     */
    private void initEditText(final TextInputLayout til, final AppCompatEditText et, final String hint, final String layoutHint) {
        et.requestFocus();
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et.setHint("");
                    et.requestFocus();
                    til.setHint(layoutHint);
                } else {
                    if (TextUtils.isEmpty(et.getText())) {
                        et.setHint(hint);
                        til.setHint("");
                    }
                }
            }
        });

        et.addTextChangedListener(new TextWatcher() {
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
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open time picker before leaving the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mActivityTimePicker.isShowing()) {
            mActivityTimePicker.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.tv_share_range) {
            // The range can be chosen only when no fixed space was passed in.
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();
            }

        } else if (i == R.id.tv_circle_activity_time) {
            createDateDialog(1);

        } else if (i == R.id.iv_post_activity_setting) {
            showSettingDropDown();

        } else if (i == R.id.tv_circle_activity_end_time) {
            createDateDialog(2);

        } else if (i == R.id.title_right_text) {
            // Posting stops when the phone still has to be bound or an attachment is a video over
            // the size limit; otherwise the three fields are checked for sensitive words and
            // publicActivity runs only after that check passes.
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }

            if (ResourceUtils.containLimitSizeVideo(postResources)) {
                return;
            }

            CircleUtils.sensitiveWordFilter(this
                    , EditTextUtil.appendEditText(etActivityTitle, etActivityDetail, etActivityLocal)
                    , new CircleUtils.SensitiveWordCallback() {
                        @Override
                        public void post() {
                            publicActivity();
                        }
                    });

        } else if (i == R.id.tv_act_add_file) {
            // Teachers pick from cloud storage and other roles pick images and video; the screen's
            // own request code is used either way.
            if (LoginManager.getInstance().isTeacher()) {
                // In edit mode only the remaining quota is offered, for example four attachments
                // with one video leave 0 videos and 5 items; with nine already attached the picker
                // is not opened.
                if (mIsEditAct) {
                    if (RES_MAX - postResources.size() <= 0) {
                        ToastUtil.toastBottom(CirclePostActivityActivity.this, "已达到资源选择数量上限");
                        return;
                    }
                    ResourceSelectHelper.showCloudSelect(this, v, ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE, "0", ""
                            , VIDEO_MAX - ResourceSelectUtils.getVideoCount(postResources)
                            , RES_MAX - postResources.size());
                } else {
                    // For a new post the full limits and the current list are passed, and
                    // processFile replaces the grid with the returned selection.
                    ResourceSelectHelper.showCloudSelect(this, v, ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE, "0", ""
                            , VIDEO_MAX, RES_MAX, postResources);
                }

            } else {
                if (mIsEditAct) {
                    if (RES_MAX - postResources.size() <= 0) {
                        ToastUtil.toastBottom(CirclePostActivityActivity.this, "已达到资源选择数量上限");
                        return;
                    }
                    ResourceSelectHelper.showImageAndVideoSelect(this, v, ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE, VIDEO_MAX - ResourceSelectUtils.getVideoCount(postResources), RES_MAX - postResources.size());
                } else {
                    ResourceSelectHelper.showImageAndVideoSelect(this, v, ResourceNotifySelectAdapter.OPEN_SELECT_RESOURCE, VIDEO_MAX, RES_MAX, postResources);
                }
            }

        } else if (i == R.id.iv_arrow_left_post_activity) {
            // Moves one page left or right, doing nothing at either end or when there are no
            // pictures.
            if (CommonUtil.isEmpty(pics) || mViewPager.getCurrentItem() == 0) {
                return;
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (i == R.id.iv_arrow_right_post_activity) {
            if (CommonUtil.isEmpty(pics) || mViewPager.getCurrentItem() == pics.size() - 1) {
                return;
            }
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

        } else if (i == R.id.iv_upload_banner_post_activity) {
            showUploadBannerPopup();

        }
    }

    /**
     * Bottom menu with two banner sources: the camera returns its file path, kept in mPhotoPath
     * for the result, and the album allows one image. Both lead to cropping in onActivityResult.
     */
    private void showUploadBannerPopup() {
        BottomMenuDialog.from(this)
                .addOption("选择照相机", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        mPhotoPath = DoAction.tryTakePhoto(
                                CirclePostActivityActivity.this
                                , mXRecyclerView
                                , REQUEST_CODE_BANNER_CAMERA);
                    }
                })
                .addOption("选择相册", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        ResourceSelectHelper.showImageSelect(CirclePostActivityActivity.this, mXRecyclerView, REQUEST_CODE_BANNER_PICTURE, 1);
                    }
                })
                .build()
                .show();
    }

    /**
     * Final checks before sending, in order: a share target exists, the end is after the start
     * when the end time is on, and no new-post request is pending. With attachments the post is
     * queued as a background upload and the screen finishes at once; without them it is sent
     * directly.
     */
    public void publicActivity() {
        if (mSelectedMap.isEmpty()) {
            ToastUtil.toastBottom(this, mNoRangeToast);
            return;
        }

        if (switchCircleActivityEndTime.isChecked()) {
            if (mActivityTime >= mActivityEndTime) {
                ToastUtil.shortShow(this, "结束时间不能早于开始时间");
                return;
            }
        }

        if (mCancelable != null) {
            return;
        }
        if (!CommonUtil.isEmpty(postResources)) {
            // The bean carries the resources and a fully built post, and is passed to the upload
            // task as JSON so the callback can rebuild it.
            CirclePostFileBean bean = new CirclePostFileBean(postResources, null, generatePost(), "0");

            String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
            IUploadTask.Builder builder = new IUploadTask.Builder();
            // Edits use fixed tag 1001 and the content fragment's class name as the upload tag;
            // new posts keep the bean as tag and get a tag from the space, the jump flag and the
            // mark.
            if (mIsEditAct) {
                builder.setTag(1001);
                mUploadTag = CircleActContentFragment.class.getName();
            } else {
                mUploadTag = CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsJumpMainPage, mMark);
                builder.setTag(bean);
            }
            // Passes everything the upload callback needs as plain parameters, since Call is
            // static and reads nothing from this screen.
            builder.firstList(postResources)
                    .param("studentId", studentId)
                    .param("postFileBean", JsonUtil.objectToJson(bean))
                    .param("isEdit", mIsEditAct)
                    .param("postId", mIsEditAct ? editActivity.getPostInfo().getPostId() : "");
            builder.setIUploadCall(new Call());
            IUpload.Fetcher.getInstance().addTask(mUploadTag, builder.build());
            finish();

            checkJumpAfterPublish();
        } else {
            publishPostInfo();
        }
    }

    /**
     * Opens the main space page only when the caller asked for it.
     */
    private void checkJumpAfterPublish() {
        if (mIsJumpMainPage) {
            CircleUtils.jumpMainSpaceUploadBackground(mIsJumpMainPostNew, this);
        }
    }

    /**
     * Upload callback run after the attachments upload: it rebuilds the post from the stored JSON,
     * merges the cloud and local results into its resources and returns the publish or update call
     * for it to run.
     */
    private static class Call implements IUploadCall<M_SuccessPostInfo> {

        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap paramMap
                , List cloudResources
                , List localResources) {
            boolean isEdit = (Boolean) paramMap.get("isEdit");
            String studentId = (String) paramMap.get("studentId");
            String activityId = (String) paramMap.get("postId");

            CirclePostFileBean postInfo = JsonUtil.jsonToObject((String) paramMap.get("postFileBean"),
                    CirclePostFileBean.class);
            // Combines cloud and local upload results into one resource list according to the
            // bean's resource type.
            List<M_Resource> resources = SpaceResourceHelper.getResources(postInfo.resourceType, cloudResources, localResources);

            // Uses the bean's postInfo when present, otherwise its mPublishPost; isEdit chooses
            // between update and publish.
            if (postInfo.postInfo != null) {
                postInfo.postInfo.setResources(resources);
                return isEdit ? Api.ready.circleUpdateActivityInfo(activityId, postInfo.postInfo) : Api.ready.publishPost(postInfo.postInfo, studentId);
            } else {
                postInfo.mPublishPost.setResources(resources);
                return isEdit ? Api.ready.circleUpdateActivityInfo(activityId, postInfo.mPublishPost) : Api.ready.publishPost(postInfo.mPublishPost, studentId);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 5 is handled as an attachment selection.
            case 5:
                if (resultCode == RESULT_OK) {
                    processFile(data);
                }
                break;

            // Request code 1 returns a whole new share map, which replaces the current selection.
            case 1:
                if (resultCode == RESULT_OK) {
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                    changeState();
                }
                break;

            case REQUEST_CODE_BANNER_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Uses the path saved when the camera opened; the photo goes to cropping only
                    // if the file exists.
                    File image = new File(mPhotoPath);
                    if (image.exists()) {
                        CropImageActivity.show(this, image.getPath(), RATIO, REQUEST_CODE_BANNER_CROP);
                    }
                }
                break;
            case REQUEST_CODE_BANNER_PICTURE:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(resourceList)) {
                        // Only the first selected album image is cropped, at the banner ratio.
                        CropImageActivity.show(this, resourceList.get(0).getPath(), RATIO, REQUEST_CODE_BANNER_CROP);
                    }
                }
                break;
            case REQUEST_CODE_BANNER_CROP:
                if (resultCode == RESULT_OK) {
                    // The cropped file is uploaded through SimpleUploadActivity with file type
                    // "6", returning under REQUEST_CODE_BANNER_UPLOAD.
                    File image = new File(data.getStringExtra("PARAM_CROP_IMAGE"));
                    if (image.exists()) {
                        ArrayList<M_Resource> list = new ArrayList<>();
                        M_Resource resource = new M_Resource();
                        resource.setPath(image);
                        resource.setFileType("6");
                        list.add(resource);
                        SimpleUploadActivity.from(this)
                                .firstList(list)
                                .requestCode(REQUEST_CODE_BANNER_UPLOAD)
                                .go();
                    }
                }
                break;
            case REQUEST_CODE_BANNER_UPLOAD:
                if (resultCode == RESULT_OK) {
                    List<M_Resource> list = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(list)) {
                        M_Resource resource = list.get(0);
                        // A first entry marked fromLocal is replaced, so repeated uploads do not
                        // stack up at the front; otherwise the upload is inserted before the
                        // preset pictures. The pager is rebuilt and shows it.
                        if (!CommonUtil.isEmpty(pics) && pics.get(0).fromLocal) {

                            pics.set(0, new M_ActPic(resource.getFileKey(), resource.getPath(), true));
                        } else {
                            pics.add(0, new M_ActPic(resource.getFileKey(), resource.getPath(), true));
                        }
                        initViewPager(pics);
                        mViewPager.setCurrentItem(0);
                    }
                }
                break;
        }
    }

    /**
     * New posts replace the grid with the returned selection, because the picker was given the
     * current list; edits append only the newly picked items. The button is rechecked either way.
     */
    private void processFile(Intent data) {
        ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);

        if (!mIsEditAct) {
            mAdapterSelector.clear();
        }

        if (resources != null) {
            for (M_Resource res : resources) {
                mAdapterSelector.add(res);
            }
            mAdapterSelector.notifyDataSetChanged();
        }
        changeState();
    }



}
