/*
 * Stores, looks up and deletes a file's upload block list as JSON in a database row keyed by the
 * file's md5 and size. All three methods build the same key, so a row saved by addBlock is found
 * and removed by the other two.
 */
package net.fenrezo.commons.database;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.commons.upload.model.BlockInfoModel;
import net.fenrezo.core.xUtils.ex.DbException;
import net.fenrezo.core.xUtils.x;

public class FileBlockHelper {

    private static String generateFileKey(String md5, long fileSize) {
        // Key example: md5 "abc" with size 1024 gives "abc_1024", so the same md5 with a different
        // size gets a separate row.
        return String.format("%s_%d", md5, fileSize);
    }

    public static void addBlock(String md5, long fileSize, List<BlockInfoModel> blockInfoList) {
        FileBlockInfoTable temp = new FileBlockInfoTable();
        temp.fileKey = generateFileKey(md5, fileSize);
        temp.blockInfoJson = JsonUtil.objectToJson(blockInfoList);
        try {
            // saveOrUpdate replaces any existing row with the same key, so the newest block list
            // wins.
            x.getDb(null).saveOrUpdate(temp);
        } catch (DbException e) {
            // Database errors are only printed; the caller is not told that the save failed.
            e.printStackTrace();
        }
    }

    public static void deleteBlock(String md5, long fileSize) {
        try {
            x.getDb(null).deleteById(FileBlockInfoTable.class, generateFileKey(md5, fileSize));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static List<BlockInfoModel> getBlockInfo(String md5, long fileSize) {
        List<BlockInfoModel> ret = null;
        try {
            FileBlockInfoTable temp = x.getDb(null).findById(FileBlockInfoTable.class, generateFileKey(md5, fileSize));
            if (temp != null && !TextUtils.isEmpty(temp.blockInfoJson)) {
                ret = JsonUtil.jsonToArray(temp.blockInfoJson, BlockInfoModel.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null means no row, an empty JSON value, or a database error.
        return ret;
    }

}
