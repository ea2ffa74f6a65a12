package net.fenrezo.android.media.image.edit.core.sticker;

/**
 * A sticker's life on the picture: shown with its frame while being edited, dismissed (stuck
 * down, frame hidden) or removed.
 */
public interface IMGStickerPortrait {

    void show();

    void dismiss();

    void remove();
}
