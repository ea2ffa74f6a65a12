/*
 * Queues file paths and passes them to one MediaScannerConnection so the system media scanner
 * indexes them. startScan adds paths and, once storage permission is granted, scans at once if
 * already connected, or else connects and lets onMediaScannerConnected drain the queue.
 * mPendingScanCount tracks scans handed over but not yet completed. The connection is dropped once
 * the queue is empty and nothing is pending.
 */
package net.fenrezo.commons.tools.media;

import android.app.Application;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.permission.XLPermissionHelper;

public class MediaScannerManager implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection mScannerConnection = null;
    private Application mApplication;
    private LinkedList<String> mScanPathList;
    /**
     * Increased for each path handed to the scanner and decreased on completion, never going below
     * 0.
     */
    private int mPendingScanCount = 0;

    public MediaScannerManager(Application application) {
        mApplication = application;
        mScannerConnection = new MediaScannerConnection(mApplication, this);
        mScanPathList = new LinkedList<>();
    }

    @Override
    public void onMediaScannerConnected() {
        scan();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (mPendingScanCount > 0) {
            mPendingScanCount--;
        }
        if (mScanPathList.size() == 0 && mPendingScanCount == 0) {
            mScannerConnection.disconnect();
        }
    }

    public void startScan(String path) {
        // push adds at the head and scan takes from the head, so this path goes ahead of paths
        // already queued.
        mScanPathList.push(path);
        tryScan();
    }

    public void startScan(List<String> pathList) {
        mScanPathList.addAll(pathList);
        tryScan();
    }

    /**
     * Queued paths stay in the list and are sent on the next connect.
     */
    public void stopScan() {
        mPendingScanCount = 0;
        if (mScannerConnection.isConnected()) {
            mScannerConnection.disconnect();
        }
    }

    private void scan() {
        while (mScanPathList.size() > 0) {
            mPendingScanCount++;
            mScannerConnection.scanFile(mScanPathList.removeFirst(), null);
        }
    }

    private void tryScan() {
        // No view is passed for the permission request, and a denial leaves the paths queued.
        XLPermissionHelper.requestStoragePermission(null, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    if (mScannerConnection.isConnected()) {
                        scan();
                    } else {
                        mScannerConnection.connect();
                    }
                }
            }
        });
    }

    public interface IScannerProvider {
        MediaScannerManager getMediaScan();
    }
}
