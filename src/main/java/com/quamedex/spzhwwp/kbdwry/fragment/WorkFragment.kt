/*
 * Lists the audio files found in the app's audio directory and lets the user set one as the phone
 * ringtone, rename it or delete it. The first time the page becomes visible it builds the adapter
 * and wires the RecyclerView. Each later visible call reloads the files through
 * MediaUtils.loadAudio when full storage access is granted, and otherwise shows the empty
 * placeholder. A long press opens a bottom sheet that hands off to a rename dialog or a delete
 * confirmation. Both change the file on disk and then update the adapter, and isEmpty keeps the
 * placeholder in step with the adapter's item count.
 */
package com.quamedex.spzhwwp.kbdwry.fragment

import android.Manifest
import android.media.RingtoneManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zendarel.media.picker.utils.MediaUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.adapter.WorkAdapter
import com.quamedex.spzhwwp.kbdwry.base.BaseCommonCloseDialog
import com.quamedex.spzhwwp.kbdwry.base.BaseFragment
import com.quamedex.spzhwwp.kbdwry.dialog.ConfirmDeleteDialog
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zendarel.media.picker.permissions.MyPermissionsUtils

class WorkFragment : BaseFragment() {

    /**
     * Assigned only in initAdapter, so the other methods check isInitialized before touching it.
     */
    private lateinit var mAdapter: WorkAdapter


    override fun getLayoutId(): Int = R.layout.fragment_work

    override fun initKotlinWidget() {
    }

    /**
     * requireView() throws if the fragment's view does not exist yet, so this relies on the hint
     * turning true only after the view is created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The adapter and its listeners are set up once, and later visits only reload data
            // instead of stacking new listeners and layout managers.
            if (!::mAdapter.isInitialized) {
                initAdapter()
            }
            if (XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
                loadData()
            } else {
                // Without storage access, show the empty placeholder instead of the list
                requireView().findViewById<QMUIEmptyView>(R.id.empty_work).hide()
                requireView().findViewById<LinearLayout>(R.id.viewEmpty).visibility = View.VISIBLE
            }
        }
    }

    private fun initAdapter() {
        mAdapter = WorkAdapter()
        mAdapter.addChildClickViewIds(R.id.tvSetRingtone)
        // The position is captured at click time and read again inside the permission callback,
        // which may run later.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvSetRingtone -> {
                    // WRITE_SETTINGS is needed by setActualDefaultRingtoneUri, so the ringtone is
                    // set only in the havePermission callback.
                    MyPermissionsUtils.requestPermissions(
                        mActivity,
                        "手机铃声设置",
                        object : MyPermissionsUtils.HavePermissionListener {
                            override fun havePermission() {
                                val item = mAdapter.getItem(position)
                                // The ringtone setting takes a media Uri, not a file path, so the
                                // item's path is resolved to its Uri first.
                                val audioUri = MediaUtils.findAudioUriByPath(mContext, item.path)


                                RingtoneManager.setActualDefaultRingtoneUri(
                                    context,
                                    RingtoneManager.TYPE_RINGTONE,
                                    audioUri
                                )
                                Toast.makeText(requireActivity(), "设置成功", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        },
                        Manifest.permission.WRITE_SETTINGS
                    )
                }
            }
        }
        mAdapter.setOnItemLongClickListener { _, _, position ->
            val dialog = BottomSheetDialog(mContext, R.style.CustomDialog)
            dialog.setContentView(R.layout.dialog_work)
            dialog.setDismissWithAnimation(true)
            dialog.findViewById<TextView>(R.id.tv_rename)?.setOnClickListener {
                // The isShowing guard ignores taps that arrive after the sheet has already been
                // cancelled.
                if (dialog.isShowing) {
                    dialog.cancel()
                    val item = mAdapter.getItem(position)
                    val renameDialog = QMUIDialog.EditTextDialogBuilder(mContext)
                    // The extension is stripped for the editable text, e.g. "song.mp3" becomes
                    // "song".
                    renameDialog.setDefaultText(item.name.substring(0, item.name.lastIndexOf(".")))
                    renameDialog.addAction(
                        "取消"
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    renameDialog.addAction(
                        "确定"
                    ) { dialog, _ ->
                        val text = renameDialog.editText.text.toString()
                        if (text.isEmpty()) {
                            Toast.makeText(requireActivity(), "请输入名称", Toast.LENGTH_SHORT).show()
                        } else {
                            dialog.dismiss()
                            val originPath = item.path
                            val newPath = App.getContext().audioPath
                            // The old extension is kept and the file is moved into audioPath, so
                            // entering "tune" for "song.mp3" gives "<audioPath>/tune.mp3".
                            val extName = item.name.substring(item.name.lastIndexOf("."))
                            val newName = text
                            val newFile = FileUtils.renameFile(
                                originPath,
                                "$newPath/$newName$extName"
                            )
                            // The item takes the name and path of the returned file so that later
                            // renames or deletes act on the new file, and setData refreshes only
                            // that row.
                            item.name = newFile.name
                            item.path = newFile.absolutePath
                            mAdapter.setData(position, item)
                        }
                    }
                    renameDialog.show()
                }
            }
            dialog.findViewById<TextView>(R.id.tv_delete)?.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.cancel()

                    val confirmDialog = ConfirmDeleteDialog.newInstance()
                    // If the fragment is detached there is no activity, so the confirmation is not
                    // shown.
                    activity?.let { confirmDialog.show(it) }
                    confirmDialog.setOnViewClickListener(object :
                        BaseCommonCloseDialog.IViewClickListener {
                        override fun onViewClick(view: View?) {
                            // The item is looked up by the captured position only when deletion is
                            // confirmed.
                            val item = mAdapter.getItem(position)
                            FileUtils.deleteFile(item.path)
                            mAdapter.remove(item)
                            // Removing the last item must bring the placeholder back.
                            isEmpty()
                        }

                    })
                }
            }
            dialog.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
                if (dialog.isShowing) {
                    dialog.cancel()
                }
            }
            dialog.show()
            false
        }

        // Change animations are turned off so the single-row refresh after a rename redraws in
        // place without a cross-fade.
        requireView().findViewById<RecyclerView>(R.id.recycler_work).layoutManager =
            LinearLayoutManager(mContext)
        (requireView().findViewById<RecyclerView>(R.id.recycler_work).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.recycler_work).adapter = mAdapter
    }

    private fun loadData() {
        val audioPath = App.getContext().audioPath
        // The loaded list replaces the adapter's data as a whole, then the loading view is hidden
        // and the placeholder is updated from the new count.
        MediaUtils.loadAudio(mActivity, null, 0, 0, audioPath) {
            mAdapter.setNewInstance(it)
            requireView().findViewById<QMUIEmptyView>(R.id.empty_work).hide()
            isEmpty()
        }
    }

    fun isEmpty() {
        // Before the adapter exists there is no list to show, so the placeholder is made visible.
        if (!::mAdapter.isInitialized) {
            requireView().findViewById<LinearLayout>(R.id.viewEmpty).visibility = View.VISIBLE
            return
        }
        if (mAdapter.itemCount > 0) {
            requireView().findViewById<LinearLayout>(R.id.viewEmpty).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.viewEmpty).visibility = View.VISIBLE
        }
    }

}
