/*
 * Replaces the library's default FileMessage bubble with the same custom layout used for cloud
 * files. The type icon comes from the file URL or, when there is none, from the file name. newView
 * caches a ViewHolder as the view tag, and bindView reads it back. Tapping an item builds an
 * M_Resource from the message and opens it, except APK files, which only get a toast.
 */
package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.util.IMConstant;

@ProviderTag(messageContent = FileMessage.class, showProgress = false)
public class CustomFileMessageItemProvider extends FileMessageItemProvider {


    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_file_message, group, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivFileType = (ImageView) view.findViewById(R.id.iv_fileType_ryFileMessage);
        viewHolder.tvFileName = (TextView) view.findViewById(R.id.tv_fileName_ryFileMessage);
        viewHolder.tvFileSize = (TextView) view.findViewById(R.id.tv_fileSize_ryFileMessage);
        viewHolder.pBFileProgress = (ProgressBar) view.findViewById(R.id.pb_fileProgress_ryFileMessage);
        view.setTag(viewHolder);

        return view;
    }


    @Override
    public void bindView(View v, int i, FileMessage data, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }

        holder.tvFileName.setText(data.getName());
        // Unlike the cloud provider, the size is always formatted, including 0.
        String tvFileSize = FileTypeUtils.formatFileSize(data.getSize());
        holder.tvFileSize.setText(tvFileSize);

        // Starts as "" so that a null URL falls through to the name-based icon below.
        String fileUrl = "";
        if (data.getFileUrl() != null) {
            fileUrl = data.getFileUrl().toString();
        }

        if (TextUtils.isEmpty(fileUrl)) {
            holder.ivFileType.setImageResource(XLFileIcon.getRYIcons(XLFileExtension.getFileType(data.getName())));
        } else {
            holder.ivFileType.setImageResource(XLFileIcon.getRYIcons(XLFileExtension.getFileType(fileUrl)));
        }

        // Same progress rule as the cloud bubble: the bar is visible only while sending and below
        // 100.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
            holder.pBFileProgress.setVisibility(View.VISIBLE);
            holder.pBFileProgress.setProgress(message.getProgress());
        } else {
            holder.pBFileProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {


        M_Resource resource = parseFileMessage(content);

        // Both the URL and the local path are checked, so an APK is refused whether it is remote
        // or on disk.
        if (IMConstant.isApk(resource.getUrl()) || IMConstant.isApk(resource.getPath())) {
            ToastUtil.xToast("不支持打开此文件");
            return;
        }

        FileOpenHelper.from(view).parseResource(resource).go();

    }

    /**
     * A null URL or path becomes "", so the APK check and FileOpenHelper receive empty strings
     * rather than null. The size is stored as decimal text.
     */
    public static M_Resource parseFileMessage(FileMessage FileMessage) {

        M_Resource resource = new M_Resource();

        String url = FileMessage.getFileUrl() == null ? "" : FileMessage.getFileUrl().toString();
        String path = FileMessage.getLocalPath() == null ? "" : FileMessage.getLocalPath().toString();
        resource.setUrl(url);
        resource.setPath(path);
        resource.setFileSize(FileMessage.getSize() + "");
        resource.setFileName(FileMessage.getName());
        return resource;
    }


    /**
     * bindView casts the tag to this class, so the holder must be the one set in newView.
     */
    class ViewHolder {
        ImageView ivFileType;
        TextView tvFileName;
        TextView tvFileSize;
        ProgressBar pBFileProgress;

    }
}
