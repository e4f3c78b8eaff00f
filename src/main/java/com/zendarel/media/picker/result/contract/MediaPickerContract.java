/*
 * Builds the intent that opens MediaPickerActivity with the parameter as a Serializable extra, and
 * turns that activity's result back into a MediaPickerResult. createIntent remembers the request
 * code, so a cancelled or empty result still carries it.
 */
package com.zendarel.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;

import com.zendarel.media.picker.model.MediaModel;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.zendarel.media.picker.result.MediaPickerResult;
import com.zendarel.media.picker.ui.MediaPickerActivity;

import java.util.ArrayList;

/**
 * Opens the picking screen with a MediaPickerParameter and hands back its MediaPickerResult.
 */
public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    private int requestCode;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, MediaPickerParameter input) {
        // Kept on the instance, so parseResult needs the same contract object that built the
        // intent.
        requestCode = input.requestCode;
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerActivity.PARAMETER, input);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new MediaPickerResult(false, requestCode, null);
        }
        ArrayList<MediaModel> data = intent.getParcelableArrayListExtra(MediaPickerActivity.RESULT);
        // isPicker is true only when at least one model came back, and the code returned by the
        // activity is preferred over the remembered one.
        return new MediaPickerResult(data != null && !data.isEmpty(),
                intent.getIntExtra(MediaPickerActivity.REQUEST_CODE, requestCode), data);
    }
}
