/*
 * Adds a cloud-disk entry that opens the app's resource picker in third-party selection mode and
 * sends each picked resource as a CloudMessage. onClick records the conversation type and target
 * id before launching the picker, and onActivityResult reuses them, so sends go to the
 * conversation from the most recent tap. Unlike the camera, file, image and video entries, this
 * one asks for no permission first.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.CloudMessage;

public class CustomCloudPlugin implements IPluginModule {

    /**
     * Request code for the picker; onActivityResult accepts it only together with RESULT_OK and
     * non-null data.
     */
    private static final int REQUEST_FILE = 100;
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_cloud);
    }

    private String targetId;
    private Conversation.ConversationType conversationType;

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {

        conversationType = extension.getConversationType();
        // In a group chat, a true goBindPhone result stops the tap before the picker opens.
        if (Conversation.ConversationType.GROUP.equals(conversationType)) {
            if (RealNameUtils.goBindPhone(currentFragment.getContext())) {
                return;
            }
        }

        targetId = extension.getTargetId();

        Intent intent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
        intent.putExtra("PARAM_SELECT_TYPE", SelectType.THIRD_PARTY);
        extension.startActivityForPluginResult(intent, REQUEST_FILE, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && data != null && resultCode == Activity.RESULT_OK) {
            ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
            // A null list from processResourceSelect means nothing is sent.
            if (resourceList == null) {
                return;
            }
            // One message per resource, with the file size converted to long by ConvertUtil; a
            // null from CloudMessage.obtain skips just that resource.
            for (M_Resource resource : resourceList) {
                CloudMessage cloudMessage = CloudMessage.obtain(
                        resource.getUrl(),
                        resource.getSmallUrl(),
                        resource.getFileExtension(),
                        resource.getDecodedFileName(),
                        ConvertUtil.toLong(resource.getFileSize()));

                if (cloudMessage != null) {
                    Message msg = Message.obtain(targetId, conversationType, cloudMessage);
                    // Sent with push content "[文件]", no push data and no callback, so send results
                    // are not observed here.
                    RongIM.getInstance().sendMessage(msg, "[文件]",
                            null, (IRongCallback.ISendMessageCallback) null);
                }
            }
        }
    }

    @Override
    public String obtainTitle(Context context) {
        return "云盘";
    }
}
