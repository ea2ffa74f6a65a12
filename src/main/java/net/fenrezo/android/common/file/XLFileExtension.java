/*
 * Sorts files by extension into type codes, kept as strings, and turns a type code into an icon
 * resource. A path goes through getFileExtension to getFileTypeByExtension, which gives "1" when
 * nothing matches. getFileType(oriThumbType, ext) and getFileTypeByUrlAndExtension choose where
 * the extension comes from. getIcons then maps the resulting code to one of the icon fields,
 * falling back to the other icon.
 */
package net.fenrezo.android.common.file;

import android.text.TextUtils;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

public class XLFileExtension {


    /**
     * Icon resource ids; getIcons returns one of these for a type code, and the other icon for any
     * code it doesn't list.
     */
    public static final int other = R.mipmap.icon_other;
    public static final int image = R.mipmap.icon_image;
    public static final int audio = R.mipmap.icon_audio;
    public static final int video = R.mipmap.icon_video;
    public static final int ppt = R.mipmap.icon_ppt;
    public static final int word = R.mipmap.icon_word;
    public static final int excel = R.mipmap.icon_excel;
    public static final int pdf = R.mipmap.icon_pdf;
    public static final int txt = R.mipmap.icon_txt;
    public static final int rar = R.mipmap.icon_rar;
    public static final int flash = R.mipmap.icon_flash;

    /**
     * The extension lists share no entry, so the order in which getFileTypeByExtension tests them
     * can't change a result.
     */
    private static final String[] IMG_EXTENSIONS = {"png", "gif", "jpg", "jpeg", "bmp"};
    private static final String[] AUDIO_EXTENSIONS = {"mp3","wav","ogg","midi"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4","rmvb","avi","flv","mpg","wmv","mov","mkv","mpeg"};
    private static final String[] PPT_EXTENSIONS = {"ppt","pptx"};
    private static final String[] WORD_EXTENSIONS = {"doc","docx","wps"};
    private static final String[] EXCEL_EXTENSIONS = {"xls","xlsx"};
    private static final String[] TXT_EXTENSIONS = {"txt","java","c","cpp","py","xml","json","log"};
    private static final String[] PDF_EXTENSIONS = {"pdf"};
    private static final String[] FLASH_EXTENSIONS = {"swf"};

    public static boolean isVideo(String url,String oriFileType){
        return ConvertUtil.toIntForServer(getFileType(url,oriFileType)) == 4;
    }

    public static boolean isImage(String url,String oriFileType){
        return ConvertUtil.toIntForServer(getFileType(url,oriFileType)) == 6;
    }

    /**
     * Looks only at the extension of url, so an address without an image extension gives false.
     */
    public static boolean isImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String extension = getFileExtension(url);
        return CommonUtil.containStr(IMG_EXTENSIONS,extension);
    }

    /**
     * ext goes through getFileType(String), which takes the text after its last dot, so a bare
     * "mp4" and "clip.mp4" both give "4". For example, ext "zip" gives "1", and an oriThumbType of
     * "3305" then replaces it.
     */
    public static String getFileType(String oriThumbType,String ext) {
        String fileType;
        if (!TextUtils.isEmpty(ext)) {
            fileType = getFileType(ext);
        } else {
            fileType = "1";
        }
        // fall back to the given type when the path yields no known type
        if("1".equals(fileType) && !TextUtils.isEmpty(oriThumbType)){
            fileType = oriThumbType;
        }
        return fileType;
    }

    // maps an extension to its file type code, "1" when unknown
    public static String getFileTypeByExtension(String extension) {
        if(TextUtils.isEmpty(extension)){
            return "1";
        }
        if(CommonUtil.containStr(IMG_EXTENSIONS,extension)){
            return "6";
        }
        if(CommonUtil.containStr(VIDEO_EXTENSIONS,extension)){
            return "4";
        }
        if(CommonUtil.containStr(AUDIO_EXTENSIONS,extension)){
            return "5";
        }
        if(CommonUtil.containStr(WORD_EXTENSIONS,extension)){
            return "3";
        }
        if(CommonUtil.containStr(EXCEL_EXTENSIONS,extension)){
            return "7";
        }
        if(CommonUtil.containStr(PPT_EXTENSIONS,extension)){
            return "2";
        }
        if(CommonUtil.containStr(PDF_EXTENSIONS,extension)){
            return "3302";
        }
        if(CommonUtil.containStr(TXT_EXTENSIONS,extension)){
            return "3303";
        }
        if(CommonUtil.containStr(FLASH_EXTENSIONS,extension)){
            return "3304";
        }
        // Reached for an extension in no list, such as "zip", so the caller sees the same "1" as
        // for an empty extension.
        return "1";
    }

    public static String getFileType(String filePath) {
        final String extension = getFileExtension(filePath);
        return getFileTypeByExtension(extension);
    }

    /**
     * A non-empty extension wins; otherwise the type comes from the extension found in url itself.
     */
    public static String getFileTypeByUrlAndExtension(String url,String extension){
        String fileType;
        if (!TextUtils.isEmpty(extension)) {
            fileType = getFileTypeByExtension(extension);
        } else if (!TextUtils.isEmpty("1") && !"1".equals("1")) {
            fileType = "1";
        } else {
            fileType = getFileType(url);
        }
        return fileType;
    }

    public static String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // The last dot decides, so "a.tar.gz" gives "gz"; a path with no dot comes back whole,
        // e.g. "README", which then matches no list.
        int extensionPos = filePath.lastIndexOf('.');
        return (extensionPos >= 0) ? filePath.substring(extensionPos + 1) : filePath;
    }

    public static int getIcons(String thumbType,String url) {
        // getFileType(url) never returns null, so the switch below always has a string to test.
        thumbType = TextUtils.isEmpty(thumbType)?getFileType(url) : thumbType;
        return getIcons(thumbType);
    }

    public static int getIcons(String thumbType) {
        // A switch on a null String throws NullPointerException, so callers must pass a code.
        // "3305" is the only case no extension list produces, so the rar icon appears only when a
        // caller passes that code.
        switch (thumbType) {
            case "4":
                return video;

            case "5":
                return audio;

            case "3":
                return word;

            case "7":
                return excel;

            case "3302":
                return pdf;

            case "3303":
                return txt;

            case "2":
                return ppt;

            case "3305":
                return rar;

            case "3304":
                return flash;

            case "6":
                return image;

            default:
                return other;
        }
    }




    /** Word, Excel, PowerPoint, PDF and text files. */
    public static boolean isDocument(String filePath) {
        String extension = getFileExtension(filePath);
        return CommonUtil.containStr(WORD_EXTENSIONS, extension) || CommonUtil.containStr(EXCEL_EXTENSIONS, extension)
                || CommonUtil.containStr(PPT_EXTENSIONS, extension) || CommonUtil.containStr(PDF_EXTENSIONS, extension)
                || CommonUtil.containStr(TXT_EXTENSIONS, extension);
    }
}
