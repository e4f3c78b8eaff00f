/*
 * Shows a confirmation dialog on the shared closable dialog base. It sets its own content layout
 * and title image, then reports a tap on the confirm view to the caller's click listener before
 * closing.
 */
package com.quamedex.spzhwwp.kbdwry.dialog

import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.base.BaseCommonCloseDialog
import com.quamedex.spzhwwp.kbdwry.databinding.DialogConfirmDeleteBinding

class ConfirmDeleteDialog : BaseCommonCloseDialog<DialogConfirmDeleteBinding>() {
    companion object {
        @JvmStatic
        fun newInstance(): ConfirmDeleteDialog {
            return ConfirmDeleteDialog()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_confirm_delete
    }

    override fun initData() {
        super.initData()
        dataBinding?.ivTitle?.setImageResource(R.mipmap.icon_confirm_delete_title)

        // The listener is notified first and the dialog closes after it.
        childViewBinding?.tvConfirm?.setOnClickListener {
            viewClickListener?.onViewClick(it)
            close()
        }
    }
}
