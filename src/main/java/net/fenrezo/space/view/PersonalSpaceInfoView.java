/*
 * Renders one space as a tappable list row and turns taps on it into follow, join, chat or bus
 * events. setTitle and clearTitle drive an optional header through updateTitle, and setSpaceInfo
 * stores the SpaceInfo and source type and then calls updateUI. updateUI fills the common fields
 * and hands off to one show method, picked by source type and space kind. The show methods all
 * write the same status button, attention badge, apply buttons, count text and chat icon. A view a
 * branch does not touch keeps whatever an earlier bind left on it. onClick posts
 * PersonalSpaceInfoItemEvent on the Rx bus, toggles follow through changeAttention, opens a
 * private chat, or sends a join request through doApply, whose callback updates the model and
 * calls updateUI again.
 */
package net.fenrezo.space.view;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.im.util.push.XLRongYunHelper;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class PersonalSpaceInfoView extends LinearLayout implements View.OnClickListener {
    TextView mTvSpaceTitle;
    TextView mTvSpaceTitleOperate;
    ImageView mIvSpaceInfoPhoto;
    /**
     * A TextView with text and a compound icon, used as the follow toggle; only the hot, search
     * and may-interested layouts show it and give it a click listener.
     */
    TextView mIvSpaceStatus;
    TextView mTvSpaceInfoName;
    TextView mTvSpaceFansCount;
    LinearLayout mLlSpaceInfo;
    TextView mTvClassTeacherName;
    RelativeLayout mRelativeLayout;
    ImageView mIvSpaceCertIcon;
    TextView mTvSpaceHotDuty;
    ImageView mIvMarkGraduate;
    TextView mTvNewApplyCount;
    LinearLayout mLlNewApply;
    TextView mTvGoApply;
    TextView mTvEnableApply;

    /**
     * Badge showing joined, followed or mutual status; the container is shown or hidden and
     * mTvAttentionStatus carries its text and icon.
     */
    private View mLLAttentionStatus;
    private TextView mTvAttentionStatus;
    private View mIvChat;

    /**
     * Null until setSpaceInfo runs; updateUI and every show method dereference it without a check.
     */
    private SpaceInfo mSpaceInfo;
    /**
     * Echoed back in the right-title click event; clearTitle resets it to -1.
     */
    private int mTitleType;
    private String mLeftTitle;
    private String mRightTitle;

    /**
     * Changed only when setSpaceInfo actually shows the row, so a hidden row keeps the previous
     * source type.
     */
    private SpaceFromType mSpaceFromType = SpaceFromType.SPACE;

    private LoadingIndicatorView mLoadingIndicatorView;
    private View mViewShadow;

    /**
     * Student-application counter, shown only by showClassItem for class-type spaces with a
     * positive count.
     */
    private TextView mTvStudentApplyCount;
    private ViewGroup mVgStudentApplyContainer;

    public PersonalSpaceInfoView(Context context) {
        super(context);
        init();
    }

    public PersonalSpaceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalSpaceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with this as root adds the layout's views as children of this view. The returned
     * itemSpace is the root the lookups below search. The chat icon, the whole row and the apply
     * button get this as their click listener here. The status button and the right title only get
     * it later, once content calls for them.
     */
    private void init() {
        View itemSpace = inflate(getContext(), R.layout.item_space_info, this);
        setOrientation(VERTICAL);
        mTvSpaceTitle = (TextView) itemSpace.findViewById(R.id.tv_space_title);
        mLoadingIndicatorView = (LoadingIndicatorView) itemSpace.findViewById(R.id.load_more_loading_view);
        mTvSpaceTitleOperate = (TextView) itemSpace.findViewById(R.id.tv_space_title_operate);
        mIvSpaceInfoPhoto = (ImageView) itemSpace.findViewById(R.id.iv_space_info_photo);
        mIvSpaceStatus = (TextView) itemSpace.findViewById(R.id.iv_space_status);
        mTvSpaceInfoName = (TextView) itemSpace.findViewById(R.id.tv_space_info_name);
        mTvSpaceFansCount = (TextView) itemSpace.findViewById(R.id.tv_space_fans_count);
        mLlSpaceInfo = (LinearLayout) itemSpace.findViewById(R.id.ll_space_info);
        mTvClassTeacherName = (TextView) itemSpace.findViewById(R.id.tv_class_teacher_name);
        mRelativeLayout = (RelativeLayout) itemSpace.findViewById(R.id.rl_space_info);
        mIvSpaceCertIcon = (ImageView) itemSpace.findViewById(R.id.tv_space_cert_icon);
        mTvSpaceHotDuty = (TextView) itemSpace.findViewById(R.id.tv_space_hot_duty);
        mLLAttentionStatus = itemSpace.findViewById(R.id.ll_attention_status);
        mTvAttentionStatus = (TextView) itemSpace.findViewById(R.id.tv_attention_status);
        mTvNewApplyCount = (TextView) itemSpace.findViewById(R.id.tv_new_apply_count);
        mLlNewApply = (LinearLayout) itemSpace.findViewById(R.id.ll_new_apply_count);
        mTvGoApply = (TextView) itemSpace.findViewById(R.id.tv_do_apply);
        mTvEnableApply = (TextView) itemSpace.findViewById(R.id.tv_un_enable_apply);

        mIvChat = itemSpace.findViewById(R.id.iv_chat_space);
        mIvChat.setOnClickListener(this);
        mRelativeLayout.setOnClickListener(this);
        mTvGoApply.setOnClickListener(this);

        UIUtils.trySetRippleBg(mIvChat, R.drawable.white_gray_selector);

        mViewShadow = itemSpace.findViewById(R.id.view_spaceShadow);

        mRelativeLayout.setBackgroundResource(R.drawable.white_gray_selector);
        mIvMarkGraduate = (ImageView) itemSpace.findViewById(R.id.libui_id_mark_graduate);

        // The indicator is given the row container; setSpaceInfo later switches it with empty() or
        // success().
        mLoadingIndicatorView.readyForWork(null, mRelativeLayout);

        mVgStudentApplyContainer = (ViewGroup) itemSpace.findViewById(R.id.ll_space_studentCount);
        mTvStudentApplyCount = (TextView) itemSpace.findViewById(R.id.tv_space_studentCount);
    }

    /**
     * Stores all three values before updateTitle, which reads the fields; an empty string for
     * either side hides that title view.
     */
    public void setTitle(String leftTitle, String rightTitle, int titleType) {
        mLeftTitle = leftTitle;
        mRightTitle = rightTitle;
        mTitleType = titleType;
        updateTitle();
    }

    /**
     * Hides both header texts and resets the title type to -1.
     */
    public void clearTitle() {
        setTitle("", "", -1);
    }

    public void setSpaceInfo(SpaceInfo spaceInfo, SpaceFromType spaceFromType) {
        setSpaceInfo(spaceInfo, spaceFromType, null);
    }

    /**
     * The isEmpty flag only switches the shadow and loading indicator. Whether the row is drawn
     * depends on the id instead. An empty id on a non-aggregation space hides the row and returns
     * without updateUI, so the source type and widgets keep their earlier state. With a view
     * holder, the apply button's id is registered with it so the adapter's child-click handling
     * sees the tap. Without one, this view listens itself.
     */
    public void setSpaceInfo(SpaceInfo spaceInfo, SpaceFromType spaceFromType, @Nullable XLBaseViewHolder viewHolder) {
        if (spaceInfo.isEmpty) {
            mViewShadow.setVisibility(GONE);
            mLoadingIndicatorView.empty();
        } else {
            mViewShadow.setVisibility(VISIBLE);
            mLoadingIndicatorView.success();
        }
        mSpaceInfo = spaceInfo;
        // Example: id "" with isAggregationSpace false hides the row; id "" with
        // isAggregationSpace true still renders it.
        if (TextUtils.isEmpty(mSpaceInfo.getId()) && !mSpaceInfo.isAggregationSpace()) {
            mRelativeLayout.setVisibility(GONE);
        } else {
            mRelativeLayout.setVisibility(VISIBLE);
            mSpaceFromType = spaceFromType;
            if (viewHolder != null) {
                viewHolder.addOnClickListener(mTvGoApply.getId());
            } else {
                mTvGoApply.setOnClickListener(this);
            }
            updateUI();
        }

    }

    /**
     * Sends the join request for the given space's id, tied to the activity hosting the apply
     * button, which is cast to LifecycleOwner. A null wrapper is sent to onReqFailed with empty
     * strings, so it shows the same failure toast. Otherwise the status sets the local attention
     * status, and updateUI redraws the buttons from it.
     */
    private void doApply(final SpaceInfo spaceInfo) {
        Api.ready.applyJoin(spaceInfo.getId())
                .requestV2((LifecycleOwner) UIUtils.getActivity(mTvGoApply), new ReqCallBackV2<RE_SpaceJoinApply>() {
                    @Override
                    public void onReqSuccess(RE_SpaceJoinApply result) {
                        if (result.getWrapper() == null) {
                            onReqFailed("", "");
                        } else {
                            // Status 1 means joined at once ("1", shown as the joined badge).
                            // Status 0 is a failure and leaves the model as it was. Any other
                            // value means a pending application ("4", shown as the grey pending
                            // button).
                            if (CommonUtil.isOne(result.getWrapper().getStatus())) {
                                ToastUtil.xToastGreen("已成功加入空间");
                                spaceInfo.setAttentionStatus("1");
                            } else if (CommonUtil.isZero(result.getWrapper().getStatus())) {
                                ToastUtil.xToast("申请失败，请刷新重试");
                            } else {
                                ToastUtil.xToastGreen("申请成功,等待管理员审核");
                                spaceInfo.setAttentionStatus("4");
                            }
                            updateUI();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.xToast("申请失败，请重试!");
                    }
                });
    }

    /**
     * Name, certificate icon and photo are set here for every source type. The hot-duty text, the
     * new-application badge and the student-application badge are hidden first, so only a branch
     * that sets them shows them. The type checks after the switch run last and override whatever
     * the branch did.
     */
    public void updateUI() {
        mTvSpaceInfoName.setText(mSpaceInfo.getName());
        CircleUtils.bindCert(mSpaceInfo.isCert(), mSpaceInfo.getSmallIcon(), mIvSpaceCertIcon);
        ImageManager.bindImage(mIvSpaceInfoPhoto, mSpaceInfo.getIcon());
        mTvSpaceHotDuty.setVisibility(GONE);
        mLlNewApply.setVisibility(GONE);

        mVgStudentApplyContainer.setVisibility(GONE);

        // SEARCH and HOT send self-created spaces to showCreateSelf; SPACE chooses by aggregation
        // and class flags inside showSpace.
        switch (mSpaceFromType) {
            case SPACE:
                showSpace();
                break;
            case SEARCH:
                if (SpaceUtils.isCreateSelfSpace(mSpaceInfo.getType())) {
                    showCreateSelf();
                } else {
                    showSearchSpace();
                }
                break;
            case HOT:
                if (SpaceUtils.isCreateSelfSpace(mSpaceInfo.getType())) {
                    showCreateSelf();
                } else {
                    showHotSpace();
                }
                break;
            case MAY_INTERESTED:
                showMayInterestedSpace();
                break;
            // No break, so this falls into default, which only breaks; nothing else runs.
            case CREATE_SELF:
                showCreateSelf();
            default:
                break;
        }

        // Type names are matched ignoring case, so "helpcenter" also hides the counts and the
        // badge.
        if (CommonUtil.equalsIgnoreCase(mSpaceInfo.getType(), "YunCloudTeach")
                || CommonUtil.equalsIgnoreCase(mSpaceInfo.getType(), "HelpCenter")) {
            mTvSpaceFansCount.setVisibility(GONE);
            mLLAttentionStatus.setVisibility(GONE);
        }

        // Exact, case-sensitive match; only "Person" spaces get the graduate mark.
        if (CommonUtil.equals(mSpaceInfo.getType(), "Person")) {
            CircleUtils.bindGraduateMark(mSpaceInfo.getIsGraduate(), mSpaceInfo.getGraduateIcon(), mIvMarkGraduate);
        } else {
            mIvMarkGraduate.setVisibility(GONE);
        }
    }

    /**
     * Checks run in order: aggregation wins over class, and class wins over the plain follow
     * layout.
     */
    public void showSpace() {
        if (mSpaceInfo.isAggregationSpace()) {
            showAggregationSpace();
        } else if (mSpaceInfo.isClass()) {
            showClassItem();
        } else {
            showFocusSpace();
        }

    }

    /**
     * The status button is set INVISIBLE rather than GONE and its listener cleared, so it still
     * holds layout space but cannot be tapped. The info column is placed left of the apply button,
     * or left of the cannot-apply label when applying is not allowed. The attention status then
     * picks between joined badge, pending button, apply button and cannot-apply label.
     */
    private void showCreateSelf() {
        mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, 0, 0);
        mIvSpaceStatus.setText("已关注");
        mIvSpaceStatus.setVisibility(View.INVISIBLE);
        mIvSpaceStatus.setOnClickListener(null);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlSpaceInfo.getLayoutParams();
        // addRule with the same verb replaces the earlier anchor, so the later LEFT_OF on
        // mTvEnableApply overrides this one.
        layoutParams.addRule(RelativeLayout.LEFT_OF, mTvGoApply.getId());

        // "1" and "2" show the joined badge. "4" shows the grey pending button. Any other status
        // shows the blue apply button if the space accepts applications, else the cannot-apply
        // label.
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
            case "2":
                mLLAttentionStatus.setVisibility(View.VISIBLE);
                mTvAttentionStatus.setText("已加入");
                mTvGoApply.setVisibility(View.GONE);
                mTvEnableApply.setVisibility(GONE);
                break;
            case "4":
                mLLAttentionStatus.setVisibility(View.GONE);
                mTvGoApply.setVisibility(View.VISIBLE);
                mTvEnableApply.setVisibility(GONE);
                mTvGoApply.setText("待审核");
                mTvGoApply.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_small_peopel_none, 0, 0, 0);
                mTvGoApply.setBackgroundResource(R.drawable.shape_corners_cbcbcb);
                break;
            default:
                mLLAttentionStatus.setVisibility(View.GONE);
                if (mSpaceInfo.isCanApply()) {
                    mTvEnableApply.setVisibility(GONE);
                    mTvGoApply.setText("申请加入");
                    mTvGoApply.setBackgroundResource(R.drawable.shape_corners_3681fe);
                    mTvGoApply.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_small_peopel_plus, 0, 0, 0);
                    mTvGoApply.setVisibility(View.VISIBLE);
                } else {
                    mTvEnableApply.setVisibility(VISIBLE);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, mTvEnableApply.getId());
                    mTvGoApply.setVisibility(GONE);
                }
                break;
        }

        // A manager with pending applications sees the count instead of any apply control; the
        // number is capped for display, e.g. 150 shows "99" and 7 shows "7".
        int applyCount = mSpaceInfo.getApplyCount();
        if (mSpaceInfo.isManager() && applyCount != 0) {
            mTvNewApplyCount.setText(String.valueOf(applyCount > 99 ? 99 : applyCount));
            mLlNewApply.setVisibility(View.VISIBLE);
            mTvGoApply.setVisibility(GONE);
            mTvEnableApply.setVisibility(GONE);
        } else {
            mLlNewApply.setVisibility(View.GONE);
        }

        mTvClassTeacherName.setVisibility(GONE);

        // The count is followed by a single space; with a %s argument the locale does not change
        // the text.
        mTvSpaceFansCount.setText(String.format(Locale.CHINESE, "%s ", mSpaceInfo.getFoucnt()));
        mTvSpaceFansCount.setVisibility(View.VISIBLE);
        mIvChat.setVisibility(View.GONE);
    }

    /**
     * Shows the counts as "dcount | foucnt" and anchors the info column left of the status button.
     * A "Person" space gets its duty line and a name limited to 4 ems; other types get 25 ems and
     * no duty line. Statuses other than "0" to "3" match no case, so the button keeps the text,
     * color and icon from an earlier bind.
     */
    private void showHotSpace() {
        mTvSpaceFansCount.setVisibility(View.VISIBLE);
        mTvSpaceFansCount.setText(mSpaceInfo.getDcount() + " | " + mSpaceInfo.getFoucnt());

        mTvClassTeacherName.setVisibility(View.INVISIBLE);
        mTvGoApply.setVisibility(GONE);
        mTvEnableApply.setVisibility(GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlSpaceInfo.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, mIvSpaceStatus.getId());

        if ("Person".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(View.VISIBLE);
            mTvSpaceInfoName.setMaxEms(4);
        } else {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(View.GONE);
            mTvSpaceInfoName.setMaxEms(25);
        }


        mIvSpaceStatus.setVisibility(VISIBLE);
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
            case "2":
                // Grey followed state, with a down-triangle icon on the right.
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
                break;
            case "0":
            case "3":
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
        }
        // The listener is set on every call, since the create-self, class and aggregation layouts
        // clear it.
        mIvSpaceStatus.setOnClickListener(this);
        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }

    /**
     * Like showHotSpace, but any status outside "1" and "2" falls to the default case and shows
     * the blue follow button. This layout also leaves the apply buttons and the layout rule
     * untouched, so they keep their earlier state.
     */
    private void showMayInterestedSpace() {
        mTvSpaceFansCount.setVisibility(View.VISIBLE);
        mTvSpaceFansCount.setText(mSpaceInfo.getDcount() + " 动态  |  " + mSpaceInfo.getFoucnt());
        mTvClassTeacherName.setVisibility(View.INVISIBLE);

        if ("Person".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(View.VISIBLE);
            mTvSpaceInfoName.setMaxEms(4);
        } else {
            mTvSpaceHotDuty.setVisibility(View.GONE);
            mTvSpaceInfoName.setMaxEms(25);
        }


        mIvSpaceStatus.setVisibility(VISIBLE);
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
            case "2":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
                break;
            case "0":
            case "3":
            default:
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
        }
        mIvSpaceStatus.setOnClickListener(this);
        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }

    /**
     * The right title gets its click listener and ripple only when it has text. Its click posts
     * ON_RIGHT_TITLE_CLICK with mTitleType.
     */
    private void updateTitle() {
        if (TextUtils.isEmpty(mLeftTitle)) {
            mTvSpaceTitle.setVisibility(View.GONE);
        } else {
            mTvSpaceTitle.setVisibility(View.VISIBLE);
            mTvSpaceTitle.setText(mLeftTitle);
        }

        if (TextUtils.isEmpty(mRightTitle)) {
            mTvSpaceTitleOperate.setVisibility(View.GONE);
        } else {
            mTvSpaceTitleOperate.setText(mRightTitle);
            mTvSpaceTitleOperate.setVisibility(View.VISIBLE);
            mTvSpaceTitleOperate.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvSpaceTitleOperate, R.drawable.transparent_gray_selector);
        }
    }

    /**
     * Default spaces hide the status button, since onClick refuses to unfollow them. Unlike the
     * other layouts, "2" gets its own mutual-follow icon and text. Unknown statuses hit default
     * and leave the button as it was.
     */
    private void showSearchSpace() {
        mTvSpaceFansCount.setText(mSpaceInfo.getFoucnt());
        mTvSpaceFansCount.setVisibility(View.VISIBLE);
        mTvGoApply.setVisibility(GONE);
        mTvEnableApply.setVisibility(GONE);
        mIvSpaceStatus.setVisibility(mSpaceInfo.isDefault() ? GONE : VISIBLE);
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
                break;
            case "2":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_double_arrow, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("互相关注");
                break;
            case "0":
            case "3":
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
            default:
                break;
        }
        mIvSpaceStatus.setOnClickListener(this);
        // A styled name, when present, replaces the plain name set by updateUI.
        if (mSpaceInfo.getSpannableName() != null) {
            mTvSpaceInfoName.setText(mSpaceInfo.getSpannableName());
        }
        mTvClassTeacherName.setVisibility(View.INVISIBLE);
        mLLAttentionStatus.setVisibility(View.GONE);
        mIvChat.setVisibility(View.GONE);
    }

    /**
     * Shows the attention badge instead of the status button. The duty line is hidden for "Famous"
     * spaces and, by the later check, whenever the duty name is empty. Status "1" reads joined or
     * followed depending on whether the space is self-created. Status "2" reads mutual and may
     * show the chat icon. Anything else hides both.
     */
    private void showFocusSpace() {
        if ("Famous".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setVisibility(GONE);
        } else {
            mTvSpaceHotDuty.setVisibility(View.VISIBLE);
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
        }
        if (TextUtils.isEmpty(mSpaceInfo.getDutyName())) {
            mTvSpaceHotDuty.setVisibility(View.GONE);
        }
        mTvClassTeacherName.setVisibility(View.INVISIBLE);
        mIvSpaceStatus.setVisibility(GONE);

        mTvSpaceFansCount.setVisibility(View.VISIBLE);
        mTvSpaceFansCount.setText(mSpaceInfo.getFoucnt());
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
                mLLAttentionStatus.setVisibility(View.VISIBLE);
                mTvAttentionStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_attention, 0, 0, 0);
                if (SpaceUtils.isCreateSelfSpace(mSpaceInfo.getType())) {
                    mTvAttentionStatus.setText("已加入");
                } else {
                    mTvAttentionStatus.setText("已关注");
                }
                mIvChat.setVisibility(View.GONE);
                break;
            case "2":
                mLLAttentionStatus.setVisibility(View.VISIBLE);
                mTvAttentionStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_mutual_attention, 0, 0, 0);
                mTvAttentionStatus.setText("相互关注");
                mIvChat.setVisibility(canChat() ? View.VISIBLE : GONE);
                break;
            default:
                mLLAttentionStatus.setVisibility(View.GONE);
                mIvChat.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch, so a space found in contacts shows the chat icon even when the
        // status is "1" or the user is a manager.
        if (CircleUtils.isInContact(SpaceUtils.getSpaceOriginalIdById(mSpaceInfo.getId()))) {
            mIvChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the follow is mutual ("2") and the logged-in user is neither an education
     * manager nor a school manager; e.g. status "2" with a school manager login gives false.
     */
    private boolean canChat() {
        if (!TextUtils.equals(mSpaceInfo.getAttentionStatus(), "2")) {
            return false;
        }

        if (LoginManager.getInstance().isEducationManager()
                || LoginManager.getInstance().isSchoolManager()) {
            return false;
        }

        return true;
    }

    /**
     * The status button is made invisible and unclickable. A self-created space shows the joined
     * badge (hidden for education logins), a manager's full application count with no 99 cap, and
     * a members label. Other class spaces show an ellipsized teacher name and the member count.
     * Class and WalkingClass types, matched ignoring case, also show the student-application
     * counter.
     */
    private void showClassItem() {
        mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, 0, 0);
        mIvSpaceStatus.setText("已关注");
        mIvSpaceStatus.setVisibility(View.INVISIBLE);
        mIvSpaceStatus.setOnClickListener(null);

        if (SpaceUtils.isCreateSelfSpace(mSpaceInfo.getType())) {

            if (LoginManager.getInstance().isEducation()) {
                mLLAttentionStatus.setVisibility(View.GONE);
            } else {
                mLLAttentionStatus.setVisibility(View.VISIBLE);
                mTvAttentionStatus.setText("已加入");
            }

            if (mSpaceInfo.isManager() && mSpaceInfo.getApplyCount() != 0) {
                mTvNewApplyCount.setText(String.valueOf(mSpaceInfo.getApplyCount()));
                mLlNewApply.setVisibility(View.VISIBLE);
            } else {
                mLlNewApply.setVisibility(View.GONE);
            }
            mTvClassTeacherName.setVisibility(GONE);
            mTvSpaceFansCount.setText(String.format(Locale.CHINESE, "%s 成员", mSpaceInfo.getFoucnt()));
        } else {
            mLLAttentionStatus.setVisibility(View.GONE);
            mLlNewApply.setVisibility(View.GONE);
            mTvClassTeacherName.setVisibility(View.VISIBLE);
            // Passes 10 as the length limit for the teacher name.
            mTvClassTeacherName.setText(StringUtil.ellipsize(mSpaceInfo.getClassTeacherName(), 10));

            mTvSpaceFansCount.setText(mSpaceInfo.getClassMemberCount());

            int sCount = mSpaceInfo.getsCount();
            boolean isClass = CommonUtil.equalsIgnoreCase(mSpaceInfo.getType(), "Class")
                    || CommonUtil.equalsIgnoreCase(mSpaceInfo.getType(), "WalkingClass");
            // sCount 0 hides the counter; 120 shows "99"; 5 shows "5".
            boolean isShowApply = isClass && sCount > 0;
            if (!isShowApply) {
                mVgStudentApplyContainer.setVisibility(GONE);
            } else {
                mVgStudentApplyContainer.setVisibility(VISIBLE);
                mTvStudentApplyCount.setText(String.valueOf(sCount > 99 ? 99 : sCount));
            }
        }

        mTvSpaceFansCount.setVisibility(View.VISIBLE);
        mIvChat.setVisibility(View.GONE);
    }

    /**
     * Aggregation spaces show only the member count; the status button stays in the layout but is
     * invisible and unclickable, and the badge, application count, teacher name and chat icon are
     * hidden.
     */
    private void showAggregationSpace() {
        mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, 0, 0);
        mIvSpaceStatus.setText("已加入");
        mIvSpaceStatus.setVisibility(View.INVISIBLE);
        mIvSpaceStatus.setOnClickListener(null);

        mLLAttentionStatus.setVisibility(GONE);
        mLlNewApply.setVisibility(GONE);
        mTvSpaceFansCount.setText(mSpaceInfo.getClassMemberCount());

        mTvSpaceFansCount.setVisibility(View.VISIBLE);
        mIvChat.setVisibility(View.GONE);
        mTvClassTeacherName.setVisibility(GONE);
    }

    /**
     * The title button, status button and chat icon are matched by id, while the row and the apply
     * button are matched by reference. Only the title branch returns early; the other checks run
     * one after another, but each one matches a different view.
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.tv_space_title_operate) {
            int operateType = PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK;
            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(operateType, mTitleType, mSpaceFromType));
            return;
        }

        if (id == R.id.iv_space_status) {
            // Default spaces cannot be unfollowed and only get a toast. For "1" and "2" a menu
            // popup opens, then a confirm dialog, and changeAttention runs only on confirm. For
            // "0" and "3" the space is followed at once. Other statuses do nothing.
            if (mSpaceInfo.isDefault()) {
                ToastUtil.shortShow(getContext(), "默认关注的空间不允许取消关注");
            } else {
                //显示取消关注的提示框
                final String desc = "2".equals(mSpaceInfo.getAttentionStatus())
                        ? String.format("确认要取消关注“%s”，同时删除与该好友的交流记录？", mSpaceInfo.getName())
                        : "确定取消关注该空间？";

                switch (mSpaceInfo.getAttentionStatus()) {
                    case "1":
                        CircleUtils.showDeleteAttentionPopWindow(getContext(), v, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String menuName, String menuValue) {
                                new XLAlertPopup.Builder(getContext(), v)
                                        .setTitle("取消关注")
                                        .setContent(desc)
                                        .setNegativeText("取消")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View view, boolean isConfirm) {
                                                if (isConfirm) {
                                                    changeAttention(v);
                                                }
                                            }
                                        })
                                        .build()
                                        .show();

                            }
                        });
                        break;
                    case "2":
                        CircleUtils.showDeleteAttentionPopWindow(getContext(), v, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String menuName, String menuValue) {
                                new XLAlertPopup.Builder(getContext(), v)
                                        .setTitle("取消关注")
                                        .setContent(desc)
                                        .setNegativeText("取消")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View view, boolean isConfirm) {
                                                if (isConfirm) {
                                                    changeAttention(v);
                                                }
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        });
                        break;
                    case "0":
                    case "3":
                        changeAttention(v);
                        break;
                }
            }
        }

        if (id == R.id.iv_chat_space && mSpaceInfo != null && getContext() != null) {
            // The chat target is the original id derived from the space id, with the space name as
            // the chat title.
            XLRongYunHelper.startPrivateChat(getContext(), SpaceUtils.getSpaceOriginalIdById(mSpaceInfo.getId()), mSpaceInfo.getName());
        }

        // The row click carries the whole SpaceInfo to bus subscribers.
        if (v == mRelativeLayout) {
            int operateType = PersonalSpaceInfoItemEvent.ON_ITEM_CLICK;
            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(operateType, mSpaceInfo, mSpaceFromType));
        }

        // Applying is allowed only when neither joined ("1", "2") nor pending ("4") and the space
        // accepts applications. Taps on the pending "待审核" button fall through with no effect.
        if (v == mTvGoApply
                && !CommonUtil.equals(mSpaceInfo.getAttentionStatus(), "1")
                && !CommonUtil.equals(mSpaceInfo.getAttentionStatus(), "2")
                && !CommonUtil.equals(mSpaceInfo.getAttentionStatus(), "4")
                && mSpaceInfo.isCanApply()) {
            doApply(mSpaceInfo);
        }
    }

    /**
     * Toggles the follow state on the model first, so the posted ON_FOUCS_STATUS_CHANGE event
     * carries the new state. updateUI then redraws the row from it.
     */
    private void changeAttention(View view) {
        mSpaceInfo.changeFocus();
        int operateType = PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE;
        RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(operateType, mSpaceInfo, mSpaceFromType));
        updateUI();
    }

    /**
     * Which list the row comes from; updateUI picks the show method from it, and the source type
     * is sent back in every posted event.
     */
    public enum SpaceFromType {
        SPACE, SEARCH, HOT, MAY_INTERESTED, CREATE_SELF
    }
}
