package com.zendarel.media.picker.model;

import java.io.Serializable;

/**
 * What to pick: the media type (images by default), how many (min to max, one by default), the
 * grid's columns, the status bar theme, and a request code handed back with the result.
 */
public class MediaPickerParameter implements Serializable {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    /**
     * One of the TYPE_ constants.
     */
    public int type = TYPE_IMAGE;
    /**
     * min and max are not checked against each other. With min above max, the done button never
     * enables.
     */
    public int min = 1;
    public int max = 1;
    /**
     * Values below 1 are treated as 1 by the picking screen.
     */
    public int spanCount = 3;
    /**
     * Only statusThemeDark() sets it, and only to true.
     */
    public boolean statusThemeDark = false;
    /**
     * Returned unchanged in the result.
     */
    public int requestCode = 0;

    /**
     * Each setter returns this so the calls can be chained.
     */
    public MediaPickerParameter image() {
        type = TYPE_IMAGE;
        return this;
    }

    public MediaPickerParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    public MediaPickerParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    public MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public MediaPickerParameter spanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public MediaPickerParameter statusThemeDark() {
        statusThemeDark = true;
        return this;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
