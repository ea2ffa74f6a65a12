/*
 * Banner of three title/value pairs, each shown in a VerticalDoubleTextViewLayout, used for the
 * class-wide, own and about-me comment or praise tallies. The banner layout is inflated into this
 * view in the constructor, and bindData only pushes text into the cached children.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.fenrezo.xuelets.homework.R;

public class StudentSituationView extends RelativeLayout {

    private VerticalDoubleTextViewLayout mVerticalDoubleTextViewLayoutCount;
    private VerticalDoubleTextViewLayout mVerticalDoubleTextViewLayoutMe;
    private VerticalDoubleTextViewLayout mVerticalDoubleTextViewLayoutMy;

    public StudentSituationView(Context context) {
        this(context, null);
    }

    public StudentSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_student_situation_banner, this);
        mVerticalDoubleTextViewLayoutCount = (VerticalDoubleTextViewLayout) findViewById(R.id.view_comment_count);
        mVerticalDoubleTextViewLayoutMe = (VerticalDoubleTextViewLayout) findViewById(R.id.view_comment_me);
        mVerticalDoubleTextViewLayoutMy = (VerticalDoubleTextViewLayout) findViewById(R.id.view_my_comment);
    }

    /**
     * Pairs are matched by role, not by argument order: the "my" pair goes to view_my_comment and
     * the "me" pair to view_comment_me, whatever their on-screen position.
     */
    public void bindData(String countTitle, String countValue, String myTitle, String myValue, String meTitle, String meValue) {
        mVerticalDoubleTextViewLayoutCount.bindData(countTitle, countValue);
        mVerticalDoubleTextViewLayoutMy.bindData(myTitle, myValue);
        mVerticalDoubleTextViewLayoutMe.bindData(meTitle, meValue);
    }
}
