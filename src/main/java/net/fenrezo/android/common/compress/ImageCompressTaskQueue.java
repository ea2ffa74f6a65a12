/*
 * Makes each queued image's thumbnail on the default executor, skipping any image whose thumbnail
 * file already exists, then asks the queue for its next task.
 */
package net.fenrezo.android.common.compress;

import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;

import java.io.File;

/**
 * Makes the upload thumbnails of images (ImageCompressManager.getThumbUrl) in the background.
 */
class ImageCompressTaskQueue extends SimpleTaskQueue {

    @Override
    public void processTask(final String url) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String thumbUrl = ImageCompressManager.getThumbUrl(url);
                    if (!new File(thumbUrl).exists()) {
                        BitmapUtil.compressImageThumb(url, thumbUrl);
                    }
                } finally {
                    // Runs in finally so that a failing compression still moves the queue on.
                    loadMore();
                }
            }
        });
    }
}
