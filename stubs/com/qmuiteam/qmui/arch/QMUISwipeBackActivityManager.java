// Stand-in for QMUI's arch module (not served): the app's screens are not wrapped for swipe-back, so
// there is nothing to manage.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    public static void init(Application application) {
    }
}
