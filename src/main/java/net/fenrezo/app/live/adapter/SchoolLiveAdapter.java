/*
 * Binds each LiveDTO to a row of the item layout: its cover image, a title taken from the record
 * type fixed at construction, and its begin and end times formatted as hours and minutes. Every
 * row in one adapter shares that title.
 */
package net.fenrezo.app.live.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.LiveDTO;
import net.fenrezo.app.live.util.SchoolLiveHelper;
import net.fenrezo.app.oa.R;

/**
 * The recorded pieces of a camera's day: cover image and the time span each one covers.
 */
public class SchoolLiveAdapter extends XLBaseAdapter<LiveDTO, XLBaseViewHolder> {
    /**
     * Set once in the constructor; it decides the title text of every row.
     */
    private final int mRecordType;

    public SchoolLiveAdapter(int recordType) {
        super(R.layout.oa_item_school_live);
        mRecordType = recordType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, LiveDTO item) {
        holder.bindImage(R.id.iv_schoolLive_cover, item.imgUrl);
        holder.setText(R.id.tv_schoolLive_title, SchoolLiveHelper.getRecordTypeStr(mRecordType));
        // The span is shown as "begin - end", each part converted by DateTimeUtil.toHourMinsTime.
        holder.setText(R.id.tv_schoolLive_time, String.format("%s - %s",
                DateTimeUtil.toHourMinsTime(item.beginTime), DateTimeUtil.toHourMinsTime(item.endTime)));
    }
}
