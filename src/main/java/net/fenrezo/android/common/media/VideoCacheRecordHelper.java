/*
 * Tracks cached video files in a database table looked up by remote URL, where each record holds
 * the local file path and its creation time. Records are added after a download, checked before
 * reuse, and deleted together with their file. cleanExpiredRecord removes records older than
 * CACHE_VALIDATE_DAY days. It runs at most once every CLEAN_TASK_DURATION_DAY days, using a
 * timestamp kept in private key-value storage.
 */
package net.fenrezo.android.common.media;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.VideoCacheRecord;

public class VideoCacheRecordHelper {

    public static final int CACHE_VALIDATE_DAY = 30;
    public static final int CLEAN_TASK_DURATION_DAY = 3;
    private static final String KEY_LAST_CLEAN_TIME = "KEY_LAST_CLEAN_TIME";

    private static final VideoCacheRecordHelper ourInstance = new VideoCacheRecordHelper();

    public static VideoCacheRecordHelper getInstance() {
        return ourInstance;
    }

    private VideoCacheRecordHelper() {
    }

    public void addRecord(String remoteUrl, String localPath) {
        XLDataBaseManager.getInstance().insertOrReplace(new VideoCacheRecord(remoteUrl, localPath, System.currentTimeMillis()));

    }

    /**
     * Only the database record is checked, so this can return true after the local file has been
     * removed by other means.
     */
    public boolean hasCacheRecord(String remoteUrl) {

        VideoCacheRecord videoCacheRecord = XLDataBaseManager.getInstance().queryById(VideoCacheRecord.class, remoteUrl);
        return videoCacheRecord != null;
    }

    public void deleteRecordAndFile(String remoteUrl, String localPath) {
        // Builds a detached record from just the key and path, so callers without a loaded entity
        // can reuse the entity overload below.
        VideoCacheRecord record = new VideoCacheRecord();
        record.setVideoRemoteUrl(remoteUrl);
        record.setLocalPath(localPath);
        deleteRecordAndFile(record);
    }

    public void deleteRecordAndFile(VideoCacheRecord record) {
        XLDataBaseManager.getInstance().delete(record);
        File localFile = new File(record.getLocalPath());
        localFile.delete();
    }

    public void cleanExpiredRecord() {
        long lastCleanTime = ConvertUtil.toLong(XLDataManager.getAsString(XLDataType.Private, KEY_LAST_CLEAN_TIME));
        long current = System.currentTimeMillis();
        // With the 3-day interval, a last clean 2 days ago gives a difference below 259,200,000
        // ms, so the call returns without cleaning.
        if (current - lastCleanTime < TimeUnit.DAYS.toMillis(CLEAN_TASK_DURATION_DAY)) {
            return;
        }
        // The new timestamp is stored before any deletion runs, so a failure part-way through
        // still waits a full interval before the next attempt.
        XLDataManager.put(XLDataType.Private, KEY_LAST_CLEAN_TIME, current);
        //第一次设置不执行
        if (lastCleanTime == 0) {
            return;
        }

        // With the 30-day window, a current time T gives a cutoff of T minus 2,592,000,000 ms, and
        // records whose createTime is below that are deleted.
        long expireTime = current - TimeUnit.DAYS.toMillis(CACHE_VALIDATE_DAY);
        List<VideoCacheRecord> expireRecords = XLDataBaseManager.getInstance().queryLessThan(VideoCacheRecord.class, "createTime", expireTime);
        if (!CommonUtil.isEmpty(expireRecords)) {
            for (VideoCacheRecord record : expireRecords) {
                deleteRecordAndFile(record);
            }
        }
    }
}
