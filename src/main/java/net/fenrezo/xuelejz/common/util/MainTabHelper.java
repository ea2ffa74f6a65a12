/*
 * Builds the main screen's bottom tab list and maps a tab label back to the fragment that page
 * shows. The label constants tie the two together: each real tab carries a constant as its label,
 * and createMainFragment switches on that same text. A tab and its fragment therefore stay paired
 * only while both use the identical string.
 */
package net.fenrezo.xuelejz.common.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.app.learnrecord.fragment.IndexLearnRecordFragment;
import net.fenrezo.space.fragment.MainCircleFragment;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.fragment.IndexHomePageFragment;
import net.fenrezo.xuelejz.info.fragment.MainMyInfoFragment;

public class MainTabHelper {

    public static final String PAGE_LABEL_HOMEPAGE = "首页";
    public static final String PAGE_LABEL_LEARN_LARGE_DATA = "学习大数据";
    public static final String PAGE_LABEL_CIRCLE = "空间";
    public static final String PAGE_LABEL_PERSON = "我的";

    @NonNull
    public static List<IconTextTableLayout.TabItem> createMainTabList() {

        // Capacity 5 matches the five entries added below, including the placeholder in the middle
        // slot between the second and fourth tabs.
        List<IconTextTableLayout.TabItem> tabItemList = new ArrayList<>(5);
        tabItemList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_HOMEPAGE, R.drawable.selector_main_icon_homepage, PAGE_LABEL_HOMEPAGE, "RL_MESSAGE", "R_SIGN"));
        tabItemList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_LEARN_LARGE_DATA, R.drawable.selector_main_icon_learn_large_data, PAGE_LABEL_LEARN_LARGE_DATA, "R_COACH"));
        tabItemList.add(IconTextTableLayout.TabItem.placeHolder());
        tabItemList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_CIRCLE, R.drawable.selector_main_icon_circle, PAGE_LABEL_CIRCLE));
        tabItemList.add(new IconTextTableLayout.TabItem(PAGE_LABEL_PERSON, R.drawable.selector_main_icon_person, PAGE_LABEL_PERSON, "R_HOT", "R_BONUS", "R_FAMILY", "R_EVALUATION"));

        return tabItemList;
    }

    /**
     * Matches the label by string equality. Any text other than the four constants falls through
     * the switch and returns null, so callers must handle a null fragment.
     */
    public static XLBaseFragment createMainFragment(@NonNull String labelName) {
        switch (labelName) {
            case PAGE_LABEL_HOMEPAGE:
                return IndexHomePageFragment.newInstance();
            case PAGE_LABEL_LEARN_LARGE_DATA:
                return IndexLearnRecordFragment.newInstance();
            case PAGE_LABEL_CIRCLE:
                return MainCircleFragment.newInstance();
            case PAGE_LABEL_PERSON:
                return MainMyInfoFragment.newInstance();
        }
        return null;
    }
}
