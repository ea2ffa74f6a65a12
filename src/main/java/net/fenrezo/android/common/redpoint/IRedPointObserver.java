/*
 * Receives red point data: bind sets the business keys it watches, and update delivers the whole
 * merged list.
 */
package net.fenrezo.android.common.redpoint;

import android.support.annotation.NonNull;

import java.util.List;

public interface IRedPointObserver {

    void update(@NonNull List<RE_FindRedNodes.RedPointInfo> redPointInfoList);

    void bind(String... businessKeys);
}
