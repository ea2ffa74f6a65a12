/*
 * Binds guidance resource cards: title, subject and type label, author, relative update time,
 * collect count, view count capped at "10000+", a thumbnail and a like control. GuidanceHelper
 * does the like work; its callback posts a GuidanceUpdateEvent for the item. Clicks on the collect
 * count, card and more button are registered as child clicks. The more button is shown only when
 * requested and the logged-in user is neither a parent nor a student.
 */
package net.fenrezo.space.adapter;

import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.GuidanceUpdateEvent;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceListAdapter extends XLBaseAdapter<M_GuidanceResource, XLBaseViewHolder> {

    /**
     * View counts above this value show as "10000+"; a count of exactly 10000 is still shown as
     * digits.
     */
    private static final int MAX_NUMBER = 10000;
    /**
     * Fixed once in the constructor and used on every bind to decide whether the more button is
     * hidden.
     */
    private boolean mIsShowMore;

    public GuidanceListAdapter(boolean isShowMore) {
        super(R.layout.sp_view_guidance_list);
        // The login role is read once at construction, so later role changes do not affect an
        // existing adapter.
        boolean isParentOrStudent = LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent();

        if (isShowMore && !isParentOrStudent) {
            mIsShowMore = true;
        } else {
            mIsShowMore = false;
        }

    }

    @Override
    protected void convert(XLBaseViewHolder helper, final M_GuidanceResource item) {
        helper.setText(R.id.tv_syncTeaching_title, item.title);
        helper.setText(R.id.tv_syncTeaching_subject, item.subjectName + "-" + GuidanceHelper.getGuidanceTypeName(item.guidanceType));
        helper.setText(R.id.tv_syncTeaching_user_name, item.userName);
        helper.setText(R.id.tv_syncTeaching_time, DateTimeUtil.friendlyTimeVariant2(item.updateTime));
        helper.setText(R.id.tv_syncTeaching_collected, item.collectNumber + "");

        helper.addOnClickListener(R.id.tv_syncTeaching_collected);
        setSpecialText(helper.getView(R.id.tv_syncTeaching_eye), item.seeNumber);

        helper.bindImage(R.id.iv_syncTeaching_view, item.smallUrl, GuidanceHelper.getVideoImageOption());

        LikeTextView mLikeFrameLayout = helper.getView(R.id.ltv_syncTeaching_view);
        GuidanceHelper.doLikeAction(mContext, mLikeFrameLayout, item, new GuidanceHelper.ILikeCallBack() {
            @Override
            public void callBack(M_GuidanceResource resource) {
                // The event carries the bound item, not the callback's resource argument.
                EventBusManager.post(new GuidanceUpdateEvent(item));
            }
        });

        helper.addOnClickListener(R.id.fl_syncTeaching_view);
        helper.addOnClickListener(R.id.iv_syncTeaching_more);

        UIUtils.trySetRippleBg(helper.getView(R.id.iv_syncTeaching_more));
        UIUtils.trySetRippleBg(helper.getView(R.id.fl_syncTeaching_view));

        if (!mIsShowMore) {
            // Only hides: nothing here makes the button visible, which relies on the flag staying
            // fixed for the adapter's whole life.
            helper.setVisibility(R.id.iv_syncTeaching_more, View.GONE);
        }
    }

    private void setSpecialText(TextView view, int number) {
        // For example 10001 shows "10000+" and 9999 shows "9999".
        if (number > MAX_NUMBER) {
            view.setText("10000+");
        } else {
            view.setText("" + number);
        }
    }

}
