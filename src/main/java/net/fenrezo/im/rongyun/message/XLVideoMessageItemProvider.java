package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.VideoMessage;

/**
 * Draws a video message as its thumbnail with a play mark; a tap plays the video.
 */
@ProviderTag(messageContent = VideoMessage.class, showProgress = false)
public class XLVideoMessageItemProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.im_item_video_message, group, false);
    }

    @Override
    public void bindView(View v, int position, VideoMessage content, UIMessage message) {
        ImageView thumb = (ImageView) v.findViewById(R.id.iv_video_thumb);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb_video_progress);
        // The sender sees the local thumbnail until the upload has its URL.
        String thumbUrl = TextUtils.isEmpty(content.smallUrl) ? content.localThumbPath : content.smallUrl;
        ImageManager.bindImage(thumb, thumbUrl);
        if (message.getSentStatus() == Message.SentStatus.SENDING && message.getProgress() < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(message.getProgress());
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Spannable getContentSummary(VideoMessage data) {
        return new SpannableString("[视频]");
    }

    @Override
    public void onItemClick(View view, int position, VideoMessage content, UIMessage message) {
        M_Resource resource = new M_Resource();
        resource.setUrl(TextUtils.isEmpty(content.remoteUrl) ? content.localVideoPath : content.remoteUrl);
        resource.setFileName(content.fileName);
        resource.setFileSize(content.fileSize + "");
        FileOpenHelper.from(view).parseResource(resource).go();
    }
}
