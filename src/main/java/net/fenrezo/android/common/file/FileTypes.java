/*
 * Tests a file type code against the image and video codes; calling equals on the constant makes a
 * null code yield false.
 */
package net.fenrezo.android.common.file;

/**
 * The file type codes of XLFileExtension.getFileType: "6" image, "4" video.
 */
public class FileTypes {
    public static final String IMAGE = "6";
    public static final String VIDEO = "4";

    public static boolean isFileImage(String fileType) {
        return IMAGE.equals(fileType);
    }

    public static boolean isFileVideo(String fileType) {
        return VIDEO.equals(fileType);
    }
}
