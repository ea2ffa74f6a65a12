/*
 * Turns a FloatingActionButton into a speed-dial menu. setup stores the button, items and
 * listener, makes the button toggle expand and collapse, and builds a full-size translucent
 * overlay of item rows added to the button's parent. Rows stack bottom-right in a vertical
 * LinearLayout. The last row is normal size and never faded, while expand and collapse fade every
 * other row in a staggered order. mExpanded and mIsAnimRunning are shared by the click handlers,
 * and setup must run before expand or collapse, since both use the overlay it creates.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

/**
 * 该类负责显示Fab菜单
 */
public class FabMenu {
    private static final String TAG = FabMenu.class.getSimpleName();
    /**
     * ITEM_DELAY is the stagger in milliseconds between rows, and ITEM_ANIM_DURATION is the length
     * of each row's fade.
     */
    private static final int ITEM_DELAY = 20;
    private static final int ITEM_ANIM_DURATION = 80;
    private static final int MENU_ITEM_PARENT_BG = Color.parseColor("#e6f5f5f5"); // 半透明颜色

    private Context mContext;
    private FloatingActionButton mFloatingActionButton;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private LinearLayout mMenuItemParent;
    private boolean mExpanded = false;
    private boolean mIsAnimRunning = false;
    private List<MenuItem> mMenu;

    /**
     * Can be called again: the existing overlay is cleared and refilled, but it joins the button's
     * parent only the first time.
     */
    public void setup(FloatingActionButton fab, List<MenuItem> menu, OnMenuItemClickListener listener) {
        mFloatingActionButton = fab;
        mMenu = menu;
        mOnMenuItemClickListener = listener;

        initFabButton();
        initMenuItems();
    }

