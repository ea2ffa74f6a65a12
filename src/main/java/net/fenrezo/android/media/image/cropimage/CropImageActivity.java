/*
 * Lets the user crop one image and returns the saved crop to the caller. The show overloads put
 * the source path and an optional ratio, output size and horizontal margin into an Intent.
 * initParams reads them back with defaults, initViews binds the clip layout and buttons, and
 * onCreate loads the bitmap and configures the layout. Confirming clips on an io thread, writes a
 * JPEG to a temp file and returns its path under PARAM_CROP_IMAGE with RESULT_OK, while cancelling
 * returns RESULT_CANCELED.
 */
package net.fenrezo.android.media.image.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.R;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;

/**
 * 图片编辑
 */
public class CropImageActivity extends XLBaseActivity implements View.OnClickListener {
    /**
     * Result key under which the path of the cropped file is returned to the caller.
     */
    public static final String PARAM_CROP_IMAGE = "PARAM_CROP_IMAGE";
    private static final String PARAM_IMG_SIZE = "PARAM_IMG_SIZE";
    private static final String PARAM_CLIP_HORIZONTAL_MARGIN = "PARAM_CLIP_HORIZONTAL_MARGIN";
    private static final int DEFAULT_IMG_SIZE = 500;
    private static final int DEFAULT_HORIZONTAL_MARGIN = 0;
    private static final String PARAM_RATIO = "PARAM_RATIO";
    /**
     * Output path of the crop; it stays empty until the first confirm, and after that later
     * confirms return the same path without saving again.
     */
    private String path;
    private ClipImageLayout mClipImageLayout = null;
    /**
     * Source image path, read from the "paths" extra.
     */
    private String paths;
    private float ratio;
    private int mClipHorizontalMargin = DEFAULT_HORIZONTAL_MARGIN;
    private int mImgSize = DEFAULT_IMG_SIZE;

    /**
     * No ratio, size or margin extras are added, so initParams falls back to a ratio of 1, a size
     * of 500 and a margin of 0.
     */
    public static void show(Activity activity, String img, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("paths", img);
        show(activity, requestCode, intent, CropImageActivity.class);
    }

    public static void show(Fragment fragment, String img, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("paths", img);
        show(fragment, requestCode, intent, CropImageActivity.class);
    }

    public static void show(Activity activity, String img, float ratio, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("paths", img);
        intent.putExtra(PARAM_RATIO, ratio);
        show(activity, requestCode, intent, CropImageActivity.class);
    }

    /**
     * Delegates to the full overload with the default margin of 0.
     */
    public static void show(Activity activity, String img, float ratio, int imgSize, int resultFlag) {
        show(activity, img, ratio, imgSize, DEFAULT_HORIZONTAL_MARGIN, resultFlag);
    }

    public static void show(Activity activity, String img, float ratio, int imgSize, int hMargin, int resultFlag) {
        Intent intent = new Intent();
        intent.putExtra("paths", img);
        intent.putExtra(PARAM_RATIO, ratio);
        intent.putExtra(PARAM_IMG_SIZE, imgSize);
        intent.putExtra(PARAM_CLIP_HORIZONTAL_MARGIN, hMargin);
        show(activity, resultFlag, intent, CropImageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop_image_layout);
        // Relies on initParams having set paths and initViews having bound mClipImageLayout before
        // this point.
        Bitmap bitmap = createBitmap(paths);
        if (bitmap != null) {
            mClipImageLayout.setClipHorizontalMargin(mClipHorizontalMargin);
            mClipImageLayout.setRatio(ratio);
            mClipImageLayout.setImageBitmap(bitmap);
        } else {
            showToast("图片加载失败");
            finish();
        }
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // With no Intent the fields keep their initial values: paths null, ratio 0, size 500 and
        // margin 0.
        if (intent == null) {
            return;
        }
        paths = intent.getStringExtra("paths");
        // Absent extras fall back to defaults; for example show(activity, img, 1.5f, code) gives a
        // ratio of 1.5, a size of 500 and a margin of 0.
        ratio = intent.getFloatExtra(PARAM_RATIO, 1f);
        mImgSize = intent.getIntExtra(PARAM_IMG_SIZE, DEFAULT_IMG_SIZE);
        mClipHorizontalMargin = intent.getIntExtra(PARAM_CLIP_HORIZONTAL_MARGIN, DEFAULT_HORIZONTAL_MARGIN);
    }

    @Override
    protected void initViews() {
        mClipImageLayout = bindView(R.id.clipImageLayout);
        bindViewWithClick(R.id.tv_cropImage_ok);
        bindViewWithClick(R.id.tv_cropImage_cancel);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cropImage_ok) {
            uploadHead();
        } else if (i == R.id.tv_cropImage_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private Bitmap createBitmap(String path1) {
        // Passes the screen width and height as bounds to BitmapUtil.getDegreeBitmap; onCreate
        // treats a null result as a load failure.
        return BitmapUtil.getDegreeBitmap(path1, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
    }


    private void uploadHead() {
        // 在后台线程裁剪并保存图片，主线程返回结果
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Clipping runs inside the subscription, so it runs on the io thread chosen by
                // subscribeOn below.
                Bitmap bitmap = mClipImageLayout.clip();
                if (TextUtils.isEmpty(path)) {
                    // The file is named after System.currentTimeMillis(), so each first save gets
                    // a new file name in the temp photo directory.
                    path = XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".jpg");
                    int size = mImgSize;
                    // mImgSize, which is 500 unless the caller passed imgSize, goes to saveBitmap
                    // as its size argument.
                    BitmapUtil.saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG, size);
                }
                subscriber.onNext(path);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_CROP_IMAGE, path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("图片保存失败");
                    }
                });
    }
}
