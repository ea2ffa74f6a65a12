/*
 * Fills each row of a follow list with a round avatar, a name with the search key highlighted, a
 * duty line, certification and graduate badges, and a follow button driven by the item's attention
 * status string. Tapping the avatar or the name opens the user's or space's page. The button
 * follows when the status is "0" or "3". For "1" or "2" it opens a one-entry menu and then a
 * confirmation popup that unfollows. The item's status is the shared state: follow and unfollow
 * callbacks change it, post count and info events, and call notifyDataSetChanged so convert
 * redraws every row.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.events.FansInfoChangeEvent;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

/**
 * Each row uses item_focus_on, and items are FansUserInfo records whose attention status string
 * chooses the button state.
 */
public class FocusOnAdapter extends XLBaseAdapter<FansUserInfo, XLBaseViewHolder> {
    /**
     * Menu key for the single unfollow entry; the menu listener ignores any other key.
     */
    private static final String DELETE_ATTENTION = "DELETE_ATTENTION";
    /**
     * Built once and shared by every row: circle-cropped avatar, white border set to 0 dp, orange
     * placeholder while loading.
     */
    private final ImageOption mCircleOption;
    /**
     * Text to highlight in names; null or empty turns highlighting off. It only takes effect when
     * rows are bound again.
     */
    private String mSearchKey;

