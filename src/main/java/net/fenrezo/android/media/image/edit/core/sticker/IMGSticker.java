/*
 * Sticker contract joining both portrait interfaces and adding an image frame rectangle.
 */
package net.fenrezo.android.media.image.edit.core.sticker;

import android.graphics.RectF;

import net.fenrezo.android.media.image.edit.core.IMGViewPortrait;

public interface IMGSticker extends IMGViewPortrait, IMGStickerPortrait {
    RectF getImageFrame();
}
