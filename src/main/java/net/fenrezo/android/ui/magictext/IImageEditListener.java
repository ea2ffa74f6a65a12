/*
 * Single callback carrying an image's source string and its new width and height.
 */
package net.fenrezo.android.ui.magictext;

/**
 * 输入框中的图片尺寸变化
 */
public interface IImageEditListener {
    void imageSizeChanged(String source, int width, int height);
}
