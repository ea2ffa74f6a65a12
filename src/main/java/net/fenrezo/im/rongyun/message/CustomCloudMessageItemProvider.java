/*
 * Renders CloudMessage items in the chat list as file bubbles in the custom file layout. newView
 * inflates the item and caches a ViewHolder in its tag, and bindView reads that holder back.
 * Clicking opens the file unless it is an APK. Long-clicking offers delete, plus recall for the
 * user's own recently sent messages.
 */
package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.model.CloudMessage;
import net.fenrezo.im.util.IMConstant;

@ProviderTag(messageContent = CloudMessage.class, showProgress = false)
public class CustomCloudMessageItemProvider extends IContainerItemProvider.MessageProvider<CloudMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_file_message, group, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivFileType = (ImageView) view.findViewById(R.id.iv_fileType_ryFileMessage);
        viewHolder.tvFileName = (TextView) view.findViewById(R.id.tv_fileName_ryFileMessage);
        viewHolder.tvFileSize = (TextView) view.findViewById(R.id.tv_fileSize_ryFileMessage);
        viewHolder.pBFileProgress = (ProgressBar) view.findViewById(R.id.pb_fileProgress_ryFileMessage);
        // bindView casts this tag back to ViewHolder, so it only works on views created here.
        view.setTag(viewHolder);

        return view;
    }


    @Override
    public void bindView(View v, int i, CloudMessage data, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }

        holder.tvFileName.setText(data.fileName);

        long fileSize = data.fileSize;

        // A size of 0 shows the fixed unknown-size text instead of a formatted size.
        String tvFileSize = fileSize == 0 ? "未知大小" : FileTypeUtils.formatFileSize(fileSize);
        holder.tvFileSize.setText(tvFileSize);

        // extension is preferred for choosing the type icon; remoteUrl is used when extension is
        // empty.
        String fileUrl = data.extension;
        if (TextUtils.isEmpty(fileUrl)) {
            fileUrl = data.remoteUrl;
        }

        holder.ivFileType.setImageResource(XLFileIcon.getRYIcons(XLFileExtension.getFileType(fileUrl)));

        // The bar shows only while sending and below 100. For a finished, failed or received
        // message it is hidden but keeps its space (INVISIBLE).
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
            holder.pBFileProgress.setVisibility(View.VISIBLE);
            holder.pBFileProgress.setProgress(message.getProgress());
        } else {
            holder.pBFileProgress.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public Spannable getContentSummary(CloudMessage fileMessage) {
        StringBuilder content = new StringBuilder();
        // The summary is the localized file label, a space, then the file name.
        content.append(RongContext.getInstance().getString(R.string.rc_message_content_file)).append(" ").append(fileMessage.fileName);
        return new SpannableString(content);
    }


    @Override
    public void onItemClick(View view, int position, CloudMessage content, UIMessage message) {

        // parseFileMessage sets no path, so the APK check on the path sees whatever M_Resource
        // holds by default.
        M_Resource resource = parseFileMessage(content);

        if (IMConstant.isApk(resource.getUrl()) || IMConstant.isApk(resource.getPath())) {
            ToastUtil.xToast("不支持打开此文件");
            return;
        }

        FileOpenHelper.from(view).parseResource(resource).go();


    }

    /**
     * Copies only the URL, name and size. The size is stored as decimal text, so 2048 becomes
     * "2048".
     */
    public static M_Resource parseFileMessage(CloudMessage FileMessage) {

        M_Resource resource = new M_Resource();

        resource.setUrl(FileMessage.remoteUrl);
        resource.setFileSize(FileMessage.fileSize + "");
        resource.setFileName(FileMessage.fileName);
        return resource;
    }


    @Override
    public void onItemLongClick(View view, int i, CloudMessage cloudMessage, final UIMessage message) {

        String userName = null;

        if (message.getSenderUserId() != null) {
            UserInfo userInfo = message.getUserInfo();

            if (userInfo == null) {
                userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            }

            if (userInfo != null) {
                userName = userInfo.getName();
            }
        }

        // Subtracting the library's delta time from the local clock gives a server-aligned current
        // time, which is compared with the message's sent time.
        long delataTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - delataTime;
        boolean enableMessageRecall = false;

        boolean isMenuLayoutShowed = false;
        // Recall is considered only for messages that are neither sending nor failed.
        if (!message.getSentStatus().equals(Message.SentStatus.SENDING) && !message.getSentStatus().equals(Message.SentStatus.FAILED)) {
            isMenuLayoutShowed = true;
        }

        // Stays -1 if the config lookup throws. enableMessageRecall also stays false when the
        // boolean lookup is the one that threw.
        int messageRecallInterval = -1;
        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(io.rong.imkit.R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(io.rong.imkit.R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("FileMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }

        // An upload still in progress gets no menu at all.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
            return;
        }


        String[] items;
        // Recall needs all four conditions: a settled status, recall enabled, elapsed time within
        // the interval in milliseconds, and the current user as sender. For example, an interval
        // of 120 gives 120000 ms: a message sent 90000 ms ago gets recall, while one sent 130000
        // ms ago gets only delete.
        if (isMenuLayoutShowed && enableMessageRecall && normalTime - message.getSentTime() <= (long) (messageRecallInterval * 1000) && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            items = new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete), view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_recall)};
        } else {
            items = new String[]{view.getContext().getResources().getString(io.rong.imkit.R.string.rc_dialog_item_message_delete)};
        }

        // The view's context must be a FragmentActivity for the cast used by show.
        ArraysDialogFragment.newInstance(userName, items).setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
            @Override
            public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                // Index 0 is always delete, which first cancels any pending send for this message.
                // Index 1 exists only in the two-item menu.
                if (which == 0) {
                    SendImageManager.getInstance().cancelSendingImage(message.getConversationType(), message.getTargetId(), message.getMessageId());
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (which == 1) {
                    RongIM.getInstance().recallMessage(message.getMessage());
                }
            }
        }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());

    }


    /**
     * Caches the four child views so that bindView can skip repeated lookups.
     */
    class ViewHolder {
        ImageView ivFileType;
        TextView tvFileName;
        TextView tvFileSize;
        ProgressBar pBFileProgress;

    }

}
