/*
 * Shows short or long toasts through one shared instance. Each toast is posted to a main-looper
 * Handler, so callers on any thread can use it. The toast is built with the application context
 * instead of the caller's context.
 */
package com.zendarel.media.picker.permissions

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

class ToastUtil {

    fun showShort(context: Context, text: String?) {
        HANDLER.post { Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show() }
    }

    fun showLong(context: Context, text: String?) {
        HANDLER.post { Toast.makeText(context.applicationContext, text, Toast.LENGTH_LONG).show() }
    }

    /**
     * A nested holder object creates the single instance the first time it is accessed.
     */
    private object InnerClass {
        val instance = ToastUtil()
    }

    companion object {

        private val HANDLER = Handler(Looper.getMainLooper())
        @JvmStatic
        val instance: ToastUtil
            get() = InnerClass.instance
    }
}
