/*
 * Manages the main activity's single floating action button and switches its look, visibility and
 * click handling between pages. A fragment passed to getFab is looked up by class in
 * MAP_SUB_FABSTUB to get a page id, and one stub per page id is created once and cached, with a
 * default stub as fallback. changeFab hides the button; when the hide finishes it clears the click
 * listener, detaches the current stub and attaches the stub for the main activity's current page
 * and fragment. Each page stub decides in renderSafe and refreshVisibleSafe what to draw and
 * whether to show, and each refuses refreshes while a hide is in progress. The home page stub also
 * sets up a fab menu, which onBackPressed collapses.
 */
package net.fenrezo.xuelejz.common.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.AutoSingleClickListener;
import net.fenrezo.android.extension.base.MainFabStubImpl;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.app.growup.fragment.IndexHomePageGrowFragment;
import net.fenrezo.app.learnrecord.fragment.IndexLearnRecordFragment;
import net.fenrezo.app.learnrecord.fragment.LearnRecordDetailFragment;
import net.fenrezo.app.learnrecord.fragment.MainLearnEvaluateFragment;
import net.fenrezo.app.learnrecord.fragment.SmartCompetitionFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.MainCircleFragment;
import net.fenrezo.space.fragment.MySpaceFragment;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.fragment.IndexHomePageFragment;

public class MainFabHelper {

    public static final String TAG = "JZ.MainFabHelper";

    /**
     * Several fragments share a page id and therefore share one stub instance. Lookup uses the
     * exact class, so a subclass of a listed fragment gets the default stub.
     */
    private static final Map<Class, String> MAP_SUB_FABSTUB = new ArrayMap<>(2);

    static {
        MAP_SUB_FABSTUB.put(IndexHomePageFragment.class, "首页");
        MAP_SUB_FABSTUB.put(IndexHomePageGrowFragment.class, "首页");

        MAP_SUB_FABSTUB.put(MainCircleFragment.class, "空间");
        MAP_SUB_FABSTUB.put(CircleFragment.class, "空间");
        MAP_SUB_FABSTUB.put(MySpaceFragment.class, "空间");

        MAP_SUB_FABSTUB.put(MainLearnEvaluateFragment.class, "学习大数据");
        MAP_SUB_FABSTUB.put(SmartCompetitionFragment.class, "学习大数据");
        MAP_SUB_FABSTUB.put(IndexLearnRecordFragment.class, "学习大数据");
        MAP_SUB_FABSTUB.put(LearnRecordDetailFragment.class, "学习大数据");
    }

    private final MainActivity mMainActivity;
    private final FloatingActionButton mFloatingActionButton;
    private final FabMenu mFabMenu;

    private MainFabStubImpl mCurMainFabStub;

    private Map<String, MainFabStubImpl> mMainFabStubMap;
    private boolean mIsFabHiding;


    public MainFabHelper(@NonNull MainActivity activity, @NonNull FloatingActionButton fab) {
        mMainActivity = activity;
        mFloatingActionButton = fab;
        mFabMenu = new FabMenu();
    }

    @NonNull
    public MainFabStubImpl getFab(Object requester) {
        // Example: a CircleFragment requester yields the space page id. An unlisted class or a
        // null requester gets the default stub and a warning.
        String pageId = null;
        if (requester != null) {
            pageId = MAP_SUB_FABSTUB.get(requester.getClass());
        }
        if (pageId == null) {
            Log.w(TAG, "getFab(Object) had called but not register in MAP_SUB_FABSTUB " +
                    "so return DefaultStub! requester=" + requester);
            pageId = "DefaultMainFabStub";
        }
        return getFabStubFromPageId(pageId);
    }

