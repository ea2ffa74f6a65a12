/*
 * Adds a video entry. After storage permission and the group phone-binding check, it opens the
 * app's resource picker limited to videos and passes the picked resources to
 * XLRongYunHelper.sendVideoMessage with the saved target id. onClick must run first, since it sets
 * the target id that the result handler reads.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.util.push.XLRongYunHelper;

public class CustomVideoPlugin implements IPluginModule {

    /**
     * Request code matched in onActivityResult together with RESULT_OK and non-null data.
     */
    private static final int REQUEST_VIDEO_SELECT = 87;
    private String targetId;
    private Conversation.ConversationType conversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_video);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // The picker opens only from inside the permission callback, and only once permission is
        // granted.
        XLPermissionHelper.requestStoragePermission(extension.getRootView(),
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess) {
                            conversationType = extension.getConversationType();
                            if (Conversation.ConversationType.GROUP.equals(conversationType)) {
                                // In a group chat, a true goBindPhone result stops the tap before
                                // the picker opens.
                                if (RealNameUtils.goBindPhone(currentFragment.getContext())) {
                                    return;
                                }
                            }

                            targetId = extension.getTargetId();
                            Intent intent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
                            intent.putExtra("PARAM_SELECT_TYPE", SelectType.VIDEO);
                            // Limits the picker to 9 videos per send.
                            intent.putExtra("PARAM_MAX_COUNT", 9);
                            extension.startActivityForPluginResult(intent, REQUEST_VIDEO_SELECT, CustomVideoPlugin.this);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VIDEO_SELECT && data != null && resultCode == Activity.RESULT_OK) {
            ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
            // The picked list and the target id go to the helper in one call; the stored
            // conversation type is not passed along.
            XLRongYunHelper.sendVideoMessage(resourceList, targetId);
        }
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }
}
