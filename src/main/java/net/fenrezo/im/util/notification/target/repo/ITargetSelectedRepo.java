/*
 * Wraps two TargetSelectedImpl instances to give one shared selection store a simple transaction
 * model. Every ITargetSelected call goes to the open transaction copy if there is one, otherwise
 * to the committed store; beginTransaction copies committed state into a new copy,
 * commitTransaction copies it back, and abortTransaction throws it away. Both ending calls post
 * the committed count.
 */
package net.fenrezo.im.util.notification.target.repo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import net.fenrezo.im.util.notification.target.ITargetItemModel;

/**
 * Notification 所有 模块 ，使用的同一个 仓库
 * <p>
 * 通过事务操作 <em>模拟隔离级别</em>
 */
public interface ITargetSelectedRepo extends ITargetSelected {
    void beginTransaction();

    void commitTransaction();

    void abortTransaction();

    class Entity implements ITargetSelectedRepo {

        @NonNull
        final TargetSelectedImpl mSelectedRepo = new TargetSelectedImpl();
        @Nullable
        TargetSelectedImpl mTransaction;

        @NonNull
        private TargetSelectedImpl getImpl() {
            // Routing point for all reads and writes; while a transaction is open the committed
            // store is untouched.
            return mTransaction == null ? mSelectedRepo : mTransaction;
        }

        @Override
        public void select(ITargetItemModel model) {
            getImpl().select(model);
        }

        @Override
        public void select(List<? extends ITargetItemModel> list) {
            getImpl().select(list);
        }

        @Override
        public void unSelect(ITargetItemModel model) {
            getImpl().unSelect(model);
        }

        @Override
        public void unSelect(List<? extends ITargetItemModel> list) {
            getImpl().unSelect(list);
        }

        @Override
        public boolean isSelect(ITargetItemModel model) {
            return getImpl().isSelect(model);
        }

        @Override
        public void reverseSelect(ITargetItemModel model, boolean isNotifyEnabled) {
            getImpl().reverseSelect(model, isNotifyEnabled);
        }

        @Override
        public Boolean checkSelectStatus(List<? extends ITargetItemModel> list) {
            return getImpl().checkSelectStatus(list);
        }

        @Override
        public int count() {
            return getImpl().count();
        }

        @NonNull
        @Override
        public List<ITargetItemModel> getSelectedList() {
            return getImpl().getSelectedList();
        }

        @Override
        public void clear() {
            getImpl().clear();
        }

        @Override
        public void beginTransaction() {
            // A transaction still open is discarded first, not merged, so repeated begins do not
            // stack.
            abortTransaction();
            mTransaction = new TargetSelectedImpl(mSelectedRepo);
        }

        @Override
        public void commitTransaction() {
            if (mTransaction == null) {
                return;
            }
            // Copies the transaction's entries and flag into the committed store's own map before
            // abortTransaction clears the copy, so clearing the copy does not empty the store.
            mSelectedRepo.cloneRepo(mTransaction);
            abortTransaction();
        }

        @Override
        public void abortTransaction() {
            if (mTransaction == null) {
                return;
            }
            mTransaction.clearImpl();
            mTransaction = null;
            // Posts the committed count so listeners see the state after an abort or commit;
            // nothing is posted when no transaction was open.
            mSelectedRepo.notifySelectChanged();
        }
    }
}
