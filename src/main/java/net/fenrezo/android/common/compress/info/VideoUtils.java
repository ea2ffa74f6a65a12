package net.fenrezo.android.common.compress.info;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

import java.io.File;

/**
 * Which videos are compressed before upload, and where their compressed copy goes.
 */
public class VideoUtils {
    /** Videos above this size are compressed first. */
    private static final long COMPRESS_MIN_SIZE = 10L * 1024 * 1024;

    public static boolean isVideoSupportCompress(String path) {
        String extension = XLFileExtension.getFileExtension(path);
        return "mp4".equalsIgnoreCase(extension) || "mov".equalsIgnoreCase(extension);
    }

    public static boolean needCompress(String path) {
        return new File(path).length() > COMPRESS_MIN_SIZE;
    }

    /** The compressed copy of the video: same name, in the temp folder "compress". */
    public static String getVideoCompressOutPath(String path) {
        return XLFileManager.getFile(XLDataType.Temp, "compress", new File(path).getName());
    }

    /** True when the compressed copy exists, isn't empty and is smaller than the source. */
    public static boolean isCompressedVideoComplete(String sourcePath, String compressPath) {
        File compressed = new File(compressPath);
        return compressed.isFile() && compressed.length() > 0 && compressed.length() < new File(sourcePath).length();
    }
}
