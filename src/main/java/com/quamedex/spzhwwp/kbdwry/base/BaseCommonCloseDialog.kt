/*
 * Wraps a subclass's own data-bound content layout inside the shared close-button frame. During
 * the base class's one-time init the child binding is inflated, given match-parent width and
 * wrap-content height, and added to the frame's content container; the close icon then closes the
 * dialog when isAutoClose allows and reports the click to mListener with null data. Once the
 * activity is created, initView receives the child root and initData runs, in that order, so both
 * see the child view already in place.
 */
package com.quamedex.spzhwwp.kbdwry.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.databinding.DialogCommonCloseBinding

/**
 * 关闭窗口dialog基类
 */
abstract class BaseCommonCloseDialog<D : ViewDataBinding> : BaseDialog<DialogCommonCloseBinding>() {

    var childViewBinding: D? = null
    var viewClickListener: IViewClickListener? = null
    var viewChild: View? = null

    override fun init() {
        super.init()
        // Inflated with no parent, so the XML root's layout params are not applied and explicit
        // params are set below before adding it to viewContent.
        childViewBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), getContentLayoutId(), null, false)
        childViewBinding?.setLifecycleOwner(this)
        viewChild = childViewBinding?.root
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewChild?.layoutParams = params
        dataBinding?.viewContent?.addView(viewChild)

        dataBinding?.ivClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing happens before the listener is notified; a subclass returning false from
                // isAutoClose leaves dismissal to the listener.
                if (isAutoClose()) close()
                mListener?.onButtonClick(this@BaseCommonCloseDialog, null)
            }
        })
    }

    protected open fun initView(childView: View?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        initView(viewChild)

        initData()
    }

    protected open fun initData() {

    }

    protected open fun isAutoClose(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_close
    }

    protected abstract fun getContentLayoutId(): Int

    interface IViewClickListener {
        fun onViewClick(view: View?)
    }

    fun setOnViewClickListener(listener: IViewClickListener) {
        viewClickListener = listener
    }
}
