/*
 * Shows the captured bitmap held in ThisUtils.currentPhoto and offers retake, save and share
 * actions. Sharing writes the bitmap as a JPG and sets a flag, so a later save reuses that path
 * instead of writing it again. Saving then stores the path in a WorkModel and closes the screen.
 * If no photo is present, init shows a failure toast and finishes before any view or listener is
 * set up.
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.widget.ImageView
import android.widget.Toast
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.entity.WorkModel
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.util.ImageUtils
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

class PhotoActivity : AdActivity() {

    private var mSavePath: String? = null
    override fun init() {
        // This guard has to come first, because every listener below reads currentPhoto without
        // checking it again.
        if (ThisUtils.currentPhoto == null) {
            Toast.makeText(this, "拍摄失败！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        findViewById<ImageView>(R.id.iv_photo).setImageBitmap(ThisUtils.currentPhoto)
        val qtvReset = findViewById<QMUIAlphaTextView>(R.id.qtv_rephotograph)
        qtvReset.setOnClickListener {
            try {
                // The bitmap is recycled to free its pixels, and then the shared reference is
                // cleared. Code that reads ThisUtils.currentPhoto later then gets null instead of
                // a recycled bitmap.
                ThisUtils.currentPhoto.recycle()
                ThisUtils.currentPhoto = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
            finish()
        }
        // Set once the photo has already been written to disk by sharing
        var isSave = false
        findViewById<QMUIAlphaTextView>(R.id.qtv_save).setOnClickListener {
            // If the user shares and then saves, one file is written and its path is stored. If
            // the user saves without sharing, the file is written here.
            if (!isSave) {
                mSavePath = ImageUtils.saveBitmapJPG(this@PhotoActivity, ThisUtils.currentPhoto)
            }

            val workModel = WorkModel()
            workModel.path = mSavePath
            workModel.save()

            Toast.makeText(this@PhotoActivity, "保存成功~", Toast.LENGTH_SHORT).show()
            finish()
        }
        findViewById<QMUIAlphaTextView>(R.id.qtv_share).setOnClickListener {
            // The flag is set before writing, so a later save reuses this path.
            isSave = true
            val path =
                ImageUtils.saveBitmapJPG(this@PhotoActivity, ThisUtils.currentPhoto)
            mSavePath = path
            FileUtils.shareFile(this, path)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_photo
    }
}
