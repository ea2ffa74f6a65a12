package net.fenrezo.xuelets.app.user.homepage.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.model.NoticeDetailDTO;
import net.fenrezo.xuelets.app.user.homepage.view.NoticeTitleLayout;

/**
 * The school and class notices: level and title, content, time, and for a teacher the classes it
 * went to (a tap on them lists them all).
 */
public class NoticeAdapter extends XLBaseAdapter<NoticeDetailDTO, XLBaseViewHolder> {

    public NoticeAdapter() {
        super(R.layout.us_item_notice);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, NoticeDetailDTO item) {
        NoticeTitleLayout titleLayout = holder.getView(R.id.layout_notice_title);
        titleLayout.bindData(item.noticeLevel, item.getCategoryAndTitle());
        holder.setText(R.id.tv_notice_content, item.noticeContent)
                .setText(R.id.tv_notice_time, DateTimeUtil.longToDateStr(item.startTime, "yyyy-MM-dd HH:mm"))
                .setGone(R.id.tv_notice_class, !item.canShowClassName())
                .setText(R.id.tv_notice_class, item.getClassNameShortStr())
                .addOnClickListener(R.id.tv_notice_class);
    }
}
