/*
 * Screen that loads an image from a path, lets the user crop it and returns the saved crop's file
 * path as the result. show puts the source path into the "paths" extra, initParams reads it back,
 * and onCreate decodes it and hands the bitmap to the clip layout. The ok button clips and saves
 * on an IO thread, then sets RESULT_OK with the path on the main thread and finishes; cancel
 * returns RESULT_CANCELED.
 */
package net.fenrezo.commons.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

import rx.Observable;
import rx.Subscriber;

public class CropImageActivity extends XLBaseActivity implements View.OnClickListener {
    private ClipImageLayout mClipImageLayout = null;

    public static final String PARAM_CROP_IMAGE = "PARAM_CROP_IMAGE";

    private String paths;
    /**
     * Stays null until the first save; once set, later ok presses return this same path instead of
     * writing a new file.
     */
    private String path;

    public static void show(Activity activity, String paths, final int requestCode) {
        Intent cropImageIntent = new Intent();
        cropImageIntent.putExtra("paths", paths);
        // Uses the base class show overload to start this screen for a result with the given
        // requestCode.
        show(activity, requestCode, cropImageIntent, CropImageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop_image_layout);
        // Expects paths and mClipImageLayout to be set by initParams and initViews by this point;
        // the bitmap is decoded against the screen width and height.
        Bitmap bitmap = createBitmap(paths);
        if (bitmap != null) {
            mClipImageLayout.setImageBitmap(bitmap);
        } else {
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            showToast("图片加载失败");
            finish();
        }
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            paths = intent.getStringExtra("paths");
        }
    }

    @Override
    protected void initViews() {
        mClipImageLayout = bindView(R.id.clipImageLayout);
        bindViewWithClick(R.id.okBtn);
        bindViewWithClick(R.id.cancleBtn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.okBtn) {//上传
            uploadHead();
        } else if (id == R.id.cancleBtn) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private Bitmap createBitmap(String path) {
        return BitmapUtil.getDegreeBitmap(path, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
    }

    private void uploadHead() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                // Runs on the IO thread, so clipping and saving do not block the UI.
                Bitmap bitmap = mClipImageLayout.clip();
                if (TextUtils.isEmpty(path)) {
                    File file = CacheFileUtils.getNewFile("/jpgs", ".jpg");
                    path = file.getPath();
                    BitmapUtil.saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG, 500);
                }
                subscriber.onNext(path);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String path) {
                Intent intent = new Intent();
                // The caller reads the saved file path from the PARAM_CROP_IMAGE extra.
                intent.putExtra(PARAM_CROP_IMAGE, path);
                setResult(Activity.RESULT_OK, intent);
                CropImageActivity.this.finish();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure only a toast is shown; the screen stays open and no result is set.
                showToast("图片保存失败");
            }
        });
    }
}
