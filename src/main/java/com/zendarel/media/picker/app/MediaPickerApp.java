package com.zendarel.media.picker.app;

import android.app.Application;

/**
 * Base application of apps that use the picker.
 */
public class MediaPickerApp extends Application {
}
