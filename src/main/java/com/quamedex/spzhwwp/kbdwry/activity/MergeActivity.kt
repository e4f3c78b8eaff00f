/*
 * Lets the user trim and re-level a list of picked audio items, then joins them into one MP3. The
 * picked MediaModel list arrives through the intent that show builds, and each item is wrapped in
 * a MergeModel. refreshView then builds one row per item, with its own MediaPlayer, crop view and
 * volume bar that write back into that MergeModel. Saving is a chain: adCloseCallBack calls save,
 * change runs one FFmpeg cut per item in order into cache temp files, and merge concatenates those
 * files and then deletes them. mMergeList, mTempPaths and mRxFFmpegSubscriber are shared across
 * these steps, and onPause and onDestroy pause and release the players.
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.entity.MergeModel
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils
import com.quamedex.spzhwwp.kbdwry.view.CropView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_merge.*

class MergeActivity : AdActivity() {

    companion object {
        /**
         * Starts the screen with the picked items stored under ThisUtils.paramsList; a null
         * context makes the safe call skip the start.
         */
        fun show(context: Context?, list: ArrayList<MediaModel>) {
            context?.startActivity(
                Intent(context, MergeActivity::class.java).apply {
                    putParcelableArrayListExtra(ThisUtils.paramsList, list)
                }
            )
        }
    }

    // Holds only the latest FFmpeg job's subscriber, since each change and merge call replaces it,
    // so onDestroy disposes whichever job is in flight.
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null
    private var mMediaModelList: ArrayList<MediaModel> = ArrayList()
    // One MergeModel per picked item, in picked order; row i in ll_music_list is built from entry
    // i, which the pause loops rely on when they look rows up by index.
    private val mMergeList = ArrayList<MergeModel>()
    // Temp files cut so far, in item order; merge joins them in exactly this order.
    private val mTempPaths = ArrayList<String>()

    override fun getContentViewId(): Int {
        return R.layout.activity_merge
    }

    override fun init() {
        topBar.setTitle("合并")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The content root is looked up a second time for the cast, and swipe-back is turned off
        // only when that child really is a SwipeBackLayout.
        if (findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)?.getChildAt(0) is SwipeBackLayout) {
            (findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)?.getChildAt(0) as SwipeBackLayout)
                .setEnableSwipeBack(false)
        }

        initEvent()
    }

    private fun initEvent() {
        // The !! throws if the extra is missing; an empty list closes the screen before any row is
        // built.
        mMediaModelList = intent.getParcelableArrayListExtra(ThisUtils.paramsList)!!
        if (mMediaModelList.isEmpty()) {
            finish()
            return
        }
        // Cleared first so the list holds exactly one wrapper per picked item.
        mMergeList.clear()
        for (mediaModel in mMediaModelList) {
            mMergeList.add(MergeModel(mediaModel))
        }
        refreshView()
        tvSave.setOnClickListener {
            var canNext = true
            for (mergeModel in mMergeList) {
                // Any item under 1000 ms blocks the save.
                if (mergeModel.endTime - mergeModel.startTime < 1000) {
                    canNext = false
                }
            }

            if (canNext) {
                // Passing the check only shows the ad; the cut and merge start later from
                // adCloseCallBack.
                showVideoAd()
            } else {
                showNormalTip(topBar, "裁剪时长最短1秒钟")
            }
        }
    }

    private fun refreshView() {
        // Old rows are removed so a rebuild keeps exactly one row per MergeModel.
        ll_music_list.removeAllViews()
        mMergeList.forEach { mergeModel ->
            val view = LayoutInflater.from(this).inflate(
                R.layout.item_music1, ll_music_list, false
            )
            // Posted so the crop view refreshes after it has been laid out in the list.
            view.findViewById<CropView>(R.id.crop_view1).post {
                view.findViewById<CropView>(R.id.crop_view1).refreshView()
            }

            view.findViewById<TextView>(R.id.tv_title1).text = mergeModel.mediaModel.name

            val player = MediaPlayer()
            player.setDataSource(mergeModel.mediaModel.path)
            player.isLooping = false
            player.prepare()
            player.setOnPreparedListener {
                // The isPrepared flag makes the crop listener and the initial endTime get set up
                // only once per item.
                if (!mergeModel.isPrepared) {
                    // At setup the selection spans the whole clip, so the start label reads 00:00
                    // and both the crop length and end labels show the full duration.
                    val allTime = MediaUtils.transformTime(it.duration)
                    view.findViewById<TextView>(R.id.tvCheckStartTime).text = "00:00"
                    view.findViewById<TextView>(R.id.tvCropTime).text = allTime
                    view.findViewById<TextView>(R.id.tvCheckEndTime).text = allTime

                    view.findViewById<CropView>(R.id.crop_view1).setListener(
                        it.duration, object : CropView.Listener {
                            override fun onUpdateTime(start: Int, end: Int) {
                                // Seeks only when the start marker moved, so dragging just the end
                                // marker leaves playback where it is.
                                if (mergeModel.startTime != start) {
                                    mergeModel.startTime = start
                                    mergeModel.mediaPlayer?.seekTo(mergeModel.startTime)
                                }

                                if (mergeModel.endTime != end) {
                                    mergeModel.endTime = end
                                }

                                view.findViewById<TextView>(R.id.tvCheckStartTime).text =
                                    MediaUtils.transformTime(start)
                                view.findViewById<TextView>(R.id.tvCropTime).text =
                                    MediaUtils.transformTime(end - start)
                                view.findViewById<TextView>(R.id.tvCheckEndTime).text = allTime
                            }
                        }
                    )
                    // endTime starts at the full duration, so an untouched item is cut whole; for
                    // example a 42000 ms clip gives -ss 0.0 and -t 42.0.
                    mergeModel.endTime = it.duration
                    mergeModel.isPrepared = true
                }
            }

            player.setOnCompletionListener {
                view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                    .setImageResource(R.mipmap.icon_play)
            }

            // Stored on the model so other rows, onPause and onDestroy can reach this player.
            mergeModel.mediaPlayer = player

            view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setOnClickListener {
                // Pause every other item that is currently playing
                mMergeList.forEachIndexed { itemIndex, item ->
                    if (item != mergeModel) {
                        if (item.mediaPlayer != null && item.mediaPlayer!!.isPlaying) {
                            item.mediaPlayer?.pause()
                            // itemIndex from mMergeList finds the matching row, because rows were
                            // added in list order.
                            val childAt = ll_music_list.getChildAt(itemIndex)
                            childAt.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                                .setImageResource(R.mipmap.icon_play)
                        }
                    }
                }

                // Toggles this row: a playing player is paused, anything else is started, and the
                // icon follows.
                if (mergeModel.mediaPlayer != null && mergeModel.mediaPlayer!!.isPlaying) {
                    mergeModel.mediaPlayer?.pause()
                    view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.icon_play)
                } else {
                    mergeModel.mediaPlayer?.start()
                    view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.icon_pause)
                }
            }

            view.findViewById<SeekBar>(R.id.sb_volume1).setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?, progress: Int, fromUser: Boolean
                    ) {
                        // Maps the bar to a gain factor, so 50 gives 0.5 and 100 gives 1.0; the
                        // value is used only in the FFmpeg volume filter at save time, not on the
                        // preview player.
                        mergeModel.volume = progress / 100f
                        view.findViewById<TextView>(R.id.tv_volume_p1).text = "$progress%"
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {

                    }
                }
            )

            ll_music_list.addView(view)
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posted to topBar so save runs on the UI thread after the ad callback returns.
        topBar.post {
            save()
        }
    }

    private fun save() {
        showLoadingC("合并中")
        // Cleared so a repeated save cannot join paths from an earlier run; the chain always
        // begins at item 0.
        mTempPaths.clear()
        change(0)
    }

    // Cuts and re-levels each item into a temp file, one after another, then merges them
    private fun change(position: Int) {
        // The name comes from the position, so item 2 writes temp2.mp3; each item gets its own
        // file, and a later save reuses the same names.
        val tempPath = "${App.getContext().cacheTempPath}/temp${position}.mp3"

        val mergeModel = mMergeList[position]

        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(mergeModel.mediaModel.path)
        commandList.append("-ss")
        // Seconds keep their milliseconds. For example, startTime 2500 and endTime 9800 give
        // "-ss 2.5" and "-t 7.3", so the cut matches the markers.
        commandList.append((mergeModel.startTime / 1000.0).toString())
        commandList.append("-t")
        commandList.append(((mergeModel.endTime - mergeModel.startTime) / 1000.0).toString())
        commandList.append("-af")
        // The gain is written as the factor from the volume bar, so 0.5 becomes volume=0.5.
        commandList.append("volume=${mergeModel.volume}")
        commandList.append(tempPath)
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // Each finished cut records its file and starts the next item; for three items
                // this runs change(0), change(1) and change(2), and only after the third one is
                // merge called.
                mTempPaths.add(tempPath)
                if (position + 1 >= mMergeList.size) {
                    merge()
                } else {
                    change(position + 1)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Merge-change-progress: ${progress}")
            }

            override fun onCancel() {
                println("Merge-change-onCancel")
            }

            override fun onError(message: String?) {
                // An error stops the chain: no later item is cut and merge is not called.
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build())
            .safeSubscribe(mRxFFmpegSubscriber)
    }

    private fun merge() {
        // The output goes to the app's audio folder under a random name, so each save makes a new
        // file.
        val outFilePath = App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + ".mp3"
        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        // Builds a concat input with each path followed by a bar, and the substring drops the last
        // bar, so two temps give concat:…/temp0.mp3|…/temp1.mp3.
        val pathBuilder = StringBuffer()
        pathBuilder.append("concat:")
        for (path in mTempPaths) {
            pathBuilder.append(path)
            pathBuilder.append("|")
        }
        commandList.append(
            pathBuilder.toString().substring(
                0,
                pathBuilder.toString().length - 1
            )
        ) //合并所有MP3
        // With stream copy the cut files are joined as they are, with no re-encoding.
        commandList.append("-acodec")
        commandList.append("copy")
        commandList.append(outFilePath)

        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // Temp files are deleted off the main thread; the loading view, the media refresh,
                // the toast and finish then run back on the UI thread.
                thread {
                    for (path in mTempPaths) {
                        FileUtils.deleteFile(path)
                    }

                    runOnUiThread {
                        hideLoading()
                        MediaUtils.refreshSystemMedia(mContext, outFilePath)
                        Toast.makeText(this@MergeActivity, "已保存", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Merge-progress: ${progress}")
            }

            override fun onCancel() {
                println("Merge-onCancel")
            }

            override fun onError(message: String?) {
                // On a merge error the temp files are still deleted in the background while the
                // tip is shown right away.
                thread {
                    for (path in mTempPaths) {
                        FileUtils.deleteFile(path)
                    }
                }
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build())
            .safeSubscribe(mRxFFmpegSubscriber)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses every playing row and resets its icon, again matching rows to
        // items by index.
        mMergeList.forEachIndexed { index, mergeModel ->
            if (mergeModel.mediaPlayer != null && mergeModel.mediaPlayer!!.isPlaying) {
                mergeModel.mediaPlayer?.pause()
                val childAt = ll_music_list.getChildAt(index)
                childAt.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                    .setImageResource(R.mipmap.icon_play)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the pending FFmpeg callbacks, and every row's player is released.
        mRxFFmpegSubscriber?.dispose()
        mMergeList.forEach { it.mediaPlayer?.release() }
    }
}
