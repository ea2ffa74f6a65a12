/*
 * Persists, per source file, its list of block records as one JSON string in a database row keyed
 * by file name and size. addBlock replaces any row with the same key, getBlockInfo parses it back,
 * and deleteBlock removes the row by key alone.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.FileBlockInfoTable;

/**
 * Description：用于保存FileBlock操作的类
 * <p> 不支持多线程操作
 */
public class FileBlockHelper {


    public static void addBlock(String fileName, long fileSize, List<BlockInfoModel> blockInfoModels) {
        FileBlockInfoTable blockInfoTable = new FileBlockInfoTable();
        blockInfoTable.setFileKey(generateFileKey(fileName, fileSize));
        blockInfoTable.setBlockInfoJson(JsonUtil.objectToJson(blockInfoModels));
        XLDataBaseManager.getInstance().insertOrReplace(blockInfoTable);
    }

    public static void deleteBlock(String fileName, long fileSize) {
        FileBlockInfoTable blockInfoTable = new FileBlockInfoTable();
        blockInfoTable.setFileKey(generateFileKey(fileName, fileSize));
        XLDataBaseManager.getInstance().delete(blockInfoTable);
    }

    /**
     * Returns null both when no row exists for the key and when the stored JSON is empty.
     */
    public static List<BlockInfoModel> getBlockInfo(String fileName, long fileSize) {
        FileBlockInfoTable blockInfoTable = XLDataBaseManager.getInstance().queryById(FileBlockInfoTable.class, generateFileKey(fileName, fileSize));
        if (blockInfoTable != null && !TextUtils.isEmpty(blockInfoTable.getBlockInfoJson())) {
            return JsonUtil.jsonToArray(blockInfoTable.getBlockInfoJson(), BlockInfoModel.class);
        }
        return null;
    }

    /**
     * Joins name and size with an underscore, so "clip.mp4" of 2048 bytes gives "clip.mp4_2048"; a
     * renamed file or one whose size changed gets a different key.
     */
    private static String generateFileKey(String fileName, long fileSize) {
        return String.format("%s_%d", fileName, fileSize);
    }

}
