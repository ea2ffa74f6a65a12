/*
 * A dialog pinned to the bottom of the window. It shows one TextView row per menu option, built in
 * code inside a ScrollView, and slides in and out. Builder collects the options and styling and
 * passes them to the constructor unchanged. On first show, onCreate runs initView, which ensures a
 * cancel row is last, adds the rows, caps the visible row count and sets the window height. show
 * and dismiss then use the height and row count that initView stored to size and time their slide
 * animations. Tapping any row starts the animated dismiss and then runs that option's listener.
 */
package net.fenrezo.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;

public class BottomMenuDialog extends XLDialog {

    private Context mContext;
    private LinearLayout mLlMain;
    private ScrollView mSvMain;

    /**
     * Window height in pixels, set by initView. It is also the distance the slide animations
     * travel.
     */
    private int mViewShowHeight;
    private List<BottomMenuOption> mMenuOptions;
    private int mMaxShowItemCount;
    private int mTextSize;
    private int mTextGravity;
    private int mTextColorNormal;
    private int mItemBgResNormal;
    private int mItemHeightPx;
    private String mCancelText;
    /**
     * Number of rows that fit in the window without scrolling, set by initView. It also scales the
     * animation durations.
     */
    private int mShowItemCount;

    public BottomMenuDialog(@NonNull Context context, List<BottomMenuOption> menuOptions, int maxShowItemCount,
                            int textSize, int textGravity, @ColorInt int textColorNormal, @DrawableRes int itemBgResNormal,
                            int itemHeightPx, String cancelText) {
        // Every styling value is taken as given here. Defaults come only from Builder.
        super(context, R.style.bottomMenuDialog);
        mContext = context;
        mMenuOptions = menuOptions;
        mMaxShowItemCount = maxShowItemCount;
        mTextSize = textSize;
        mTextGravity = textGravity;
        mTextColorNormal = textColorNormal;
        mItemBgResNormal = itemBgResNormal;
        mItemHeightPx = itemHeightPx;
        mCancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        initView();
    }

    private void initView() {
        mLlMain = (LinearLayout) findViewById(R.id.ll_dialog_bottom_menu);
        mSvMain = (ScrollView) findViewById(R.id.sv_dialog_bottom_menu);

        //如果用户没有传递 取消项，默认添加一个（必须最后一个）
        if (mMenuOptions == null) {
            mMenuOptions = new ArrayList<>(1);
        }
        // An option flagged as cancel that is not last does not count. A new cancel row is still
        // appended, using the custom text or the default label when that text is null or empty.
        if (mMenuOptions.isEmpty() || !mMenuOptions.get(mMenuOptions.size() - 1).isCancel) {
            mMenuOptions.add(new BottomMenuOption(TextUtils.isEmpty(mCancelText) ? "取消" : mCancelText, true, null));
        }
        for (BottomMenuOption menuOption : mMenuOptions) {
            //根据菜单选项，添加textView
            mLlMain.addView(getMenuTv(menuOption));
        }
        mShowItemCount = mMenuOptions.size();
        // A maximum of zero or less (the builder default is -1) means no cap. For example, with a
        // maximum of 4 and 6 options, 4 rows are visible and the rest scroll.
        if (mMaxShowItemCount > 0 && mMenuOptions.size() > mMaxShowItemCount) {
            mShowItemCount = mMaxShowItemCount;
        }

        // Counts each visible row plus the margins set in getMenuTv: 0.5dp above every normal row
        // and 6dp above the cancel row. With 3 rows of 52dp this is 3×52dp + 2×0.5dp + 6dp, which
        // is 163dp in pixels, matching 0.5 + 0.5 + 6 of margins when the cancel row is among those
        // shown.
        mViewShowHeight = mItemHeightPx * mShowItemCount + (mShowItemCount - 1) * DisplayUtil.dip2px(0.5) + DisplayUtil.dip2px(6);

        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = mViewShowHeight;
        getWindow().setAttributes(wl);
    }

    public static Builder from(Context context) {
        return new Builder(context);
    }

