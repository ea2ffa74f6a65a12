package net.fenrezo.android.media.resourceselect.constants;

/**
 * Which tabs the resource picker shows: local images, local videos, both, the cloud disk only
 * (THIRD_PARTY), or all three.
 */
public enum SelectType {
    IMAGE,
    VIDEO,
    IMAGE_AND_VIDEO,
    THIRD_PARTY,
    ALL
}
