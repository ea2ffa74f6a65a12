/*
 * Turns an existing FloatingActionButton into an expandable menu. setup stores the button, item
 * list and listener, makes the button's click toggle the menu, and then builds a full-size
 * vertical container. That container is added to the button's parent, padded by the button's right
 * and bottom margins, and filled with one inflated row per MenuItem. The last row is a normal-size
 * entry anchored at the bottom-right; the rows above it are small and start transparent. expand
 * and collapse fade only those upper rows with staggered alpha animators, while mExpanded and
 * mIsAnimRunning decide whether a button click toggles. setup must run before expand or collapse,
 * because both read mMenuItemParent.
 */
package net.fenrezo.commons.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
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

import net.fenrezo.commons.R;

public class FabMenu {
    private static final String TAG = FabMenu.class.getSimpleName();
    /**
     * Length in ms of each row's fade.
     */
    private static final int ITEM_ANIM_DURATION = 80;
    /**
     * Extra start delay in ms added per row, so rows fade one after another.
     */
    private static final int ITEM_DELAY = 20;
    private static final int MENU_ITEM_PARENT_BG = Color.parseColor("#f5f5f5"); // 浅色背景
    private FloatingActionButton mFloatingActionButton; // 母体 fab button
    private LinearLayout mMenuItemParent; // 用于展开menu 项的列表
    private Context mContext;
    /**
     * Flipped as soon as expand or collapse is called, while mIsAnimRunning is only set by the
     * animator listeners.
     */
    private boolean mExpanded = false;
    private boolean mIsAnimRunning = false;
    private List<MenuItem> mMenu;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public void setup(FloatingActionButton fab, List<MenuItem> MenuItems, OnMenuItemClickListener onMenuItemClickListener) {
        mFloatingActionButton = fab;
        mMenu = MenuItems;
        mOnMenuItemClickListener = onMenuItemClickListener;
        initFabButton();
        initMenuItems();
    }

    private void initFabButton() {
        if (mFloatingActionButton != null) {
            mContext = mFloatingActionButton.getContext();
            mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that arrives while a fade is running is ignored in both states.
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
        // The container is created only on the first setup; later setups reuse it and just clear
        // its rows.
        if (mMenuItemParent == null) {
            mMenuItemParent = new LinearLayout(mContext);
            /*父view*/
            mMenuItemParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            /*内部控件是垂直摆放*/
            mMenuItemParent.setOrientation(LinearLayout.VERTICAL);
            mMenuItemParent.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            mMenuItemParent.setBackgroundColor(MENU_ITEM_PARENT_BG);
            mMenuItemParent.setClipToPadding(false);
            mMenuItemParent.setClipChildren(false);
            mMenuItemParent.setWillNotDraw(true);
            // Hidden until expand makes it visible.
            mMenuItemParent.setVisibility(View.GONE);
            // Because the container matches its parent, a tap anywhere on it outside a row
            // collapses the menu.
            mMenuItemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                }
            });

            /*将containMenuItem 加入到原有的parent containner 中*/
            ViewParent floatingActionButtonParent = mFloatingActionButton.getParent();

