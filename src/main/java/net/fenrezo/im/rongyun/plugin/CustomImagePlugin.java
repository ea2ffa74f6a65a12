/*
 * Adds a photo-album entry. After storage permission and the group phone-binding check, it opens
 * the app's resource picker limited to images and sends the picks through the IM kit's
 * SendImageManager. onClick saves the conversation type and target id that onActivityResult uses,
 * so results go to the conversation from the latest tap.
 */
package net.fenrezo.im.rongyun.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;

public class CustomImagePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_picture);
    }

    /**
     * Request code matched in onActivityResult along with RESULT_OK and non-null data.
     */
    private static final int REQUEST_PHOTO_SELECT = 23;
    private String targetId;
    private Conversation.ConversationType conversationType;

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
                                // In a group chat, a true goBindPhone result stops here without
                                // opening the picker.
                                if (RealNameUtils.goBindPhone(currentFragment.getContext())) {
                                    return;
                                }
                            }
                            targetId = extension.getTargetId();
                            Intent intent = new Intent(extension.getContext(), XLResourceSelectActivity.class);
                            intent.putExtra("PARAM_SELECT_TYPE", SelectType.IMAGE);
                            // Caps the picker at 9 images per send.
                            intent.putExtra("PARAM_MAX_COUNT", 9);
                            extension.startActivityForPluginResult(intent, REQUEST_PHOTO_SELECT, CustomImagePlugin.this);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHOTO_SELECT && data != null && resultCode == Activity.RESULT_OK) {
            ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
            // A null list from processResourceSelect sends nothing.
            if (resourceList != null) {
                List<Uri> list = new ArrayList<>();
                for (M_Resource resource : resourceList) {
                    list.add(Uri.parse("file://" + resource.getPath()));
                }
                // All selected URIs are handed over in one call, with the same false flag the
                // camera plugin passes.
                SendImageManager.getInstance().sendImages(conversationType, targetId, list, false);
            }
        }
    }

    @Override
    public String obtainTitle(Context context) {
        return "相册";
    }
}
