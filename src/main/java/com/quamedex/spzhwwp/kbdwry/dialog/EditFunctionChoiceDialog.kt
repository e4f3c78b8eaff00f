/*
 * Presents six fixed text options in a two-column grid inside the shared closable dialog. The
 * tapped item's position goes to an IItemClickListener that the caller registers.
 */
package com.quamedex.spzhwwp.kbdwry.dialog

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.adapter.BaseAdapterDataBinding
import com.quamedex.spzhwwp.kbdwry.base.BaseCommonCloseDialog
import com.quamedex.spzhwwp.kbdwry.databinding.DialogGridViewBinding

class EditFunctionChoiceDialog : BaseCommonCloseDialog<DialogGridViewBinding>() {
    companion object {
        @JvmStatic
        fun newInstance(): EditFunctionChoiceDialog {
            return EditFunctionChoiceDialog()
        }
    }

    /**
     * While this is null, taps on items do nothing.
     */
    var itemListener: IItemClickListener? = null
    private var mAdapter: BaseAdapterDataBinding<String, ViewDataBinding>? = null


    override fun getContentLayoutId(): Int {
        return R.layout.dialog_grid_view
    }

    override fun initData() {
        super.initData()

        mAdapter = BaseAdapterDataBinding(R.layout.item_function_choice, 1)
        childViewBinding?.recyclerView?.adapter = mAdapter
        childViewBinding?.recyclerView?.layoutManager = GridLayoutManager(context, 2)

        // Positions sent to the listener follow this order, from 0 for the first entry to 5 for
        // the last. Reordering the list changes what callers receive.
        val list = arrayListOf("音频剪裁", "音频拼接", "音频调节", "音频提取", "音频混音", "音频变音")
        mAdapter?.setList(list)
        mAdapter?.setOnItemClickListener { _, _, position ->
            itemListener?.onItemClick(position)
        }
    }

    /**
     * The click lambda reads itemListener at tap time, so registering after initData has run still
     * takes effect.
     */
    fun setOnItemClickListener(listener: IItemClickListener) {
        this.itemListener = listener
    }

    interface IItemClickListener {
        fun onItemClick(position: Int)
    }
}
