/*
 * Plays one audio item, lets the user pick a start and end point with a crop view, and exports
 * that span as an MP3. init reads the MediaModel and type from the intent and defers player setup
 * to initMusic, which loads the source and wires the play button, seek bar and save button.
 * mStartTime and mEndTime, in milliseconds of the whole track, are shared by the crop callback, a
 * 50 ms timer that posts to a main-thread handler, the seek bar and the export. Saving checks
 * storage permission, shows an ad, and only in adCloseCallBack trims the file with FFmpeg (type 2)
 * or copies the asset (any other type).
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ViewGroup
import android.widget.SeekBar
import com.zendarel.media.picker.model.MediaModel
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.view.CropView
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder
import com.zendarel.media.picker.utils.MediaUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_audio_play.*
import org.jetbrains.anko.startActivity

class AudioPlayActivity : AdActivity(), CropView.Listener {

    /**
     * A value of 2 means mMediaModel.path is a file played directly and trimmed by FFmpeg. Any
     * other value, including the -1 used when the extra is absent, treats the path as an asset
     * name.
     */
    private var type: Int = 0
    /**
     * Set to the full duration once the player is prepared; after that only onUpdateTime moves
     * either bound.
     */
    var mStartTime: Int = 0
    var mEndTime: Int = 0
    /**
     * Holds the position saved by onPause, and only when it was playing; onResume seeks here, so
     * it is 0 until the first pause.
     */
    private var mMsec: Int = 0
    lateinit var mMediaModel: MediaModel
    /**
     * True while a timer task is scheduled; this keeps repeated play presses from adding more
     * tasks.
     */
    private var mIsStartScheduled = false
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    private var mIsPrepared = false
    /**
     * While the thumb is dragged, the handler skips its updates so the timer cannot pull the thumb
     * away from the finger.
     */
    private var mIsTrackingTouch = false
    private var mScheduled: ScheduledThreadPoolExecutor? = null
    private val mMediaPlayer = MediaPlayer()

    companion object {
        private const val paramsModel = "model"
        private const val paramsType = "type"
        // Passes the model and type as extras; with a null context nothing is started.
        fun show(context: Context?, model: MediaModel, type: Int) {
            context?.startActivity<AudioPlayActivity>(paramsModel to model, paramsType to type)
        }
    }

    override fun init() {
        topBar.setTitle("播放")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val model = intent.getParcelableExtra<MediaModel>(paramsModel)
        if (model == null) {
            finish()
            return
        }
        type = intent.getIntExtra(paramsType, -1)
        mMediaModel = model
        showLoading("正在加载，请稍等")
        // Setup waits until the top bar is laid out. The thread hands straight back to the UI
        // thread, so initMusic, including its blocking prepare(), runs on the main thread.
        topBar.post {
            Thread { mActivity.runOnUiThread { initMusic() } }.start()
        }
        val childAt = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        if (childAt is SwipeBackLayout) {
            childAt.setEnableSwipeBack(false)
        }
        crop_view.setCropMusicResource(R.mipmap.tab1_10)
        crop_view.post{
            crop_view.refreshView()
        }
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }

    internal fun initMusic() {
        // reset() returns the player to its idle state before a data source is set.
        mMediaPlayer.reset()
        if (type == 2) {
            mMediaPlayer.setDataSource(mMediaModel.path)
        } else {
            val afd = mContext.assets.openFd(mMediaModel.path)
            mMediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
        }
        mMediaPlayer.isLooping = false
        mMediaPlayer.prepare()
        mMediaPlayer.setOnPreparedListener {
            // The flag lets the UI setup below run at most once per activity.
            if (!mIsPrepared) {
                val allTime = MediaUtils.updateTime3(mMediaPlayer.duration)
                tv_crop.text = "已选：$allTime"
                tv_play.text = "播放：00:00:00"
                tv_all.text = "全部：$allTime"
                tv_time1.text = "00:00:00"
                tv_time2.text = allTime
                // The max starts as the full duration; onUpdateTime later shrinks it to the chosen
                // span.
                sb_music.max = mMediaPlayer.duration
                sb_music.progress = 0
                // The crop view gets the duration and reports each new range back through
                // onUpdateTime.
                crop_view.setListener(mMediaPlayer.duration, this)
                mEndTime = mMediaPlayer.duration
                mIsPrepared = true
                hideLoading()
            }
        }
        mMediaPlayer.setOnCompletionListener {
            qib_play.setImageResource(R.mipmap.ic_play)
        }
        tv_title.text = mMediaModel.name
        // Starting playback also calls startSchedule, which does nothing if the timer already
        // runs.
        qib_play.setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                qib_play.setImageResource(R.mipmap.ic_play)
                mMediaPlayer.pause()
            } else {
                qib_play.setImageResource(R.mipmap.ic_pause)
                mMediaPlayer.start()
                startSchedule()
            }
        }
        sb_music.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tv_time1.text = MediaUtils.updateTime3(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = false
                // Progress is relative to the range start. With mStartTime 10000 and the thumb at
                // 2500, playback seeks to 12500.
                mMediaPlayer.seekTo(sb_music.progress + mStartTime)
            }
        })
        qib_save.setOnClickListener {
            // Spans under 1000 ms are refused.
            if (mEndTime - mStartTime < 1000) {
                showNormalTip(topBar, "裁剪时长最短1秒钟")
                return@setOnClickListener
            }
            // With permission the ad is shown and export waits for adCloseCallBack. Without it the
            // user is only offered the permission settings screen and nothing is saved.
            val has = XXPermissions.isGranted(mContext, Permission.WRITE_EXTERNAL_STORAGE)
            if (has) {
                MessageDialogBuilder(mActivity)
                        .show().dismiss()
                showVideoAd()
            } else {
                MessageDialogBuilder(mActivity)
                        .setTitle("提示：")
                        .setMessage("未授予储存权限，无法获取本地资源,存储权限用于保存下载的音频。")
                        .addAction("取消") { dialog, _ -> dialog.dismiss() }
                        .addAction("确定") { dialog, _ ->
                            XXPermissions.startPermissionActivity(mActivity, Permission.WRITE_EXTERNAL_STORAGE)
                            dialog.dismiss()
                        }
                        .show()
            }
        }
    }

    private fun startSchedule() {
        if (!mIsStartScheduled) {
            mIsStartScheduled = true
            stopSchedule(false)
            // The flag must be set before stopSchedule(false) runs. Otherwise that call skips its
            // body, no executor is created, and mScheduled!! throws on the first start. That call
            // clears it, so it is set again for onDestroy to shut the timer down.
            mIsStartScheduled = true
            // The task runs on a pool thread and only sends a message. The handler then touches
            // views and the player on the main looper.
            mScheduled!!.scheduleAtFixedRate({ mHandler.sendEmptyMessage(0) }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Does nothing unless a timer is marked as running.
     */
    private fun stopSchedule(isDestroy: Boolean) {
        if (mIsStartScheduled) {
            mIsStartScheduled = false
            try {
                mScheduled?.shutdown()
                mScheduled = null
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Unless the activity is going away, prepare a fresh executor for the next schedule
                if (!isDestroy) {
                    mScheduled = ScheduledThreadPoolExecutor(2)
                }
            }
        }
    }

    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (mIsTrackingTouch) {
                return
            }
            // currentPosition is absolute within the track, unlike the seek bar progress.
            val msec = mMediaPlayer.currentPosition
            // Reaching mEndTime rewinds to mStartTime. The selected range therefore plays once
            // and then resets; a paused player keeps its place.
            if (msec >= mEndTime) {
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.pause()
                }
                mMediaPlayer.seekTo(mStartTime)
                qib_play.setImageResource(R.mipmap.ic_play)
                tv_play.text = "播放：${MediaUtils.updateTime3(mStartTime)}"
                sb_music.progress = 0
            } else if (mMediaPlayer.isPlaying) {
                tv_play.text = "播放：${MediaUtils.updateTime3(msec)}"
                sb_music.progress = msec - mStartTime
            }
        }
    }

    /**
     * Seeks only when the start changes, so dragging just the end handle leaves playback where it
     * is.
     */
    override fun onUpdateTime(startTime: Int, endTime: Int) {
        if (mStartTime != startTime) {
            mStartTime = startTime
            mMediaPlayer.seekTo(startTime)
        }
        if (mEndTime != endTime) {
            mEndTime = endTime
        }
        // With a start of 5000 and an end of 20000, both labels show the 15000 span and the bar
        // max becomes 15000.
        tv_time2.text = MediaUtils.updateTime3(mEndTime - mStartTime)
        tv_crop.text = "已选：${tv_time2.text}"
        tv_play.text = "播放：${MediaUtils.updateTime3(mStartTime)}"
        sb_music.max = mEndTime - mStartTime
    }
    /**
     * Posting to topBar runs the export on the UI thread once the ad has closed.
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            if (type == 2) {
                save()
            } else {
                downLoad()
            }
        }
    }


    /**
     * Copies the asset named by mMediaModel.path on a worker thread. The UI steps are posted back
     * to the main thread afterwards.
     */
    private fun downLoad() {
        showLoadingC("正在导出")
        Thread {
            // The output is the model name plus .mp3 in the app's download directory; an existing
            // file of that name is not checked for.
            val path = App.getContext().downloadPath + "/" + mMediaModel.name + ".mp3"
            FileUtils.copyAssets2File(mMediaModel.path, path)
            runOnUiThread {
                hideLoading()
                MediaUtils.refreshSystemMedia(mActivity, path)
                // The dialog shows the path with the /storage/emulated/0/ prefix removed, or an
                // empty string if the path lacks that prefix. OK closes the activity.
                MessageDialogBuilder(mActivity)
                        .setMessage("已保存，保存路径：${if (path.contains("/storage/emulated/0/")) path.replace("/storage/emulated/0/", "") else ""}")
                        .addAction("OK") { dialog, _ ->
                            finish()
                            dialog.dismiss()
                        }
                        .show()
            }
        }.start()
    }

    private fun save() {
        showLoadingC("正在导出")
        val path = App.getContext().downloadPath + "/" + mMediaModel.name + ".mp3"
        // Builds an ffmpeg argument list: input, start offset, duration, drop video, encode to
        // MP3, output path.
        val list = RxFFmpegCommandList()
        list.append("-i")
        list.append(mMediaModel.path)
        list.append("-ss")
        // Milliseconds are kept. A start of 2500 ms becomes "-ss 2.5", and a 3900 ms span
        // becomes "-t 3.9".
        list.append((mStartTime / 1000.0).toString())
        list.append("-t")
        list.append(((mEndTime - mStartTime) / 1000.0).toString())
        // -vn drops any video stream, so only audio is encoded.
        list.append("-vn")
        list.append("-acodec")
        list.append("mp3")
        list.append(path)
        // Kept in a field so onDestroy can dispose it if the activity closes mid-export.
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                hideLoading()
                MediaUtils.refreshSystemMedia(mContext, path)
                MessageDialogBuilder(mActivity)
                        .setMessage("已保存，保存路径：${if (path.contains("/storage/emulated/0/")) path.replace("/storage/emulated/0/", "") else ""}")
                        .addAction("OK") { dialog, _ ->
                            finish()
                            dialog.dismiss()
                        }
                        .show()
                Log.d("89757", "onFinish: $path")
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Audio-progress: $progress")
            }

            override fun onCancel() {
                println("Audio-onCancel")
            }

            // On failure only the loading view is hidden and a tip is shown; the activity stays
            // open.
            override fun onError(message: String) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(list.build())
                .subscribe(mRxFFmpegSubscriber)
    }

    override fun onResume() {
        super.onResume()
        // Also runs on first resume with mMsec still 0.
        mMediaPlayer.seekTo(mMsec)
    }

    override fun onPause() {
        // The position is recorded only while playing, so a paused player keeps the last saved
        // value.
        if (mMediaPlayer.isPlaying) {
            qib_play.setImageResource(R.mipmap.ic_play)
            mMsec = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true leaves no fresh executor behind.
        stopSchedule(true)
        // Drops ticks already queued, which would otherwise query the player after release.
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        // Stops an export still in progress, so its callbacks do not run against the closed
        // activity.
        mRxFFmpegSubscriber?.dispose()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_audio_play
    }
}