    @Override
    public void show() {
        // ContextUtil may return no activity. In that case the dialog is still shown, and only a
        // finishing activity stops it.
        Activity activity = ContextUtil.getActivity(mContext);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // super.show() must come first, because on first show it triggers onCreate and initView,
        // which set mSvMain, mViewShowHeight and mShowItemCount used just below.
        super.show();
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, mViewShowHeight, 0.0f);
        // The duration is 60 ms per visible row, e.g. 4 rows slide up over 240 ms from one full
        // window height below.
        anim.setDuration(mShowItemCount * 60);
        mSvMain.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        // If the dialog was never shown, onCreate has not run and there is no view to animate, so
        // it closes at once.
        if (mSvMain == null) {
            super.dismiss();
            return;
        }
        // This cancels any slide-in still running, so the slide-out starts from the rest position.
        mSvMain.clearAnimation();
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, mViewShowHeight);
        // Slide-out is quicker than slide-in: 40 ms per visible row, e.g. 160 ms for 4 rows.
        anim.setDuration(mShowItemCount * 40);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // BottomMenuDialog.super reaches the parent dismiss. Calling dismiss() here would
                // re-enter this override and restart the animation without end. The dialog stays
                // open until the slide-out finishes.
                BottomMenuDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSvMain.startAnimation(anim);
    }

    /**
     * 根据用户设置， 动态创建 底部操作栏
     */
    private TextView getMenuTv(@Nullable final BottomMenuOption option) {
        //代码 构建view
        TextView tv = new TextView(mContext);
        // Row height is the same fixed pixel value that initView uses to compute the window
        // height. The two must stay in step or rows get cut off or leave a gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeightPx);
        // Only the cancel row gets the wider 6dp gap that sets it apart. The 0.5dp gaps show
        // through as separators between normal rows.
        layoutParams.topMargin = option.isCancel ? DisplayUtil.dip2px(6) : DisplayUtil.dip2px(0.5);
        tv.setLayoutParams(layoutParams);
        tv.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
        // The configured gravity is OR-ed with CENTER rather than used alone.
        tv.setGravity(mTextGravity | Gravity.CENTER);
        // TextView.setTextSize with a plain number uses sp units, so the default 16 means 16sp.
        tv.setTextSize(mTextSize);
        tv.setTextColor(mTextColorNormal);
        tv.setBackgroundResource(mItemBgResNormal);
        tv.setText(option.menuText);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss starts the slide-out, then the listener runs at once while the dialog is
                // still animating away. An option without a listener, such as the cancel row added
                // by default, just closes the dialog.
                dismiss();
                if (option.menuClickListener != null) {
                    option.menuClickListener.onClick();
                }
            }
        });
        return tv;
    }

    public static class Builder {
        private Context mContext;
        private List<BottomMenuOption> mMenuOptions;
        /**
         * -1 means every option is visible, with no scrolling cap.
         */
        private int mMaxShowItemCount = -1;
        private int mItemHeightPx = DEFAULT_MENU_OPTION_HEIGHT;
        private int mTextSize = DEFAULT_MENU_OPTION_SIZE;
        private int mTextGravity = Gravity.CENTER;
        private int mTextColorNormal = DEFAULT_MENU_OPTION_NORMAL_COLOR;
        private int mItemBgResNormal = DEFAULT_MENU_OPTION_NORMAL_BG;

        private String mCancelText;
        /**
         * These defaults are static fields computed once when Builder is first loaded. The height
         * is converted from 52dp to pixels at that time.
         */
        private static int DEFAULT_MENU_OPTION_HEIGHT = DisplayUtil.dip2px(52);
        private static int DEFAULT_MENU_OPTION_SIZE = 16;
        private static int DEFAULT_MENU_OPTION_NORMAL_COLOR = Color.parseColor("#000000");
        private static int DEFAULT_MENU_OPTION_NORMAL_BG = R.drawable.selector_square_fcfcfc;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 这里传递的属性，会覆盖顺序添加的属性（addOption）
         */
        public Builder setMenuOptions(List<BottomMenuOption> menuOptions) {
            // This replaces the whole list, so options added earlier with addOption are dropped.
            // Later addOption calls append to the list passed here.
            mMenuOptions = menuOptions;
            return this;
        }

        public Builder setMaxShowItemCount(int maxShowItemCount) {
            mMaxShowItemCount = maxShowItemCount;
            return this;
        }

        public Builder setTextSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public Builder setTextGravity(int textGravity) {
            mTextGravity = textGravity;
            return this;
        }

        public Builder setTextColorNormal(@ColorInt int textColorNormal) {
            mTextColorNormal = textColorNormal;
            return this;
        }


        public Builder setItemHeightPx(int itemHeightPx) {
            mItemHeightPx = itemHeightPx;
            return this;
        }

        public Builder setItemBgResNormal(@DrawableRes int itemBgResNormal) {
            mItemBgResNormal = itemBgResNormal;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        /**
         * The list is created lazily on the first add, so a builder with no options passes null.
         * initView then creates a list holding only the cancel row.
         */
        public Builder addOption(@NonNull BottomMenuOption option) {
            if (mMenuOptions == null) {
                mMenuOptions = new ArrayList<>(5);
            }
            mMenuOptions.add(option);
            return this;
        }

        public Builder addOption(String menuText, boolean isCancel,
                                 BottomMenuOption.BottomMenuClickListener menuClickListener) {
            addOption(new BottomMenuOption(menuText, isCancel, menuClickListener));
            return this;
        }

        public Builder addOption(String menuText,
                                 BottomMenuOption.BottomMenuClickListener menuClickListener) {
            // Always a normal option, never cancel. All overloads end in the single-option
            // addOption.
            addOption(menuText, false, menuClickListener);
            return this;
        }

        public BottomMenuDialog build() {
            // Each build creates a new dialog but passes the same options list object.
            return new BottomMenuDialog(mContext, mMenuOptions, mMaxShowItemCount, mTextSize, mTextGravity, mTextColorNormal, mItemBgResNormal, mItemHeightPx, mCancelText);
        }
    }
}
