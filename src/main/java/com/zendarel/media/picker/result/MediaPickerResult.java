/*
 * Holds the picker's outcome: whether items came back, the request code, and the picked models. A
 * null list becomes an empty one, so getData and size never see null, and getFirst and
 * getFirstPath return null when nothing was picked.
 */
package com.zendarel.media.picker.result;

import com.zendarel.media.picker.model.MediaModel;

import java.util.ArrayList;

/**
 * What the picker returned: isPicker is false when the user backed out.
 */
public class MediaPickerResult {
    private final boolean isPicker;
    private final int requestCode;
    private final ArrayList<MediaModel> data;

    public MediaPickerResult(boolean isPicker, int requestCode, ArrayList<MediaModel> data) {
        this.isPicker = isPicker;
        this.requestCode = requestCode;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public boolean isPicker() {
        return isPicker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }

    public MediaModel getFirst() {
        return data.isEmpty() ? null : data.get(0);
    }

    public String getFirstPath() {
        return data.isEmpty() ? null : data.get(0).getPath();
    }

    public int size() {
        return data.size();
    }
}
