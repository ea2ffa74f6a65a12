/*
 * Edits a homework answer image with doodles and text stickers, then saves it, uploads it and
 * reports the replacement to the server. initParams takes the resource from the launching Intent.
 * bindDatas loads the remote image into the editor view and enters doodle mode. onDoneClick
 * flattens the edit into a JPEG at a temp path derived from the file key. The upload screen's
 * result gives the new file key, requestCall swaps the old key for it on the server, and only then
 * is the new resource returned with RESULT_OK. Text sticker drag events arrive through EventBus
 * and toggle a trash area and a delayed stickAll.
 */
package net.fenrezo.android.media.image.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.image.edit.core.IMGMode;
import net.fenrezo.android.media.image.edit.core.IMGText;
import net.fenrezo.android.media.image.edit.event.IMGTextOpeEvent;
import net.fenrezo.android.media.image.edit.model.M_HomeWorkImageResource;

import org.greenrobot.eventbus.Subscribe;

/**
 * 图片编辑
 *
 */
public class IMGEditActivity extends IMGEditBaseActivity {

    /**
     * Extra key used both for the incoming M_HomeWorkImageResource and for the M_Resource returned
     * on success.
     */
    public static final String PARAM_IMAGE_RESOURCE = "EXTRA_IMAGE_RESOURCE";
    private static final int REQUEST_CODE_UPLOAD = 1001;
    /**
     * Delay in milliseconds before stickAll runs once a sticker drag ends outside the trash.
     */
    private static final int DURATION_STICKER_BOARD = 3000;

    private String mImageUrl;
    private Bitmap mOriginBitmap;
    private String mSavePath;
    private String mOldFileKey;
    private String mAnswerId;
    /**
     * Resource returned by the upload screen; it is kept so the server callback can hand it back
     * to the caller.
     */
    private M_Resource mSavedResource = null;


    /**
     * 启动图片是页面
     *
     * @param activity     上下文activity
     * @param imgResource  需要编辑的图片
     * @param requestCode  请求码
     */
    public static void start(Activity activity, M_HomeWorkImageResource imgResource, int requestCode) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra(PARAM_IMAGE_RESOURCE, imgResource);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        // The extra must be present and must carry a resource, because its fields are read
        // directly.
        M_HomeWorkImageResource imgResource = (M_HomeWorkImageResource) getIntent().getSerializableExtra(PARAM_IMAGE_RESOURCE);
        mImageUrl = imgResource.resource.getUrl();
        // Only the last path segment of the file key names the local file; for example, key
        // "img/abc" gives "abc.jpg" in the temp photo directory.
        mSavePath = XLFileManager.getPhotoFile(XLDataType.Temp, new File(imgResource.resource.getFileKey() + ".jpg").getName());
        mOldFileKey = imgResource.resource.getFileKey();
        mAnswerId = imgResource.answerId;
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mLoadingView.loading();
        ImageManager.loadDrawable(this, mImageUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // The loading view is switched to success before the isAlive check, but the bitmap
                // is only applied while the activity is alive.
                mLoadingView.success();
                if (!isAlive()) {
                    return;
                }
                // The loaded bitmap is scaled by BitmapUtil.scaleBitmapByMaxSize and kept as the
                // origin bitmap.
                mOriginBitmap = BitmapUtil.scaleBitmapByMaxSize(bitmap);
                mImgView.setImageBitmap(mOriginBitmap);
            }

