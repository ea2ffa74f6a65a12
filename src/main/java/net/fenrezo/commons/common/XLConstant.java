package net.fenrezo.commons.common;

/**
 * Constants of the commons module: the file-suffix to MIME type table that DoAction opens files by.
 */
public class XLConstant {

    /** Pairs of {suffix with its dot, MIME type}; a suffix is matched in lower case. */
    public static final String[][] MIME_MAP_TABLE = {
            {".3gp", "video/3gpp"}, {".apk", "application/vnd.android.package-archive"},
            {".amr", "audio/amr"}, {".avi", "video/x-msvideo"}, {".bmp", "image/bmp"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"}, {".htm", "text/html"}, {".html", "text/html"},
            {".jpeg", "image/jpeg"}, {".jpg", "image/jpeg"}, {".m4a", "audio/mp4"},
            {".mp3", "audio/x-mpeg"}, {".mp4", "video/mp4"}, {".pdf", "application/pdf"},
            {".png", "image/png"}, {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/x-rar-compressed"}, {".txt", "text/plain"}, {".wav", "audio/x-wav"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".zip", "application/zip"}, {"", "*/*"}
    };
}
