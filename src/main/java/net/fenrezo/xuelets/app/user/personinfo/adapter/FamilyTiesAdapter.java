/*
 * Binds rows of family relations: avatar, relative name, user name, a status label, a resend label
 * and a more button. What shows is chosen by the row's status string and by whether the row's user
 * id is the logged-in user's. For statuses "3" and "4" with a positive countdown time, a
 * CountDownTimer runs until 60 seconds after that time. The timer is stored both on the resend
 * view's tag and in mTimerMap under the row's event id. A rebind of the view, or a new timer for
 * the same event, cancels the earlier one. release() cancels the timers still reachable through
 * the map.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.RoundAngleImageView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

public class FamilyTiesAdapter extends XLBaseAdapter<M_FamilyTies, XLBaseViewHolder> {

    /**
     * Event id to timer, held through weak references so the map alone does not keep timers alive.
     * Entries are overwritten but never removed, and release() walks all of them.
     */
    private HashMap<String, WeakReference<CountDownTimer>> mTimerMap;

    public FamilyTiesAdapter() {
        super(R.layout.us_item_family_relative);
        mTimerMap = new HashMap<>(4);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_FamilyTies item) {
        RoundAngleImageView iv_head = (RoundAngleImageView) helper.getView(R.id.head);
        TextView tv_name = (TextView) helper.getView(R.id.relative_name);
        TextView tv_user_name = (TextView) helper.getView(R.id.user_name);
        TextView tvReinvite = (TextView) helper.getView(R.id.reinvite);
        // Views are recycled, so a timer started for the row this view showed before is cancelled
        // here; otherwise it would keep writing that row's countdown into this view.
        Object oldTimer = tvReinvite.getTag(R.id.reinvite);
        if (oldTimer instanceof CountDownTimer) {
            ((CountDownTimer) oldTimer).cancel();
        }
        tvReinvite.setTag(R.id.reinvite, null);
        TextView statusInviteV = (TextView) helper.getView(R.id.status_invite);
        ImageView ivMore = (ImageView) helper.getView(R.id.iv_3_dot);

        // These three views report clicks through the adapter's child-click listener.
        helper.addOnClickListener(R.id.reinvite);
        helper.addOnClickListener(R.id.status_invite);
        helper.addOnClickListener(R.id.iv_3_dot);

        UIUtils.trySetRippleBg(ivMore);

        int colorBlue = mContext.getResources().getColor(R.color.color4285f4);
        int colorGrey = mContext.getResources().getColor(R.color.color757575);

        // Every bind resets the label, resend and more-button state first, because the status
        // branches below only change part of it.
        statusInviteV.setText("邀请中");
        statusInviteV.setTextColor(colorBlue);
        statusInviteV.setVisibility(View.VISIBLE);

        tvReinvite.setTextColor(colorBlue);
        tvReinvite.setVisibility(View.GONE);

        ivMore.setVisibility(View.VISIBLE);

        // The more button is hidden for an empty or "-1" status and when a logged-in parent views
        // someone else's row; otherwise it is shown.
        if (TextUtils.isEmpty(item.getStatus()) || "-1".equals(item.getStatus())) {
            ivMore.setVisibility(View.GONE);
        } else if (LoginManager.getInstance().isParent() && !LoginManager.getInstance().getUserId().equals(item.getUserId())) {
            ivMore.setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
        }

        ImageManager.bindImage(iv_head, item.getUserHead());
        // The logged-in user's own row gets the "（我）" suffix after the relative name.
        if (LoginManager.getInstance().getUserId().equals(item.getUserId())) {
            tv_name.setText(item.getRelativeName() + "（我）");
        } else {
            tv_name.setText(item.getRelativeName());
        }
        tv_user_name.setText(item.getUserName());
        // Stays null unless status "3" or "4" starts a timer, and only then is the timer
        // registered at the end.
        CountDownTimer timer = null;
        if ("1".equals(item.getStatus())) {
            // For status "1" the label shows the start-chat text for other users and is hidden on
            // the user's own row.
            if (!LoginManager.getInstance().getUserId().equals(item.getUserId())) {
                statusInviteV.setText(R.string.start_chat);
                statusInviteV.setVisibility(View.VISIBLE);
            } else {
                statusInviteV.setVisibility(View.GONE);
            }
        } else if ("3".equals(item.getStatus())) {
            tvReinvite.setVisibility(View.VISIBLE);
            statusInviteV.setText(R.string.invite_userid_verify_send_title);
            statusInviteV.setVisibility(View.VISIBLE);
            statusInviteV.setTextColor(colorGrey);

            // resend is locked for 60 seconds after the countdown start time
            if (item.getCountDownTime() > 0) {
                // The duration is countDownTime + 60000 - now. For example, a countDownTime 15 s
                // in the past gives 45000 ms with 1000 ms ticks. A duration of zero or less makes
                // CountDownTimer call onFinish at once, so the resend text shows immediately.
                timer = new CountDownTimer(item.getCountDownTime() - System.currentTimeMillis() + 60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The seconds left are recomputed from the clock with integer division, so
                        // 44500 ms left shows as 44.
                        tvReinvite.setText((item.getCountDownTime() - System.currentTimeMillis() + 60000) / 1000 + "s后可再次发送");
                        tvReinvite.setTextColor(colorGrey);
                    }

                    @Override
                    public void onFinish() {
                        tvReinvite.setText("再次发送");
                        tvReinvite.setTextColor(colorBlue);
                    }
                };
                timer.start();
            } else {
                tvReinvite.setText("再次发送");
            }
        } else if ("4".equals(item.getStatus())) {
            tvReinvite.setVisibility(View.VISIBLE);
            // Status "4" follows "3" with a different title, but it does not set the label's
            // visibility, which keeps the VISIBLE default from above.
            statusInviteV.setText(R.string.invite_mobile_verify_send_title);
            statusInviteV.setTextColor(mContext.getResources().getColor(R.color.color757575));

            if (item.getCountDownTime() > 0) {
                timer = new CountDownTimer(item.getCountDownTime() - System.currentTimeMillis() + 60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvReinvite.setText((item.getCountDownTime() - System.currentTimeMillis() + 60000) / 1000 + "s后可再次发送");
                        tvReinvite.setTextColor(colorGrey);
                    }

                    @Override
                    public void onFinish() {
                        tvReinvite.setText("再次发送");
                        tvReinvite.setTextColor(colorBlue);
                    }
                };
                timer.start();
            } else {
                tvReinvite.setText("再次发送");
            }
        } else if ("5".equals(item.getStatus())) {
            // Status "5" changes only the label text and keeps the default blue colour and hidden
            // resend view.
            statusInviteV.setText(R.string.invite_mobile_verify_send_title);
        } else if ("-1".equals(item.getStatus())) {
            // Status "-1" overwrites the avatar bound above with the empty-avatar placeholder.
            statusInviteV.setText(R.string.start_invite);
            helper.bindImage(R.id.head, R.mipmap.us_ic_invite_add_empty_avatar);
        } else if ("2".equals(item.getStatus())) {
            // Status "2" also replaces the user-name line with the refused tip text.
            statusInviteV.setText(R.string.invite_had_refused);
            tv_user_name.setText(R.string.invite_had_refused_tip);
        }

        if (null != timer) {
            // If another view already started a timer for the same event id, that timer is
            // cancelled so only one counts down per event.
            WeakReference<CountDownTimer> oldRef = mTimerMap.get(item.getEventId());
            if (CommonUtil.isRefNotNull(oldRef)) {
                oldRef.get().cancel();
            }
            // The tag is what the next bind of this view checks at the top to cancel this timer.
            tvReinvite.setTag(R.id.reinvite, timer);
            mTimerMap.put(item.getEventId(), new WeakReference<>(timer));
        }
    }

    /**
     * Call when the list goes away. It cancels every timer that is still referenced, but it leaves
     * the map and the view tags in place.
     */
    public void release() {
        WeakReference<CountDownTimer> ref;
        for (String key : mTimerMap.keySet()) {
            ref = mTimerMap.get(key);
            if (CommonUtil.isRefNotNull(ref)) {
                ref.get().cancel();
            }
        }
    }
}