            if (floatingActionButtonParent instanceof FrameLayout ||
                    floatingActionButtonParent instanceof RelativeLayout ||
                    floatingActionButtonParent instanceof CoordinatorLayout) {
                /*初始化的时候 mMenuItemParent 可以占据整个屏幕 所以不需要使用特定的layout来计算摆放地位置*/
                ViewGroup parent = (ViewGroup) floatingActionButtonParent;
                parent.addView(mMenuItemParent);
                // FrameLayout, RelativeLayout and CoordinatorLayout all give children
                // MarginLayoutParams subclasses, so this cast holds in this branch.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFloatingActionButton.getLayoutParams();
                /*fab按钮摆放的固定点*/
                mMenuItemParent.setPadding(0, 0, lp.rightMargin, lp.bottomMargin);
                /*已经添加了view 并且摆放在了合适的地方*/
                mMenuItemParent.bringToFront();
            } else {
                Log.i(TAG, "MenuItemParent requires that the parent must be a FrameLayout or RelativeLayout or CoordinatorLayout");
            }
        } else {
            /*重复setup时清空旧的菜单项*/
            mMenuItemParent.removeAllViews();
        }
    }

    private void addMenuItem() {
        // Rows are added in list order, top to bottom, so the item at index size-1 ends up as the
        // bottom row.
        for (int i = 0; i < mMenu.size(); i++) {

            /*最后一项是fab*/
            ViewGroup menuItem;
            if (i == mMenu.size() - 1) {
                // Inflating with the parent but attachToRoot false gives the row LinearLayout
                // params without adding it. It is added at the end of the loop, after its margins
                // are set.
                menuItem = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fab_menu_item_normal, mMenuItemParent, false);
            } else {
                menuItem = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fab_menu_item_small, mMenuItemParent, false);
                // Upper rows start fully transparent, so making the container VISIBLE shows only
                // the bottom row until expand fades the others in.
                menuItem.setAlpha(0f);
            }

            TextView menuItemLabel = (TextView) menuItem.findViewById(R.id.tv_fab_title);
            FloatingActionButton menuItemFab = (FloatingActionButton) menuItem.findViewById(R.id.fab_menu_item);

            final MenuItem item = mMenu.get(i);

            menuItemLabel.setText(item.title);
            menuItemFab.setImageResource(item.drawableRes);
            /*为fab设置backgroundColor*/
            menuItemFab.setBackgroundTintList((item.backgroundColor != 0) ?
                    ColorStateList.valueOf(mMenu.get(i).backgroundColor) : /*有设置背景色*/
                    mFloatingActionButton.getBackgroundTintList());/*default*/

            /*fab 之间的空隙计算*/
            int offset = (mContext.getResources().getDimensionPixelOffset(R.dimen.fab_size_normal)
                    - mContext.getResources().getDimensionPixelOffset(R.dimen.fab_size_mini)) / 2;

            // The cast requires both row layouts to place the fab_menu_item button inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuItemFab.getLayoutParams();
            layoutParams.topMargin = offset;
            // The bottom row gets only the top margin, so its normal-size button lines up with the
            // container's padding.
            if (i != (mMenu.size() - 1)) {/*不是最后一项*/
                layoutParams.leftMargin = offset;
                layoutParams.rightMargin = offset;
                layoutParams.bottomMargin = offset;
            }

            mMenuItemParent.addView(menuItem);
            // Rows get click handlers only when a listener exists at setup time. The handler reads
            // the field when clicked, so a later setOnMenuItemClickListener changes which callback
            // these rows call.
            if (mOnMenuItemClickListener != null) {
                /*为每个FabMenu 构建监听事件*/
                menuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is reported first, and the menu then collapses.
                        mOnMenuItemClickListener.onFabMenuItemClick(item.id);
                        collapse();
                    }
                });
            }
        }
    }

    /*展开菜单*/
    public void expand() {
        mExpanded = true;
        mMenuItemParent.setVisibility(View.VISIBLE);
        List<Animator> animatorList = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();

        // 从下向上动画
        for (int i = mMenuItemParent.getChildCount() - 2; i >= 0; i--) {
            ObjectAnimator itemAnim = ObjectAnimator.ofFloat(mMenuItemParent.getChildAt(i), "Alpha", 0f, 1f);
            itemAnim.setDuration(ITEM_ANIM_DURATION);
            // Rows nearer the bottom start first. With 4 rows, index 2 waits 20 ms, index 1 waits
            // 40 ms and index 0 waits 60 ms, so the whole expand ends after 60+80 = 140 ms.
            itemAnim.setStartDelay((mMenuItemParent.getChildCount() - 1 - i) * ITEM_DELAY);
            itemAnim.setInterpolator(new LinearInterpolator());
            animatorList.add(itemAnim);
        }

        // 同时播放
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimRunning = true;
                // The original button is hidden at the start, and the bottom row stands in for it
                // while the menu is open.
                mFloatingActionButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimRunning = false;
            }
        });
        animatorSet.start();
    }


    public void collapse() {
        mExpanded = false;
        List<Animator> animatorList = new ArrayList<>();
        AnimatorSet animatorSet = new AnimatorSet();
        // 从上向下动画
        for (int i = 0; i < mMenuItemParent.getChildCount() - 1; i++) {
            ObjectAnimator itemAnim = ObjectAnimator.ofFloat(mMenuItemParent.getChildAt(i), "Alpha", 1f, 0f);
            itemAnim.setDuration(ITEM_ANIM_DURATION);
            itemAnim.setStartDelay(i * ITEM_DELAY);
            animatorList.add(itemAnim);
        }
        // 同时播放
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The container is hidden and the original button shown again only after every
                // fade has ended.
                mMenuItemParent.setVisibility(View.GONE);
                mFloatingActionButton.setVisibility(View.VISIBLE);
                mIsAnimRunning = false;
            }
        });
        animatorSet.start();
    }

    public boolean isExpanded() {
        return mExpanded;
    }


    /**
     * Affects only rows that were given a click handler at setup.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public static class MenuItem {
        public int id;
        public String title;
        public int drawableRes;
        public int backgroundColor;

        /**
         * The title is empty and the color 0, so the row shows no label text and uses the main
         * button's tint.
         */
        public MenuItem(Integer ItemID, int drawableRes) {
            this(ItemID.intValue(), "", drawableRes, 0);
        }


        public MenuItem(int ItemID, String title, int drawableRes) {
            this(ItemID, title, drawableRes, 0);
        }

        public MenuItem(int ItemID, String title, int drawableRes, int backgroundColor) {
            id = ItemID;
            this.title = title;
            this.drawableRes = drawableRes;
            this.backgroundColor = backgroundColor;
        }
    }

    public interface OnMenuItemClickListener {
        void onFabMenuItemClick(int itemID);
    }
}
