/*
 * Drives the follow/unfollow button in a space header. bindData decides from the space bean
 * whether the button shows at all. updateAttentionType maps the server's attention status string
 * to an ATTENTION_ constant and selects the matching image level. A click either follows the space
 * or walks the user through an unfollow confirmation. Both network callbacks go through
 * changeAttentionStatus, which writes the new status back onto the bound bean so the bean and
 * mAttentionType stay in step. The bean's follower count changes, and the focus and attention
 * change events are posted, only when the state really changes.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.AttentionChangeEvent;
import net.fenrezo.space.events.DeleteWorkCirCleEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class AttentionView extends AppCompatImageView implements View.OnClickListener {

    /**
     * -1 is never used as a drawable level; it means the button is hidden and clicks only hide it
     * again.
     */
    public static final int ATTENTION_NONE = -1;
    public static final int ATTENTION_NO = 0;
    public static final int ATTENTION_ALREADY = 1;
    public static final int ATTENTION_EACHOTHER = 2;
    @Retention(RetentionPolicy.SOURCE)
    @interface AttentionType {
    }

    /**
     * Starts at ATTENTION_NONE and is reset to it on every bind, so a click before a valid status
     * is bound only hides the view.
     */
    private int mAttentionType = ATTENTION_NONE;
    private Re_Space.WrapperBean mSpaceBean;

    public AttentionView(Context context) {
        super(context);
        initView(context);
    }

    public AttentionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AttentionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * The level ranges overlap (0..0, 0..1, 0..2), but LevelListDrawable picks the first item
     * whose range holds the level. So level 0 gives the first image, 1 the second and 2 the third.
     * The view starts hidden until bindData finds a status worth showing.
     */
    private void initView(Context context) {
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        levelListDrawable.addLevel(ATTENTION_NO, ATTENTION_NO, ContextCompat.getDrawable(context, R.mipmap.space_attention_no));
        levelListDrawable.addLevel(ATTENTION_NO, ATTENTION_ALREADY, ContextCompat.getDrawable(context, R.mipmap.space_attention_already));
        levelListDrawable.addLevel(ATTENTION_NO, ATTENTION_EACHOTHER, ContextCompat.getDrawable(context, R.mipmap.space_attention_eachother));

        setImageDrawable(levelListDrawable);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    /**
     * Resets the state first, so a view rebound to a new bean cannot keep the previous bean's
     * clickable state. Own spaces, default spaces and the WalkingClass and Class types stay
     * hidden.
     */
    public void bindData(Re_Space.WrapperBean spaceBean) {
        mSpaceBean = spaceBean;
        mAttentionType = ATTENTION_NONE;
        if (SpaceUtils.isSelfSpace(spaceBean)
                || CommonUtil.isOne(spaceBean.getIsDefault())) {
            setVisibility(GONE);
            return;
        }
        String type = spaceBean.getType();
        if (CommonUtil.equals(type, "WalkingClass")
                || CommonUtil.equals(type, "Class")) {
            setVisibility(GONE);
            return;
        }

        updateAttentionType(spaceBean.getAttentionStatus());
    }

    /**
     * "0" and "3" both mean not followed, "1" means followed and "2" means mutual. "-1" or any
     * other value hides the button. For example, "2" sets image level 2 and makes the view
     * visible.
     */
    private void updateAttentionType(String attentionStatus) {
        switch (attentionStatus) {
            case "0":
            case "3":
                mAttentionType = ATTENTION_NO;
                break;
            case "2":
                mAttentionType = ATTENTION_EACHOTHER;
                break;
            case "1":
                mAttentionType = ATTENTION_ALREADY;
                break;
            case "-1":
            default:
                mAttentionType = ATTENTION_NONE;
                break;
        }
        if (mAttentionType == ATTENTION_NONE) {
            setVisibility(GONE);
            return;
        }

        setImageLevel(mAttentionType);
        setVisibility(VISIBLE);
    }

    /**
     * ATTENTION_ALREADY and ATTENTION_EACHOTHER both lead to the unfollow flow.
     */
    @Override
    public void onClick(View v) {
        if (mAttentionType == ATTENTION_NONE
                || mSpaceBean == null) {
            setVisibility(GONE);
            return;
        }

        if (mAttentionType == ATTENTION_NO) {
            toAttention();
        } else {
            toCancelAttention();
        }
    }

    private void toAttention() {
        // The count and event updates go to the bean captured at click time, even if bindData
        // swaps mSpaceBean before the request returns.
        final Re_Space.WrapperBean spaceBean = mSpaceBean;
        CircleUtils.saveAttention(getContext(), spaceBean.getId(), new CircleUtils.AttentionCallback() {
            @Override
            public void callBack(Object reData, boolean hasData) {
                RE_Attention reAttention = (RE_Attention) reData;
                // The returned status may leave the state unchanged, for example "3" while already
                // not followed. In that case neither the count nor any event is touched.
                if (!changeAttentionStatus(reAttention.getAttentionStatus())) {
                    return;
                }

                // The follower count is stored as a string, so "5" becomes "6".
                int focus = ConvertUtil.toInt(spaceBean.getFcount()) + 1;
                spaceBean.setFcount(focus + "");
                RxBusManager.getInstance().post(new FocusChangeEvent(true));

                EventBusManager.post(new AttentionChangeEvent(spaceBean.getId(), 1));
            }
        });
    }

    /**
     * Uses the same mapping table as updateAttentionType. It returns false without changing
     * anything when the mapped state equals the current one. Otherwise it stores the raw status on
     * mSpaceBean and refreshes the image and visibility.
     */
    private boolean changeAttentionStatus(String newAttentionStatus) {
        int newAttentionType;
        switch (newAttentionStatus) {
            case "0":
            case "3":
                newAttentionType = ATTENTION_NO;
                break;
            case "2":
                newAttentionType = ATTENTION_EACHOTHER;
                break;
            case "1":
                newAttentionType = ATTENTION_ALREADY;
                break;
            case "-1":
            default:
                newAttentionType = ATTENTION_NONE;
                break;
        }
        if (newAttentionType == mAttentionType) {
            return false;
        }

        mSpaceBean.setAttentionStatus(newAttentionStatus);
        updateAttentionType(newAttentionStatus);
        return true;
    }

    /**
     * Runs in two steps: a menu popup anchored on this view, then, after a menu pick, a
     * confirmation dialog. The delete request is sent only when the dialog listener reports
     * isContentClick as true.
     */
    private void toCancelAttention() {
        final Re_Space.WrapperBean spaceBean = mSpaceBean;
        CircleUtils.showDeleteAttentionPopWindow(getContext(), this, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String hint, String targetData) {
                String text;
                // Mutual followers get a stronger prompt that also asks to delete the chat history
                // with that friend. The prompt reads the state at the moment the menu item is
                // picked.
                if (mAttentionType == ATTENTION_EACHOTHER) {
                    text = String.format("确认要取消关注“%s”，同时删除与该好友的交流记录？", spaceBean.getName());
                } else {
                    text = "确定取消关注该空间？";
                }

                XLAlertPopup.Builder builder = new XLAlertPopup.Builder(getContext(), AttentionView.this)
                        .setTitle("取消关注")
                        .setContent(text)
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View v, boolean isContentClick) {
                                if (isContentClick) {
                                    deleteAttention();
                                }
                            }
                        });
                builder.build().show();
            }

            private void deleteAttention() {
                CircleUtils.deleteAttention(getContext(), spaceBean.getId(), new CircleUtils.AttentionCallback() {
                    @Override
                    public void callBack(Object reData, boolean hasData) {
                        // A successful delete is treated as moving to not followed ("0"). If the
                        // state is already not followed, the count and events are left alone.
                        if (!changeAttentionStatus("0")) {
                            return;
                        }

                        // Mirrors the follow path in reverse: "6" becomes "5".
                        int focus = ConvertUtil.toInt(spaceBean.getFcount()) - 1;
                        spaceBean.setFcount(focus + "");
                        RxBusManager.getInstance().post(new FocusChangeEvent(false));

                        EventBusManager.post(new AttentionChangeEvent(spaceBean.getId(), -1));
                        // Also posts DeleteWorkCirCleEvent when the current user id is found in
                        // the bean's cusers and the space type is Famous or Interest.
                        if (!CommonUtil.isEmpty(spaceBean.getCusers())
                                && spaceBean.getCusers().contains(LoginManager.getInstance().getUserId())
                                && (CommonUtil.equals("Famous", spaceBean.getType()) || CommonUtil.equals("Interest", spaceBean.getType()))) {
                            RxBusManager.getInstance().post(new DeleteWorkCirCleEvent());
                        }
                    }
                });
            }
        });

    }
}
