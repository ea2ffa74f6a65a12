package net.fenrezo.android.media.image.edit.core;

/**
 * What touching the picture does: nothing (move the stickers only) or draw with the pen.
 */
public enum IMGMode {
    NONE,
    DOODLE
}
