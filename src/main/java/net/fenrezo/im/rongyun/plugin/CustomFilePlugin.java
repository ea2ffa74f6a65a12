/*
 * Adds a file entry. After storage permission and the group phone-binding check, it opens the IM
 * kit's file manager, then sends the returned files one by one as image, video or generic file
 * messages, depending on the type of each path. When the selection totals at least MAX_FILE_SIZE
 * bytes on a mobile connection and the big-file alert setting is on, a confirmation popup comes
 * first. onClick stores the target, conversation type, context and root view in fields that the
 * result handler, popup and send methods all read, so onClick must complete before a result
 * arrives.
 */
package net.fenrezo.im.rongyun.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.FileManagerActivity;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.HashSet;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.util.push.XLRongYunHelper;

public class CustomFilePlugin implements IPluginModule {

    /**
     * Request code matched in onActivityResult; resultCode is not checked there, only that data is
     * non-null.
     */
    private static final int REQUEST_CUSTOM_FILE = 100;

    private String targetId;
    private Conversation.ConversationType conversationType;
    /**
     * 10485760 bytes is 10 × 1024 × 1024. A total at or above this can trigger the mobile-data
     * alert.
     */
    private static final int MAX_FILE_SIZE = 10485760;
    /**
     * Context and root view are kept from the tap because the popup is built later, when the
     * activity result arrives.
     */
    private Context mContext;
    private View mRootView;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rong_plugin_files);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {

        // Everything after the tap runs inside the permission callback and only when permission is
        // granted.
        XLPermissionHelper.requestStoragePermission(extension.getRootView(),
                new XLPermissionHelper.IPermissionCallBack() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess) {
                            conversationType = extension.getConversationType();
                            if (Conversation.ConversationType.GROUP.equals(conversationType)) {
                                if (RealNameUtils.goBindPhone(currentFragment.getContext())) {
                                    return;
                                }
                            }
                            targetId = extension.getTargetId();
                            mContext = extension.getContext();
                            mRootView = extension.getRootView();

                            Intent intent = new Intent(extension.getContext(), FileManagerActivity.class);
                            extension.startActivityForPluginResult(intent, REQUEST_CUSTOM_FILE, CustomFilePlugin.this);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CUSTOM_FILE) {
            if (data != null) {
                // The file manager returns its picks under "sendSelectedFiles" as a serialized
                // HashSet of FileInfo.
                HashSet<FileInfo> selectFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                // Sizes are summed across the whole selection. For example, two files of 6291456
                // bytes give 12582912, which is over the threshold.
                final long totalSize = getTotalSize(selectFiles);

                // All three conditions must hold for the popup. Under the threshold, off mobile
                // data, or with the alert flag off, the files go straight to goOnSendMsg.
                if (totalSize >= MAX_FILE_SIZE && NetworkUtil.isMobileConnected(mContext) && SettingUtil.SETTING_ALERT_BIG_FILE_UPLOAD) {
                    showPop(selectFiles);
                } else {
                    goOnSendMsg(selectFiles);
                }
            }
        }
    }

    private void goOnSendMsg(HashSet<FileInfo> selectFiles) {
        // Makes the unsupported-type toast appear at most once per batch, however many files are
        // skipped.
        boolean tip3 = false;
        for (FileInfo fileInfo : selectFiles) {
            String suffix = fileInfo.getSuffix();
            //不能发送的文件类型
            if ("1".equals(XLFileExtension.getFileType(suffix))) {
                if (!tip3) {
                    ToastUtil.shortShow(XLApp.get(), "暂不支持该文件类型");
                    tip3 = true;
                }
                continue;
            }
            sendMessage(fileInfo);
        }
    }

    private long getTotalSize(HashSet<FileInfo> selectFiles) {
        long totalSize = 0;
        for (FileInfo fileInfo : selectFiles) {
            totalSize += fileInfo.getFileSize();
        }
        return totalSize;
    }

    private void showPop(final HashSet<FileInfo> selectFiles) {
        new XLAlertPopup.Builder(mContext, mRootView)
                .setTitle("您正在使用移动网络")
                .setContent(mContext.getString(R.string.alert_big_file_upload))
                .setNegativeText("取消")
                .setPositiveText("继续发送")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View anchorView, boolean isPositiveBtn) {
                        if (isPositiveBtn) {
                            // Confirming clears the global alert flag, so later big batches skip
                            // the popup while it stays false. Cancelling sends nothing.
                            SettingUtil.SETTING_ALERT_BIG_FILE_UPLOAD = false;
                            goOnSendMsg(selectFiles);
                        }
                    }
                }).build().show();
    }

    private void sendMessage(FileInfo fileInfo) {
        String path = fileInfo.getFilePath();
        // The image check decides first: a path counted as an image never reaches the video
        // branch. Type "4" selects video, and anything else is sent as a generic file.
        boolean isImg = XLFileExtension.isImage(path);
        boolean isVideo = XLFileExtension.getFileType(path).equals("4");

        Uri uri = Uri.parse("file://" + path);
        if (isImg) {
            ImageMessage imageTag = ImageMessage.obtain(uri, uri);
            RongIM.getInstance().sendImageMessage(conversationType, targetId, imageTag, null, null, null);
        } else if (isVideo) {
            // Videos go through the shared video helper as a one-element M_Resource list built
            // from the path.
            M_Resource resource = ResourceUtils.fromPath(path);
            ArrayList<M_Resource> list = new ArrayList<>(1);
            list.add(resource);
            XLRongYunHelper.sendVideoMessage(list, targetId);
        } else {
            FileMessage fileMessage = FileMessage.obtain(uri);
            // A null FileMessage skips the file silently. Otherwise its type is set to the picked
            // suffix, and it is uploaded and sent as media with push text "[文件]" and no callback.
            if (fileMessage != null) {
                fileMessage.setType(fileInfo.getSuffix());
                Message message = Message.obtain(targetId, conversationType, fileMessage);
                RongIM.getInstance().sendMediaMessage(message, "[文件]", null, (IRongCallback.ISendMediaMessageCallback) null);
            }
        }
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }
}
