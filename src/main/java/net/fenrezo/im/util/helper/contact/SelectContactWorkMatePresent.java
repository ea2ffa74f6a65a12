/*
 * Picks coworkers, starting from a list of preselected ids, with a select-all header above the
 * list. initData requests the coworker list, and each matching event that arrives while the
 * presenter is registered replaces the group and applies the preselected ids. initAdapter adds the
 * header, whose icon shows one of three states (all, some or none checked); updateHeadUI
 * recomputes that state after check changes and header clicks. A header click checks everyone
 * unless everyone is already checked. onConfirm writes the ids of the checked users into the
 * intent.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectContactWorkMatePresent extends SelectContactSingleGroupPresenter implements View.OnClickListener {

    private static final int ALL = 1;
    private static final int NONE = 2;
    private static final int SOME = 3;

    /**
     * Stays 0, which matches no constant, until updateHeadUI first runs; onClick treats any value
     * other than SOME or NONE like ALL.
     */
    private int status;

    private View headView;

    private ImageView mIvAllCheck;
    private TextView mTvAllCheck;

    private List<String> mCheckIds;

    public SelectContactWorkMatePresent(List<String> checkIds, Context context) {
        super(null, context);
        // The ids are copied, so later changes to the caller's list have no effect; a null list
        // throws here.
        mCheckIds = new ArrayList<>(checkIds);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operateEvent(event);
    }

    private void operateEvent(ContactDataEvent event) {
        int type = event.getType();
        switch (type) {
            case ContactDataEvent.GET_WORK_MATE_LIST:
                // Each such event replaces the group. Checks and enabled flags are cleared and
                // then the preselected ids are applied, so any earlier selection is overwritten.
                mContactGroup = (ContactGroup) event.getData();
                mContactGroup.clearCheck();
                mContactGroup.clearEnable();
                mContactGroup.setCheckIds(mCheckIds);

                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onPrepared();
                    isDataCompleted = true;
                }
                break;
            case ContactDataEvent.GET_WORK_MATE_LIST_FAIL:
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onError();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        EventBusManager.register(this);
    }

    @Override
    public void onPause() {
        EventBusManager.unregister(this);
    }

    @Override
    public void initAdapter() {
        // The base class fills the list, so initContentView must already have run.
        super.initAdapter();
        mContactUserAdapter.setShowFirstChar(true);

        // The header is built and attached to the adapter only on the first call.
        if (headView == null) {
            headView = View.inflate(mContext, R.layout.view_check_work_mate, null);

            mIvAllCheck = (ImageView) headView.findViewById(R.id.iv_all_check);
            mTvAllCheck = (TextView) headView.findViewById(R.id.tv_all_check);

            mTvAllCheck.setOnClickListener(this);
            mIvAllCheck.setOnClickListener(this);

            UIUtils.trySetRippleBg(mTvAllCheck, R.drawable.selector_transparent_gray);

            mContactUserAdapter.setHeadView(headView);
            updateHeadUI();
        }
    }


    private int getAllCount() {
        if (mContactGroup == null) {
            return 0;
        }
        // Serves as the denominator for the header state; a null group gives 0.
        return mContactGroup.getUserCount();
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView mXRvSelectedUser, ContactStatusChangeEvent event) {
        updateHeadUI();
    }

    public void updateHeadUI() {

        if (headView == null) {
            return;
        }

        int checkCount = getCheckCount();
        int allCount = getAllCount();

        // For example, 0 checked gives NONE, 10 of 10 gives ALL and 4 of 10 gives SOME. When both
        // counts are 0, NONE wins because it is tested first.
        if (checkCount == 0) {
            status = NONE;
        } else if (checkCount == allCount) {
            status = ALL;
        } else {
            status = SOME;
        }

        switch (status) {
            case ALL:
                mIvAllCheck.setImageResource(R.mipmap.check_blue_right);
                break;
            case SOME:
                mIvAllCheck.setImageResource(R.mipmap.check_blue_square);
                break;
            case NONE:
                mIvAllCheck.setImageResource(R.mipmap.check_white_square);
                break;
        }

    }


    @Override
    public void initData() {
        ContactManger.getInstance().getWorkMate();
    }


    @Override
    public boolean onConfirm(Intent intent) {
        // The cast requires getCheckUsers to return an ArrayList, or it throws.
        ArrayList<ContactUser> checkUsers = (ArrayList<ContactUser>) getCheckUsers();

        ArrayList<String> currentCheckIds = new ArrayList<>();


        if (!CommonUtil.isEmpty(checkUsers)) {
            for (ContactUser contactUser : checkUsers) {
                currentCheckIds.add(contactUser.getUserId());
            }
        }

        // Ids follow the order of getCheckUsers, and the list is empty when nothing is checked.
        intent.putStringArrayListExtra("TEACHER_CLASS_CHECK_IDS", currentCheckIds);

        return true;
    }

    @Override
    public void onClick(View v) {
        // Both header views call this. For example, SOME or NONE checks everyone, and the
        // updateHeadUI call below then sets status to ALL.
        if (status == SOME || status == NONE) {
            if (mContactGroup != null) {
                mContactGroup.checkAll();
            }
        } else {
            if (mContactGroup != null) {
                mContactGroup.clearCheck();
            }
        }

        if (mContactUserAdapter != null) {
            mContactUserAdapter.notifyDataSetChanged();
        }

        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.OnUpdateUI();
        }

        // Refreshes status last, so the next click acts on the new state.
        updateHeadUI();

    }

    @Override
    public int getResultCode() {
        return 100;
    }

    @Override
    public String getTitle() {
        return "选择同事";
    }

}