    private void initFabButton() {
        if (mFloatingActionButton != null) {
            mContext = mFloatingActionButton.getContext();
            mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while an animation runs matches neither branch and is ignored.
                    if (mExpanded && !mIsAnimRunning) {
                        collapse();
                    } else if (!mExpanded && !mIsAnimRunning) {
                        expand();
                    }
                }
            });
        }
    }

    private void initMenuItems() {
        initMenuParent();
        addMenuItem();
    }

    private void initMenuParent() {
        // Only the first call builds the overlay; later calls just drop the old rows.
        if (mMenuItemParent == null) {
            mMenuItemParent = new LinearLayout(mContext);
            mMenuItemParent.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mMenuItemParent.setOrientation(LinearLayout.VERTICAL);
            mMenuItemParent.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            mMenuItemParent.setBackgroundColor(MENU_ITEM_PARENT_BG);
            mMenuItemParent.setClipToPadding(false);
            mMenuItemParent.setClipChildren(false);
            mMenuItemParent.setWillNotDraw(true);
            mMenuItemParent.setVisibility(View.GONE);
            // A tap on the overlay outside the rows collapses the menu; this path does not check
            // mIsAnimRunning.
            mMenuItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                }
            });

            ViewParent parentView = mFloatingActionButton.getParent();
            // Only these parents can layer a match-parent overlay over the button. With any other
            // parent the overlay is built but never attached, so expanding shows nothing.
            if (parentView instanceof FrameLayout || parentView instanceof RelativeLayout ||
                    parentView instanceof CoordinatorLayout) {
                ViewGroup parent = ((ViewGroup) parentView);
                parent.addView(mMenuItemParent);

                // 调整菜单项偏移量
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) mFloatingActionButton.getLayoutParams();
                // Padding the overlay by the button's right and bottom margins lines the bottom
                // row up with the button; the cast assumes the button's params carry margins.
                mMenuItemParent.setPadding(0, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                // Moves the overlay above its siblings, including the button, so it catches taps.
                mMenuItemParent.bringToFront();
            } else {
                Log.i(TAG, "MenuItemParent requires that the parent must be a " +
                        "FrameLayout or RelativeLayout or CoordinatorLayout");
            }
        } else {
            mMenuItemParent.removeAllViews();
        }
    }

    private void addMenuItem() {
        // An empty list or a missing context leaves the overlay without rows, and expand then has
        // nothing to fade.
        if (CommonUtil.isEmpty(mMenu) || mContext == null) {
            return;
        }

        Resources res = mContext.getResources();

        // 根据FloatingActionButton的StyleSize 调整菜单项的偏移量
        int itemRightMargin = (res.getDimensionPixelOffset(R.dimen.fab_size_normal) -
                res.getDimensionPixelOffset(R.dimen.fab_size_mini)) / 2;
        // This is the vertical gap between rows. Compat padding adds shadow space around each
        // button, so a negative margin pulls the rows together; without it, rows are spaced 24dp
        // apart.
        int itemBottomMargin = DisplayUtil.dip2px((mFloatingActionButton.getUseCompatPadding()) ? -12 : 24);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        final List<MenuItem> menu = mMenu;
        int count = menu.size();
        for (int i = 0; i < count; i++) {
            // The row is inflated against the parent without attaching, so it gets LinearLayout
            // params that the margin casts below can change before addView.
            View menuItem = inflater.inflate(R.layout.fab_menu_item, mMenuItemParent, false);
            TextView title = (TextView) menuItem.findViewById(R.id.tv_fab_title);
            FloatingActionButton fab = (FloatingActionButton) menuItem.findViewById(R.id.fab_menu_item);
            final MenuItem itemInfo = menu.get(i);
            title.setText(itemInfo.title);
            fab.setImageResource(itemInfo.drawableRes);
            // A backgroundColor of 0 means the row inherits the main button's tint, so a fully
            // transparent color cannot be picked.
            fab.setBackgroundTintList(itemInfo.backgroundColor != 0 ?
                    ColorStateList.valueOf(itemInfo.backgroundColor) : mFloatingActionButton.getBackgroundTintList());
            fab.setUseCompatPadding(mFloatingActionButton.getUseCompatPadding());

            // The last row is forced to normal size and keeps alpha 1 and default margins. Both
            // fade loops skip it, so it shows whenever the overlay does.
            if (i == count - 1) {
                fab.setSize(FloatingActionButton.SIZE_NORMAL);
            } else {
                // Every other row starts fully transparent so expand can fade it in.
                menuItem.setAlpha(0);
                fab.setSize(itemInfo.size);
                ((ViewGroup.MarginLayoutParams) menuItem.getLayoutParams()).bottomMargin = itemBottomMargin;

                if (itemInfo.size == FloatingActionButton.SIZE_MINI) {
                    ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).rightMargin = itemRightMargin;
                }
            }

            mMenuItemParent.addView(menuItem);

            // Handlers are attached only if a listener exists at build time. A listener set later
            // through the setter is used by rows that already have handlers, because the field is
            // read on each click.
            if (mOnMenuItemClickListener != null) {
                menuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Notifies the listener first, then starts the collapse animation.
                        mOnMenuItemClickListener.onFabMenuItemClick(itemInfo.id);
                        collapse();
                    }
                });
            }
        }
    }


    /**
     * Fades rows in from the second-to-last up to the top, so rows nearest the button start first.
     * With 4 rows: i=2 waits 20 ms, i=1 waits 40 ms and i=0 waits 60 ms. Each fade lasts 80 ms, so
     * all are done by 140 ms.
     */
    public void expand() {
        mExpanded = true;

        mMenuItemParent.setVisibility(View.VISIBLE);

        List<Animator> animList = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();

        // 执行展开动画
        for (int i = mMenuItemParent.getChildCount() - 2; i >= 0; i--) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mMenuItemParent.getChildAt(i), "Alpha", 0f, 1f);
            anim.setDuration(ITEM_ANIM_DURATION);
            anim.setStartDelay((mMenuItemParent.getChildCount() - 1 - i) * ITEM_DELAY);
            anim.setInterpolator(new LinearInterpolator());
            animList.add(anim);
        }

        animatorSet.playTogether(animList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The main button is hidden at the start, while the always-opaque last row shows
                // in its place.
                mIsAnimRunning = true;
                hideFab();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimRunning = false;
            }
        });

        animatorSet.start();
    }

    /**
     * Fades rows out starting from the top with delays i * ITEM_DELAY. With 4 rows the delays are
     * 0, 20 and 40 ms, and all fades finish by 120 ms. No interpolator is set, so ObjectAnimator's
     * default is used.
     */
    public void collapse() {
        mExpanded = false;

        // 执行折叠动画
        List<Animator> animList = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        for (int i = 0; i < mMenuItemParent.getChildCount() - 1; i++) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mMenuItemParent.getChildAt(i), "Alpha", 1f, 0f);
            anim.setDuration(ITEM_ANIM_DURATION);
            anim.setStartDelay(i * ITEM_DELAY);
            animList.add(anim);
        }

        animatorSet.playTogether(animList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is hidden and the main button restored only after every fade ends;
                // the flag is cleared last.
                mMenuItemParent.setVisibility(View.GONE);
                showFab();
                mIsAnimRunning = false;
            }
        });

        animatorSet.start();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * A CustomVisibilityFab is hidden through its menu flag, so its own visibility choice is kept.
     * Any other button is made INVISIBLE, which keeps its layout space.
     */
    private void hideFab() {
        if (mFloatingActionButton instanceof CustomVisibilityFab) {
            ((CustomVisibilityFab) mFloatingActionButton).setFromFabMenuVisible(false);
        } else {
            mFloatingActionButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showFab() {
        if (mFloatingActionButton instanceof CustomVisibilityFab) {
            ((CustomVisibilityFab) mFloatingActionButton).setFromFabMenuVisible(true);
        } else {
            mFloatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Describes one row. id is what the listener receives, a backgroundColor of 0 means inherit
     * the main button's tint, and size defaults to mini but is ignored for the last row.
     */
    public static class MenuItem {
        public int id;
        public String title;
        public int drawableRes;
        public int backgroundColor;
        public int size = FloatingActionButton.SIZE_MINI;//默认小

        public MenuItem(int id, String title, int drawableRes, int backgroundColor) {
            this.id = id;
            this.title = title;
            this.drawableRes = drawableRes;
            this.backgroundColor = backgroundColor;
        }

        public MenuItem(int id, String title, int drawableRes, int backgroundColor, int size) {
            this.id = id;
            this.title = title;
            this.drawableRes = drawableRes;
            this.backgroundColor = backgroundColor;
            this.size = size;
        }

        /**
         * The Integer id is unboxed when passed on, so a null id throws NullPointerException.
         */
        public MenuItem(Integer id, int drawableRes) {
            this(id, "", drawableRes, 0);
        }

        public MenuItem(int id, String title, int drawableRes) {
            this(id, title, drawableRes, 0);
        }
    }

    /**
     * Receives the tapped row's MenuItem.id just before the menu collapses.
     */
    public interface OnMenuItemClickListener {
        void onFabMenuItemClick(int id);
    }
}
