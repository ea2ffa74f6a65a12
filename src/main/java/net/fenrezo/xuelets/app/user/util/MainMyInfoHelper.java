/*
 * Builds the entries for the "my info" main page, picking which entries appear from the app type
 * and the logged-in user's role, and turns a tap on an entry into navigation. getVerticalItems
 * returns the grouped vertical list. getHorizontalItems returns the shortcut strip, which
 * HorizontalItemLayoutHelper renders into reusable child views; taps go to an OnItemClickListener.
 * Item carries a string id matched against the constants below, plus a label, icon, group number
 * and red-point keys, and Item.onItemClick maps that id to a route or activity.
 * addPageScrollListener is independent: it shows or hides a status-bar placeholder as the page
 * list scrolls.
 */
package net.fenrezo.xuelets.app.user.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserInfoUtils;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.redpoint.RedPointImageView;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.feedback.FeedBackListActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;
import net.fenrezo.xuelets.app.user.vip.activity.VipCenterActivity;

/**
 * 辅助类： 我的信息_主页
 */

public final class MainMyInfoHelper {

    //<editor-fold desc="Data">

    public static final String PERSON_INFO = "0";
    /**
     * Item ids are compared by string value in Item.onItemClick's switch; ids with no branch there
     * (for example SCAN, JOIN, DAILY_LOG, MY_CLOUD, CHECK_ON) make onItemClick return false, so
     * whoever receives the click must handle them.
     */
    public static final String FAMILY_INFO = "1";
    public static final String MY_CIRCLE = "2";
    public static final String CHALLENGE_MARK = "3";
    public static final String SETTING = "4";
    public static final String EDUCATION_MANAGE = "5";
    public static final String WALLET = "6";
    public static final String QUALITY_EVALUATE = "7";
    public static final String JOIN = "8";
    public static final String SCAN = "9";
    public static final String DAILY_LOG = "10";
    public static final String HOT_NEWS = "11";
    public static final String ACHIEVEMENT = "12";
    public static final String VIP_CENTER = "13";
    public static final String MY_CLOUD = "14";

    public static final String SELECT_COURSE = "15";
    public static final String CHECK_ON = "16";
    public static final String APPROVE = "17";
    public static final String CHECK_ON_STUDENT = "18";
    public static final String SERVICE_FEEDBACK = "19";


    /**
     * The same value 667 is written literally in onItemClick's FAMILY_INFO branch, so a result
     * handler that checks this constant depends on both values staying equal.
     */
    public interface RequestCodes {
        int RC_FAMILY_INFO = 667;
    }

    /**
     * Checks student before teacher and returns null for every other role, so callers must cope
     * with a null list.
     */
    @Nullable
    public static List<Item> getHorizontalItems() {
        if (LoginManager.getInstance().isStudent()) {
            return getHorizontalItemsForStudent();
        } else if (LoginManager.getInstance().isTeacher()) {
            return getHorizontalItemsForTeacher();
        }
        return null;
    }

    /**
     * The placeholder gets FrameLayout params, so ivStatusBar must sit in a FrameLayout, and the
     * RecyclerView must use a LinearLayoutManager or the cast throws. The placeholder stays hidden
     * while the header is still mostly on screen. Example: a header measuring 600 px with a 72 px
     * status bar keeps it hidden until the header has moved 528 px above the screen top; after
     * that, or once the first visible position is past 0, it is shown.
     */
    public static void addPageScrollListener(@NonNull RecyclerView recyclerView, @NonNull View headerView, @NonNull ImageView ivStatusBar) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        ivStatusBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // location[1] receives the header's top y on screen, which goes negative as the
                // header scrolls above the top edge; Math.abs below turns that into the distance
                // scrolled.
                int[] location = new int[2];
                headerView.getLocationOnScreen(location);

