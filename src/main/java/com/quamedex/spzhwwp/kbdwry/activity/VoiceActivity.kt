/*
 * Plays a chosen audio file, previews it with a voice effect picked from a grid, and saves the
 * effect as a new WAV file. One MediaPlayer is reused for both the original and each preview.
 * initMusic loads the picked file, and refreshMusic loads mTempAudio and starts playback. A 50 ms
 * timer posts to mHandler, which moves the seek bar and rewinds at mEndTime. Picking a grid item
 * other than 0 runs audition, where FFmpeg writes a filtered copy of the original into the cache
 * folder, while item 0 reloads the original. Save first shows a video ad, and only adCloseCallBack
 * calls save, which filters the range mStartTime to mEndTime into the audio folder and closes the
 * screen.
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
import android.view.Window
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.adapter.TransformTypeAdapter
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_voice.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class VoiceActivity : AdActivity() {

    //选中的音频
    private lateinit var mMediaModel: MediaModel

    /**
     * One player serves the original and every preview; initMusic and refreshMusic reset it before
     * loading a new source, and onDestroy releases it.
     */
    private val mMediaPlayer = MediaPlayer()
    /**
     * Guards the prepared listeners so the time labels, bar maximum and range are set once per
     * loaded source; it is cleared before each new source is loaded.
     */
    private var mIsPrepared = false
    /**
     * Playback range in milliseconds of the loaded source. The seek bar holds positions relative
     * to mStartTime, and save passes the range to FFmpeg as -ss and -t.
     */
    private var mStartTime = 0
    private var mEndTime = 0

    /**
     * True while the user drags the seek bar; mHandler then skips its update so the thumb is not
     * pulled back under the finger.
     */
    private var mIsTrackingTouch = false

    private var mIsStartScheduled = false//是否启动定时任务
    /**
     * Created by stopSchedule(false) inside startSchedule, and shut down for good by
     * stopSchedule(true) in onDestroy.
     */
    private var mScheduled: ScheduledThreadPoolExecutor? = null

    /**
     * Runs on the main looper, so it may touch views; the timer thread only sends it empty
     * messages. With mStartTime = 0, mEndTime = 10000 and the player at 3200 ms, the bar is set to
     * 3200.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            if (mIsTrackingTouch) return
            val progress = mMediaPlayer.currentPosition
            if (mMediaPlayer.isPlaying && progress < mEndTime) {
                // Bar values are offsets from mStartTime, the inverse of the seek in
                // onStopTrackingTouch.
                sbMusic.progress = progress - mStartTime
            } else if (progress >= mEndTime) {
                // If playback reached mEndTime, rewind to mStartTime and reset the icon and bar,
                // so the next play starts at the range start. A paused player keeps its place.
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.pause()
                }
                mMediaPlayer.seekTo(mStartTime)
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                sbMusic.progress = 0
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_voice
    }

    /**
     * Reads the model passed by show; without one the screen closes before the model, the player
     * source or any listener is set.
     */
    override fun init() {
        topBar.setTitle("音频变声器")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val model = intent.getParcelableExtra<MediaModel>(ThisUtils.paramsModel)
        if (model == null) {
            finish()
            return
        }
        mMediaModel = model
        initMusic()
        initEvent()
        (findViewById<View>(Window.ID_ANDROID_CONTENT) as? ViewGroup)?.let {
            it.getChildAt(0)?.let { view ->
                if (view is SwipeBackLayout) {
                    view.setEnableSwipeBack(false)
                }
            }
        }
        // The picker result replaces the model only when the path differs. Clearing mIsPrepared
        // lets the prepared listener refresh the times and bar, and checking item 0 marks the
        // original as selected.
        val audioSelectLauncher =
            registerForActivityResult(MediaPickerContract()) { mediaPickerResult ->
                if (mediaPickerResult.isPicker) {
                    val model = mediaPickerResult.first
                    mMediaModel.let {
                        if (it.path != model.path) {
                            mMediaModel = model
                            mIsPrepared = false
                            initMusic()
                            //默认勾选
                            mAdapter.updateCheckPosition(0)
                        }
                    }
                }
            }
        viewMusic.setOnClickListener {
            // Tapping the title area opens the audio picker with the app's audio parameters.
            audioSelectLauncher.launch(App.getPickerAudioParameter())
        }
    }

    /**
     * Loads mMediaModel.path synchronously. The prepared listener sets mEndTime to the full
     * duration while mStartTime keeps its value, and the completion listener only swaps the icon
     * back to play.
     */
    private fun initMusic() {
        mMediaPlayer.reset()
        mMediaPlayer.setDataSource(mMediaModel.path)
        mMediaPlayer.isLooping = false
        mMediaPlayer.prepare()
        mMediaPlayer.setOnPreparedListener {
            if (!mIsPrepared) {
                val total = MediaUtils.transformTime(mMediaPlayer.duration)
                tvPlayTime.text = "00:00"
                tvTotalTime.text = total
                sbMusic.max = mMediaPlayer.duration

                //设置默认进度
                sbMusic.progress = 0

                mEndTime = mMediaPlayer.duration
                mIsPrepared = true
            }
        }
        mMediaPlayer.setOnCompletionListener {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
        }
        tvMusicTitle.text = mMediaModel.name
    }

    /**
     * Path of the audio loaded for preview: a cache WAV written by audition, or the original path
     * after item 0 is chosen; empty until then.
     */
    private var mTempAudio = ""

    //刷新媒体播放
    private fun refreshMusic() {
        // Cleared first so the prepared listener below runs its one-time setup for the new source.
        // The listener resets the range to the whole file and clicks play, so each preview starts
        // at once.
        mIsPrepared = false
        mMediaPlayer.run {
            reset()
            setDataSource(mTempAudio)
            isLooping = false
            setOnPreparedListener {
                if (!mIsPrepared) {
                    val total = MediaUtils.transformTime(mMediaPlayer.duration)
                    tvPlayTime.text = "00:00"
                    tvTotalTime.text = total
                    sbMusic.max = mMediaPlayer.duration

                    //设置默认进度
                    sbMusic.progress = 0

                    mStartTime = 0
                    mEndTime = mMediaPlayer.duration
                    mIsPrepared = true
                    // The player is not playing after reset, so this click takes the start branch,
                    // which also starts the timer.
                    ivMusicPlay.performClick()
                }
            }
            setOnCompletionListener {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
            }
            prepare()
        }
    }

    private fun initEvent() {
        // Play toggles between pause and start. Pausing leaves the timer running, and mHandler
        // then does nothing while the position is inside the range.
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
        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvPlayTime.text = MediaUtils.transformTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mIsTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mIsTrackingTouch = false
                // Adds mStartTime back, since the bar holds offsets from the range start.
                mMediaPlayer.seekTo(sbMusic.progress + mStartTime)
            }
        })

        // Each item's cmd is passed to FFmpeg as -filter_complex; item 0 stands for the original
        // file.
        mAdapter = TransformTypeAdapter(ThisUtils.getVoiceType())
        // Playback pauses on any tap, and the rest runs only when updateCheckPosition returns
        // true. Other items are rendered by audition, and item 0 reloads the original through
        // refreshMusic.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mMediaPlayer.isPlaying) {
                ivMusicPlay.setImageResource(R.mipmap.icon_play)
                mMediaPlayer.pause()
            }
            if (mAdapter.updateCheckPosition(position)){
                if (position != 0) {
                    mAuditionPosition = position
                    audition()
                } else {
                    mTempAudio = mMediaModel.path
                    refreshMusic()
                }
            }
        }

        // Four effects per row; change animations are off so rebinding a checked item does not
        // crossfade.
        recyclerMusic.layoutManager = GridLayoutManager(this, 4)
        (recyclerMusic.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerMusic.adapter = mAdapter

        // Saving is refused when item 0 is checked or the range is under a second; otherwise save
        // runs after the ad, from adCloseCallBack.
        tvSave.setOnClickListener {
            if (mAdapter.baseCheckPosition == 0) {
                showNormalTip(topBar, "没有变声，无需保存")
                return@setOnClickListener
            }
            // The range must be at least 1000 ms.
            if (mEndTime - mStartTime < 1000) {
                showNormalTip(topBar, "裁剪时长最短1秒钟")
                return@setOnClickListener
            }
            showVideoAd()
        }
    }

    //开始计时
    private fun startSchedule() {
        // Sets the flag before stopSchedule so its guard passes and it builds a new executor in
        // finally. It sets the flag again because stopSchedule clears it. Once the timer runs,
        // later plays skip this block until onDestroy.
        if (!mIsStartScheduled) {
            mIsStartScheduled = true
            stopSchedule(false)
            mIsStartScheduled = true
            mScheduled!!.scheduleAtFixedRate({
                mHandler.sendEmptyMessage(0)
            }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    //停止计时
    private fun stopSchedule(isDestroy: Boolean) {
        // With isDestroy false, the old executor is shut down and finally swaps in a fresh
        // two-thread one. With true, the return still passes through finally, but its check leaves
        // mScheduled null.
        if (mIsStartScheduled) {
            mIsStartScheduled = false
            try {
                mScheduled?.shutdown()
                mScheduled = null
                if (isDestroy) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (!isDestroy) {
                    mScheduled = ScheduledThreadPoolExecutor(2)
                }
            }
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to topBar defers save to a later pass of the main message queue instead of
        // running it inside the ad callback.
        topBar.post {
            save()
        }
    }

    /**
     * Assigned in initEvent, which init calls before the picker callback or any click can read it.
     */
    private lateinit var mAdapter: TransformTypeAdapter

    /**
     * Grid position last rendered by audition, whose filter save reuses; tapping item 0 does not
     * change it.
     */
    private var mAuditionPosition = 0

    /**
     * Holds the latest FFmpeg run, from audition or save, so onDestroy can dispose it.
     */
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    /**
     * Always filters the original mMediaModel.path, not the last preview, so effects do not stack.
     * For filter f and random name n the command is -i path -filter_complex f cache/n.wav; with an
     * empty cmd the file is only written out as WAV.
     */
    private fun audition() {
        showLoadingC("变声中")
        val tempAudioPath =
            App.getContext().cacheTempPath + "/" + FileUtils.getRandomFileName() + ".wav"
        val cmdList = RxFFmpegCommandList()
        cmdList.append("-i")
        cmdList.append(mMediaModel.path)
        val cmd = mAdapter.getItem(mAuditionPosition).cmd
        if (!cmd.isNullOrEmpty()) {
            cmdList.append("-filter_complex")
            cmdList.append(cmd)
        }
        cmdList.append(tempAudioPath)
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {

            override fun onFinish() {
                println("Voice-change-onFinish")
                hideLoading()
                // The previous preview file is deleted before it is replaced. Only previews in the
                // temp folder go, since after choosing item 0 mTempAudio points at a user's file.
                if (mTempAudio.isNotEmpty()) {
                    if (mTempAudio.startsWith(App.getContext().cacheTempPath + "/")) {
                        FileUtils.deleteFile(mTempAudio)
                    }
                }
                // The new preview replaces mTempAudio, and refreshMusic loads and plays it.
                mTempAudio = tempAudioPath
                refreshMusic()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Voice-change-progress: $progress")
            }

            override fun onCancel() {
                println("Voice-change-onCancel")
            }

            override fun onError(message: String?) {
                // mTempAudio is left as it was, so the previously loaded audio stays in the
                // player.
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList.build())
            .subscribe(mRxFFmpegSubscriber)
    }

    /**
     * Position saved by onPause while playing and sought to in onResume; it starts at 0.
     */
    private var mMsec: Int = 0

    /**
     * Cuts and filters from the original file, not the preview, and writes a new WAV into the
     * app's audio folder.
     */
    private fun save() {
        showLoadingC("保存中")
        val savePath =
            App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + ".wav"
        val cmdList = RxFFmpegCommandList()
        cmdList.append("-i")
        cmdList.append(mMediaModel.path)
        // Seconds keep their sub-second parts. mStartTime = 2500 and mEndTime = 7900 give
        // "-ss 2.5 -t 5.4".
        cmdList.append("-ss")
        cmdList.append((mStartTime / 1000.0).toString())
        cmdList.append("-t")
        cmdList.append(((mEndTime - mStartTime) / 1000.0).toString())
        val cmd = mAdapter.getItem(mAuditionPosition).cmd
        if (!cmd.isNullOrEmpty()) {
            cmdList.append("-filter_complex")
            cmdList.append(cmd)
        }
        cmdList.append(savePath)
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {

            override fun onFinish() {
                println("Voice-save-onFinish")
                hideLoading()
                // After saving, the preview file is no longer needed; a user's file stays.
                if (mTempAudio.startsWith(App.getContext().cacheTempPath + "/")) FileUtils.deleteFile(mTempAudio)
                //刷新系统媒体库
                MediaUtils.refreshSystemMedia(mContext, savePath)
                Toast.makeText(this@VoiceActivity, "已保存", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Voice-save-progress: $progress")
            }

            override fun onCancel() {
                println("Voice-save-onCancel")
            }

            override fun onError(message: String?) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList.build())
            .subscribe(mRxFFmpegSubscriber)
    }

    override fun onResume() {
        super.onResume()
        // Restores the spot saved in onPause; the player stays paused until play is tapped.
        mMediaPlayer.seekTo(mMsec)
    }

    override fun onPause() {
        // Only a playing player records its position and pauses, and the icon is reset to match.
        if (mMediaPlayer.isPlaying) {
            ivMusicPlay.setImageResource(R.mipmap.icon_play)
            mMsec = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer without making a new executor, then drops queued messages so mHandler
        // cannot read the player after release, and disposes any running FFmpeg job.
        stopSchedule(true)
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        mRxFFmpegSubscriber?.dispose()
    }

    companion object {
        /**
         * Does nothing for a null context; the model goes under ThisUtils.paramsModel, the key
         * init reads.
         */
        fun show(context: Context?, model: MediaModel) {
            context ?: return
            context.startActivity<VoiceActivity>(ThisUtils.paramsModel to model)
        }
    }
}
