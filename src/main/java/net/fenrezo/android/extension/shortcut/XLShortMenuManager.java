/*
 * Builds the ordered list of shortcut menu entries from the shortcut DTOs held by
 * XLInfoSyncManager. Big entries come first, then a split marker, then small entries, and the
 * guard-only entry is dropped for users who are not guards. A singleton instance maps shortcut ids
 * to red-point keys, filled only for app type "2". MenuItem wraps one DTO, or a null DTO for the
 * split marker, whose getters then return "".
 */
package net.fenrezo.android.extension.shortcut;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.tools.CommonUtil;

public class XLShortMenuManager {

    /**
     * Compared against shortcutDTO.shortcutId to pick out particular entries.
     */
    private static final String SHORT_CUT_ID_GUARD = "CHU1XIAO4PI1TIAO2";
    private static final String SHORT_CUT_ID_LOG = "RI4ZHI4";

    static final int ITEM_TYPE_BIG = 0;
    static final int ITEM_TYPE_SMALL = 1;
    /**
     * The activity gives items of this type a whole grid row.
     */
    static final int ITEM_TYPE_SPLIT = 2;

    /**
     * Holds one entry only when the app type is "2"; otherwise getRedPointKey returns null for
     * every id.
     */
    private final Map<String, String> mMenuRedMap = new HashMap<>();

    /**
     * The nested Holder builds the instance on the first call, and JVM class initialisation makes
     * that thread-safe.
     */
    public static XLShortMenuManager getInstance() {
        return XLShortMenuManager.Holder.instance;
    }

    private XLShortMenuManager() {
        if (CommonUtil.equals(ConfigManager.getAppType(), "2")) {
            mMenuRedMap.put(SHORT_CUT_ID_LOG, "R_LOG");
        }
    }

    @Nullable
    public String getRedPointKey(String shortcutId) {
        return mMenuRedMap.get(shortcutId);
    }

    public static boolean hasMenuItem() {
        return !CommonUtil.isEmpty(XLInfoSyncManager.getInstance().getShortcut());
    }

    @NonNull
    public static List<MenuItem> getMenuItem() {
        List<RE_SyncInfo.ShortcutDTO> shortCutsManager = XLInfoSyncManager.getInstance().getShortcut();
        if (CommonUtil.isEmpty(shortCutsManager)) {
            return Collections.emptyList();
        }

        List<MenuItem> bigSize = new ArrayList<>();
        List<MenuItem> smallSize = new ArrayList<>();
        for (RE_SyncInfo.ShortcutDTO shortcutDTO : shortCutsManager) {
            // 非门卫用户不显示该快捷入口
            if (CommonUtil.equals(shortcutDTO.shortcutId, SHORT_CUT_ID_GUARD) && !XLInfoSyncManager.getInstance().isGuard()) {
                continue;
            }

            // Items whose big flag counts as one go first; all others are small.
            if (CommonUtil.isOne(shortcutDTO.big)) {
                bigSize.add(new MenuItem(shortcutDTO));
            } else {
                smallSize.add(new MenuItem(shortcutDTO));
            }
        }

        // Only an initial capacity: filtering can leave fewer items, and the split is added only
        // when needed.
        int size = shortCutsManager.size() + 1; // 考虑到一个分割线的额外占用
        List<MenuItem> result = new ArrayList<>(size);

        boolean hasBig = !bigSize.isEmpty();
        if (hasBig) {
            result.addAll(bigSize);
        }

        if (!smallSize.isEmpty()) {
            // The split goes in only when both groups are non-empty, e.g. 2 big and 3 small give
            // B,B,split,S,S,S, while only small entries give no split.
            if (hasBig) {
                result.add(MenuItem.splitItem());
            }
            result.addAll(smallSize);
        }
        return result;
    }

    public static class MenuItem {
        @Nullable
        private final RE_SyncInfo.ShortcutDTO mShortcutDTO;
        public final int type;

        static MenuItem splitItem() {
            return new MenuItem(ITEM_TYPE_SPLIT);
        }

        /**
         * Only used for the split marker, so mShortcutDTO is null here.
         */
        private MenuItem(int type) {
            this.type = type;
            mShortcutDTO = null;
        }

        private MenuItem(@NonNull RE_SyncInfo.ShortcutDTO shortcutDTO) {
            mShortcutDTO = shortcutDTO;
            // Uses the same test as the grouping in getMenuItem, so an item's type always matches
            // the group it was placed in.
            if (CommonUtil.isOne(shortcutDTO.big)) {
                type = ITEM_TYPE_BIG;
            } else {
                type = ITEM_TYPE_SMALL;
            }
        }

        public String getIcon() {
            // The DTO is null only for split items, which then give an empty icon, name, URL and
            // id.
            return mShortcutDTO != null ? mShortcutDTO.icon : "";
        }

        public String getName() {
            return mShortcutDTO != null ? mShortcutDTO.shortcutName : "";
        }

        public String getUrl() {
            return mShortcutDTO != null ? mShortcutDTO.url : "";
        }

        public String getShortCutId() {
            return mShortcutDTO != null ? mShortcutDTO.shortcutId : "";
        }
    }

    private static class Holder {
        private static final XLShortMenuManager instance = new XLShortMenuManager();
    }
}
