/*
 * Base DialogFragment that inflates a data-bound layout once, sizes and places the dialog window,
 * and adds itself without throwing once state is saved. onCreate applies a title-less full-screen
 * style, and onCreateView inflates getLayoutId() and calls init() only on first creation, reusing
 * the cached root afterwards. onStart re-applies the centred window layout each time the dialog
 * starts. The setGravity family derives window width, height, gravity and animation from screen
 * size and margins. show sets DialogFragment's internal dismissed and shown flags by reflection
 * and commits the add allowing state loss.
 */
package com.quamedex.spzhwwp.kbdwry.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.quamedex.spzhwwp.kbdwry.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import org.greenrobot.eventbus.EventBus

abstract class BaseDialog<T : ViewDataBinding> : DialogFragment() {
    private val TAG = "【" + javaClass.simpleName + "】"

    /**
     * Receives button clicks reported by subclasses; assigned through setButtonClickListener.
     */
    protected open var mListener: IClickListener? = null

    /**
     * Cached root; keeping it across onCreateView calls is what limits inflation and init() to
     * once per instance.
     */
    private var mRootView: View? = null
    /**
     * Lets unregisterEventBus, called from onDestroy, skip instances that never registered.
     */
    private var eventBusRegistered = false
    var dataBinding: T? = null

    protected var progressDialog: Dialog? = null

    var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "============onCreate============")
        initDialogStyle()

    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so any gravity or size a subclass set earlier through setGravity is
        // replaced by the centred layout unless this is overridden.
        initDialogPosition()
    }

    /**
     * 设置dialog的位置
     */
    fun initDialogPosition() {
        setGravityCenterNormal()
    }


    /**
     * dialog的style设置
     */
    fun initDialogStyle() {
        setStyle(STYLE_NO_TITLE, R.style.FullScreeDialogStyle)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "============onCreateView============")
        registerReceiver()
        // Only the first creation inflates and calls init(); later calls return the same root
        // view.
        if (mRootView == null) {
            dataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            dataBinding?.setLifecycleOwner(this)
            mRootView = dataBinding?.root
            init()
        }
        // A reused root may still be attached to an earlier container, and adding a view that
        // already has a parent throws, so it is detached first.
        val parent = mRootView?.parent
        if (parent is ViewGroup) {
            parent.removeView(mRootView)
        }
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "============onDestroy============")
        unregisterEventBus()
    }


    /**
     * 初始化
     */
    protected open fun init() {
        Log.d(TAG, "============initView============")
    }


    /**
     * 设置底部dialog
     * @param topMarginDp 顶部间距
     */
    fun setTopMargin(topMarginDp: Int) {
        // Falls back to 60 dp when topMarginDp is zero or negative; e.g. 20 gives a 20 dp margin,
        // converted to pixels, which setGravity subtracts twice from the screen height.
        var margin = 60
        if (topMarginDp > 0) margin = topMarginDp
        setGravity(Gravity.BOTTOM, 0, QMUIDisplayHelper.dp2px(mContext, margin), R.style.bottomDialogAnimStyle)
    }

    //底部
    fun setGravityBottom() {
        setGravity(Gravity.BOTTOM, 0, 0, R.style.bottomDialogNoAnimStyle)
    }

    //正中间，左右有间隙
    fun setGravityCenterNormal() {
        // 40 dp per side: width becomes screen width minus 80 dp in pixels, and height is
        // wrap-content because marginTB is 0.
        setGravity(Gravity.CENTER, QMUIDisplayHelper.dp2px(mContext, 40), 0)
    }

    fun setGravity(gravity: Int, marginLR: Int, marginTB: Int) {
        // Style -1 means no window animation is assigned.
        setGravity(gravity, marginLR, marginTB, -1)
    }

    fun setGravity(gravity: Int, marginLR: Int, marginTB: Int, style: Int) {
        var width: Int
        var height: Int
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.gravity= gravity
        // marginLR 0 gives full width; otherwise, e.g. a 1080 px screen with marginLR 100 px gives
        // 880 px.
        width = if (marginLR==0) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            QMUIDisplayHelper.getScreenWidth(mContext) - marginLR * 2
        }
        height = QMUIDisplayHelper.getScreenHeight(mContext)
        //根据是否setTopMargin来返回高度
        height = if (marginTB != 0) {
            height - marginTB * 2
        } else {
            if (marginTB == -1) {
                //-1 满屏
                height
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        attributes?.width = width

        attributes?.height = height
        if (style != -1) {
            //设置弹框动画
            attributes?.windowAnimations = style
        }
        // Clears decor padding so the width and height computed above are not shrunk by the
        // window's default insets.
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        // Reassigning the attributes is what applies the changes to the window.
        dialog?.window?.attributes = attributes
    }

    //状态已保存时返回true
    protected fun checkActivityIsActive(manager: FragmentManager?): Boolean {
        // A null manager counts as saved, so show() then does nothing.
        return manager?.isStateSaved ?: true
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (checkActivityIsActive(manager)) {
            return
        }
        try {
            // Sets the flags DialogFragment.show normally sets itself, because this override
            // commits its own transaction instead of calling super.show.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss keeps the commit from throwing if state was saved after the check
        // above.
        ft.commitAllowingStateLoss()
    }

    fun show(activity: FragmentActivity) {
        try {
            // Before the first show there is no dialog, so the fragment is added; afterwards a
            // hidden dialog is just shown again, and any exception is swallowed.
            if (dialog == null) {
                show(activity.supportFragmentManager, javaClass.simpleName)
            } else {
                if (dialog != null && !dialog!!.isShowing()) {
                    dialog?.show()
                }
            }
        } catch (ex: Exception) {
        }

    }

    fun close() {
        // Dismisses without throwing even when state has already been saved.
        dismissAllowingStateLoss()
    }

    fun showToast(msg: String?) {
        mContext?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    protected fun showLoading() {
    }

    val isShowing: Boolean
        get() = dialog != null && dialog!!.isShowing()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "============onActivityCreated============")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Log.d(TAG, "============onViewStateRestored============")
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "============onStop============")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "============onDestroyView============")
    }

    override fun onDetach() {
        super.onDetach()
        Log.d(TAG, "============onDetach============")
    }

    private val tagName: String
        get() = "${javaClass.simpleName}:${System.identityHashCode(this)}"

    open fun setButtonClickListener(mListener: IClickListener?) {
        this.mListener = mListener
    }

    interface IClickListener {
        fun onButtonClick(dialog: BaseDialog<*>, data: Any?)
    }

    protected abstract fun getLayoutId(): Int

    /**
     * 关闭打开的进度框
     */
    fun hideLoading() {
        // Skips when detached or when the host activity is finishing.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        try {
            // isShowing and dismiss() act on this fragment's own dialog; progressDialog only gates
            // the call and is cleared afterwards.
            if (progressDialog != null && isShowing) {
                dismiss()
            }
            progressDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected fun registerReceiver() {

    }

    protected fun registerEventBus() {
        // The flag is set before registering so unregisterEventBus knows to undo it.
        eventBusRegistered = true
        EventBus.getDefault().register(this)
    }

    protected fun unregisterEventBus() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this)
            eventBusRegistered = false
        }
    }


}
