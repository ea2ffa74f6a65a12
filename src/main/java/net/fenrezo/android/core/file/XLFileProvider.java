/*
 * Declares the FileProvider authority suffix; the full authority is the package name plus
 * AUTHORITIES.
 */
package net.fenrezo.android.core.file;

import android.support.v4.content.FileProvider;

/**
 * Feature:文件路径Uri提供器
 * authority: 应用包名 + XLFileProvider.AUTHORITIES
 */

public class XLFileProvider extends FileProvider {

    public static final String AUTHORITIES = ".xlcore.fileprovider";
}
