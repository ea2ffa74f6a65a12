/*
 * Maps a type code string to the drawable resource id of a file-type icon, with one method per
 * icon set: small, medium, large, RY, comment and resource management. Each method is a string
 * switch that returns the matching icon and falls back to an "other" icon for any code it does not
 * list. The sets cover different code lists, so a code that has its own icon in one set may get
 * the fallback in another.
 */
package net.fenrezo.android.common.file;

import android.support.annotation.NonNull;

import net.fenrezo.android.common.R;

public class XLFileIcon {

    /**
     * Handles ten codes: "6", "4", "5", "2", "3", "7" and "3302" to "3305"; any other code returns
     * the small "other" icon.
     */
    public static int getSmallIcons(@NonNull String connType) {
        // A switch on a String compares with equals, so the code must match exactly, e.g. "06" or
        // " 6" returns the fallback icon, and a null argument throws NullPointerException.
        switch (connType) {
            case "6":
                return R.mipmap.ic_filetype_image_small;
            case "4":
                return R.mipmap.ic_filetype_video_small;
            case "5":
                return R.mipmap.ic_filetype_audio_small;
            case "2":
                return R.mipmap.ic_filetype_ppt_small;
            case "3":
                return R.mipmap.ic_filetype_word_small;
            case "7":
                return R.mipmap.ic_filetype_excel_small;
            case "3302":
                return R.mipmap.ic_filetype_pdf_small;
            case "3303":
                return R.mipmap.ic_filetype_txt_small;
            case "3304":
                return R.mipmap.ic_filetype_flash_small;
            case "3305":
                return R.mipmap.ic_filetype_rar_small;
            default:
                return R.mipmap.ic_filetype_other_small;
        }
    }

    /**
     * Uses the same code list as getSmallIcons and returns the medium variants.
     */
    public static int getMediumIcons(@NonNull String connType) {
        switch (connType) {
            case "6":
                return R.mipmap.ic_filetype_image_medium;
            case "4":
                return R.mipmap.ic_filetype_video_medium;
            case "5":
                return R.mipmap.ic_filetype_audio_medium;
            case "2":
                return R.mipmap.ic_filetype_ppt_medium;
            case "3":
                return R.mipmap.ic_filetype_word_medium;
            case "7":
                return R.mipmap.ic_filetype_excel_medium;
            case "3302":
                return R.mipmap.ic_filetype_pdf_medium;
            case "3303":
                return R.mipmap.ic_filetype_txt_medium;
            case "3304":
                return R.mipmap.ic_filetype_flash_medium;
            case "3305":
                return R.mipmap.ic_filetype_rar_medium;
            default:
                return R.mipmap.ic_filetype_other_medium;
        }
    }

    /**
     * Uses the same code list as getSmallIcons and returns the large variants.
     */
    public static int getLargeIcons(@NonNull String connType) {
        switch (connType) {
            case "6":
                return R.mipmap.ic_filetype_image_large;
            case "4":
                return R.mipmap.ic_filetype_video_large;
            case "5":
                return R.mipmap.ic_filetype_audio_large;
            case "2":
                return R.mipmap.ic_filetype_ppt_large;
            case "3":
                return R.mipmap.ic_filetype_word_large;
            case "7":
                return R.mipmap.ic_filetype_excel_large;
            case "3302":
                return R.mipmap.ic_filetype_pdf_large;
            case "3303":
                return R.mipmap.ic_filetype_txt_large;
            case "3304":
                return R.mipmap.ic_filetype_flash_large;
            case "3305":
                return R.mipmap.ic_filetype_rar_large;
            default:
                return R.mipmap.ic_filetype_other_large;
        }
    }

    /**
     * Only eight codes are listed here, so "3304" and "3305" return ic_filetype_other_ry instead
     * of icons of their own.
     */
    public static int getRYIcons(@NonNull String connType) {
        switch (connType) {
            case "6":
                return R.mipmap.ic_filetype_image_ry;
            case "4":
                return R.mipmap.ic_filetype_video_ry;
            case "5":
                return R.mipmap.ic_filetype_audio_ry;
            case "2":
                return R.mipmap.ic_filetype_ppt_ry;
            case "3":
                return R.mipmap.ic_filetype_word_ry;
            case "7":
                return R.mipmap.ic_filetype_excel_ry;
            case "3302":
                return R.mipmap.ic_filetype_pdf_ry;
            case "3303":
                return R.mipmap.ic_filetype_txt_small;
            default:
                return R.mipmap.ic_filetype_other_ry;
        }
    }

    /**
     * Only "6" and "4" have dedicated icons; every other code returns ic_filetype_other_small.
     */
    public static int getCommentIcons(@NonNull String connType) {
        switch (connType) {
            case "6":
                return R.mipmap.ic_filetype_image_comment;
            case "4":
                return R.mipmap.ic_filetype_video_comment;
            default:
                return R.mipmap.ic_filetype_other_small;
        }
    }


    /**
     * 资源管理的图标
     */
    public static int getManageResourceIcons(@NonNull String connType) {

        // Codes "6" and "4" are not listed here, so they return ic_filetype_other_manage like any
        // unknown code.
        switch (connType) {

            case "5":
                return R.mipmap.ic_filetype_audio_manage;
            case "2":
                return R.mipmap.ic_filetype_ppt_manage;
            case "3":
                return R.mipmap.ic_filetype_word_manage;
            case "7":
                return R.mipmap.ic_filetype_excel_manage;
            case "3302":
                return R.mipmap.ic_filetype_pdf_manage;
            case "3303":
                return R.mipmap.ic_filetype_txt_manage;
            case "3304":
                return R.mipmap.ic_filetype_flash_manage;
            case "3305":
                return R.mipmap.ic_filetype_rar_manage;
            default:
                return R.mipmap.ic_filetype_other_manage;
        }
    }

}
