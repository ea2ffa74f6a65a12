/*
 * Handles DownloadManager broadcasts for a finished download or a tap on its notification. It
 * looks up that download's row, and if the download succeeded, it posts a completion notice with
 * the local file path.
 */
package net.fenrezo.android.extension.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import net.fenrezo.android.extension.notify.XLNotifyHelper;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id defaults to 0 when the extra is missing.
        long id = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                || intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            // Both actions run the same lookup, so tapping the notification of a finished download
            // posts the completion notice again.
            queryFileUri(context, id);
        }
    }


    private void queryFileUri(Context context, long id) {

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        // No notice is posted for an empty result or for any status other than successful (failed,
        // pending, running). The cursor is closed in every case.
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                XLNotifyHelper.showDownloadComplete(context, getFileUrl(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    private String getFileUrl(Cursor cursor) {
        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            url = fileUri != null ? Uri.parse(fileUri).getPath() : null;
        } else {
            url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        }
        return url;
    }
}
