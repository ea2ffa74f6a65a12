/*
 * Renders one space entry in the suggested and popular spaces lists: avatar, name, duty name, a
 * counts line, badges and a follow label. bindData stores the SpaceInfo and fills every child
 * view. The follow label is drawn and clicked through an AttentionHelper, which the host may
 * inject with setAttentionHelper or which is created lazily. A follow or unfollow updates the
 * item's attention status in place, redraws the label and posts a PersonalSpaceInfoItemEvent on
 * the RxBus. Clicking anywhere else on the row opens the space's member detail page.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.PersonalSpaceInfoView;

/**
 * Description:
 * <p>
 * 可能感兴趣的空间与热门空间简介条目
 */

public class MayInterestedSpaceItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvRole;
    private TextView mTvDesc;
    private TextView mTvAttention;
    private ImageView mIvCert;
    /**
     * Item last passed to bindData; both click branches read its id and attention status from
     * here.
     */
    private SpaceInfo mSpaceInfo;
    private ImageView mGraduateMark;
    /**
     * May be shared across rows when injected by the parent; null until set or until
     * getAttentionHelper creates a default one.
     */
    private AttentionHelper mAttentionHelper;

    /**
     * Holds no state: maps a SpaceInfo's attention status string to the label's text, color and
     * icons, and routes label clicks to a follow request or an unfollow confirmation. Being
     * public, static and non-final, it can be subclassed and passed in through setAttentionHelper.
     */
    public static class AttentionHelper {
        /**
         * Returns false and leaves the label untouched when the status is not one of "0" to "3".
         */
        public boolean setAttentionStatus(TextView tvAttention, SpaceInfo item) {
            boolean success = true;
            String attentionStatus = item.getAttentionStatus();
            switch (attentionStatus) {
                // "3" and "0" share the blue follow label, with an add-person icon on the left
                // only.
                case "3":
                case "0": {
                    tvAttention.setText("关注");
                    tvAttention.setTextColor(0xff4285f4);
                    tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                }
                break;

                // "1" and "2" both use gray text and add a down-triangle icon on the right; "2"
                // differs only in its text and left icon.
                case "1": {
                    tvAttention.setTextColor(0xff757575);
                    tvAttention.setText("已关注");
                    tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                }
                break;
                case "2": {
                    tvAttention.setTextColor(0xff757575);
                    tvAttention.setText("互相关注");
                    tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_double_arrow, 0, R.mipmap.ic_add_book_triangle_down, 0);
                }
                break;
                default:
                    success = false;
                    break;
            }
            return success;
        }

        /**
         * Uses the same status groups as setAttentionStatus: "0"/"3" send a follow request at
         * once, "1"/"2" open the unfollow menu first. Returns true when one of those actions was
         * started, not when the server call succeeds; any other status does nothing and returns
         * false.
         */
        public boolean onAttentionViewClick(TextView view, SpaceInfo item) {
            boolean isSuccess = false;
            if ("0".equals(item.getAttentionStatus()) || "3".equals(item.getAttentionStatus())) {
                attentionSpace(view, item);
                isSuccess = true;
            } else if (CommonUtil.equals(item.getAttentionStatus(), "1") || CommonUtil.equals(item.getAttentionStatus(), "2")) {
                toCancelAttention(view, item);
                isSuccess = true;
            }
            return isSuccess;
        }

        /**
         * Sends the follow request for the item's id. On success the new status is taken from the
         * RE_Attention response rather than set locally, written into item, redrawn on the same
         * TextView and broadcast with the MAY_INTERESTED source type; on failure nothing changes.
         */
        private void attentionSpace(final TextView tvAttention, final SpaceInfo item) {
            CircleUtils.saveAttention(tvAttention.getContext(), item.getId(), new CircleUtils.AttentionCallback() {
                @Override
                public void callBack(Object response, boolean isSuccess) {
                    // The cast runs before isSuccess is checked, so the callback must hand over an
                    // RE_Attention or null even when the request fails.
                    RE_Attention re_attention = (RE_Attention) response;
                    if (isSuccess) {
                        item.setAttentionStatus(re_attention.getAttentionStatus());
                        AttentionHelper.this.setAttentionStatus(tvAttention, item);
                        RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE,
                                item, PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED));
                    }
                }
            });
        }

        /**
         * Unfollowing takes two steps: a popup menu anchored on the label, then a confirmation
         * dialog; only a positive answer sends the delete request.
         */
        private void toCancelAttention(final TextView anchor, final SpaceInfo item) {
            CircleUtils.showDeleteAttentionPopWindow(anchor.getContext(), anchor, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String optionId, String optionName) {
                    String content;
                    // For a mutual follow ("2") the prompt names the space and says the chat
                    // records with that friend are deleted too; any other status gets a generic
                    // prompt.
                    if (CommonUtil.equals(item.getAttentionStatus(), "2")) {
                        content = String.format("确认要取消关注“%s”，同时删除与该好友的交流记录？", item.getName());
                    } else {
                        content = "确定取消关注该空间？";
                    }
                    new XLAlertPopup.Builder(anchor.getContext(), anchor).setTitle("取消关注")
                            .setContent(content)
                            .setNegativeText("取消")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View v, boolean isPositive) {
                                    if (isPositive) {
                                        deleteAttention(anchor, item);
                                    }
                                }
                            }).build().show();
                }

                // Sends the delete request for the item's id; the callback sets the status to "0",
                // which redraws the label as a follow button, and posts the same change event as
                // attentionSpace.
                private void deleteAttention(final TextView anchorView, final SpaceInfo info) {
                    CircleUtils.deleteAttention(anchorView.getContext(), info.getId(), new CircleUtils.AttentionCallback() {
                        @Override
                        public void callBack(Object response, boolean isSuccess) {
                            info.setAttentionStatus("0");
                            AttentionHelper.this.setAttentionStatus(anchorView, info);
                            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE,
                                    info, PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED));
                        }
                    });
                }
            });
        }
    }

    public MayInterestedSpaceItemView(Context context) {
        this(context, null);
    }

    public MayInterestedSpaceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors both end here, so the layout is inflated exactly once however the
     * view is created.
     */
    public MayInterestedSpaceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view itself, so the layout's children become children of this
        // RelativeLayout and the lookups below find them.
        View.inflate(context, R.layout.view_space_interests_item, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_space_interest);
        mTvName = (TextView) findViewById(R.id.tv_name_space_interest);
        mTvRole = (TextView) findViewById(R.id.tv_role_space_interest);
        mTvDesc = (TextView) findViewById(R.id.tv_desc_space_interest);
        mTvAttention = (TextView) findViewById(R.id.tv_attention_space_interest);
        mIvCert = (ImageView) findViewById(R.id.iv_icon_space_interest_cert_icon);
        mGraduateMark = (ImageView) findViewById(R.id.libui_id_mark_graduate);

        // The white fill is replaced two lines later by the pressed-state selector, so the
        // selector is what shows.
        setBackgroundColor(0xffffffff);
        setOnClickListener(this);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));
    }

    /**
     * Must run before any click is handled, since both onClick branches read mSpaceInfo. The
     * counts line joins getDcount and getFoucnt, e.g. 12 and 5 give "12 动态  |  5". The label is
     * redrawn through the helper on each bind, so a reused row shows the new item's status.
     */
    public void bindData(SpaceInfo item) {
        mSpaceInfo = item;
        ImageManager.bindImage(mIvIcon, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(item.getName());
        mTvRole.setText(item.getDutyName());
        mTvDesc.setText(String.format("%s 动态  |  %s", item.getDcount(), item.getFoucnt()));
        CircleUtils.bindCert(item.isCert(), item.getSmallIcon(), mIvCert);
        setAttentionStatus();
        CircleUtils.bindGraduateMark(item.getIsGraduate(), item.getGraduateIcon(), mGraduateMark);
    }

    /**
     * Call before bindData; a helper set later takes effect from the next bind or click.
     */
    public void setAttentionHelper(AttentionHelper attentionHelper) {
        mAttentionHelper = attentionHelper;
    }

    private void setAttentionStatus() {
        // The listener is set again on every bind; setting the same listener twice is harmless.
        mTvAttention.setOnClickListener(this);
        getAttentionHelper().setAttentionStatus(mTvAttention, mSpaceInfo);
    }

    /**
     * Creates a default AttentionHelper the first time one is needed and keeps it, so rows built
     * without an injected helper still work.
     */
    private AttentionHelper getAttentionHelper() {
        if (mAttentionHelper == null) {
            mAttentionHelper = new AttentionHelper();
        }
        return mAttentionHelper;
    }

    @Override
    public void onClick(View v) {
        // The row opens the space detail with the item's id. The label has its own listener, so
        // its clicks reach only the second branch.
        if (v == this) {
            SpaceMemberDetailActivity.show(getContext(), mSpaceInfo.getId(), true);
        } else if (v == mTvAttention) {
            // The boolean result is not used here.
            getAttentionHelper().onAttentionViewClick(mTvAttention, mSpaceInfo);
        }
    }

}
