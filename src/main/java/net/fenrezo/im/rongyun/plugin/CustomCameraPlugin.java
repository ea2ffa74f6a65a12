/*
 * Adds a camera entry to the chat input extension. A tap asks for camera permission, applies the
 * phone-binding check in group chats, then launches a system image-capture app that writes to a
 * new file. When the capture request returns, the photo at that file is sent as an image message.
 * onClick stores the file, conversation type and target id in fields that onActivityResult reads
 * later, so a result only means something after onClick has run.
 */
package net.fenrezo.im.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.file.XLUriHelper;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;

public class CustomCameraPlugin implements IPluginModule {

    /**
     * Capture destination, set just before the camera intent starts and checked for existence when
     * the result arrives.
     */
    private File mFile;

    private String targetId;
    private Conversation.ConversationType conversationType;


    /**
     * Request code passed to startActivityForPluginResult and matched in onActivityResult to
     * recognise the capture result.
     */
    private static final int REQUEST_CAMERA_SELECT = 24;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_camera);
    }


    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {

        // All later work happens inside the permission callback, and only when permission is
        // granted; a denial leaves the stored fields unchanged.
        XLPermissionHelper.requestCameraPermission(extension.getRootView(),
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess) {
                            conversationType = extension.getConversationType();
                            // In group chats, a true result from goBindPhone ends the tap without
                            // opening the camera.
                            if (Conversation.ConversationType.GROUP.equals(conversationType)) {
                                if (RealNameUtils.goBindPhone(currentFragment.getContext())) {
                                    return;
                                }
                            }

                            targetId = extension.getTargetId();
                            // Millisecond timestamp name, for example 1234567890123.jpg, so each
                            // capture gets its own file.
                            String name = System.currentTimeMillis() + ".jpg";
                            mFile = new File(XLFileManager.getPhotoFile(XLDataType.Public, name));
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri fileUri = XLUriHelper.getFileUri(mFile);
                            // EXTRA_OUTPUT tells the capture app to write the full image to this
                            // URI rather than return a thumbnail in the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            // If no installed app can handle the intent, a short toast is shown
                            // and nothing is launched.
                            if (DoAction.checkIntentAvailable(currentFragment.getContext(), intent)) {
                                extension.startActivityForPluginResult(intent, REQUEST_CAMERA_SELECT, CustomCameraPlugin.this);
                            } else {
                                ToastUtil.shortShow(currentFragment.getContext(), "没有找到相机应用");
                            }
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA_SELECT:
                // resultCode and data are not read. The photo is sent only if the file now exists
                // on disk, so a capture that wrote nothing sends nothing.
                if (mFile != null && mFile.exists()) {
                    List<Uri> list = new ArrayList<>();
                    list.add(Uri.fromFile(mFile));
                    SendImageManager.getInstance().sendImages(conversationType, targetId, list, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String obtainTitle(Context context) {
        return "相机";
    }
}
