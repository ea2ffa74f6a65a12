/*
 * Shows the attachments picked for a notification as a list, and acts as its own click listener.
 * When constructed with isDelete true, each row shows a delete button whose click removes that
 * entry. Tapping a row opens the resource through FileOpenHelper. convert picks the row style from
 * the file type of the resource's available path.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;

public class NotificationResourceSelectAdapter extends XLBaseAdapter<M_Resource, XLBaseViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private boolean mIsDelete;

    public NotificationResourceSelectAdapter(boolean isDelete) {
        super(R.layout.im_item_notification_resource);
        mIsDelete = isDelete;
        // Both listeners are this adapter itself. The child click comes only from the delete
        // button, the one view registered with addOnClickListener.
        setOnItemChildClickListener(this);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Resource item) {
        if (mIsDelete) {
            helper.setVisibility(R.id.bt_delete_select, View.VISIBLE);
            helper.addOnClickListener(R.id.bt_delete_select);
        } else {
            helper.setVisibility(R.id.bt_delete_select, View.GONE);
        }

        String path = ResourceSelectUtils.getAvailablePath(item);
        String type = XLFileExtension.getFileType(path);
        // Type "6" binds the path directly as a thumbnail image, and "4" shows a thumbnail with
        // the play icon. Any other type shows the file icon, decoded name and formatted size.
        if (type.equals("6")) {
            helper.setVisibility(R.id.fl_resource_thumbnail, View.VISIBLE);
            helper.setVisibility(R.id.rl_content, View.GONE);
            helper.setVisibility(R.id.iv_video_play, View.GONE);
            helper.bindImage(R.id.iv_resource_thumbnail, path);
        } else if (type.equals("4")) {
            helper.setVisibility(R.id.fl_resource_thumbnail, View.VISIBLE);
            helper.setVisibility(R.id.rl_content, View.GONE);
            helper.setVisibility(R.id.iv_video_play, View.VISIBLE);
            // A video counts as remote when either smallUrl or url is non-empty. Only when both
            // are empty is the thumbnail taken from the local path.
            boolean isNetVideo = !(TextUtils.isEmpty(item.getSmallUrl()) && TextUtils.isEmpty(item.getUrl()));
            if (!isNetVideo) {
                UIUtils.bindLocalVideoThumb((ImageView) helper.getView(R.id.iv_resource_thumbnail), item.getPath());
            } else {
                // The small URL is preferred when present, falling back to the full URL.
                String bindPath = TextUtils.isEmpty(item.getSmallUrl()) ? item.getUrl() : item.getSmallUrl();
                helper.bindImage(R.id.iv_resource_thumbnail, bindPath);
            }
        } else {
            helper.setVisibility(R.id.fl_resource_thumbnail, View.GONE);
            helper.setVisibility(R.id.rl_content, View.VISIBLE);
            helper.setImageResource(R.id.iv_resource_type, XLFileIcon.getSmallIcons(type));
            helper.setText(R.id.tv_resource_name, item.getDecodedFileName());
            // The size string is converted to a long before it is formatted.
            helper.setText(R.id.tv_resource_size, FileUtil.formatFileSize(ConvertUtil.toLong(item.getFileSize())));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Removes the entry at the clicked position from the adapter's data.
        remove(position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileOpenHelper.from(view).parseResource(getItem(position)).go();
    }
}
