/*
 * Binds notification rows that arrive as either MessageList or MessageListDTO, both filling one
 * shared layout through two convert overloads. The base convert hands the holder to the item's
 * target method, with this adapter as the converter. Each overload then funnels into
 * convertTimeAttachment and convertProgress. The list type given at construction decides whether
 * rows show a read-progress summary with an animated ring (types 0 and 2) or just an unread dot.
 * For MessageList rows it also decides whether the title or the logged-in user's name is shown.
 */
package net.fenrezo.im.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;
import net.fenrezo.im.R;
import net.fenrezo.im.model.MessageListDTO;
import net.fenrezo.im.model.NotificationListConverts;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;

public class NotificationListAdapter extends XLBaseAdapter<NotificationListConverts.NotificationListTarget, XLBaseViewHolder>
        implements View.OnAttachStateChangeListener, NotificationListConverts.MessageListConvert {

    private int mListType; //0 和 2 显示阅读进度

    public NotificationListAdapter(int listType) {
        super(R.layout.im_item_notification_list);
        mListType = listType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, NotificationListConverts.NotificationListTarget item) {
        // The item chooses which convert overload runs, getting this adapter through the
        // MessageListConvert interface.
        item.target(this, helper);
    }

    @Override
    protected XLBaseViewHolder createBaseViewHolder(View view) {
        XLBaseViewHolder baseViewHolder = super.createBaseViewHolder(view);
        //进度条随挂载状态启动或释放动画
        if (mListType == 0 || mListType == 2) {
            RoundProgressBar progressBar = baseViewHolder.getView(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.addOnAttachStateChangeListener(this);
            }
        }
        return baseViewHolder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (v instanceof RoundProgressBar) {
            ((RoundProgressBar) v).startAnimation();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v instanceof RoundProgressBar) {
            ((RoundProgressBar) v).release();
        }
    }

    @Override
    public void convert(XLBaseViewHolder helper, @NonNull MessageList item) {
        helper.bindImage(R.id.iv_avatar, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        // List type 0 shows the current user's name, ellipsized; other types show the item title
        // as HTML.
        CharSequence name = mListType == 0 ?
                StringUtil.ellipsizeName(LoginManager.getInstance().getUserName()) : HtmlUtil.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle(), 6));
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_content, HtmlUtil.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));
        convertTimeAttachment(helper, DateTimeUtil.messageTimeFormat(item.getMessageTime()), CommonUtil.isOne(item.getIsHaveAttachment()));
        // An isRead of 1 counts as read, which hides the unread dot when the list is not in
        // progress mode.
        convertProgress(helper, item.getOrientName(), item.getRecAmount(), item.getRecRead(), CommonUtil.isOne(item.getIsRead()));
    }


    @Override
    public void convert(XLBaseViewHolder helper, @NonNull MessageListDTO item) {
        helper.bindImage(R.id.iv_avatar, item.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        helper.setText(R.id.tv_name, StringUtil.ellipsizeName(item.name));
        helper.setText(R.id.tv_content, HtmlUtil.fromHtml(HtmlFormatUtils.getListToHtml(item.content)));
        convertTimeAttachment(helper, DateTimeUtil.messageTimeFormat(item.timeLong), item.haveFile);
        // DTO rows prefix the recipient name with a fixed label and pass the counts as strings.
        // They always count as read, so no unread dot shows.
        convertProgress(helper, ("通知" + item.recName), item.recNum + "", item.recRead + "", true);
    }

    private void convertTimeAttachment(XLBaseViewHolder helper, String formatTime, boolean isHaveAtt) {
        TextView tv = helper.getView(R.id.tv_time_and_attachment);
        tv.setText(formatTime);
        // A zero resource id clears the end drawable, so a recycled row that had the attachment
        // icon loses it.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, isHaveAtt ? R.mipmap.im_icon_notification_attachment : 0, 0);
    }

    private void convertProgress(XLBaseViewHolder helper, String progressType, String recAmount, String recRead, boolean isRead) {
        if (mListType == 0 || mListType == 2) {
            //消息状态
            helper.setVisibility(R.id.view_get_notification_hint, View.GONE);
            helper.setVisibility(R.id.tv_notification_summary, View.VISIBLE);
            TextView tv = helper.getView(R.id.tv_notification_summary);
            tv.setText(progressType);
            tv.append("  ");
            // The summary reads as the label, two spaces, then the recipient count coloured
            // #212121.
            tv.append(HtmlUtil.fromHtml(HtmlUtil.wrapColor(recAmount, "#212121")));
            //进度
            helper.setVisibility(R.id.fl_progress_bar, View.VISIBLE);
            RoundProgressBar progressBar = helper.getView(R.id.progress_bar);
            // Clears the state left on this recycled bar by the previous row before the new
            // progress is bound.
            progressBar.release();
            int sendNum = ConvertUtil.toInt(recAmount, 0);
            int readNum = ConvertUtil.toInt(recRead, 0);
            int progress = 0;
            // Progress is the read share in percent, rounded: 3 read of 7 gives round(42.86) = 43.
            // A read count at or above the total gives 100, and a zero, negative or unparseable
            // count gives 0.
            if (sendNum > 0 && readNum > 0) {
                if (readNum >= sendNum) {
                    progress = 100;
                } else {
                    progress = Math.round(readNum * 1f / sendNum * 100);
                }
            }
            progressBar.bindProgress(progress, 100);
        } else {
            //提示点
            helper.setVisibility(R.id.view_get_notification_hint, isRead ? View.GONE : View.VISIBLE);
            helper.setVisibility(R.id.tv_notification_summary, View.GONE);
            helper.setVisibility(R.id.fl_progress_bar, View.GONE);
        }
    }

}
