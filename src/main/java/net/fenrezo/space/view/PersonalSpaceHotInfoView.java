/*
 * Card for one hot space. It binds the name, duty, unit, two counts, certification badge, avatar
 * and banner, plus a follow-status button. Tapping the card posts an item-click event. Tapping the
 * button changes the follow state at once for status 3 or 0, and for status 1 or 2 first asks
 * through a menu and then a confirm popup. The SpaceInfo given to setSpaceInfo is shared by
 * updateUI and the click handlers; changeAttention changes it, posts a status event and redraws.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.CircleUtils;

public class PersonalSpaceHotInfoView extends LinearLayout implements View.OnClickListener {
    TextView mTvHotSpaceName;
    TextView mTvHotSpaceClass;
    TextView mTvHotSpaceFans;
    TextView mTvHotSpaceStatus;
    ImageView mIvSpaceHotBg;
    ImageView mIvSpaceHotPhoto;
    ImageView mIvSpaceCertIcon;

    /**
     * The status-button handler dereferences this, so setSpaceInfo must be called before that
     * button can be tapped.
     */
    private SpaceInfo mSpaceInfo;
    /**
     * Banner options, using the same placeholder while loading and on error.
     */
    ImageOption mImageOption;

    public PersonalSpaceHotInfoView(Context context) {
        super(context);
        init();
    }

    public PersonalSpaceHotInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalSpaceHotInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_space_hot_info, this);
        mTvHotSpaceName = (TextView) view.findViewById(R.id.tv_name_role);
        mTvHotSpaceClass = (TextView) view.findViewById(R.id.tv_hot_space_class);
        mTvHotSpaceFans = (TextView) view.findViewById(R.id.tv_hot_space_fans);
        mTvHotSpaceStatus = (TextView) view.findViewById(R.id.tv_hot_space_status);
        mIvSpaceHotBg = (ImageView) view.findViewById(R.id.iv_space_hot_bg);
        mIvSpaceHotPhoto = (ImageView) view.findViewById(R.id.iv_space_hot_photo);
        mIvSpaceCertIcon = (ImageView) view.findViewById(R.id.tv_space_cert_icon);
        mTvHotSpaceStatus.setOnClickListener(this);

        mImageOption = new ImageOption();
        mImageOption.setErrorDrawableId(R.mipmap.bg_hot_space);
        mImageOption.setLoadingDrawableId(R.mipmap.bg_hot_space);
        // The card itself is also a click target; onClick tells it apart from the status button by
        // identity.
        setOnClickListener(this);
    }

    public void setSpaceInfo(SpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
        updateUI();
    }

    /**
     * Returns with nothing bound when the info or its status is null, so every view keeps its
     * earlier content. Status 1 or 2 gets a gray style with an extra drawable on the right, 3 or 0
     * get a blue add style, and any other value leaves the button as it was.
     */
    private void updateUI() {
        if (mSpaceInfo == null || mSpaceInfo.getAttentionStatus() == null) {
            return;
        }
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
            case "2":
                mTvHotSpaceStatus.setTextColor(0xFF757575);
                mTvHotSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mTvHotSpaceStatus.setText("");
                break;
            case "3":
            case "0":
                mTvHotSpaceStatus.setText("");
                mTvHotSpaceStatus.setTextColor(0xFF4285F4);
                mTvHotSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
            default:
                break;
        }

        // The two counts joined by " | ". For example, 12 and 30 show as "12 | 30".
        mTvHotSpaceFans.setText(mSpaceInfo.getDcount() + " | " + mSpaceInfo.getFoucnt());
        String dutyName = "";
        // Only type "Person" shows the duty and the unit; other types clear the class line and
        // show the plain name.
        if ("Person".equals(mSpaceInfo.getType())) {
            dutyName = mSpaceInfo.getDutyName();
            mTvHotSpaceClass.setText(mSpaceInfo.getUnit());
        } else {
            mTvHotSpaceClass.setText("");
        }
        CircleUtils.bindCert(mSpaceInfo.isCert(), mSpaceInfo.getSmallIcon(), mIvSpaceCertIcon);
        if (TextUtils.isEmpty(dutyName)) {
            mTvHotSpaceName.setText(mSpaceInfo.getName());
        } else {
            // The name is followed by the duty in smaller gray text, built as HTML.
            mTvHotSpaceName.setText(Html.fromHtml(String.format("%s <small><font color='#757575'>%s</font></small>", mSpaceInfo.getName(), dutyName)));
        }
        ImageManager.bindImage(mIvSpaceHotPhoto, mSpaceInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        ImageManager.bindImage(mIvSpaceHotBg, mSpaceInfo.getBanner(), mImageOption);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.tv_hot_space_status) {
            // A space followed by default cannot be unfollowed; a toast says so and nothing else
            // happens.
            if (mSpaceInfo.isDefault()) {
                ToastUtil.shortShow(getContext(), "默认关注的空间不允许取消");
            } else {
                // Status 2 gets a message that names the space and says the chat records will be
                // deleted; other statuses get a generic prompt. The message is built before the
                // switch so the inner callbacks can capture it as final.
                boolean isFriend = "2".equals(mSpaceInfo.getAttentionStatus());
                final String desc = isFriend ? String.format("确认要取消关注“%s”，同时删除与该好友的交流记录？", mSpaceInfo.getName()) : "确定取消关注该空间？";
                // String.valueOf turns a null status into "null", which matches no case, so the
                // string switch does not throw.
                switch (String.valueOf(mSpaceInfo.getAttentionStatus())) {
                    case "2":
                    case "1":
                        // Unfollowing takes two steps: choose from the delete menu, then confirm
                        // in an alert. Only a positive click calls changeAttention, and the menu
                        // key is not used.
                        CircleUtils.showDeleteAttentionPopWindow(getContext(), v, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String key, String value) {
                                new XLAlertPopup.Builder(getContext(), v)
                                        .setTitle("取消关注")
                                        .setContent(desc)
                                        .setNegativeText("取消")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View view, boolean isPositiveClick) {
                                                if (isPositiveClick) {
                                                    changeAttention(v);
                                                }
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        });
                        break;
                    case "3":
                    case "0":
                        // Status 3 or 0 changes right away with no prompt.
                        changeAttention(v);
                        break;
                    default:
                        break;
                }
            }
        }
        // Checked apart from the status branch. The button is a different view from the card, so
        // one tap triggers at most one of the two actions.
        if (v == this) {
            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_ITEM_CLICK, mSpaceInfo, PersonalSpaceInfoView.SpaceFromType.SPACE));
        }
    }

    private void changeAttention(View v) {
        // changeFocus updates the model's status; the event is posted before updateUI redraws from
        // the new status.
        mSpaceInfo.changeFocus();
        RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE, mSpaceInfo, PersonalSpaceInfoView.SpaceFromType.SPACE));
        updateUI();
    }
}