            @Override
            public void onFail() {
                mLoadingView.empty();
            }
        });

        // changeMode toggles, so this enters DOODLE unless the view already reports DOODLE, in
        // which case the mode becomes NONE.
        changeMode(IMGMode.DOODLE);
        // Applies the color checked at start so the pen matches the color group.
        onColorChanged(mColorGroup.getCheckColor());
    }

    /**
     * 文字添加事件回调
     *
     * @param text
     */
    @Override
    public void onText(IMGText text) {
        // Empty text is dropped, so the editor never gets a blank sticker.
        if (!TextUtils.isEmpty(text.getText())) {
            mImgView.addStickerText(text);
        }
    }

    /**
     * 涂鸦模式回调
     *
     * @param mode
     */
    @Override
    public void onModeClick(IMGMode mode) {
        changeMode(mode);
        mImgView.onHoming();
    }

    /**
     * Choosing the active mode again turns it off; for example, with DOODLE active,
     * changeMode(DOODLE) sets NONE, while a different mode replaces the current one.
     */
    private void changeMode(IMGMode mode) {
        // 状态切换
        IMGMode currentMode = mImgView.getMode();
        if (currentMode == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();
    }

    @Override
    public void onUndoClick() {
        // Undo only acts in DOODLE mode; in any other mode the click does nothing.
        if (mImgView.getMode() == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        }
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    /**
     * 完成编辑，保存图片
     */
    @Override
    public void onDoneClick() {
        // Leaves the current mode and homes the view before saving; passing NONE while already in
        // NONE keeps NONE.
        onModeClick(IMGMode.NONE);

        // If saveBitmap returns null, both the JPEG write and the upload are skipped.
        if (!TextUtils.isEmpty(mSavePath)) {
            Bitmap bitmap = mImgView.saveBitmap();
            if (bitmap != null) {
                BitmapUtil.saveBitmapJPEG(mSavePath, bitmap);
                uploadImage();
            }
        }
    }

    private void uploadImage() {
        M_Resource resource = new M_Resource();
        resource.setPath(mSavePath);
        // Every save for this file key overwrites the same mSavePath, so any thumbnail kept for
        // that path is deleted before the upload.
        ImageCompressManager.deleteThumb(mSavePath);
        SimpleUploadActivity.from(this).firstList(resource).requestCode(REQUEST_CODE_UPLOAD).go();
    }

    @Subscribe
    public void onImageTextOpeEvent(IMGTextOpeEvent event) {

        // Cancels any pending stickAll, so at most one is queued and a new drag is not
        // interrupted.
        XLExecutor.removeCallback(mStickDismissRunnable);

        // Action 2 swaps the operation switcher for the trash area; action 1 restores the switcher
        // and hides the trash.
        if (event.action == 2) {

            mOpSwitcher.setVisibility(View.GONE);
            mFlTextTrash.setVisibility(View.VISIBLE);

            refreshTrashUI(event.isReadyDelete);

        } else if (event.action == 1) {

            refreshTrashUI(event.isReadyDelete);

            mOpSwitcher.setVisibility(View.VISIBLE);
            mFlTextTrash.setVisibility(View.GONE);

            // When the sticker was dropped on the trash no stickAll is scheduled; otherwise
            // stickAll runs after 3000 ms unless a later event cancels it.
            if (!event.isReadyDelete) {
                XLExecutor.runOnUiThread(mStickDismissRunnable, DURATION_STICKER_BOARD, this);
            }
        }

    }

    /**
     * Shows either the delete-ready view or the plain trash label, never both at once.
     */
    private void refreshTrashUI(boolean isReadyDelete) {
        if (isReadyDelete) {
            mFlTextTrashDelete.setVisibility(View.VISIBLE);
            mTvTrash.setVisibility(View.GONE);

        } else {
            mFlTextTrashDelete.setVisibility(View.GONE);
            mTvTrash.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 画笔颜色改变
     *
     * @param color
     */
    @Override
    public void onColorChanged(int color) {
        mImgView.setPenColor(color);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful upload continues; a cancelled upload leaves the editor open.
        if (requestCode == REQUEST_CODE_UPLOAD && resultCode == RESULT_OK) {
            List<M_Resource> resourceList = SimpleUploadActivity.getFirstList(data);

            if (!CommonUtil.isEmpty(resourceList)) {
                // Only the first uploaded resource is used, and its file key replaces the old key
                // on the server.
                mSavedResource = resourceList.get(0);
                requestCall(mSavedResource.getFileKey());
            }
        }
    }

    private void requestCall(String newKey) {
        displayLoadingDlg();
        // Sends the answer id with the old and new keys; the caller gets the result only after the
        // server accepts the change.
        MediaApi.ready.correctAnswerPic(mAnswerId, mOldFileKey, newKey).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("已保存更改");
                Intent intent = new Intent();
                intent.putExtra(PARAM_IMAGE_RESOURCE, mSavedResource);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);

            }
        });
    }


    /**
     * Posted to the UI thread through XLExecutor with the delay set in onImageTextOpeEvent.
     */
    Runnable mStickDismissRunnable = new Runnable() {
        @Override
        public void run() {
            mImgView.stickAll();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view's bitmap and drops the references to the view and the origin bitmap
        // after destroy.
        mImgView.setImageBitmap(null);
        mImgView = null;
        mOriginBitmap = null;
    }
}
