/*
 * Keeps the set of chosen notification targets, keyed by each model's id in first-selection order,
 * and reports changes over the event bus. TargetSelectedImpl holds the map, a scratch set used
 * only while checking the 300-entry cap, and a flag that decides whether notifySelectChanged posts
 * an event carrying the current count. Bulk and toggle operations mute or swap that flag while
 * they run, so inner steps do not post their own events. cloneRepo and clearImpl let a wrapper
 * copy or empty the state without posting.
 */
package net.fenrezo.im.util.notification.target.repo;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

/**
 * Selection contract for notification targets; identity is the model's id, so two models with the
 * same id count as one entry.
 */
public interface ITargetSelected {

    void select(ITargetItemModel model);

    void select(List<? extends ITargetItemModel> list);

    void unSelect(ITargetItemModel model);

    void unSelect(List<? extends ITargetItemModel> list);

    boolean isSelect(ITargetItemModel model);

    /**
     * 反向选择，isNotifyEnabled 控制本次是否发送选中变化通知
     */
    void reverseSelect(ITargetItemModel model, boolean isNotifyEnabled);

    /**
     * 检查选中状态
     *
     * true  全选
     * false 未选择任何一个
     * null  部分选择
     */
    Boolean checkSelectStatus(List<? extends ITargetItemModel> list);

    int count();

    @NonNull
    List<ITargetItemModel> getSelectedList();

    void clear();

    class TargetSelectedImpl implements ITargetSelected {

        /**
         * Cap on distinct selected ids; a select that would push the total past it is dropped
         * whole, not trimmed.
         */
        private static final int SIZE_LIMIT = 300;

        private boolean mNotifyEnabled = true;
        /**
         * Keyed by getId(); LinkedHashMap keeps first-selection order, and re-selecting an
         * existing id replaces the model but keeps its position.
         */
        private final Map<String, ITargetItemModel> mSelectedMap = new LinkedHashMap<>();
        private final Set<String> mTempSet = new HashSet<>(); // 辅助计算选中限制

        TargetSelectedImpl() {
        }

        TargetSelectedImpl(TargetSelectedImpl sample) {
            this();
            cloneRepo(sample);
        }

        /**
         * Replaces this instance's entries and notify flag with copies of sample's without posting
         * an event; a null sample leaves everything unchanged.
         */
        void cloneRepo(TargetSelectedImpl sample) {
            if (sample == null) {
                return;
            }
            mSelectedMap.clear();
            mSelectedMap.putAll(sample.mSelectedMap);
            mTempSet.clear();
            mTempSet.addAll(sample.mTempSet);
            mNotifyEnabled = sample.mNotifyEnabled;
        }

        @Override
        public void select(ITargetItemModel model) {
            if (model == null || isOverLimit(model)) {
                return;
            }
            mSelectedMap.put(model.getId(), model);
            notifySelectChanged();
        }

        @Override
        public void select(List<? extends ITargetItemModel> list) {
            if (CommonUtil.isEmpty(list) || isOverLimit(list)) {
                return;
            }
            for (ITargetItemModel model : list) {
                mSelectedMap.put(model.getId(), model);
            }
            notifySelectChanged();
        }

        /**
         * Counts the union of current and incoming ids, so ids already selected or repeated in the
         * list count once; e.g. 298 selected plus a list of three with one already selected gives
         * 300, which passes.
         */
        private boolean isOverLimit(@NonNull List<? extends ITargetItemModel> list) {
            prepareTempSet();
            for (ITargetItemModel model : list) {
                mTempSet.add(model.getId());
            }
            return isOverLimit();
        }

        private boolean isOverLimit(@NonNull ITargetItemModel model) {
            prepareTempSet();
            mTempSet.add(model.getId());
            return isOverLimit();
        }

        private void prepareTempSet() {
            mTempSet.clear();
            mTempSet.addAll(mSelectedMap.keySet());
        }

        private boolean isOverLimit() {
            // Strictly greater: exactly 300 is allowed, 301 is rejected with a toast.
            boolean isOverLimit = mTempSet.size() > SIZE_LIMIT;
            if (isOverLimit) {
                ToastUtil.xToast("通知对象限制" + SIZE_LIMIT);
            }
            mTempSet.clear();
            return isOverLimit;
        }

        @Override
        public void unSelect(ITargetItemModel model) {
            // isSelect also returns false for a null model, so the getId call below never sees
            // null.
            if (!isSelect(model)) {
                return;
            }
            mSelectedMap.remove(model.getId());
            notifySelectChanged();
        }

        @Override
        public void unSelect(List<? extends ITargetItemModel> list) {
            if (CommonUtil.isEmpty(list)) {
                return;
            }

            // Mutes the per-item unSelect calls so the whole list produces the single event posted
            // below, which is sent even when none of the items were selected.
            mNotifyEnabled = false;
            for (ITargetItemModel model : list) {
                unSelect(model);
            }

            mNotifyEnabled = true;
            notifySelectChanged();
        }

        @Override
        public boolean isSelect(ITargetItemModel model) {
            if (model == null) {
                return false;
            }
            return mSelectedMap.containsKey(model.getId());
        }

        @Override
        public void reverseSelect(ITargetItemModel model, boolean isNotifyEnabled) {
            // Saves and restores the flag so the caller's choice applies only to this one toggle.
            boolean originEnable = mNotifyEnabled;
            mNotifyEnabled = isNotifyEnabled;
            if (isSelect(model)) {
                unSelect(model);
            } else {
                select(model);
            }
            mNotifyEnabled = originEnable;
        }

        // true 全选
        // false 未选
        // null 部分选择
        @Override
        public Boolean checkSelectStatus(List<? extends ITargetItemModel> list) {
            // An empty or null list reports false; null items count as unselected, and e.g. three
            // items with two selected give null, meaning partial.
            if (CommonUtil.isEmpty(list)) {
                return false;
            }

            int totalSize = list.size();
            int selectedSize = 0;

            for (ITargetItemModel model : list) {
                if (isSelect(model)) {
                    selectedSize++;
                }
            }

            if (totalSize == selectedSize) {
                return true;
            } else if (selectedSize == 0) {
                return false;
            } else {
                return null;
            }
        }

        @Override
        public int count() {
            return mSelectedMap.size();
        }

        @NonNull
        @Override
        public List<ITargetItemModel> getSelectedList() {
            int count = count();
            // Builds a fresh list in selection order, so callers can change it without touching
            // the map.
            List<ITargetItemModel> modelList = new ArrayList<>(count);
            if (count > 0) {
                modelList.addAll(mSelectedMap.values());
            }
            return modelList;
        }

        @Override
        public void clear() {
            clearImpl();
            notifySelectChanged();
        }

        /**
         * Empties the map without posting, for callers that send their own notification.
         */
        void clearImpl() {
            mSelectedMap.clear();
        }

        /**
         * Posts the total count after the change, not the delta; nothing is sent while
         * mNotifyEnabled is false.
         */
        void notifySelectChanged() {
            if (mNotifyEnabled) {
                EventBusManager.post(new NotificationTargetSelectChangedEvent().setSelectCount(count()));
            }
        }
    }

}