    public void changeFab() {
        /** 此处转移开始, 必须处理最后一个隐藏完成消息 */
        mIsFabHiding = true;
        mFloatingActionButton.setVisibility(View.VISIBLE);
        mFloatingActionButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                /** 此处转移完成, 必须处理最后一个隐藏完成消息 */
                mIsFabHiding = false;
                // Clears the old stub's click listener before the new stub renders, so a stub that
                // sets no listener leaves the button with no click action.
                resetFab();
                changeFabStatus();
            }
        });
    }

    /**
     * Returns true when it used the back press to collapse an expanded menu; false leaves the
     * press to the caller.
     */
    public boolean onBackPressed() {
        /** fab menu 展示的时候按返回键, 收起fab menu */
        if (mFabMenu.isExpanded()) {
            mFabMenu.collapse();
            return true;
        }
        return false;
    }

    @NonNull
    private MainFabStubImpl getFabStubFromPageId(@NonNull String pageId) {
        // Built lazily, with the default stub always present, so the fallback below never returns
        // null.
        if (mMainFabStubMap == null) {
            mMainFabStubMap = new HashMap<>();
            mMainFabStubMap.put("DefaultMainFabStub", new MainFabStubImpl.DefaultMainFabStub());
        }
        MainFabStubImpl mainFabStubImpl = mMainFabStubMap.get(pageId);
        if (mainFabStubImpl == null) {
            mainFabStubImpl = createFabStubImpl(pageId);
            if (mainFabStubImpl == null) {
                mainFabStubImpl = mMainFabStubMap.get("DefaultMainFabStub");
            }
            // Unknown page ids are cached mapped to the default stub, so createFabStubImpl runs at
            // most once per id.
            mMainFabStubMap.put(pageId, mainFabStubImpl);
        }
        return mainFabStubImpl;
    }

    @Nullable
    private MainFabStubImpl createFabStubImpl(@NonNull String pageId) {
        switch (pageId) {
            case "首页":
                return new HomePageMainFabStub();
            case "学习大数据":
                return new LearnRecordMainFabStub();
            case "空间":
                return new CircleMainFabStub();
            default:
                return null;
        }
    }

    /**
     * Home page stub. Only on child tab position 1 does it show the button, drawn as a plus with a
     * two-item menu; menu clicks are passed to the current fragment with the item id.
     */
    private class HomePageMainFabStub extends MainFabStubImpl implements FabMenu.OnMenuItemClickListener {

        private static final int POS_GROW_TRACE = 1;

        private ArrayList<FabMenu.MenuItem> mGrowUpMenuList;
        private XLBaseFragment mXLBaseFragment;

        {
            // Instance initializer, run for each new stub, starting it on child tab 0, where the
            // button stays hidden.
            setCurChildTabPosition(0);
        }

        private HomePageMainFabStub() {
        }

        private ArrayList<FabMenu.MenuItem> getFabMenuItemsConfig() {
            // Built once per stub and reused on later renders.
            if (mGrowUpMenuList == null) {
                ArrayList<FabMenu.MenuItem> growUpMenuList = new ArrayList<>(2);
                growUpMenuList.add(new FabMenu.MenuItem(1, "健康", R.mipmap.ic_fab_health, Color.parseColor("#1ebed7")));
                growUpMenuList.add(new FabMenu.MenuItem(2, "成长日志", R.mipmap.ic_fab_grow_up, Color.parseColor("#1bb263")));
                mGrowUpMenuList = growUpMenuList;
            }
            return mGrowUpMenuList;
        }

        @Override
        public void changeFab(XLBaseFragment tab) {
            // Kept so that menu clicks go to the fragment currently shown.
            mXLBaseFragment = tab;
            super.changeFab(tab);
        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object iconType, boolean isUser) {
            final int position = getCurChildTabPosition();
            if (position == POS_GROW_TRACE) {
                fab.setImageResource(R.mipmap.ic_fab_plus_white);
                setFabBackgroundColor(fab, Color.parseColor("#fd7e26"));
                // The menu items carry ids 1 and 2, which reach onFabMenuItemClick as the type.
                mFabMenu.setup(fab, getFabMenuItemsConfig(), this);
            }
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object iconType, boolean isUser) {
            final int position = getCurChildTabPosition();
            if (position == POS_GROW_TRACE) {
                // 成长轨迹
                fab.show();
            } else {
                fab.hide();
            }
        }

        @Override
        public void onFabMenuItemClick(int type) {
            FabUtil.dispatchFabClick(mXLBaseFragment, type);
        }

        @Override
        protected boolean isRefreshEnabled() {
            return !isFabHiding();
        }
    }

    /**
     * Space page stub. The button shows only on child tab 0 and only when the current fragment
     * answers true to ACTION_IS_SHOW_FAB; a click is passed to that fragment.
     */
    private class CircleMainFabStub extends MainFabStubImpl implements View.OnClickListener {

        private XLBaseFragment mXLBaseFragment;

        {
            setCurChildTabPosition(0);
        }

        CircleMainFabStub() {
        }

        @Override
        public void changeFab(XLBaseFragment tab) {
            mXLBaseFragment = tab;
            super.changeFab(tab);
        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object iconType, boolean isUser) {
            setFabBackgroundColor(fab, getColor(R.color.fab_red_bg));
            fab.setImageResource(R.mipmap.ic_fab_circle);
            fab.setOnClickListener(this);
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object iconType, boolean isUser) {
            // A null fragment keeps the button hidden.
            if (getCurChildTabPosition() == 0 && mXLBaseFragment != null && mXLBaseFragment.doAction("ACTION_IS_SHOW_FAB", null)) {
                fab.show();
            } else {
                fab.hide();
            }
        }

        @Override
        public void onClick(View v) {
            FabUtil.dispatchFabClick(mXLBaseFragment);
        }

        @Override
        protected boolean isRefreshEnabled() {
            return !isFabHiding();
        }
    }

    /**
     * Learning data stub. The button shows whenever the current fragment answers true to
     * ACTION_IS_SHOW_FAB, on any child tab, and clicks go through AutoSingleClickListener to that
     * fragment.
     */
    private class LearnRecordMainFabStub extends MainFabStubImpl {
        private XLBaseFragment mXLBaseFragment;

        @Override
        public void changeFab(XLBaseFragment tab) {
            mXLBaseFragment = tab;
            super.changeFab(tab);
        }

        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object iconType, boolean isUser) {
            fab.setScaleType(ImageView.ScaleType.CENTER);
            fab.setImageResource(R.mipmap.ic_fab_learn_evaluate);
            setFabBackgroundColor(fab, fab.getResources().getColor(R.color.color_ff7f0d));
            fab.setOnClickListener(mOnFabClickListener);
        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object iconType, boolean isUser) {
            if (mXLBaseFragment != null && mXLBaseFragment.doAction("ACTION_IS_SHOW_FAB", null)) {
                fab.show();
            } else {
                fab.hide();
            }
        }

        @Override
        protected boolean isRefreshEnabled() {
            return !isFabHiding();
        }

        private View.OnClickListener mOnFabClickListener = new AutoSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onFabClicked();
            }
        };

        private void onFabClicked() {
            FabUtil.dispatchFabClick(mXLBaseFragment);

        }
    }

    /**
     * The previous stub is detached even when there is no new page or fragment; in that case no
     * stub stays attached.
     */
    private void changeFabStatus() {
        if (mCurMainFabStub != null) {
            mCurMainFabStub.detach();
            mCurMainFabStub = null;
        }
        String pageId = getCurrentPageId();
        XLBaseFragment curFragment = getCurrentFragment();
        if (pageId == null || curFragment == null) {
            return;
        }
        MainFabStubImpl mainFabStubImpl = getFabStubFromPageId(pageId);
        // The stub is attached to the button before it is given the new fragment. It is recorded
        // as current so the next switch detaches it.
        mainFabStubImpl.attach(mFloatingActionButton);
        mCurMainFabStub = mainFabStubImpl;
        mainFabStubImpl.changeFab(curFragment);
    }


    private void resetFab() {
        // 取消所有的点击行为
        mFloatingActionButton.setOnClickListener(null);
    }

    private boolean isFabHiding() {
        return mIsFabHiding;
    }

    private XLBaseFragment getCurrentFragment() {
        return mMainActivity.getCurrentFragment();
    }

    private String getCurrentPageId() {
        return mMainActivity.getCurrentPageId();
    }

    @ColorInt
    private int getColor(@ColorRes int colorResId) {
        return ContextCompat.getColor(mMainActivity, colorResId);
    }

    private String getString(@StringRes int resId) {
        return mMainActivity.getString(resId);
    }

    /**
     * Tints the background with one color for every state.
     */
    private static void setFabBackgroundColor(FloatingActionButton fab, @ColorInt int color) {
        fab.setBackgroundTintList(ColorStateList.valueOf(color));
    }

}
