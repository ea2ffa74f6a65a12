/*
 * Banner that shows a learning state built from a ReState. bindData wraps the ReState in a new
 * LearnState, and updateUI lets the state's left, right and center holders write into the three
 * text views. updateUI also hides the whole banner for type 8, hides the left container for type
 * 1, and runs a ripple while the state is learning. onDraw paints a fixed background color and
 * then lets BorderEffectsHelper draw on top; start and stop drive that helper. Clicks are routed
 * by the integer tag on the tapped text view: 1 opens practice for the subject, 2 and 3 open the
 * homework list.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ViewPracticeActivity;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.local.LearnState;
import net.fenrezo.app.learnrecord.util.BorderEffectsHelper;

public class LearnStateView extends FrameLayout implements View.OnClickListener {

    /**
     * Draws the border effects over the background in onDraw; it is switched on and off only
     * through start and stop.
     */
    private BorderEffectsHelper mBorderEffectsHelper;

    private LinearLayout mLlLeftContainer;

    private int mBgColor;
    /**
     * Set only by bindData; updateUI and onClick dereference it, so bindData must run first.
     */
    private LearnState mState;

    /**
     * Visible and animating only while the state reports learning.
     */
    RippleBackground mIvBg;

    TextView mTvLearnStateLeft;
    TextView mTvLearnStateRight;
    private TextView mTvLearnStateCenter;

    public LearnStateView(Context context) {
        super(context);

        init();
    }

    public LearnStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LearnStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        inflate(getContext(), R.layout.view_learn_state, this);

        mTvLearnStateLeft = (TextView) findViewById(R.id.tv_learn_state_left);
        mTvLearnStateRight = (TextView) findViewById(R.id.tv_learn_state_right);
        mTvLearnStateCenter = (TextView) findViewById(R.id.tv_learn_state_center);

        mIvBg = (RippleBackground) findViewById(R.id.ripple_learn_state_bg);

        mLlLeftContainer = (LinearLayout) findViewById(R.id.ll_left_container);

        mTvLearnStateRight.setOnClickListener(this);
        mTvLearnStateLeft.setOnClickListener(this);
        mTvLearnStateCenter.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvLearnStateLeft, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mTvLearnStateRight, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mTvLearnStateCenter, R.drawable.transparent_gray_selector);

        mBorderEffectsHelper = new BorderEffectsHelper(this);

        // Solid fill painted under the border effects on every draw.
        mBgColor = getResources().getColor(R.color.color_0480E9);

        // FrameLayout skips onDraw by default; clearing this flag is what lets the fill and border
        // effects render.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Painted after super.onDraw so it covers the default background, and before the helper so
        // the border stays on top.
        canvas.drawColor(mBgColor);

        mBorderEffectsHelper.onDraw(canvas);
    }

    public void start() {
        mBorderEffectsHelper.start();
    }

    public void stop() {
        mBorderEffectsHelper.stop();
    }

    public void bindData(ReState state) {

        // A new LearnState is built on every bind, so nothing from a previous state carries over.
        mState = new LearnState(state);

        updateUI();
    }

    public void updateUI() {
        // Type 8 hides the banner and returns without touching the texts or the ripple.
        if (mState.getType() == 8) {
            setVisibility(GONE);
        } else {

            setVisibility(VISIBLE);

            // Type 1 hides only the left container; the right and center texts are still filled.
            mLlLeftContainer.setVisibility(mState.getType() == 1 ? GONE : VISIBLE);

            // onClick reads an int tag from the tapped view, so each text view must carry an
            // Integer tag by the time it is clicked.
            mState.getLeftViewHolder().setTextView(mTvLearnStateLeft);
            mState.getRightViewHolder().setTextView(mTvLearnStateRight);
            mState.getCenterViewHolder().setTextView(mTvLearnStateCenter);

            // The ripple is stopped as well as hidden, so its animation does not keep running
            // while it is gone.
            if (mState.isLearning()) {
                mIvBg.startRippleAnimation();
                mIvBg.setVisibility(VISIBLE);
            } else {
                mIvBg.stopRippleAnimation();
                mIvBg.setVisibility(GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Unboxing throws if the tapped view has no Integer tag; tags outside 1 to 3 fall to
        // default and do nothing.
        int type = (int) v.getTag();
        // Capacity 1, because each branch puts at most one route parameter.
        HashMap<String, String> map = new HashMap<>(1);
        switch (type) {
            case 1:
                ViewPracticeActivity.start(getContext(), mState.getSubjectName());
                break;
            case 2:
                // Tag 2 opens the homework list with IS_COMPLETE = 1; tag 3 below opens the same
                // route with 0.
                map.put("IS_COMPLETE", "1");
                XLRouteHelper.want("homeWork/homeworkParentList", map)
                        .by(getContext()).go();
                break;
            case 3:
                map.put("IS_COMPLETE", "0");
                XLRouteHelper.want("homeWork/homeworkParentList", map)
                        .by(getContext()).go();
                break;
            default:
        }
    }
}
