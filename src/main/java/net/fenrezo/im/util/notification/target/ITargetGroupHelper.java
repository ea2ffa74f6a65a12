/*
 * Implements a chain of group helpers for a layered target picker. Each nested level gets a
 * BaseTargetGroupHelper whose parent is the level above, and the root of the chain is a presenter
 * at position -1. Requests for group lists, item lists, search and select-all travel up the chain.
 * On the way, each level deeper than 0 adds its group id to a shared deque, so the root receives
 * the path of ids. Fetcher maps group ids to helpers and is handed to fragments as a plain Object,
 * which getParentHelper casts back to look up a helper.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;

public interface ITargetGroupHelper {
    /**
     * Action key under which a presenter hands its Fetcher to a fragment; isInitFetcher matches it
     * ignoring case.
     */
    String ACTION_INIT_HELPER = "ACTION_INIT_HELPER";

    /**
     * Depth in the chain: the root presenter returns -1 and every BaseTargetGroupHelper returns
     * its parent's value plus one, so the first level below the root is 0.
     */
    int getGroupPosition();

    @NonNull
    ITargetGroupHelper createChildGroupHelper(@NonNull ITargetGroupHelper parent, String groupId);

    /**
     * fullGroupIdDeque gathers group ids as the call moves from child to root, where
     * implementations read them back.
     */
    void getGroupList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack);

    void getItemList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack);

    void searchAction(@NonNull String keyword, @NonNull Deque<String> fullGroupIdDeque, @NonNull XLRecyclerViewHelper recyclerViewHelper);

    void nextGroup(@NonNull NotificationTargetGroupDTO groupDTO);

    void selectAll(@NonNull XLBaseContext context, @NonNull Deque<String> fullGroupIdDeque);

    void registerGroupHelper(String groupId, ITargetGroupHelper targetGroupHelper);

    /**
     * Registry from group id to helper for one presenter's chain; the presenter seeds it with
     * itself under the top id, and registrations from any depth arrive here through
     * registerGroupHelper.
     */
    class Fetcher {

        /**
         * Small initial capacity; a later push with the same id replaces the earlier helper.
         */
        private final Map<String, ITargetGroupHelper> mHelperMap = new HashMap<>(3);

        public static boolean isInitFetcher(String action) {
            return CommonUtil.equalsIgnoreCase(action, ACTION_INIT_HELPER);
        }

        /**
         * Returns null when object is not a Fetcher or when no helper is registered for groupId.
         */
        public static ITargetGroupHelper getParentHelper(String groupId, Object object) {
            if (object instanceof Fetcher) {
                return ((Fetcher) object).get(groupId);
            }
            return null;
        }

        public void push(String groupId, ITargetGroupHelper targetGroupHelper) {
            mHelperMap.put(groupId, targetGroupHelper);
        }

        private ITargetGroupHelper get(String groupId) {
            return mHelperMap.get(groupId);
        }
    }

    /**
     * Default non-root link that forwards every operation to mParent, so the root presenter
     * decides the actual behavior.
     */
    class BaseTargetGroupHelper implements ITargetGroupHelper {

        @NonNull
        protected final ITargetGroupHelper mParent;
        protected final String mGroupId;

        protected final int mPosition;

        public BaseTargetGroupHelper(@NonNull ITargetGroupHelper parent, String groupId) {
            mParent = parent;
            mGroupId = groupId;
            // Example: the root returns -1, so its child gets 0 and a grandchild gets 1.
            mPosition = parent.getGroupPosition() + 1;
        }

        @Override
        public int getGroupPosition() {
            return mPosition;
        }

        @NonNull
        @Override
        public ITargetGroupHelper createChildGroupHelper(@NonNull ITargetGroupHelper parent, String groupId) {
            // Creation is forwarded to the root, so the root picks the helper type for every new
            // level, while the passed parent, not this helper's own parent, becomes the new
            // helper's parent.
            return mParent.createChildGroupHelper(parent, groupId);
        }

        @Override
        public final void registerGroupHelper(String groupId, ITargetGroupHelper targetGroupHelper) {
            //group helper 统一交由 top 去注册
            mParent.registerGroupHelper(groupId, targetGroupHelper);
        }

        @Override
        public void getGroupList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
            // The id is added before delegating, so each level deeper than 0 contributes its id on
            // the way up.
            collectId(fullGroupIdDeque);
            mParent.getGroupList(isRefresh, fullGroupIdDeque, callBack);
        }

        @Override
        public void getItemList(boolean isRefresh, @NonNull Deque<String> fullGroupIdDeque, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
            collectId(fullGroupIdDeque);
            mParent.getItemList(isRefresh, fullGroupIdDeque, callBack);
        }

        @Override
        public void searchAction(@NonNull String keyword, @NonNull Deque<String> fullGroupIdDeque, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
            collectId(fullGroupIdDeque);
            mParent.searchAction(keyword, fullGroupIdDeque, recyclerViewHelper);
        }

        @Override
        public void nextGroup(@NonNull NotificationTargetGroupDTO groupDTO) {
            // Navigation adds no id; it only reaches the root, which pushes the model onto its
            // group view's stack.
            mParent.nextGroup(groupDTO);
        }

        @Override
        public void selectAll(@NonNull XLBaseContext context, @NonNull Deque<String> fullGroupIdDeque) {
            collectId(fullGroupIdDeque);
            mParent.selectAll(context, fullGroupIdDeque);
        }

        private void collectId(@NonNull Deque<String> fullGroupIdDeque) {
            // Position 0, directly under the root, adds nothing; only deeper levels contribute
            // ids.
            if (mPosition > 0) {
                NotificationUtil.pushGroupId(fullGroupIdDeque, mGroupId);
            }
        }
    }
}
