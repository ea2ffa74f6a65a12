/*
 * Renders one selectable subject row: a name label and a checkbox whose checked state is kept in a
 * shared CheckBoxHelper and looked up by position. Callers attach a listener with
 * setCheckedChangeListener and call bindData. bindData stores the helper, subject and position,
 * then refreshes the row through updateUI. Tapping anywhere in the checkbox container toggles the
 * checkbox, which fires that listener.
 */
package net.fenrezo.xuelets.app.user.userinit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.helper.CheckBoxHelper;

public class UserInitAddClassSubjectView extends FrameLayout {

    TextView mTvSelectSubjectName;
    CheckBox mCbSelectSubject;
    private View mLlCbContainer;

    private CheckBoxHelper mCheckBoxHelper;

    private M_Subject subject;

    private int position;

    public UserInitAddClassSubjectView(Context context) {
        super(context);
        init();
    }

    public UserInitAddClassSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserInitAddClassSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {

        inflate(getContext(), R.layout.item_user_init_add_class_subject, this);
        mTvSelectSubjectName = (TextView) findViewById(R.id.tv_select_subject_name);
        mCbSelectSubject = (CheckBox) findViewById(R.id.cb_select_subject);
        mLlCbContainer = findViewById(R.id.ll_cb_container);
        UIUtils.trySetRippleBg(mLlCbContainer);
        // Toggling through setChecked reaches the checkbox's change listener, just as tapping the
        // box itself does.
        mLlCbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbSelectSubject.setChecked(!mCbSelectSubject.isChecked());
            }
        });
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener){

        mCbSelectSubject.setOnCheckedChangeListener(checkedChangeListener);
    }


    public void bindData(CheckBoxHelper checkBoxHelper, M_Subject subject, int position) {
        this.mCheckBoxHelper = checkBoxHelper;
        this.subject = subject;
        this.position = position;
        updateUI();
    }

    /**
     * Needs bindData first, because it dereferences mCheckBoxHelper and subject. The tag is set
     * before setChecked, so a change listener fired by setChecked reads the new position.
     * Restoring the helper's state on a reused row can therefore call the listener.
     */
    public void updateUI() {
        // When the container has no layout params yet, defaults are generated; either way the
        // width ends up as MATCH_PARENT.
        ViewGroup.LayoutParams params = mLlCbContainer.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
        }
        mCbSelectSubject.setTag(position);
        mCbSelectSubject.setChecked(mCheckBoxHelper.isCheck(position));
        mTvSelectSubjectName.setText(subject.getSubjectName());
        params.width = LayoutParams.MATCH_PARENT;
        mLlCbContainer.setLayoutParams(params);
    }

    public CheckBox getCheckBox() {
        return mCbSelectSubject;
    }
}
