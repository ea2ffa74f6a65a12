/*
 * Defines the view and presenter roles for the notification list screens. A presenter is given a
 * view, registers and unregisters for events, loads pages into the view's recycler list, deletes
 * items and supplies a search listener.
 */
package net.fenrezo.im.util.notification;

import android.support.annotation.NonNull;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.search.SearchListener;

public interface Contract {

    interface View extends XLBaseContext {
        /**
         * 搜索入口
         */
        void setSearchEntryVisible(boolean visible);

        XLRecyclerView getXLRecyclerView();

        int getViewType();

        /**
         * 筛选 及搜索框的辅助栏
         */
        void setFilterSearchAssistVisible();

        @NonNull
        android.view.View getFilterContainer();
    }

    interface Presenter {

        /**
         * The presenters shown use this call to set search entry visibility and to create their
         * filter helper, so it has to run before loadData.
         */
        void setView(@NonNull View view);

        void registerEvent();

        void unRegisterEvent();

        void loadData(boolean isRefresh);

        void deleteItem(String messageId, boolean isReceived);

        @NonNull
        SearchListener createSearchListener();
    }
}
