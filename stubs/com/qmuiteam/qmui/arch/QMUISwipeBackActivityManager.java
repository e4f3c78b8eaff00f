// Stand-in for QMUI's arch module (not served): swipe-back is a gesture the app switches off, so the
// manager only records the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
