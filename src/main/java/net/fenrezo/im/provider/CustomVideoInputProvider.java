/*
 * Adds a video entry to the chat input's extension panel. A click first asks for storage
 * permission, and only on approval opens the resource picker limited to videos, with at most 9
 * picks. The picked files come back through onActivityResult, matched by REQUEST_VIDEO_SELECT, and
 * each one is sent to the current conversation as its own file message.
 */
package net.fenrezo.im.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;

import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;

public class CustomVideoInputProvider extends InputProvider.ExtendProvider {

    /**
     * Shared by the picker launch and the result check, so results that carry any other request
     * code are left to the superclass only.
     */
    private static final int REQUEST_VIDEO_SELECT = 87;

    public CustomVideoInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_ic_video);
    }

    @Override // 标题
    public CharSequence obtainPluginTitle(Context context) {
        return "视频";
    }

    @Override // 点击事件
    public void onPluginClick(View view) {
        XLPermissionHelper.requestStoragePermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isAgree) {
                // A denied permission ends the click silently, so the picker never opens.
                if (!isAgree) {
                    return;
                }
                Intent intent = new Intent(getContext(), ResourceSelectActivity.class);
                intent.putExtra("PARAM_SELECT_TYPE", SelectType.VIDEO);
                intent.putExtra("PARAM_MAX_COUNT", 9);
                startActivityForResult(intent, REQUEST_VIDEO_SELECT);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks, other request codes and a null intent are ignored.
        if (requestCode == REQUEST_VIDEO_SELECT && intent != null && resultCode == Activity.RESULT_OK) {
            // A null list from the helper means nothing is sent.
            ArrayList<M_Resource> mediaList = ResourceSelectUtils.processResourceSelect(intent);
            // 处理选中的视频
            if (mediaList != null) {
                for (M_Resource resource : mediaList) {
                    FileMessage fileMessage = FileMessage.obtain(Uri.parse("file://" + resource.getPath()));
                    if (fileMessage != null) {
                        fileMessage.setType(resource.getFileextension());
                        // Target id and conversation type are read when the result arrives, and
                        // every file becomes a separate message; the null callbacks mean send
                        // progress and outcome are not observed here.
                        Message dvdMessage = Message.obtain(getCurrentConversation().getTargetId(), getCurrentConversation().getConversationType(), fileMessage);
                        RongIM.getInstance().sendMediaMessage(dvdMessage, null, null, null);
                    }
                }
            }
        }
    }
}
