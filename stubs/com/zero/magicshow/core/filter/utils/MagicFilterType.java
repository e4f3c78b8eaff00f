// Stand-in for MagicShow's filter types (MagicShow is not served; its GPU filters are a renderer):
// each type tints the stand-in camera's picture with one colour.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
    NONE(0x00000000), WARM(0x40FF8C00), COOL(0x400080FF), ROMANCE(0x40FF69B4), SKETCH(0x60808080);

    /**
     * ARGB laid over the picture.
     */
    public final int tint;

    MagicFilterType(int tint) {
        this.tint = tint;
    }
}
