/*
 * Renders one selectable subject row. bindData fills the name and a description, and caches the
 * task id and status for the getters. setComplete swaps the radio button for a done label. The
 * radio button carries the row position as its tag, so a listener attached through
 * setOnCheckedChangeListener can tell which row changed.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReSubjectList;

public class ItemSmartSubject extends RelativeLayout {

    TextView mTvSmartSubjectName;
    TextView mTvSmartSubjectDesc;
    RadioButton mRbSmartSubjectCheck;
    TextView mTvSmartSubjectAlready;

    private String taskId;
    private int taskStatus;

    public ItemSmartSubject(Context context) {
        super(context);
        init();
    }

    public ItemSmartSubject(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemSmartSubject(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private boolean isComplete;//是否已完成


    /**
     * Every constructor ends here, so the four child views are looked up once, right after the
     * layout is inflated into this view; the later methods rely on them being set.
     */
    private void init() {

        inflate(getContext(), R.layout.item_smart_subject, this);

        mTvSmartSubjectName = (TextView) findViewById(R.id.tv_smart_subject_name);
        mTvSmartSubjectDesc = (TextView) findViewById(R.id.tv_smart_subject_desc);
        mRbSmartSubjectCheck = (RadioButton) findViewById(R.id.rb_smart_subject_check);
        mTvSmartSubjectAlready = (TextView) findViewById(R.id.tv_smart_subject_already);
    }


    public void bindData(ReSubjectList.WrapperBean wrapperBean, int position) {

        // A null bean leaves every view, and the cached task id and status, as they were from the
        // previous bind.
        if (wrapperBean == null) {
            return;
        }

        this.taskId = wrapperBean.getTaskId();
        this.taskStatus = wrapperBean.getTaskStatus();

        mTvSmartSubjectName.setText(wrapperBean.getSubjectName());

        // The adapter position is stored here so the checked-change listener can map the button
        // back to its row.
        mRbSmartSubjectCheck.setTag(position);

        String desc;
        // A non-zero status shows the expected count. A zero status shows the weak-point count: a
        // fixed plain text when that count is 0, or the label with a colored number otherwise,
        // e.g. 4 gives the label followed by a colored 4.
        if (!CommonUtil.isZero(wrapperBean.getStatus())) {
            desc = String.format("期望掌握题数： %s",
                    HtmlUtil.wrapColor(String.valueOf(wrapperBean.getQuestNum()), "#b8af8a"));
        } else {
            if (wrapperBean.getNotMasteredCount() == 0) {
                desc = "表现不错，薄弱知识点  0";
            } else {
                desc = String.format("薄弱知识点： %s",
                        HtmlUtil.wrapColor(String.valueOf(wrapperBean.getNotMasteredCount()), "#b8af8a"));
            }
        }

        mTvSmartSubjectDesc.setText(Html.fromHtml(desc));
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    /**
     * Exactly one of the radio button and the done label is visible. The flag only records the
     * state and does not change whether the button is checked.
     */
    public void setComplete(boolean complete) {
        isComplete = complete;
        mRbSmartSubjectCheck.setVisibility(complete ? GONE : VISIBLE);
        mTvSmartSubjectAlready.setVisibility(complete ? VISIBLE : GONE);
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (mRbSmartSubjectCheck != null) {
            mRbSmartSubjectCheck.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * setChecked notifies the listener set above when the state actually changes, so calling check
     * or unCheck can re-enter the caller's selection logic.
     */
    public void unCheck() {
        if (mRbSmartSubjectCheck != null) {
            mRbSmartSubjectCheck.setChecked(false);
        }
    }

    public void check() {
        if (mRbSmartSubjectCheck != null) {
            mRbSmartSubjectCheck.setChecked(true);
        }
    }

}
