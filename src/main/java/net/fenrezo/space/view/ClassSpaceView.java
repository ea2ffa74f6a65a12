package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.model.M_CircleClassMemberParent;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.re.RE_CircleClassMemberParent;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

/**
 * Row view for a class-space member, shown either as a pending join request (APPLY) or as an
 * existing member (LIST). Actions are not carried out here. They are posted on the RxBus as
 * ClassSpaceEvent codes: 1 refuse, 2 agree, 3 edit profile, 4 reset password, 5 leave class.
 */
public class ClassSpaceView extends LinearLayout implements View.OnClickListener {

    /**
     * Menu keys matched in onMenuClick, so each must stay distinct.
     */
    private static final String CMD_EDIT = "CMD_EDIT";
    private static final String CMD_PASSWORD = "CMD_PASSWORD";
    private static final String CMD_QUIT = "CMD_QUIT";

    ImageView mIvClassSpacePhoto;
    TextView mTvClassSpaceName;
    TextView mIvClassSpaceApplyTime;
    TextView mTvClassSpaceLeaveMessage;
    TextView mTvClassSpaceRefuse;
    TextView mTvClassSpaceAgree;
    TextView mTvClassSpaceParent;
    TextView mTvClassSpaceTime;
    LinearLayout mLlSpaceClassStudent;
    View mIvClassSpaceMore;
    ImageView mIvMarkGraduate;
    private SpaceStudent mSpaceStudent;
    /**
     * APPLY is used until bindData supplies a type.
     */
    private ItemType mItemType = ItemType.APPLY;

