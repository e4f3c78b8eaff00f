/*
 * Lets the user convert a list of audio files to one chosen format with FFmpeg, one file at a
 * time. The list arrives through the intent built by show(), can grow through the media picker to
 * five entries and shrink by row deletion, and the target format comes from a three-column grid.
 * Tapping save counts the files whose extension differs and shows a video ad. When the ad closes,
 * save() starts doFormatMusic, which walks the list by cmdIndex and skips files already in the
 * target format. Each finished FFmpeg run advances the index and continues the walk until the list
 * is exhausted, then the page closes.
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.adapter.BaseAdapterDataBinding
import com.quamedex.spzhwwp.kbdwry.adapter.TransformTypeAdapter
import com.quamedex.spzhwwp.kbdwry.entity.TransformTypeModel
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import kotlinx.android.synthetic.main.activity_transform.*

import java.util.Locale

class TransformActivity : AdActivity() {
    private var adapterMusic: BaseAdapterDataBinding<MediaModel, ViewDataBinding>? = null
    private lateinit var mTransformType: TransformTypeModel
    /**
     * Index of the next list entry to examine. It is never reset, so a save after an error starts
     * again at the file that failed.
     */
    private var cmdIndex = 0
    /**
     * Grows by the number of differing files on every save tap and is only read by the log line in
     * onFinish.
     */
    private var cmdTotal = 0
    private var listMediaModel: ArrayList<MediaModel>? = null
    /**
     * Stays 0 in this class, so each conversion begins at the start of the file.
     */
    private var mStartTime = 0
    private var mEndTime = 0
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null
    /**
     * Registered as a field initializer, which meets the Activity Result API rule that
     * registration happens before the activity is started.
     */
    private val pickerMedia = registerForActivityResult(MediaPickerContract()) { result ->
        if (result.isPicker) {
            val data = result.data
            if ((data?.size ?: 0) > 0) {
                data?.let { listMediaModel?.addAll(it) }
                // distinct() keeps the first copy of each equal MediaModel in its order. Copying
                // into a new ArrayList keeps the list mutable for removeAt.
                listMediaModel = ArrayList(listMediaModel!!.distinct())
                adapterMusic?.setList(listMediaModel)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_transform
    }

    override fun init() {
        topBar.setTitle("格式转换")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightImageButton(R.mipmap.icon_add_white, R.id.top_bar_right_image)
            .setOnClickListener {
                // Caps the list at five entries. For example, three listed files allow two more
                // picks.
                pickerMedia.launch(App.getPickerAudioParameter().max(5 - (listMediaModel?.size ?: 0)).requestCode(2))
            }
        val tvSave: TextView = findViewById(R.id.tvSave)
        tvSave.text = "开始转换"
        listMediaModel = intent.getParcelableArrayListExtra(ThisUtils.paramsList)
        // Only an empty list closes the page, because a missing extra gives null and null == 0 is
        // false.
        if (listMediaModel?.size == 0) {
            finish()
            return
        }
        initMusic()
        // Disable the swipe-back gesture on this page
        val content = findViewById<View>(android.R.id.content) as? ViewGroup
        if (content?.getChildAt(0) is SwipeBackLayout) {
            val swipeBackLayout = content.getChildAt(0) as SwipeBackLayout
            swipeBackLayout.setEnableSwipeBack(false)
        }
    }

    private fun initMusic() {
        adapterMusic = BaseAdapterDataBinding(R.layout.item_music_info, 1)
        rvMusic?.adapter = adapterMusic
        rvMusic?.layoutManager = LinearLayoutManager(this)
        adapterMusic?.setList(listMediaModel)
        adapterMusic?.addChildClickViewIds(R.id.ivDelete)
        adapterMusic?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivDelete -> {
                    listMediaModel?.removeAt(position)
                    // A retry after a failure resumes at cmdIndex, which moves with the rows.
                    if (position < cmdIndex) cmdIndex--
                    adapterMusic?.setList(listMediaModel)
                }
            }
        }
        val adapter = TransformTypeAdapter()
        // Preselects the adapter's checked type so save works before any grid tap.
        mTransformType = adapter.checkData()
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.updateCheckPosition(position))
                mTransformType = adapter.getItem(position)
        }
        recycler_transform.layoutManager = GridLayoutManager(this, 3)
        (recycler_transform.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_transform.adapter = adapter
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            if (listMediaModel.isNullOrEmpty()) {
                return@setOnClickListener
            }
            var allFormat = true
            listMediaModel?.forEach {
                // The suffix match ignores case, so "a.MP3" counts as already "mp3".
                if (!it.path.endsWith(mTransformType.type, true)) {
                    allFormat = false
                    cmdTotal++
                }
            }
            // If every file already matches, only a tip is shown and no ad plays.
            if (allFormat) {
                showNormalTip(topBar, "未改变格式，无需转换")
                return@setOnClickListener
            }
            showVideoAd()
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting defers save() until the ad callback has returned.
        topBar.post {
            save()
        }
    }

    private fun save() {
        showLoadingC("转换中")
        doFormatMusic()
    }

    private fun doFormatMusic() {
        // Skipped files recurse at once. A file being converted returns here and the walk resumes
        // from onFinish, which also handles reaching the end.
        if (cmdIndex < (listMediaModel?.size ?: 0)) {
            val mediaModel = listMediaModel?.get(cmdIndex)
            if (mediaModel is MediaModel) {
                if (!mediaModel.path!!.endsWith(mTransformType.type, true)) {
                    runCmd(mediaModel)
                    return
                }
            }
            cmdIndex++
            doFormatMusic()
        }
    }

    private fun runCmd(mediaModel: MediaModel) {
        // Output goes to the app audio folder under a random name with the lowercased type as
        // extension.
        val savePath = App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + "." + mTransformType.type.lowercase(Locale.CHINA)
        mEndTime = mediaModel.duration.toInt()
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(mediaModel.path)
        commandList.append("-ss")
        commandList.append((mStartTime / 1000.0).toString())
        commandList.append("-t")
        // Times are in milliseconds and kept to the millisecond, e.g. a duration of 125900 with
        // start 0 gives "-t 125.9".
        commandList.append(((mEndTime - mStartTime) / 1000.0).toString())
        // The type's option string is split on single spaces, and each token becomes its own
        // FFmpeg argument. A null cmd adds nothing.
        mTransformType.cmd?.split(" ")?.forEach {
            commandList.append(it)
        }
        // The output path goes last, after all input and codec options.
        commandList.append(savePath)
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                println("Transform-onFinish")
                // Registers the new file with the system media store so other apps can see it.
                MediaUtils.refreshSystemMedia(mContext, savePath)
                cmdIndex++
                doFormatMusic()
                println("---cmdIndex:$cmdIndex    ---cmdTotal:$cmdTotal")
                if (cmdIndex >= (listMediaModel?.size ?: 0)) {
                    hideLoading()
                    Toast.makeText(this@TransformActivity, "已保存", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Transform-progress: $progress")
            }

            override fun onCancel() {
                println("Transform-onCancel")
            }

            // cmdIndex is left unchanged, so another save through the ad retries this file.
            override fun onError(message: String?) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }

        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commandList.build())
            .subscribe(mRxFFmpegSubscriber)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the subscriber's callbacks from reaching this activity after it is
        // destroyed.
        mRxFFmpegSubscriber?.dispose()
    }

    companion object {
        fun show(context: Context?, list: ArrayList<MediaModel>) {
            val intent = Intent(context, TransformActivity::class.java)
            intent.putParcelableArrayListExtra(ThisUtils.paramsList, list)
            // With a null context nothing is started.
            context?.startActivity(intent)
        }
    }
}
