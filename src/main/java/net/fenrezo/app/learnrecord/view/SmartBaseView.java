/*
 * Base for step cards that each report their step and whether moving on is allowed. Every
 * constructor sets the card's layout params and background and loads two slide animations: exit
 * slides left out and enter slides right in.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public abstract class SmartBaseView extends FrameLayout {
    private Animation mLeftOutAnimation;
    private Animation mRightInAnimation;

    public SmartBaseView(@NonNull Context context) {
        super(context);
        initBaseView();
    }

    public SmartBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBaseView();
    }

    public SmartBaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseView();
    }

    /**
     * Called from each constructor, so a subclass override of initLayoutParams runs before that
     * subclass's own fields are initialized.
     */
    protected void initBaseView() {
        initLayoutParams();
        mLeftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        mRightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
    }

    protected void initLayoutParams() {
        // Height is 60% of the screen height, with 32dp side margins and a 25dp bottom margin,
        // centred in the parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (DisplayUtil.getScreenHeight() * 0.6f));
        layoutParams.leftMargin = DisplayUtil.dip2px(32);
        layoutParams.rightMargin = DisplayUtil.dip2px(32);
        layoutParams.bottomMargin = DisplayUtil.dip2px(25);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        setBackgroundResource(R.drawable.shape_smart_bg);
    }

    /**
     * Empty hooks that subclasses may override around the enter and exit animations.
     */
    public void prepareEnter() {

    }

    public void prepareExit() {

    }

    /**
     * Only starts the animation; visibility and removal are left to the caller.
     */
    public void exit() {
        startAnimation(mLeftOutAnimation);
    }

    public void enter() {
        startAnimation(mRightInAnimation);
    }

    abstract public SmartQuestionManager.Step getStep();

    abstract public boolean canDoNext();
}
