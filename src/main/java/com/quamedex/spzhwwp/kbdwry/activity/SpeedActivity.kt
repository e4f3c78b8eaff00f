/*
 * Lets the user preview an audio file and save a copy with changed pitch and speed, using FFmpeg
 * through RxFFmpeg. A MediaPlayer plays the file while a background executor posts 50 ms ticks to
 * a main-thread Handler, which moves the seek bar within the window from mStartTime to mEndTime.
 * The speed and tone seek bars only record mSpeedPosition and mTone. Saving first shows an ad, and
 * closing it starts the FFmpeg work. A tone change runs first; when a speed change is also set,
 * its output goes to a temporary file that the speed pass reads and then deletes, so both changes
 * end up in one saved file.
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.Toast

import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils
import com.quamedex.spzhwwp.kbdwry.util.NumberUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout

import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_speed.*
import org.jetbrains.anko.startActivity

class SpeedActivity : AdActivity() {

    /**
     * One player lives for the whole activity: initMusic resets it for each newly picked file, and
     * onDestroy releases it.
     */
    private val mMediaPlayer = MediaPlayer()
    private var mIsPrepared = false
    /**
     * End of the playback window in ms. It is set to the full duration when a file is prepared, so
     * by default the window covers the whole track.
     */
    private var mEndTime = 0
    private var mIsTrackingTouch: Boolean = false
    /**
     * Position saved in onPause and restored in onResume; it stays 0 until the activity pauses
     * while playing.
     */
    private var mMsec = 0

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Every 50 ms tick moves the bar, relative to mStartTime, while playback is inside the
        // window. Once playback reaches mEndTime, it pauses and rewinds to mStartTime; a paused
        // player keeps its place. Ticks are ignored while the user drags the bar.
        override fun handleMessage(msg: Message) {
            if (mIsTrackingTouch) return
            val currentPosition = mMediaPlayer.currentPosition
            if (mMediaPlayer.isPlaying && currentPosition < mEndTime) {
                // Example: with mStartTime 2000 and a player position of 3500, the bar shows 1500.
                sbMusic.progress = currentPosition - mStartTime
            } else if (currentPosition >= mEndTime) {
                if (mMediaPlayer.isPlaying) mMediaPlayer.pause()
                mMediaPlayer.seekTo(mStartTime)
                sbMusic.progress = 0
            }
        }
    }

    private var mIsStartScheduled: Boolean = false
    /**
     * Created by stopSchedule(false); stopSchedule(true) in onDestroy shuts it down and leaves it
     * null.
     */
    private var mScheduled: ScheduledThreadPoolExecutor? = null

    /**
     * Start of the window in ms; every sbMusic progress value is an offset from it.
     */
    private var mStartTime: Int = 0

    private lateinit var mMediaModel: MediaModel

    /**
     * Index into mSpeedData chosen by sbSpeed. 0 means no speed change, which the save check
     * tests.
     */
    private var mSpeedPosition = 0

    /**
     * Each entry is half its index, matching the label set in setSeekData: index 3 gives
     * atempo=1.5. The save check and adCloseCallBack only reach changeSpeed when the index is
     * non-zero.
     */
    private val mSpeedData = arrayListOf(0, 0.5f, 1f, 1.5f, 2f)

    /**
     * Pitch shift in semitones from sbTone; a non-zero value sends saving through changeTone.
     */
    private var mTone = 0

    companion object {
        /**
         * Passes the model as an extra under ThisUtils.paramsModel, which init reads back; a null
         * context starts nothing.
         */
        fun show(context: Context?, model: MediaModel) {
            context?.startActivity<SpeedActivity>(ThisUtils.paramsModel to model)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_speed
    }

    override fun init() {
        topBar.setTitle("声音调节")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Swipe-back is turned off only when the first child of the content view is a
        // SwipeBackLayout.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout)
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)

        // Without a model the activity finishes, and init returns before touching the player.
        mMediaModel = intent.getParcelableExtra(ThisUtils.paramsModel) ?: run { finish(); return }
        initMusic()
        initEvent()
    }

    private fun initMusic() {
        // The reset lets the same player be reused when initEvent loads another picked file.
        mMediaPlayer.reset()
        mMediaPlayer.setDataSource(mMediaModel.path)
        mMediaPlayer.isLooping = false
        // prepare blocks until the file is ready, so the duration can be read afterwards.
        mMediaPlayer.prepare()
        mMediaPlayer.setOnPreparedListener { _ ->
            if (!mIsPrepared) {
                val duration = MediaUtils.transformTime(mMediaPlayer.duration)
                tvPlayTime.text = "00:00"
                tvTotalTime.text = duration
                sbMusic.max = mMediaPlayer.duration
                sbMusic.progress = 0
                mEndTime = mMediaPlayer.duration
                mIsPrepared = true
            }
        }
        mMediaPlayer.setOnCompletionListener {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
        }
        tvMusicTitle.text = mMediaModel.name
        // Starting playback also starts the tick schedule. Its flag makes repeated presses
        // schedule it only once, and pausing does not stop it.
        ivMusicPlay.setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                mMediaPlayer.pause()
            } else {
                ivMusicPlay.setImageResource(R.mipmap.icon_pause)
                mMediaPlayer.start()
                startSchedule()
            }
        }
        sbMusic.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvPlayTime.text = MediaUtils.transformTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = false
                // Progress is relative to the window, so mStartTime is added back: a start of 2000
                // and progress of 500 seek to 2500.
                mMediaPlayer.seekTo(sbMusic.progress + mStartTime)
            }
        })
        tvSave.setOnClickListener {
            // Saving goes ahead only when something has changed and the window is at least 1000 ms
            // long; the FFmpeg work then starts from adCloseCallBack.
            if (mTone == 0 && mSpeedPosition == 0) {
                showNormalTip(topBar, "未改变，无需保存")
            } else if (mEndTime - mStartTime < 1000) {
                showNormalTip(topBar, "裁剪时长最短1秒钟")
            } else {
                showVideoAd()
            }
        }
    }

    private fun initEvent() {
        val audioSelectLauncher = registerForActivityResult(
            MediaPickerContract()
        ) { result ->
            if (result.isPicker) {
                val mediaModel = result.getFirst()
                // Picking the same file again is ignored. A different file clears mIsPrepared and
                // reloads the player.
                if (mMediaModel.path != mediaModel.path) {
                    mMediaModel = mediaModel
                    mIsPrepared = false
                    initMusic()
                }
            }
        }
        viewMusic.setOnClickListener { audioSelectLauncher.launch(App.getPickerAudioParameter()) }
        setSeekData()
    }

    private fun setSeekData() {
        tvSpeed.text = "音速：x0.0"
        tvTone.text = "音调：0.0"
        sbSpeed.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mSpeedPosition = progress
                // The label is progress divided by 2 to one decimal, so progress 3 shows x1.5, the
                // same value mSpeedData holds at index 3.
                tvSpeed.text = "音速：x" + NumberUtils.div(progress.toDouble(), 2.0, 1)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        sbTone.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Non-negative values get a plus sign: progress 3 shows +3.0 and -2 shows -2.0.
                val toneLabel = if (progress >= 0) "音调：+" else "音调："
                mTone = progress
                tvTone.text = "$toneLabel${mTone.toDouble()}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
    }

    /**
     * The flag is set to true first so that stopSchedule passes its own guard and builds a fresh
     * executor. stopSchedule clears the flag, so it is set again before scheduling the 50 ms
     * ticks, and onDestroy shuts them down.
     */
    private fun startSchedule() {
        if (!mIsStartScheduled) {
            mIsStartScheduled = true
            stopSchedule(false)
            mIsStartScheduled = true
            mScheduled!!.scheduleAtFixedRate({ mHandler.sendEmptyMessage(0) }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    private fun stopSchedule(isDestroy: Boolean) {
        if (mIsStartScheduled) {
            mIsStartScheduled = false
            try {
                mScheduled?.let {
                    it.shutdown()
                    mScheduled = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // This runs in finally, so a replacement executor exists even if shutdown throws;
                // on destroy no executor is made.
                if (!isDestroy) mScheduled = ScheduledThreadPoolExecutor(2)
            }
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            // Tone takes precedence, and changeTone chains into changeSpeed itself when a speed
            // change is also set.
            if (mTone != 0) changeTone()
            else changeSpeed(null)
        }
    }

    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    private fun changeTone() {
        showLoadingC("变调中")
        val savePath: String
        // With no speed change this file is the final output; otherwise it is a temporary input
        // for changeSpeed.
        if (mSpeedPosition == 0)
            savePath = App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + ".mp3"
        else
            savePath = App.getContext().cacheTempPath + "/" + FileUtils.getRandomFileName() + ".mp3"
        val commands = RxFFmpegCommandList()
        commands.append("-i")
        commands.append(mMediaModel.path)
        commands.append("-ss")
        // Seconds keep their sub-second part: mStartTime 1500 and mEndTime 4900 give "-ss 1.5"
        // and "-t 3.4".
        commands.append((mStartTime / 1000.0).toString())
        commands.append("-t")
        commands.append(((mEndTime - mStartTime) / 1000.0).toString())
        commands.append("-filter_complex")
        // shift the pitch by mTone semitones while compensating the tempo; the input is first
        // resampled to the 48 kHz that asetrate counts from
        commands.append("aresample=48000,asetrate=48000*2^(${mTone}/12),atempo=1/2^(${mTone}/12)")
        commands.append(savePath)

        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                hideLoading()
                if (mSpeedPosition == 0) {
                    MediaUtils.refreshSystemMedia(mContext, savePath)
                    Toast.makeText(this@SpeedActivity, "已保存", Toast.LENGTH_SHORT).show()
                    finish()
                } else changeSpeed(savePath)
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Speed-Change-Tone-progress: $progress")
            }

            override fun onCancel() {
                println("Speed-Change-Tone-onCancel")
            }

            override fun onError(message: String) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }

        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands.build())
            .subscribe(mRxFFmpegSubscriber)
    }

    private fun changeSpeed(path: String?) {
        showLoadingC("变速中")
        val savePath = App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + ".mp3"
        val commands = RxFFmpegCommandList()
        commands.append("-i")
        // A null or empty path means the original file. The speed pass adds no -ss or -t, so it
        // processes its whole input.
        if (path.isNullOrEmpty()) commands.append(mMediaModel.path)
        else commands.append(path)
        commands.append("-filter_complex")
        commands.append("atempo=" + mSpeedData[mSpeedPosition])
        commands.append(savePath)

        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                hideLoading()
                // Removes the intermediate file written by changeTone; path is null when only the
                // speed changed.
                FileUtils.deleteFile(path)
                MediaUtils.refreshSystemMedia(mContext, savePath)
                Toast.makeText(this@SpeedActivity, "已保存", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Speed-progress: $progress")
            }

            override fun onCancel() {
                println("Speed-onCancel")
            }

            override fun onError(message: String) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }

        }
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands.build())
            .subscribe(mRxFFmpegSubscriber)
    }

    override fun onResume() {
        super.onResume()
        // Restores the position saved in onPause.
        mMediaPlayer.seekTo(mMsec)
    }

    override fun onPause() {
        if (mMediaPlayer.isPlaying) {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
            mMsec = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // true means no new executor is created. Queued handler messages are then removed before
        // the player is released.
        stopSchedule(true)
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        // Disposes any FFmpeg subscription that is still running.
        mRxFFmpegSubscriber?.dispose()
    }

}
