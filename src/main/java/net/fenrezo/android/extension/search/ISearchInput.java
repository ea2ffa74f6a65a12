/*
 * Contract for a search input that can be activated, deactivated and cleared, and that is bound to
 * an ISearchContent.
 */
package net.fenrezo.android.extension.search;

import android.support.annotation.NonNull;

/**
 * 搜索输入
 */
public interface ISearchInput {

    void active();

    void inActive();

    void clear();

    void setSearchContent(@NonNull ISearchContent searchArea);


}
