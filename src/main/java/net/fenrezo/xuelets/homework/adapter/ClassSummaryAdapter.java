/*
 * Renders a homework class summary in which rows with an empty student id become tab headers and
 * all other rows become per-student info views. It also runs a one-second countdown that keeps the
 * tab's remind button disabled until the countdown reaches zero. setLeftTime loads the count and
 * starts a Timer whose task decrements mLeftTime on the timer thread, stops itself at zero and
 * posts a refresh of the remembered remind TextView to the UI thread. mLeftTime is shared between
 * the two threads, so it is volatile, and the task's update, stop and setLeftTime all lock the
 * adapter instance.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.SmartWorkStatisticsDTO;
import net.fenrezo.xuelets.homework.view.SmartHomeworkInfoView;

public class ClassSummaryAdapter extends XLBaseAdapter<SmartWorkStatisticsDTO, XLBaseViewHolder> {

    private static final int ITEM_TAB = 1;
    private static final int ITEM_INFO = 2;
    private String mWorkId;
    protected CompoundButton.OnCheckedChangeListener mChangeListener;

    public ClassSummaryAdapter() {
        registerMultiItem(ITEM_TAB, R.layout.hw_item_class_summary_tab);
        registerMultiItem(ITEM_INFO, R.layout.hw_item_smart_work_class_info);
    }

    public void setChangeListener(CompoundButton.OnCheckedChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * Timer ticks arrive off the main thread, so the view update is posted to the UI thread. It
     * only touches the TextView captured in convert, so a tick does nothing until a tab row with a
     * visible remind button has been bound.
     */
    private void notifyRemind() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvRemind != null) {
                    mTvRemind.setText(getRemindText());
                    mTvRemind.setEnabled(canRemindStudent());
                    mTvRemind.setTextColor(canRemindStudent() ? mContext.getResources().getColor(R.color.color1567f0) : mContext.getResources().getColor(R.color.color757575));
                }
            }
        });
    }

    public void setWorkId(String workId) {
        mWorkId = workId;
    }

    private TimerTask mMyTimeTask;
    private Timer mTimer;
    private volatile long mLeftTime = 0;
    private TextView mTvRemind;

    private void start() {
        // The task and timer are created lazily and then reused. If a timer is already running, a
        // new setLeftTime only changes mLeftTime, and the running task keeps counting from the new
        // value.
        if (mMyTimeTask == null) {
            mMyTimeTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (ClassSummaryAdapter.this) {
                        mLeftTime--;
                        if (mLeftTime <= 0) {
                            mLeftTime = 0;
                            // stop is synchronized on the same instance as this block, so calling
                            // it here re-enters the lock the task already holds.
                            stop();
                        }
                    }
                    // This runs after the lock is released, so the final tick still refreshes the
                    // label to its plain, enabled form.
                    notifyRemind();
                }
            };
        }

        if (mTimer == null) {
            mTimer = new Timer();
            // Because the delay is zero, the first decrement happens at once: a count of 65 shows
            // 64 right away and reaches zero about 64 seconds later.
            mTimer.schedule(mMyTimeTask, 0, 1000);
        }

    }

    /**
     * Both fields are nulled because a cancelled Timer or TimerTask cannot be scheduled again. The
     * next start then builds fresh ones.
     */
    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mMyTimeTask != null) {
            mMyTimeTask.cancel();
            mMyTimeTask = null;
        }
    }

    public synchronized void setLeftTime(int needSecond) {
        // Integer division by 1000 turns the argument into whole seconds: 65000 gives 65, and 999
        // gives 0. With 0, the first tick drops the count to -1, clamps it to 0 and stops the
        // timer.
        mLeftTime = needSecond / 1000;
        start();
    }

    @Override
    protected int getItemType(SmartWorkStatisticsDTO item) {
        if (TextUtils.isEmpty(item.getStudentId())) {
            return ITEM_TAB;
        }
        return ITEM_INFO;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SmartWorkStatisticsDTO item) {
        switch (helper.getItemViewType()) {
            case ITEM_TAB:
                helper.setText(R.id.tv_tab_text, item.getTabText());
                View tvRemindStudent = helper.getView(R.id.tv_tab_remind_student);
                UIUtils.trySetRippleBg(tvRemindStudent);
                tvRemindStudent.setEnabled(canRemindStudent());
                // Only a teacher viewing an item with status 0 sees the remind button. Only in
                // that case does the button become the view the countdown updates.
                if (item.getStatus() == 0 && LoginManager.getInstance().isTeacher()) {
                    tvRemindStudent.setVisibility(View.VISIBLE);
                    mTvRemind = (TextView) tvRemindStudent;
                } else {
                    tvRemindStudent.setVisibility(View.GONE);
                }

                helper.addOnClickListener(R.id.tv_tab_remind_student).setText(R.id.tv_tab_remind_student, getRemindText());
                CheckBox check = (CheckBox) helper.getView(R.id.cb_smartQuestion_stu);
                // Students get the checkbox only on the first data item, which receives the
                // listener set through setChangeListener.
                if (LoginManager.getInstance().isTeacher()) {
                    check.setVisibility(View.GONE);
                    helper.setVisibility(R.id.cb_smartQuestion_stu, View.GONE);
                } else {
                    int positin = getData().indexOf(item);
                    if (positin == 0) {
                        check.setVisibility(View.VISIBLE);
                        check.setOnCheckedChangeListener(mChangeListener);
                    }
                }
                break;
            case ITEM_INFO:
                UIUtils.trySetRippleBg(helper.itemView);
                SmartHomeworkInfoView infoView = (SmartHomeworkInfoView) helper.itemView;
                infoView.setWorkId(mWorkId);
                infoView.bindData(item);
                break;
        }
    }

    private boolean canRemindStudent() {
        return mLeftTime == 0;
    }

    private String getRemindText() {
        if (canRemindStudent()) {
            return "提醒交作业";
        }
        return String.format("提醒交作业(%s)", String.valueOf(mLeftTime));
    }
}