    public ClassSpaceView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Static so it can show any parent list without a bound row. Only the positive button is kept,
     * relabelled 完成; the negative button is hidden.
     */
    public static void showParentDialog(final Context context, View anchor, String studentName, final List<M_CircleClassMemberParent> parentList) {
        new XLAlertPopup.Builder(context, anchor)
                .setTitle(String.format(Locale.getDefault(), "%s的家长", studentName))
                .setContentLayout(R.layout.popup_circle_class_member_parent, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View contentView) {
                        ListView lvParent = contentView.findViewById(R.id.lv_popup_circle_class_member_parent);
                        lvParent.setAdapter(new CommonAdapter<M_CircleClassMemberParent>(context, parentList, R.layout.item_popup_circle_class_member_parent) {
                            @Override
                            public void convert(ViewHolder holder, M_CircleClassMemberParent item) {
                                holder.setText(R.id.tv_role_popup_circle_class_member_parent, item.memberName);
                                holder.setText(R.id.tv_name_popup_circle_class_member_parent, item.memberRealName);
                                ImageManager.bindImage((ImageView) holder.getConvertView().findViewById(R.id.iv_icon_popup_circle_class_member_parent), item.memberIcon);
                            }
                        });

                        TextView tvPositive = contentView.findViewById(R.id.android_alert_positive_btn);
                        tvPositive.setText("完成");

                        TextView tvNegative = contentView.findViewById(R.id.android_alert_negative_btn);
                        tvNegative.setVisibility(GONE);

                    }
                })
                .build()
                .show();
    }

    /**
     * Must run before any click can be handled, because updateUI and onClick read mSpaceStudent
     * without a null check.
     */
    public void bindData(ItemType itemType, SpaceStudent student) {
        this.mItemType = itemType;
        this.mSpaceStudent = student;
        updateUI();
    }

    /**
     * APPLY shows the request time, the leave message and agree/refuse. LIST shows last-login
     * text, the parent count, the more button and the graduate mark.
     */
    public void updateUI() {
        ImageManager.bindImage(getContext(), mIvClassSpacePhoto, mSpaceStudent.getPhoto(), ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvClassSpaceName.setText(mSpaceStudent.getName());
        switch (mItemType) {
            case APPLY:
                mTvClassSpaceTime.setVisibility(GONE);
                mIvClassSpaceApplyTime.setVisibility(VISIBLE);
                mIvClassSpaceApplyTime.setText(DateTimeUtil.longToDateStr(mSpaceStudent.getLastTime(), "yyyy-MM-dd HH:mm"));

                mTvClassSpaceAgree.setVisibility(VISIBLE);
                mTvClassSpaceRefuse.setVisibility(VISIBLE);
                mTvClassSpaceLeaveMessage.setVisibility(VISIBLE);

                mTvClassSpaceLeaveMessage.setText(mSpaceStudent.getApplyLeaveMessage());

                // These listeners are already attached in init, so attaching them again here
                // changes nothing.
                mTvClassSpaceAgree.setOnClickListener(this);
                mTvClassSpaceRefuse.setOnClickListener(this);
                mIvClassSpaceMore.setVisibility(GONE);
                mTvClassSpaceParent.setVisibility(GONE);
                mIvMarkGraduate.setVisibility(GONE);
                break;
            case LIST:
                mTvClassSpaceAgree.setVisibility(GONE);
                mTvClassSpaceRefuse.setVisibility(GONE);
                mIvClassSpaceApplyTime.setVisibility(GONE);

                mTvClassSpaceLeaveMessage.setVisibility(GONE);
                String lastTime = DateTimeUtil.friendlyTime1(mSpaceStudent.getLastTime());
                // An empty friendly-time result is shown as 未登录 rather than left blank.
                mTvClassSpaceTime.setText(TextUtils.isEmpty(lastTime) ? "未登录" : lastTime);
                mTvClassSpaceTime.setVisibility(VISIBLE);
                // The parent count arrives as a string; an empty value hides the label.
                if (!TextUtils.isEmpty(mSpaceStudent.getParentCount())) {
                    mTvClassSpaceParent.setText(mSpaceStudent.getParentCount());
                    mTvClassSpaceParent.setVisibility(VISIBLE);
                } else {
                    mTvClassSpaceParent.setVisibility(GONE);
                }
                // These are the same conditions showMoreOperation checks for its edit, password
                // and leave options.
                if (CommonUtil.isOne(mSpaceStudent.getIsUpdateData()) || CommonUtil.isOne(mSpaceStudent.getIsUpdatePwd())
                        || (TextUtils.equals(mSpaceStudent.getSpaceType(), "WalkingClass") && LoginManager.getInstance().isTeacher())) {
                    mIvClassSpaceMore.setVisibility(VISIBLE);
                } else {
                    mIvClassSpaceMore.setVisibility(GONE);
                }
                CircleUtils.bindGraduateMark(mSpaceStudent.getIsGraduate(), mSpaceStudent.getGraduateIcon(), mIvMarkGraduate);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Parent and agree return early; the remaining checks are separate ifs, but a click
        // carries one id, so at most one branch runs.
        if (v.getId() == R.id.tv_class_space_parent) {
            // The role is checked again here even though init attaches this listener only for
            // parents and teachers.
            if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isTeacher()) {
                showParentDialog(mSpaceStudent.getId(), mSpaceStudent.getName());
            }
            return;
        }
        if (v.getId() == R.id.tv_class_space_agree) {
            RxBusManager.getInstance().post(new ClassSpaceEvent(ClassSpaceEvent.APPLY_AGREE, mSpaceStudent));
            return;
        }

        if (v.getId() == R.id.iv_class_space_photo) {
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mSpaceStudent.getId(), false);
        }

        if (v.getId() == R.id.tv_class_space_refuse) {
            RxBusManager.getInstance().post(new ClassSpaceEvent(ClassSpaceEvent.APPLY_REFUSE, mSpaceStudent));
        }

        if (v.getId() == R.id.iv_class_space_more) {
            showMoreOperation();
        }

    }

    /**
     * Fetches the parents, then shows the static popup anchored on this row. A null list gets the
     * same failure toast as a failed request.
     */
    private void showParentDialog(String studentId, final String studentName) {
        Api.ready.getCircleClassMemberParent(studentId)
                .request(new ReqCallBack<RE_CircleClassMemberParent>() {
                    @Override
                    public void onReqSuccess(RE_CircleClassMemberParent result) {
                        if (result.parentList == null) {
                            ToastUtil.shortShow(getContext(), "获取家长信息失败");
                            return;
                        }

                        showParentDialog(getContext(), ClassSpaceView.this, studentName, result.parentList);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        ToastUtil.shortShow(getContext(), "获取家长信息失败");
                    }
                });
    }

    private void init() {
        // Inflates with this view as the parent, so the findViewById calls below search the
        // inflated children.
        inflate(getContext(), R.layout.view_class_space, this);

        mIvClassSpacePhoto = (ImageView) findViewById(R.id.iv_class_space_photo);
        mTvClassSpaceName = (TextView) findViewById(R.id.tv_class_space_name);
        mTvClassSpaceLeaveMessage = (TextView) findViewById(R.id.tv_class_space_leave_message);
        mLlSpaceClassStudent = (LinearLayout) findViewById(R.id.ll_space_class_student);
        mTvClassSpaceTime = (TextView) findViewById(R.id.tv_class_space_time);
        mTvClassSpaceParent = (TextView) findViewById(R.id.tv_class_space_parent);
        mIvClassSpaceApplyTime = (TextView) findViewById(R.id.iv_class_space_apply_time);
        mTvClassSpaceRefuse = (TextView) findViewById(R.id.tv_class_space_refuse);
        mTvClassSpaceAgree = (TextView) findViewById(R.id.tv_class_space_agree);
        mIvClassSpaceMore = findViewById(R.id.iv_class_space_more);

        mIvMarkGraduate = findViewById(R.id.libui_id_mark_graduate);

        mIvClassSpacePhoto.setOnClickListener(this);
        mTvClassSpaceAgree.setOnClickListener(this);
        mTvClassSpaceRefuse.setOnClickListener(this);
        mIvClassSpaceMore.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvClassSpaceRefuse, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mTvClassSpaceAgree, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mIvClassSpaceMore, R.drawable.transparent_gray_selector);

        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isTeacher()) {//只有家长与老师才能展示家长相关列表
            mTvClassSpaceParent.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvClassSpaceParent, R.drawable.transparent_gray_selector);
        }
    }

    /**
     * 更多操作列表项   1 更改资料      2 重置密码      3 离开班级
     */
    private void showMoreOperation() {
        // Options are added in a fixed order: edit, password, leave.
        List<KeyValuePair> optionList = new ArrayList<>();
        if (CommonUtil.isOne(mSpaceStudent.getIsUpdateData())) {
            optionList.add(new KeyValuePair(CMD_EDIT, "更改资料"));
        }
        if (CommonUtil.isOne(mSpaceStudent.getIsUpdatePwd())) {
            optionList.add(new KeyValuePair(CMD_PASSWORD, "重置密码"));
        }
        // Leave-class is offered only for WalkingClass spaces and only to a teacher.
        if (TextUtils.equals(mSpaceStudent.getSpaceType(), "WalkingClass") && LoginManager.getInstance().isTeacher()) {
            optionList.add(new KeyValuePair(CMD_QUIT, "离开班级"));
        }

        new XLMenuPopup.Builder(getContext(), mIvClassSpaceMore)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String keyName) {
                        switch (key) {
                            case CMD_EDIT:
                                RxBusManager.getInstance().post(new ClassSpaceEvent(ClassSpaceEvent.STUDENT_EDIT, mSpaceStudent));
                                break;
                            case CMD_PASSWORD:
                                // Asks for confirmation before posting code 4; choosing cancel
                                // posts nothing.
                                String content = String.format("确定将%s的密码重置为默认密码？", mSpaceStudent.getName());
                                new XLAlertPopup.Builder(getContext(), mIvClassSpaceMore)
                                        .setTitle("重置密码")
                                        .setContent(content)
                                        .setNegativeText("取消")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View view, boolean isConfirmed) {
                                                if (isConfirmed) {
                                                    RxBusManager.getInstance().post(new ClassSpaceEvent(ClassSpaceEvent.STUDENT_RESET_PWD, mSpaceStudent));
                                                }
                                            }
                                        })
                                        .build()
                                        .show();
                                break;
                            case CMD_QUIT:
                                quitClass();
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * 离开班级   只针对走班
     */
    private void quitClass() {
        // Code 5 is posted only after the user confirms.
        String content = String.format("用户%s将离开走班制班级，是否确认", mSpaceStudent.getName());
        new XLAlertPopup.Builder(getContext(), mIvClassSpaceMore)
                .setTitle("离开班级")
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirmed) {
                        if (isConfirmed) {
                            RxBusManager.getInstance().post(new ClassSpaceEvent(ClassSpaceEvent.QUIT_STUDENT, mSpaceStudent));
                        }
                    }
                })
                .build()
                .show();
    }

    public enum ItemType {APPLY, LIST}
}
