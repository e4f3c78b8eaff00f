/*
 * Shows a busy dialog with a waiting title image and an animated GIF. Glide loads the GIF into the
 * content layout's image view.
 */
package com.quamedex.spzhwwp.kbdwry.dialog

import com.bumptech.glide.Glide
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.base.BaseCommonCloseDialog
import com.quamedex.spzhwwp.kbdwry.databinding.DialogWaitingBinding

class WaitingDialog : BaseCommonCloseDialog<DialogWaitingBinding>() {
    companion object {
        @JvmStatic
        fun newInstance(): WaitingDialog {
            return WaitingDialog()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_waiting
    }

    override fun initData() {
        super.initData()
        dataBinding?.ivTitle?.setImageResource(R.mipmap.icon_waiting_title)

        // The GIF loads only when both the context and the bound image view exist. Otherwise the
        // view stays empty and no error is raised.
        mContext?.let {
            childViewBinding?.ivGif?.let { gifView ->
                Glide.with(it).asGif().load(
                    R.drawable.gif_waiting
                ).into(gifView)
            }
        }
    }
}