    public FocusOnAdapter() {
        super(R.layout.item_focus_on);
        mCircleOption = new ImageOption();
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0.0F));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
    }

    public void setSearchKey(String key) {
        mSearchKey = key;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, final FansUserInfo item) {
        ImageView icon = holder.getView(R.id.iv_focus_on_icon);
        TextView tvName = holder.getView(R.id.tv_focus_on_name);
        TextView tvGroup = holder.getView(R.id.tv_focus_on_group);
        TextView tvGet = holder.getView(R.id.tv_focus_on);
        ImageView imgState = holder.getView(R.id.iv_focus_on_group);
        ImageView graduateTag = holder.getView(R.id.libui_id_mark_graduate);
        Resources resources = icon.getResources();
        ImageManager.bindImage(icon, item.getIcon(), mCircleOption);
        if (!TextUtils.isEmpty(mSearchKey)) {
            // Every occurrence is wrapped in a font tag and rendered as HTML, e.g. name "Li Lei"
            // with key "Lei" becomes "Li <font color='#4258f4'>Lei</font>". Matching is
            // case-sensitive.
            tvName.setText(Html.fromHtml(item.getUserName().replace(mSearchKey, String.format("<font color='#4258f4'>%s</font>", mSearchKey))));
        } else {
            tvName.setText(item.getUserName());
        }
        tvGet.setVisibility(View.VISIBLE);
        // the duty name is only shown for personal spaces (type "8") or items without a space id
        if (TextUtils.isEmpty(item.getId()) || "8".equals(SpaceUtils.getSpaceTypeById(item.getId()))) {
            tvGroup.setText(item.getDutyName());
        } else {
            tvGroup.setText("");
        }
        // The badge is shown only when isCert counts as one under CommonUtil.isOne, using the
        // item's small icon.
        CircleUtils.bindCert(CommonUtil.isOne(item.getIsCert()), item.getSmallIcon(), imgState);

        // Default icon used when the status matches no branch; it still needs bounds set below,
        // even though the button is hidden then.
        Drawable mDrawable = resources.getDrawable(R.mipmap.blue_people_add);
        Drawable triangleDrawable = null;

        //小编注释:如果是默认空间: 则状态条隐藏, 否则显示
        tvGet.setVisibility(item.getIsDefault() == 1 ? View.GONE : View.VISIBLE);
        String attentionStatus = item.getAttentionStatus();
        if ("0".equals(attentionStatus)) {
            tvGet.setText("关注");
            tvGet.setTextColor(resources.getColor(R.color.color4285f4));
            mDrawable = resources.getDrawable(R.mipmap.blue_people_add);
        } else if ("1".equals(attentionStatus)) {
            tvGet.setText("已关注");
            tvGet.setTextColor(resources.getColor(R.color.color757575));
            mDrawable = resources.getDrawable(R.mipmap.gray_head_true);
            triangleDrawable = resources.getDrawable(R.mipmap.ic_add_book_triangle_down);
            // The trailing arrow is sized to two thirds of the leading icon's width, e.g. a 48 px
            // icon gives a 32 px arrow. setCompoundDrawables draws only drawables that have
            // bounds.
            triangleDrawable.setBounds(0, 0, mDrawable.getMinimumWidth() * 2 / 3, triangleDrawable.getMinimumHeight());
        } else if ("2".equals(attentionStatus)) {
            tvGet.setText("互相关注");
            tvGet.setTextColor(resources.getColor(R.color.color757575));
            mDrawable = resources.getDrawable(R.mipmap.gray_double_arrow);
            triangleDrawable = resources.getDrawable(R.mipmap.ic_add_book_triangle_down);
            triangleDrawable.setBounds(0, 0, mDrawable.getMinimumWidth() * 2 / 3, triangleDrawable.getMinimumHeight());

        } else if ("3".equals(attentionStatus)) {
            tvGet.setText("关注");
            tvGet.setTextColor(resources.getColor(R.color.color4285f4));
            mDrawable = resources.getDrawable(R.mipmap.blue_people_add);
        } else {
            tvGet.setVisibility(View.GONE);
        }

        //防止图片被压缩
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());

        // Must follow the setBounds calls: setCompoundDrawables, unlike the intrinsic-bounds
        // variant, uses each drawable's current bounds.
        tvGet.setCompoundDrawables(mDrawable, null, triangleDrawable, null);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToSpace(item, v);
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToSpace(item, v);
            }
        });

        // The status is read again at click time, not captured at bind time, so the button acts on
        // the latest value after a callback has changed it.
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String status = item.getAttentionStatus();
                // "0" and "3" both show the follow label; following moves "0" to "1" and "3" to
                // "2" in saveAttention.
                if ("0".equals(status) || "3".equals(status)) {
                    saveAttention(item, v);
                } else if ("1".equals(status) || "2".equals(status)) {
                    showDeletePopWindow(v, new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            if (!DELETE_ATTENTION.equals(key)) {
                                return;
                            }
                            deleteAttention(v, item);
                        }
                    });
                }

            }
        });

        // Spaces of type "Class" never show the graduate mark. All other types let CircleUtils
        // decide from isGraduate and the icon.
        if (!CommonUtil.equals("Class", item.getSpaceType())) {
            CircleUtils.bindGraduateMark(item.getIsGraduate(), item.getGraduateIcon(), graduateTag);
        } else {
            graduateTag.setVisibility(View.GONE);
        }
    }

    /**
     * Status "-1" shows a no-permission toast and goes nowhere. Otherwise a non-empty userId is
     * preferred, with flag false; if it is empty, the space id is passed with flag true.
     */
    private void turnToSpace(@NonNull FansUserInfo item, @NonNull View view) {
        if (CommonUtil.equals(item.getAttentionStatus(), "-1")) {
            ToastUtil.xToast("暂无权限访问");
            return;
        }
        Context context = view.getContext();
        if (!TextUtils.isEmpty(item.getUserId())) {
            CircleUtils.turnToSpaceActivityFromPhoto(context, item.getUserId(), false);
        } else {
            CircleUtils.turnToSpaceActivityFromPhoto(context, item.getId(), true);
        }
    }

    /**
     * The confirmation text depends on status: "2" warns, naming the user, that the chat history
     * is deleted too; other statuses get a plain unfollow prompt.
     */
    private void deleteAttention(View v, final FansUserInfo item) {
        String msg = "2".equals(item.getAttentionStatus()) ?
                String.format("确认要取消关注“%s”，同时删除与该好友的交流记录", item.getUserName()) :
                "确定取消关注该空间";
        new XLAlertPopup.Builder(v.getContext(), v).setTitle("取消关注")
                .setContent(msg)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isConfirm) {
                        if (isConfirm) {
                            // The status is flipped right after the request starts ("1" to "0",
                            // "2" to "3"), so the row shows the unfollowed state. delAttention's
                            // failure branch maps it back.
                            delAttention(item, v);
                            String attentionStatus = item.getAttentionStatus();
                            if ("1".equals(attentionStatus)) {
                                item.setAttentionStatus("0");
                            } else if ("2".equals(attentionStatus)) {
                                item.setAttentionStatus("3");
                            }
                        }
                    }
                }).build()
                .show();
    }

    private void showDeletePopWindow(View v, XLMenuPopup.IMenuOptionListener listener) {

        // A single "DELETE_ATTENTION" entry; the listener passed in checks that key before
        // unfollowing.
        List<KeyValuePair> mMenuList = new ArrayList<>(1);

        mMenuList.add(new KeyValuePair(DELETE_ATTENTION, "取消关注"));

        new XLMenuPopup.Builder(v.getContext(), v)
                .setOptionList(mMenuList)
                .setMenuOptionListener(listener)
                .build()
                .show();
    }

    private void saveAttention(final FansUserInfo item, View tv) {
        String id = item.getId();
        // With no space id, one is built from the user id with the "8:" prefix, the same type
        // checked for the duty line in convert.
        if (TextUtils.isEmpty(id)) {
            id = "8:" + item.getUserId();
        }
        CircleUtils.saveAttention(tv.getContext(), id, new CircleUtils.AttentionCallback() {
            @Override
            public void callBack(Object params, boolean success) {
                String status = item.getAttentionStatus();
                if ("0".equals(status)) {
                    item.setAttentionStatus("1");
                } else if ("3".equals(status)) {
                    item.setAttentionStatus("2");
                }
                RxBusManager.getInstance().post(new FansCountChangeEvent(1));

                //关注事件时将整个item作为参数传过去
                EventBusManager.post(new FansInfoChangeEvent(item));

                // Redraws every row, so the button picks up the status just changed on the item.
                notifyDataSetChanged();
            }
        });
    }

    private void delAttention(final FansUserInfo item, View tv) {
        String id = item.getId();
        if (TextUtils.isEmpty(id)) {
            id = "8:" + item.getUserId();
        }
        // Uses the same id fallback as saveAttention so both requests address the same target.
        CircleUtils.deleteAttention(tv.getContext(), id, new CircleUtils.AttentionCallback() {
            @Override
            public void callBack(Object params, boolean success) {
                // On success the count event posts -1. On failure "0" goes back to "1" and "3"
                // back to "2", undoing the flip made in deleteAttention's confirm handler.
                if (success) {
                    RxBusManager.getInstance().post(new FansCountChangeEvent(-1));
                    EventBusManager.post(new FansInfoChangeEvent(item));
                } else {
                    String status = item.getAttentionStatus();
                    if ("0".equals(status)) {
                        item.setAttentionStatus("1");
                    } else if ("3".equals(status)) {
                        item.setAttentionStatus("2");
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

}