                // findFirstVisibleItemPosition can return -1 on an empty list, which the "<= 0"
                // test treats the same as position 0.
                if (layoutManager.findFirstVisibleItemPosition() <= 0 &&
                        Math.abs(location[1]) < headerView.getMeasuredHeight() - statusBarHeight) {
                    ivStatusBar.setVisibility(View.GONE);
                } else {
                    ivStatusBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //</editor-fold>

    //<editor-fold desc="model">

    public static class Item {

        public final String id;

        public final String desc;

        @DrawableRes
        public final int icon;

        /**
         * Vertical builders assign ascending group numbers in insertion order, so entries sharing
         * a number are contiguous; constructors without a group default to 0, which is what every
         * horizontal item gets.
         */
        public final int group;

        /**
         * Handed unchanged to RedPointImageView.bind; it is null when the entry was built without
         * keys.
         */
        private String[] mRedPointKeys;

        /**
         * Shared by the vertical builders so each common entry's id, label, icon and red-point key
         * are defined in one place.
         */
        private static void addHotNews(List<Item> items, int group) {
            items.add(new Item(HOT_NEWS, "资讯热点", R.mipmap.user_ic_hot_news, group, "R_HOT"));
        }

        private static void addPersonInfo(List<Item> items, int group) {
            items.add(new Item(PERSON_INFO, "个人资料", R.mipmap.user_ic_person_info, group));
        }

        private static void addVipCenter(List<Item> items, int group) {
            items.add(new Item(VIP_CENTER, "会员中心", R.mipmap.user_ic_vip_center, group));
        }

        private static void addFamilyInfo(List<Item> items, int group) {
            items.add(new Item(FAMILY_INFO, "家庭信息", R.mipmap.user_ic_family_info, group, "R_FAMILY"));
        }

        private static void addMyCircle(List<Item> items, String desc, int group) {
            // The entry is added only when the user is not limited for this permission code, so
            // lists built through here may lack MY_CIRCLE and be one entry shorter.
            if (!UserLimitManager.getInstance().isUserLimit("901010")) {
                items.add(new Item(MY_CIRCLE, desc, R.mipmap.user_ic_my_circle, group));
            }
        }

        private static void addWallet(List<Item> items, int group) {
            items.add(new Item(WALLET, "钱包", R.mipmap.user_ic_my_wallet, group, "R_BONUS"));
        }

        private static void addMyCloud(List<Item> items, int group) {
            items.add(new Item(MY_CLOUD, "云朵", R.mipmap.user_ic_my_cloud, group));
        }

        private static void addSetting(List<Item> items, int group) {
            items.add(new Item(SETTING, "设置", R.mipmap.user_ic_setting, group));
        }

        private static void addServicePhone(List<Item> items, int group) {
            items.add(new Item(SERVICE_FEEDBACK, "意见反馈", R.mipmap.user_ic_feedback, group));
        }

        public Item(String id, String desc, @DrawableRes int icon) {
            this(id, desc, icon, 0);
        }

        /**
         * A call with three arguments resolves to the non-varargs constructor above; passing one
         * or more key strings selects this one.
         */
        public Item(String id, String desc, @DrawableRes int icon, String... redPointKeys) {
            this(id, desc, icon, 0, redPointKeys);
        }

        public Item(String id, String desc, @DrawableRes int icon, int group) {
            // The String[] cast passes null as the varargs array itself, so mRedPointKeys ends up
            // null rather than an array holding a single null.
            this(id, desc, icon, group, (String[]) null);
        }

        public Item(String id, String desc, @DrawableRes int icon, int group, String... redPointKeys) {
            this.id = id;
            this.desc = desc;
            this.icon = icon;
            this.group = group;
            mRedPointKeys = redPointKeys;
        }

        public String[] getRedPointKeys() {
            return mRedPointKeys;
        }

        /**
         * Returns true when the id was handled here. It returns false when the fragment is
         * detached (no activity) or when the id has no branch below, leaving those entries to the
         * caller.
         */
        public boolean onItemClick(XLBaseFragment fragment) {
            if (fragment == null || fragment.getActivity() == null) {
                return false;
            }
            FragmentActivity activity = fragment.getActivity();

            switch (id) {
                case PERSON_INFO:
                    // School and education managers are routed to a separate personal-info head
                    // page; every other role opens PersonInformationActivity directly.
                    if (LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().isEducationManager()) {
                        XLRouteHelper.want("user/personInfoHeadManager").go(fragment);
                    } else {
                        PersonInformationActivity.show(activity, 0);
                    }
                    return true;
                case FAMILY_INFO:
                    // Started with a request code so the result comes back to this fragment's
                    // onActivityResult.
                    XLRouteHelper.want("myInfo/family").requestCode(667).go(fragment);
                    return true;
                case MY_CIRCLE:
                    XLRouteHelper.want("space/myCircle").go(fragment);
                    return true;
                case SETTING:
                    XLRouteHelper.want("user/setting").go(fragment);
                    return true;
                case EDUCATION_MANAGE:
                    XLRouteHelper.want("userInfo/teacherSetting").go(fragment);
                    return true;
                case WALLET:
                    XLRouteHelper.want("user/myWallet").go(fragment);
                    return true;
                case HOT_NEWS:
                    // Opens the news page in the shared web view with its title bar hidden and
                    // caching on, and limits sharing when the user is limited for the given
                    // permission code.
                    CommonWebViewActivity.from(activity)
                            .url("http://news.example/headlines/s/h5")
                            .hideTitle(true)
                            .isLimitShare(UserLimitManager.getInstance().isUserLimit("420020"))
                            .switchCache(true)
                            .go();
                    return true;

                case ACHIEVEMENT:
                    XLRouteHelper.want("user/achieveList").go(fragment);
                    return true;
                case VIP_CENTER:
                    // Two tracking events are written before the VIP detail screen opens, so both
                    // are recorded even if the screen fails to show.
                    BJDotServiceCluster.getInstance().writeDotCluster("3100005", 4);
                    BJDotServiceCluster.getInstance().writeDotCluster("3100004", 1);
                    VipCenterActivity.showVIPDetail(fragment);
                    return true;
                case SERVICE_FEEDBACK:
                    FeedBackListActivity.start(fragment.getContext());
                    return true;
                case APPROVE:
                    XLRouteHelper.want("oa/approveManage").go(fragment);
                    return true;
                default:
                    return false;
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    private @interface PersonItem {

    }

    //</editor-fold>

    //<editor-fold desc="垂直布局">

    @NonNull
    public static List<Item> getVerticalItems() {
        // The numeric app type is turned into a string for the switch. When no case matches, or
        // the role check inside a case fails, control falls through to the education-manager list.
        // For example, app type "1" with a parent login reaches the break and gets that list, so
        // the result is never null.
        switch (ConfigManager.getAppType() + "") {
            case "1":

                if (LoginManager.getInstance().isStudent()) {
                    return getVerticalItemsForStudent();
                } else if (LoginManager.getInstance().isTeacher()) {
                    return getVerticalItemsForTeacher();
                }
                break;
            case "3":
                if (LoginManager.getInstance().isParent()) {
                    return getVerticalItemsForParent();
                }
                break;
            case "2":
                if (LoginManager.getInstance().isSchoolRole()) {
                    return getVerticalItemsForSchoolRole();
                }
                break;
        }
        return getVerticalItemsForEduManager();
    }

    @NonNull
    private static List<Item> getVerticalItemsForStudent() {
        // Groups: 0 holds scan, news, family, person and circle; 1 holds cloud and achievement; 2
        // is setting; 3 is feedback. The circle entry may be absent after the limit check.
        List<Item> items = new ArrayList<>();

        // 非个人快捷功能
        items.add(new Item(SCAN, "扫一扫", R.mipmap.user_ic_scan, 0));
        Item.addHotNews(items, 0);

        // family
        Item.addFamilyInfo(items, 0);

        // person
        Item.addPersonInfo(items, 0);

        // my circle
        Item.addMyCircle(items, "我的动态", 0);

        // my cloud
        Item.addMyCloud(items, 1);

        // achievement
        items.add(new Item(ACHIEVEMENT, "成就", R.mipmap.user_ic_achievement, 1, "R_ACHIEVE"));

        // setting
        Item.addSetting(items, 2);

        // feedback
        Item.addServicePhone(items, 3);
        return items;
    }

    @NonNull
    private static List<Item> getVerticalItemsForTeacher() {
        // Same layout as the student list, except teaching settings replaces family info in group
        // 0 and wallet replaces achievement in group 1.
        List<Item> items = new ArrayList<>();

        // 非个人快捷功能
        items.add(new Item(SCAN, "扫一扫", R.mipmap.user_ic_scan, 0));
        Item.addHotNews(items, 0);
        items.add(new Item(EDUCATION_MANAGE, "教学设置", R.mipmap.user_ic_teaching_setting, 0));

        // person
        Item.addPersonInfo(items, 0);

        // my circle
        Item.addMyCircle(items, "个人动态", 0);

        // my wallet
        Item.addWallet(items, 1);

        Item.addMyCloud(items, 1);

        // setting
        Item.addSetting(items, 2);

        // feedback
        Item.addServicePhone(items, 3);
        return items;
    }

    @NonNull
    private static List<Item> getVerticalItemsForParent() {
        List<Item> items = new ArrayList<>();

        // Parents get scan, VIP and quality evaluation in group 0, and the news entry moves to
        // group 1. Quality evaluation is left out for high-school users, so group 0 can have two
        // or three entries.
        items.add(new Item(SCAN, "扫一扫", R.mipmap.user_ic_scan, 0));
        Item.addVipCenter(items, 0);
        if (!UserInfoUtils.isHighSchool()) {
            items.add(new Item(QUALITY_EVALUATE, "素质评价", R.mipmap.user_ic_quality_evalue, 0, "R_EVALUATION"));
        }
        Item.addHotNews(items, 1);

        // family
        Item.addFamilyInfo(items, 1);

        // person
        Item.addPersonInfo(items, 1);

        // my circle
        Item.addMyCircle(items, "我的动态", 1);

        // my cloud
        Item.addMyCloud(items, 2);

        // setting
        Item.addSetting(items, 3);
        return items;
    }

    @NonNull
    private static List<Item> getVerticalItemsForEduManager() {
        // Every entry goes in group 0, so the whole list renders as a single section.
        List<Item> items = new ArrayList<>(3);
        items.add(new Item(SCAN, "扫一扫", R.mipmap.user_ic_scan, 0));
        Item.addHotNews(items, 0);

        // person
        Item.addPersonInfo(items, 0);

        // setting
        Item.addSetting(items, 0);
        return items;
    }

    @NonNull
    private static List<Item> getVerticalItemsForSchoolRole() {
        // Setting alone moves to group 1; the other three entries share group 0.
        List<Item> items = new ArrayList<>(4);
        items.add(new Item(SCAN, "扫一扫", R.mipmap.user_ic_scan, 0));
        Item.addHotNews(items, 0);

        // person
        Item.addPersonInfo(items, 0);

        // setting
        Item.addSetting(items, 1);
        return items;
    }

    //</editor-fold>


    //<editor-fold desc="水平布局">

    @NonNull
    private static List<Item> getHorizontalItemsForStudent() {
        // Horizontal items come from drawable resources rather than mipmaps and all keep the
        // default group 0.
        List<Item> items = new ArrayList<>(3);
        items.add(new Item(CHECK_ON_STUDENT, "考勤", R.drawable.user_ic_check_on_student));
        items.add(new Item(SELECT_COURSE, "选课", R.drawable.user_ic_select_course, "R_COURSE"));
        items.add(new Item(JOIN, "加入新班级", R.drawable.user_ic_join_new_class));
        return items;
    }


    @NonNull
    private static List<Item> getHorizontalItemsForTeacher() {
        List<Item> items = new ArrayList<>(4);
        items.add(new Item(CHECK_ON, "考勤", R.drawable.user_ic_check_on));
        items.add(new Item(DAILY_LOG, "日志", R.drawable.user_ic_daily_log, "R_LOG"));
        items.add(new Item(APPROVE, "审批", R.drawable.user_ic_approve, "R_APPROVAL"));
        // Head-master teachers get a fourth student-attendance entry, so the teacher strip holds
        // three or four items.
        if (LoginManager.getInstance().isHeadMasterTeacher()) {
            items.add(new Item(CHECK_ON_STUDENT, "学生考勤", R.drawable.user_ic_check_on_student));
        }
        return items;
    }

    /**
     * Owns one inflated strip view and reuses its children across repeated bindData calls instead
     * of inflating new children each time.
     */
    public static class HorizontalItemLayoutHelper {
        private final View mRootView;
        private final ViewGroup mItemContainer;
        private final Context mContext;

        private OnItemClickListener mOnItemClickListener;


        public HorizontalItemLayoutHelper(Context context) {
            mContext = context;
            // Inflated with no parent, so the caller is responsible for adding getRootView() to
            // its own hierarchy.
            mRootView = LayoutInflater.from(mContext)
                    .inflate(R.layout.user_main_my_horizontal_layout, null);
            mItemContainer = (ViewGroup) mRootView.findViewById(R.id.ll_item_container);
        }

        public HorizontalItemLayoutHelper setOnItemClickListener(OnItemClickListener l) {
            mOnItemClickListener = l;
            return this;
        }

        public View getRootView() {
            return mRootView;
        }

        /**
         * An empty list hides the whole strip. Otherwise each existing child is rebound in order,
         * missing children are created, and extra ones are hidden. Example: with 4 children and 3
         * items, children 0 to 2 are rebound and child 3 is hidden. With 3 children and 5 items,
         * two children are created and none are hidden.
         */
        public void bindData(List<Item> itemList) {
            if (CommonUtil.isEmpty(itemList)) {
                mRootView.setVisibility(View.GONE);
                return;
            } else {
                mRootView.setVisibility(View.VISIBLE);
            }
            // count grows as children are created, so the hiding loop below covers only children
            // that already existed beyond the list size.
            int count = mItemContainer.getChildCount();
            int size = itemList.size();
            for (int i = 0; i < size; i++) {
                ItemViewHolder viewHolder;
                if (i >= count) {
                    viewHolder = create(mItemContainer);
                    count++;
                } else {
                    // Relies on every child carrying the tag that create sets; a child added to
                    // the container any other way would fail this cast.
                    viewHolder = (ItemViewHolder) mItemContainer.getChildAt(i).getTag();
                }
                viewHolder.bindData(itemList.get(i));
                // Reuse can hand back a child hidden by an earlier, shorter bind, so it is made
                // visible again here.
                viewHolder.rootView.setVisibility(View.VISIBLE);
            }
            for (int i = size; i < count; i++) {
                mItemContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }

        /**
         * Adds the new view to parent and stores the holder as its tag; bindData later reads that
         * tag to reuse the view.
         */
        ItemViewHolder create(ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.user_main_my_horizontal_item, parent, false);
            parent.addView(v);
            ItemViewHolder genericViewHolder = new ItemViewHolder(v);
            v.setTag(genericViewHolder);
            return genericViewHolder;
        }

        /**
         * A non-static inner class, so a click reads the helper's listener at the moment of the
         * click, and a listener set after binding still receives taps.
         */
        private class ItemViewHolder implements View.OnClickListener {
            final View rootView;
            final RedPointImageView mRedPointImageView;
            final TextView mTvDesc;

            Item mItem;

            private ItemViewHolder(View rootView) {
                this.rootView = rootView;
                mRedPointImageView = (RedPointImageView) rootView.findViewById(R.id.rp_icon);
                mTvDesc = (TextView) rootView.findViewById(R.id.tv_desc);

                UIUtils.trySetRippleBg(rootView);

                rootView.setOnClickListener(this);
            }

            void bindData(Item item) {
                mItem = item;
                mTvDesc.setText(item.desc);
                mRedPointImageView.setImageResource(item.icon);
                // Keys may be null for entries that have no red-point source.
                mRedPointImageView.bind(item.getRedPointKeys());
            }

            @Override
            public void onClick(View v) {
                // mItem stays null until bindData runs, so taps on an unbound view are ignored.
                if (mItem == null) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mItem);
                }
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="其他">

    public interface OnItemClickListener {
        /**
         * Receives the Item bound to the tapped view; a receiver can pass it to Item.onItemClick
         * and deal with the ids that return false.
         */
        void onItemClick(Item item);
    }

    //</editor-fold>


}
