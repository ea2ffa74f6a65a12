/*
 * Maps a string file-type code to a drawable resource id in three icon sets: a normal set, a big
 * set and an "_ry" set. Each set is a plain switch with an "other" icon as the fallback.
 * cleanCacheFile empties the directory returned by SelfManageFileHelper.getVideoDir through
 * FileUtil.cleanDir. The methods share no state and need no call order.
 */
package net.fenrezo.android.common.file;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.FileUtil;

public class XLFileHelper {

    /**
     * Only the directory from SelfManageFileHelper.getVideoDir is passed to FileUtil.cleanDir, so
     * no other location is touched here.
     */
    public static void cleanCacheFile() {
        FileUtil.cleanDir(SelfManageFileHelper.getVideoDir());
    }

    /**
     * Switching on a String calls hashCode on it, so a null fileType throws NullPointerException.
     * Any code without a case, including an empty string, returns ic_filetype_other. For example,
     * "3302" returns ic_filetype_pdf and "9" returns ic_filetype_other.
     */
    public static int getIcons(String fileType) {
        int iconsId;
        switch (fileType) {
            case "3":
                iconsId = R.mipmap.ic_filetype_word;
                break;
            case "2":
                iconsId = R.mipmap.ic_filetype_ppt;
                break;
            case "7":
                iconsId = R.mipmap.ic_filetype_excel;
                break;
            case "3302":
                iconsId = R.mipmap.ic_filetype_pdf;
                break;
            case "3304":
                iconsId = R.mipmap.ic_filetype_flash;
                break;
            case "4":
                iconsId = R.mipmap.ic_filetype_video;
                break;
            case "5":
                iconsId = R.mipmap.ic_filetype_audio;
                break;
            case "6":
                iconsId = R.mipmap.ic_filetype_image;
                break;
            case "3303":
                iconsId = R.mipmap.ic_filetype_txt;
                break;
            case "3305":
                iconsId = R.mipmap.ic_filetype_rar;
                break;
            default:
                iconsId = R.mipmap.ic_filetype_other;
                break;
        }
        return iconsId;
    }


    /**
     * Takes the same codes as getIcons, except that there is no case for "3", so "3" returns
     * ic_filetype_big_other here. A null fileType throws as it does in getIcons.
     */
    public static int getBigFileIcons(String fileType) {
        int iconsId;
        switch (fileType) {
            case "2":
                iconsId = R.mipmap.ic_filetype_big_ppt;
                break;
            case "7":
                iconsId = R.mipmap.ic_filetype_big_excel;
                break;
            case "3302":
                iconsId = R.mipmap.ic_filetype_big_pdf;
                break;
            case "3304":
                iconsId = R.mipmap.ic_filetype_big_flash;
                break;
            case "4":
                iconsId = R.mipmap.ic_filetype_big_video;
                break;
            case "5":
                iconsId = R.mipmap.ic_filetype_big_audio;
                break;
            case "6":
                iconsId = R.mipmap.ic_filetype_big_image;
                break;
            case "3303":
                iconsId = R.mipmap.ic_filetype_big_txt;
                break;
            case "3305":
                iconsId = R.mipmap.ic_filetype_big_rar;
                break;
            default:
                iconsId = R.mipmap.ic_filetype_big_other;
                break;
        }
        return iconsId;
    }

    /**
     * Has fewer cases than getIcons: "3304" and "3305" have none here and return
     * ic_filetype_other_ry.
     */
    public static int getRYIcons(String fileType) {
        int iconsId;
        switch (fileType) {
            case "3":
                iconsId = R.mipmap.ic_filetype_word_ry;
                break;
            case "2":
                iconsId = R.mipmap.ic_filetype_ppt_ry;
                break;
            case "7":
                iconsId = R.mipmap.ic_filetype_excel_ry;
                break;
            case "3302":
                iconsId = R.mipmap.ic_filetype_pdf_ry;
                break;
            case "4":
                iconsId = R.mipmap.ic_filetype_video_ry;
                break;
            case "5":
                iconsId = R.mipmap.ic_filetype_audio_ry;
                break;
            case "6":
                iconsId = R.mipmap.ic_filetype_image_ry;
                break;
            // This case returns ic_filetype_txt from the normal set, not a resource with the _ry
            // suffix.
            case "3303":      //txt文件格式
                iconsId = R.mipmap.ic_filetype_txt;
                break;
            default:
                iconsId = R.mipmap.ic_filetype_other_ry;
                break;
        }
        return iconsId;
    }
}
