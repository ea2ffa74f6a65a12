/*
 * Shows one selectable row per subject and tracks which single row is checked, for the subject
 * step of the smart question flow. bindData rebuilds the rows: rows with status zero can be
 * checked, and the others are marked complete. Checking a row unchecks the previous one in
 * onCheckedChanged and stores the new position, which checkSubjectId and checkSubjectName resolve
 * against the same list. Clicking a complete row opens a coach page instead, and the host activity
 * can block every click.
 */
package net.fenrezo.app.learnrecord.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CoachResultActivity;
import net.fenrezo.app.learnrecord.activity.ParentUndoCoachActivity;
import net.fenrezo.app.learnrecord.model.ReSubjectList;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.util.UserImageHelper;

public class SmartSubjectLayout extends SmartBaseView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int NONE_CHECK = -1;
    private LinearLayout mContentView;

    private List<ReSubjectList.WrapperBean> subjectList;

    /**
     * Index into both subjectList and mContentView's children, which are added in the same order.
     * bindData resets it, and the getters also check it against the list size.
     */
    private int mCurrentCheckedPosition = NONE_CHECK;


    public SmartSubjectLayout(Context context) {
        this(context, null);
    }

    public SmartSubjectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Inflates the row container; the one-argument constructor reaches this through
        // delegation.
        init();
    }

    public SmartSubjectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canDoNext() {
        // True only once a checked position resolves to a subject id in the current list.
        return checkSubjectId() != null;
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.SUBJECT;
    }

    private void init() {
        inflate(getContext(), R.layout.smart_subject_layout, this);
        mContentView = (LinearLayout) findViewById(R.id.ll_content);
    }

    public void bindData(ReSubjectList reSubjectList) {
        subjectList = reSubjectList.getWrapper();
        // Reset before the rows are removed so an old position can never index into the new
        // children.
        mCurrentCheckedPosition = NONE_CHECK;
        mContentView.removeAllViews();
        for (ReSubjectList.WrapperBean wrapperBean : subjectList) {
            int position = subjectList.indexOf(wrapperBean);
            ItemSmartSubject itemView = new ItemSmartSubject(getContext());
            itemView.bindData(wrapperBean, position);
            mContentView.addView(itemView);

            itemView.setOnClickListener(this);
            UIUtils.trySetRippleBg(itemView);
            // Only status-zero rows get the checked listener; the rest are flagged complete and
            // open a coach page on click instead of being checked.
            if (CommonUtil.isZero(wrapperBean.getStatus())) {
                itemView.setOnCheckedChangeListener(this);
            } else {
                itemView.setComplete(true);
            }
        }
    }

    @Nullable
    public String checkSubjectId() {
        if (mCurrentCheckedPosition != NONE_CHECK) {
            // A position past the end of the list returns null, the same as when nothing is
            // checked.
            if (mCurrentCheckedPosition >= subjectList.size()) {
                return null;
            }
            return subjectList.get(mCurrentCheckedPosition).getSubjectId();
        }
        return null;
    }

    @Nullable
    public String checkSubjectName() {
        if (mCurrentCheckedPosition != NONE_CHECK) {
            if (mCurrentCheckedPosition >= subjectList.size()) {
                return null;
            }
            return subjectList.get(mCurrentCheckedPosition).getSubjectName();
        }
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks the previous row by child index, which matches the list index because bindData
        // adds rows in list order.
        if (mCurrentCheckedPosition != NONE_CHECK) {
            ((ItemSmartSubject) mContentView.getChildAt(mCurrentCheckedPosition)).unCheck();
        }
        if (isChecked) {
            // The row's tag is read as its position; an uncheck event leaves the stored position
            // as it is.
            mCurrentCheckedPosition = (int) buttonView.getTag();
        }
    }

    @Override
    public void onClick(View v) {
        Activity activity = UIUtils.getActivity(v);
        // If the host activity implements IUserImageCallBack and refuses a challenge, the click
        // does nothing: no page opens and no row is checked.
        if (activity != null && activity instanceof UserImageHelper.IUserImageCallBack && !((UserImageHelper.IUserImageCallBack) activity).canGoChallenge()) {
            return;
        }
        if (v instanceof ItemSmartSubject) {
            ItemSmartSubject itemAnswerResult = (ItemSmartSubject) v;
            if (itemAnswerResult.isComplete()) {
                // A complete row with task status 3 opens ParentUndoCoachActivity; any other
                // status opens the coach result for the row's task id.
                if (3 == itemAnswerResult.getTaskStatus()) {
                    ParentUndoCoachActivity.show(getContext());
                } else {
                    CoachResultActivity.showCoachResult(getContext(), itemAnswerResult.getTaskId());
                }
            } else {
                // The selection itself is recorded in onCheckedChanged, not here.
                itemAnswerResult.check();
            }
        }
    }
}
