/*
 * An Android screen that records one audio clip, then lets the user play it back and seek within
 * it. Taps on the record button move recordStatus from 0 to 3 to -1, and only reset returns it to
 * 0. Once a recording stops, initMusic loads the file into the shared MediaPlayer and initEvent
 * wires the play button and seek bar to it. While playing, a scheduled executor posts a message
 * every 50 ms, and the main-thread handler uses it to move the seek bar and to rewind at the end.
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.Manifest
import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.zendarel.media.picker.utils.MediaUtils
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.util.RecordUtils
import com.zendarel.media.picker.permissions.MyPermissionsUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout
import java.io.File
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_record.*

class RecordActivity : AdActivity() {


    override fun getContentViewId(): Int = R.layout.activity_record
    private lateinit var mRecordUtils: RecordUtils
    private var recordFile: File? = null
    private var recordFileName = ""
    internal var recordStatus = 0//-1不可点击,0可录制,3录制中（点击停止录制）
    private var mIsStartScheduled = false
    private var mScheduled: ScheduledThreadPoolExecutor? = null
    private val mMediaPlayer = MediaPlayer()
    private var mMsec = 0
    private var mIsPrepared = false
    private var mIsTrackingTouch = false
    // Runs on the main looper, so the seek bar and icon can be changed here even though the ticks
    // come from executor threads. It returns early while the user drags the bar, so the drag
    // position is not overwritten.
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (mIsTrackingTouch) return
            val currentPosition = mMediaPlayer.currentPosition
            if (mMediaPlayer.isPlaying && currentPosition < mEndTime) {
                sbMusic.progress = currentPosition - mStartTime
            } else if (currentPosition >= mEndTime) {
                // Playback ended: rewind to mStartTime and show the play icon, so the next tap
                // starts from the beginning. A paused player keeps its place.
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.pause()
                }
                mMediaPlayer.seekTo(mStartTime)
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                sbMusic.progress = 0
            }
        }
    }
    private var mStartTime = 0
    private var mEndTime = 0

    @SuppressLint("HandlerLeak")
    override fun init() {
        // When the root view is a SwipeBackLayout, swipe-back is turned off, so back navigation
        // goes through doOnBackPressed and its recording check.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }
        topBar.setTitle("录音")
        topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        mRecordUtils = RecordUtils()
        recordFileName = mRecordUtils.setRecordFileName()
        tvFileName.text = recordFileName
        // Asks for record-audio and storage permissions on every tap, passing record() as the
        // listener, so start and stop both pass through the permission utility.
        tvRecord.setOnClickListener { MyPermissionsUtils.requestPermissions(mActivity, App.getContext().getString(R.string.permission_record_storage), MyPermissionsUtils.HavePermissionListener { record() }, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE) }
        tvSave.setOnClickListener {
            // Save only reaches the success branch in state -1, when recording has ended. The file
            // was already written while recording, so saving just shows the tip and closes the
            // screen 800 ms later.
            if (recordStatus == 0) {
                showNormalTip(topBar, "暂无录音文件")
            } else if (recordStatus == 3) {
                showNormalTip(topBar, "当前正在录音，请先停止录音")
            } else {

                showSuccessTip(topBar, "录音已保存，可在我的作品查看")
                topBar.postDelayed({ finish() }, 800)
            }

        }
        // Reset deletes the file at completePath, picks a new name and zeroes the chronometer. It
        // also clears mIsPrepared, so the prepared listener can fill in the time labels again for
        // the next recording.
        tvReset.setOnClickListener {
            recordStatus = 0
            showMusicListener(false)
            mIsPrepared = false
            tvPlayTime.text = "00:00"
            tvTotalTime.text = "00:00"
            FileUtils.deleteFile(mRecordUtils.completePath)
            recordFileName = mRecordUtils.setRecordFileName()
            tvFileName.text = recordFileName
            mRecordUtils.restRecord()
            chronometer.stop()
            chronometer.base = SystemClock.elapsedRealtime()
            tvRecord.text = "开始录制"
        }
    }

    /***
     *  0(初始状态) 可点击  -> 3（录制中）   点击 开始录制
     *   3（录制中）可点击  -> -1 (录制结束）   点击 结束录制
     *   -1 (录制结束） 不可点击，点击重置后回到 0 (初始状态)
     */
    @SuppressLint("SetTextI18n")
    internal fun record() {
        if (recordStatus == 0) {
            recordStatus = 3
            //创建文件
            recordFile = FileUtils.createFile(mRecordUtils.completePath)
            //开始录制
            mRecordUtils.startRecorder(recordFile)
            //开始计时
            chronometer.base = SystemClock.elapsedRealtime()
            chronometer.start()
            tvRecord.text = "暂停录制"
            showMusicListener(false)
        } else if (recordStatus == 3) {
            // The status changes to -1 before the 500 ms delay. Taps during that delay match
            // neither branch, so stopping runs once.
            recordStatus = -1
            //结束录制
            topBar.postDelayed({
                //停止计时
                chronometer.stop()
                tvRecord.text = "录制结束"
                //停止录制
                mRecordUtils.stopRecording()
                // The file is added to the media library and offered for playback only if it
                // exists after the recorder stops. Otherwise an error tip is shown and the state
                // stays -1 until reset.
                if (recordFile != null && recordFile!!.exists()) {
                    //录音文件添加到系统媒体库
                    recordFile?.absolutePath?.let { MediaUtils.refreshSystemMedia(mContext, it) }
                    showMusicListener(true)
                    //初始化音乐信息,用于播放录制好的音乐
                    initMusic()
                    //初始化点击事件
                    initEvent()
                } else {
                    showErrorTip(topBar, "录音保存失败")
                }
            }, 500)


        }
    }

    private fun initMusic() {
        //重置音乐播放
        mMediaPlayer.reset()
        // Opens the file by joining the recorder's directory and the current recordFileName with a
        // slash.
        mMediaPlayer.setDataSource(mRecordUtils.recordFilePath + "/" + recordFileName)
        mMediaPlayer.isLooping = false
        mMediaPlayer.prepare()
        mMediaPlayer.setOnPreparedListener {
            // The mIsPrepared guard lets this setup run once per recording. Reset clears it again.
            // The bar's max is the duration in milliseconds, and the same value becomes mEndTime.
            if (!mIsPrepared) {
                val totalTime = MediaUtils.transformTime(mMediaPlayer.duration)
                tvPlayTime.text = "00:00"
                tvTotalTime.text = totalTime
                sbMusic.max = mMediaPlayer.duration
                sbMusic.progress = 0
                mEndTime = mMediaPlayer.duration
                mIsPrepared = true
            }
        }
        // On completion only the icon changes. The rewind to mStartTime happens in the handler
        // once the position reaches mEndTime.
        mMediaPlayer.setOnCompletionListener { ivMusicPlay.setImageResource(R.mipmap.icon_play) }
    }

    /**
     * 初始化点击事件
     */
    private fun initEvent() {
        // initEvent runs after each finished recording, and each call replaces the listeners set
        // by the previous one.
        ivMusicPlay.setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                mMediaPlayer.pause()
            } else {
                ivMusicPlay.setImageResource(R.mipmap.icon_pause)
                mMediaPlayer.start()
                // Called on every play tap, but the mIsStartScheduled flag keeps it to one
                // repeating task.
                startSchedule()
            }
        }
        //音乐进度监听
        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This runs for the handler's updates as well as for drags, so the elapsed-time label
            // tracks the bar either way.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // 更新播放进度时间
                tvPlayTime.text = MediaUtils.transformTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = false
                // The bar counts from mStartTime, so seeking adds it back. For example, with
                // mStartTime 0 and the bar at 4000, playback seeks to 4000 ms.
                mMediaPlayer.seekTo(mStartTime + sbMusic.progress)
            }
        })
    }

    /***
     * 开始计时进行进度播放
     */
    private fun startSchedule() {
        if (!mIsStartScheduled) {
            // The flag is set before stopSchedule so that stopSchedule takes its branch and
            // creates a fresh executor in finally. The flag is set again afterwards because
            // stopSchedule cleared it. Without this, mScheduled would still be null on the first
            // play.
            mIsStartScheduled = true
            stopSchedule(false)
            mIsStartScheduled = true
            mScheduled!!.scheduleAtFixedRate({ mHandler.sendEmptyMessage(0) }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    /***
     * 结束计时
     */
    private fun stopSchedule(isFinish: Boolean) {
        if (mIsStartScheduled) {
            mIsStartScheduled = false
            try {
                if (mScheduled != null) {
                    mScheduled!!.shutdown()
                    mScheduled = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // A new two-thread executor is created only when isFinish is false. onDestroy
                // passes true, so none is left behind.
                if (!isFinish) mScheduled = ScheduledThreadPoolExecutor(2)
            }
        }
    }

    private fun showMusicListener(isFinishRecord: Boolean) {
        if (isFinishRecord) {
            viewMusic.visibility = View.VISIBLE
        } else {
            viewMusic.visibility = View.GONE
        }
    }

    override fun doOnBackPressed() {
        // Blocks leaving while in state 3. The top bar back button also routes here.
        if (recordStatus == 3) {
            showNormalTip(topBar, "当前正在录音，请先停止录音")
        } else {
            super.doOnBackPressed()
        }
    }

    var chronometerBase: Long = SystemClock.elapsedRealtime()

    override fun onDestroy() {
        super.onDestroy()
        // The executor is stopped first, then pending ticks are removed, and only then is the
        // player released. This order keeps handleMessage from reading a released player.
        stopSchedule(true)
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
    }
}
