/*
 * Maps the same string type codes that XLFileExtension.getIcons handles to a second set of
 * file-type icon resource ids, falling back to a generic icon for unknown codes.
 */
package net.fenrezo.commons.resourceselect.constants;

import net.fenrezo.commons.R;

public class XLFileHelper {
    public static int getIcons(String thumbType) {
        // A null thumbType throws NullPointerException from the string switch. The cases match
        // XLFileExtension.getIcons one for one; only the drawables differ.
        switch (thumbType) {
            case "4":
                return R.mipmap.ic_filetype_video;

            case "5":
                return R.mipmap.ic_filetype_audio;

            case "3":
                return R.mipmap.ic_filetype_word;

            case "7":
                return R.mipmap.ic_filetype_excel;

            case "3302":
                return R.mipmap.ic_filetype_pdf;

            case "3303":
                return R.mipmap.ic_filetype_txt;

            case "2":
                return R.mipmap.ic_filetype_ppt;

            case "3305":
                return R.mipmap.ic_filetype_rar;

            case "3304":
                return R.mipmap.ic_filetype_flash;

            case "6":
                return R.mipmap.ic_filetype_image;

            default:
                return R.mipmap.ic_filetype_other;
        }
    }

}
