/*
 * Shows a queue of tooltip bubbles over a full-screen popup, one target view at a time, each with
 * a rounded text bubble and an arrow pointing at its target. The static showTip methods build a
 * helper from Param entries, and the constructor queues the non-null ones and builds the popup.
 * The popup's load callback hands over the container, text and arrow views that next() and the
 * positioning methods then reuse. Each tap on the container advances to the next Param, and the
 * popup is dismissed once the queue is empty.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedList;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.app.learnrecord.R;

public class XLTipPopupHelper {
    /**
     * Four dp converted to pixels once at class load; tooltip edges keep this gap from the screen
     * sides and arrow edges keep twice it.
     */
    public static final int TEXT_MARGIN = DisplayUtil.dip2px(4f);

    private Context mContext;

    private XLPopup mPopupWindow;

    private LinkedList<Param> mTargetViews = new LinkedList<>();
    private View mAnchorView;

    //popup涉及到的一些view
    private TextView mTextView;
    private ImageView mArrowView;
    private FrameLayout mContentContainer;

    private View mCurrentTargetView;

    private int mGravity;
    private PopupWindow.OnDismissListener dismissListener;


    /**
     * Null entries are skipped, and the anchor ends up as the view of the last non-null Param,
     * which is what the popup is built against.
     */
    private XLTipPopupHelper(Context context, PopupWindow.OnDismissListener dismissListener, Param... params) {
        mContext = context;
        for (Param param : params) {
            if (param == null) {
                continue;
            }
            mAnchorView = param.view;
            mTargetViews.addLast(param);
        }
        this.dismissListener = dismissListener;
        build();
    }

    public static void showTip(Context context, Param... params) {
        showTip(context, null, params);
    }

    public static void showTip(Context context, PopupWindow.OnDismissListener dismissListener, Param... params) {
        new XLTipPopupHelper(context, dismissListener, params).show();
    }

    public static Param createParam(View view, String str) {
        return new Param(view, str);
    }

    public static Param createParam(View view, String str, int gravity) {
        return new Param(view, str, gravity);
    }

    private void build() {
        mPopupWindow = new XLPopup.Builder(mContext, mAnchorView)
                .setPopupCallback(mPopupCallback)
                .setLayout(R.layout.layout_alter_hint)
                .setDismissListener(dismissListener)
                .build();

        // mContentContainer is assigned only in mPopupCallback.onLoad, so this line needs that
        // callback to have run by the time the builder returns.
        mContentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        // Loads the first Param straight away, so mCurrentTargetView is set before show() checks
        // it; with no Params this dismisses instead.
        next();
    }

    private XLPopup.IPopupCallback mPopupCallback = new XLPopup.IPopupCallback() {
        @Override
        public void onLoad(View v, PopupWindow popupWindow) {
            mContentContainer = (FrameLayout) v;
            mTextView = (TextView) v.findViewById(R.id.tv_alter_hint);
            mTextView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE)
                    .setAllRoundDp(11f)
                    .setFrameColor(0xFF82BDFF)
                    .setStrokeWidthDp(2f)
                    .build());
            mArrowView = (ImageView) v.findViewById(R.id.iv_alter_hint);

        }
    };

    public void show() {
        // Stays null when no non-null Param was given, so nothing is shown in that case.
        if (mCurrentTargetView == null) {
            return;
        }
        mPopupWindow.showFullScreen();
    }

    private void next() {
        // The view is removed only when it has a parent, which avoids acting on a detached view.
        if (mCurrentTargetView != null && mCurrentTargetView.getParent() != null) {
            mContentContainer.removeView(mCurrentTargetView);
        }
        // Params are consumed in the order they were passed; an empty queue ends the sequence.
        Param param = mTargetViews.pollFirst();
        if (param == null) {
            dismiss();
        } else {
            doNext(param);
        }
    }

    private void doNext(Param param) {
        mCurrentTargetView = param.view;
        mGravity = param.gravity;
        mTextView.setText(param.text);

        //必须得等到这几个view添加后才能正确的计算位置
        //post 是得到任务之后再执行，接着刷新布局 然后 测量宽高
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                setLocation(mCurrentTargetView, mTextView, mGravity);
                setArrowLocation(mCurrentTargetView, mArrowView, mGravity);
            }
        });

    }

    private void setArrowLocation(View target, View arrow, int gravity) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        int targetWidth = target.getWidth();
        int locationTargetX = location[0];
        int locationTargetY = location[1];

        int x;

        // Gravity.LEFT pins the arrow near the left edge; any other value, including the default 0
        // from the two-argument Param constructor, centres it under the target.
        if (gravity == Gravity.LEFT) {
            x = TEXT_MARGIN * 2;
        } else {
            // Example: target at x 100 and 40 wide with a 20-wide arrow gives 100 + 20 - 10 = 110,
            // then clamped between the left margin and the right margin; the min runs last, so the
            // right bound wins if both conflict.
            int offsetX = locationTargetX + targetWidth / 2 - arrow.getMeasuredWidth() / 2;
            x = Math.max(offsetX, TEXT_MARGIN * 2);
            x = Math.min(x, DisplayUtil.getScreenWidth() - arrow.getWidth() - TEXT_MARGIN * 2);
        }

        arrow.setX(x);
        // The arrow sits 12dp above the target's top edge, between the bubble and the target.
        arrow.setY(locationTargetY - DisplayUtil.dip2px(12f));
        arrow.setVisibility(View.VISIBLE);
    }

    private void setLocation(View target, View tip, int gravity) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        int targetWidth = target.getWidth();
        int locationTargetX = location[0];
        int locationTargetY = location[1];


        int offsetX = locationTargetX + targetWidth / 2 - tip.getMeasuredWidth() / 2;
        // Places the bubble above the target: with the target top at 500 and a bubble 80 tall, y
        // is 500 - 80 - 10dp.
        int y = locationTargetY - tip.getMeasuredHeight() - DisplayUtil.dip2px(10f);

        if (gravity == Gravity.LEFT) {
            tip.setX(TEXT_MARGIN);
        } else {
            // Unlike the arrow, min runs before max here, so a bubble wider than the screen is
            // pinned to the left margin.
            offsetX = Math.min(offsetX, DisplayUtil.getScreenWidth() - tip.getWidth() - TEXT_MARGIN);
            offsetX = Math.max(offsetX, TEXT_MARGIN);
            tip.setX(offsetX);
        }

        tip.setY(y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class Param {
        View view;
        String text;
        /**
         * Left at 0 by the two-argument constructor, which setLocation and setArrowLocation treat
         * as centred.
         */
        int gravity;


        public Param(View view, String text) {
            this.view = view;
            this.text = text;
        }

        public Param(View view, String text, int gravity) {
            this.view = view;
            this.text = text;
            this.gravity = gravity;
        }
    }
}
