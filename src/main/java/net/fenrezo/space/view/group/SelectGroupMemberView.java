/*
 * Fills a vertical list with one check box per member, shows the list, and on confirm collects the
 * checked members by position, passes them on and hides the list again. The member list and the
 * check box list are filled together and read by the same index, so they must stay the same
 * length. Showing and hiding both go through showOrHidden, which also tells the animation listener
 * either the measured height or the end.
 */
package net.fenrezo.space.view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;

/**
 * The panel that picks students not yet in any group for one study group: a check box a student
 * and a confirm button. Confirm hands the checked students to the select callback and closes the
 * panel; the animation callback hears the panel's height and its end.
 */
public class SelectGroupMemberView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mLlMembers;
    /**
     * Parallel to mCheckBoxes: entry i is the member whose name check box i shows, and bindData
     * rebuilds both lists at once.
     */
    private final List<GroupChildMemberBean> mMembers = new ArrayList<>();
    private final List<CheckBox> mCheckBoxes = new ArrayList<>();
    private SelectCallBack mSelectCallBack;
    private AnimationCallBack mAnimationCallBack;
    private boolean mIsShow;

    public SelectGroupMemberView(Context context) {
        this(context, null);
    }

    public SelectGroupMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectGroupMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_select_group_member, this);
        mLlMembers = (LinearLayout) findViewById(R.id.ll_selectGroup_list);
        findViewById(R.id.tv_selectGroup_confirm).setOnClickListener(this);
    }

    public void setSelectCallBack(SelectCallBack selectCallBack) {
        mSelectCallBack = selectCallBack;
    }

    public void setAnimationCallBack(AnimationCallBack animationCallBack) {
        mAnimationCallBack = animationCallBack;
    }

    /**
     * Drops the old members and boxes first, so a second call replaces rather than appends, then
     * shows the panel. A null list gives an empty panel that is still shown.
     */
    public void bindData(List<GroupChildMemberBean> members) {
        mMembers.clear();
        mCheckBoxes.clear();
        mLlMembers.removeAllViews();
        if (members != null) {
            mMembers.addAll(members);
        }
        for (GroupChildMemberBean member : mMembers) {
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText(member.userName);
            mLlMembers.addView(checkBox);
            mCheckBoxes.add(checkBox);
        }
        showOrHidden(true);
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void showOrHidden(boolean show) {
        mIsShow = show;
        // Only the member list is hidden here; the confirm button and the rest of the inflated
        // layout keep their visibility.
        mLlMembers.setVisibility(show ? VISIBLE : GONE);
        if (mAnimationCallBack == null) {
            return;
        }
        if (show) {
            // Measures with no size limit so the height passed on is the panel's full content
            // height, every check box row included, before the listener animates to it.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            mAnimationCallBack.onAnimationUpdate(getMeasuredHeight());
        } else {
            mAnimationCallBack.onEnd();
        }
    }

    @Override
    public void onClick(View v) {
        List<GroupChildMemberBean> selected = new ArrayList<>();
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            if (mCheckBoxes.get(i).isChecked()) {
                selected.add(mMembers.get(i));
            }
        }
        // An empty selection is not reported, but the panel still closes below.
        if (mSelectCallBack != null && !selected.isEmpty()) {
            mSelectCallBack.onSelect(selected);
        }
        showOrHidden(false);
    }

    public interface SelectCallBack {
        void onSelect(List<GroupChildMemberBean> selectedList);
    }

    public interface AnimationCallBack {
        void onEnd();

        void onAnimationUpdate(int contentHeight);
    }
}
