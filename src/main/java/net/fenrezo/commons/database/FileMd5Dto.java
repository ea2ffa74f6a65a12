package net.fenrezo.commons.database;

/**
 * 用来保存文件的md5值
 */
public class FileMd5Dto {
}
