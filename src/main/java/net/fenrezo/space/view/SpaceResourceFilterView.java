/*
 * Shows a horizontal bar of three filters, grade, subject and type, each a TextView labelled from
 * a SpaceResourceFragmentDataHelper. Tapping one asks the helper for that filter's options and
 * shows them in an XLMenuPopup anchored to the tapped view, and the chosen option goes to the
 * listener set for that filter. setHelper must be called before updateUI or any click, because
 * both read mHelper without a null check.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLMenuPopup.IMenuOptionListener;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.SpaceResourceFragmentDataHelper;

public class SpaceResourceFilterView extends LinearLayout implements View.OnClickListener {

    /**
     * Converted from dp once, when the class is initialised, so the 300 dp cap is a fixed pixel
     * value for the rest of the process.
     */
    private static final int MAX_HEIGHT = DisplayUtil.dip2px(300);

    TextView mGrade;
    TextView mSubject;
    TextView mType;

    private SpaceResourceFragmentDataHelper mHelper;
    private IMenuOptionListener mGradeListener;
    private IMenuOptionListener mSubjectListener;
    private IMenuOptionListener mTypeListener;


    public SpaceResourceFilterView(Context context) {
        super(context);
        init();
    }

    public SpaceResourceFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpaceResourceFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Labels refresh right away. updateUI can be called again later to pull fresh labels from the
     * same helper.
     */
    public void setHelper(SpaceResourceFragmentDataHelper helper) {
        mHelper = helper;
        updateUI();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        inflate(getContext(), R.layout.view_space_resource_filter, this);

        mGrade = (TextView) findViewById(R.id.tv_filter_class);
        mSubject = (TextView) findViewById(R.id.tv_filter_subject);
        mType = (TextView) findViewById(R.id.tv_filter_type);

        mGrade.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        mType.setOnClickListener(this);
    }

    public void updateUI() {
        mGrade.setText(mHelper.getGradeText());
        mSubject.setText(mHelper.getSubjectText());
        mType.setText(mHelper.getTypeText());
    }

    /**
     * Views are matched by identity against the three fields, so a click from any other view
     * leaves headers null and is ignored. If the matching setter was never called, the listener
     * passed on is null.
     */
    @Override
    public void onClick(View v) {
        List<KeyValuePair> headers = null;
        IMenuOptionListener listener = null;

        if (v == mGrade) {
            headers = mHelper.getGradePair();
            listener = mGradeListener;
        }
        else if (v == mSubject) {
            headers = mHelper.getSubjectPair();
            listener = mSubjectListener;
        }
        else if (v == mType){
            headers = mHelper.getResourceTypePair();
            listener = mTypeListener;
        }

        if (headers == null) {
            return;
        }

        showMenu(v, headers, listener);
    }

    /**
     * An empty or null option list shows no popup. The popup is as wide as the anchor, shifted up
     * by 8 dp, and its height is capped at MAX_HEIGHT.
     */
    private void showMenu(View v, List<KeyValuePair> pairs, IMenuOptionListener listener) {
        if (CommonUtil.isEmpty(pairs)) {
            return;
        }
        new XLMenuPopup.Builder(getContext(), v)
                .setMaxHeight(MAX_HEIGHT)
                .setOptionList(pairs)
                .setWidth(v.getWidth())
                .setShiftY(-DisplayUtil.dip2px(8))
                .setMenuOptionListener(listener)
                .build()
                .show();
    }

    /**
     * The setters only store the listener. onClick reads it when a filter is tapped, so a change
     * takes effect from the next popup.
     */
    public void setGradeListener(IMenuOptionListener gradeListener) {
        mGradeListener = gradeListener;
    }

    public void setSubjectListener(IMenuOptionListener subjectListener) {
        mSubjectListener = subjectListener;
    }

    public void setTypeListener(IMenuOptionListener typeListener) {
        mTypeListener = typeListener;
    }
}
