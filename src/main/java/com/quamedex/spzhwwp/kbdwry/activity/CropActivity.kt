/*
 * Lets the user mark a start and end inside one audio file, play back just that span, and cut it
 * into a new mp3 with FFmpeg. init reads the MediaModel from the intent and calls initMusic, which
 * loads the player and wires the play button, seek bar and save button. CropView reports the
 * chosen span through onUpdateTime, which sets mStartTime and mEndTime. Once play is first
 * pressed, a background timer sends a message to mHandler every 50 ms, and the handler moves the
 * seek bar as an offset from mStartTime. Save checks the span length, then reaches save() through
 * adCloseCallBack, which runs FFmpeg behind a progress dialog.
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.entity.WorkModel
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils
import com.quamedex.spzhwwp.kbdwry.view.CropView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import org.jetbrains.anko.startActivity
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CropActivity : AdActivity(), CropView.Listener {
    companion object {
        /**
         * Puts the model in the intent under ThisUtils.paramsModel, the key init reads it back
         * from; a null context starts nothing.
         */
        fun show(context: Context?, model: MediaModel) {
            context?.startActivity<CropActivity>(ThisUtils.paramsModel to model)
        }
    }

    /**
     * A single player serves every file; initMusic resets and reloads it when the user picks
     * another file, and onDestroy releases it.
     */
    private val mMediaPlayer = MediaPlayer()
    /**
     * Guards the prepared listener so the labels, seek bar and CropView are set up once per loaded
     * file; the picker result clears it to allow a rebuild.
     */
    private var mIsPrepared = false
    private lateinit var mMediaModel: MediaModel

    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // While the user drags the seek bar, timer ticks are ignored so the handler does not
            // move the thumb under their finger.
            if (mIsTrackingTouch) return
            val currentPosition = mMediaPlayer.currentPosition
            // Playback stops once it reaches the selected end. The player then rewinds to the
            // selection start and the bar returns to 0. A paused player keeps its place.
            if (currentPosition >= mEndTime) {
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.pause()
                }
                mMediaPlayer.seekTo(mStartTime)
                findViewById<QMUIAlphaImageButton>(R.id.ivMusicPlay)
                    .setImageResource(R.mipmap.icon_play)
                findViewById<TextView>(R.id.tv_play).text = "播放：" + MediaUtils.transformTime(mStartTime)
                findViewById<SeekBar>(R.id.sbMusic).progress = 0
            } else if (mMediaPlayer.isPlaying) {
                findViewById<TextView>(R.id.tv_play).text = "播放：" + MediaUtils.transformTime(currentPosition)
                findViewById<SeekBar>(R.id.sbMusic).progress = currentPosition - mStartTime
            }
        }
    }

    /**
     * Both are in milliseconds of the source file; mEndTime starts at the full duration once the
     * player is prepared, and CropView changes both through onUpdateTime.
     */
    private var mStartTime = 0
    private var mEndTime = 0

    /**
     * Set and cleared by the seek bar's touch callbacks.
     */
    private var mIsTrackingTouch = false

    private var mScheduled: ScheduledThreadPoolExecutor? = null
    /**
     * True while a timer is running; startSchedule uses it so that repeated play presses do not
     * stack timers.
     */
    private var mIsStartScheduled = false

    override fun getContentViewId(): Int {
        return R.layout.activity_crop
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("音频剪辑")

            addLeftBackImageButton().setOnClickListener {
                finish()
            }
        }

        // The activity closes early when no model was passed, and the return keeps the lateinit
        // field from being read unset.
        if (intent.getParcelableExtra<MediaModel>(ThisUtils.paramsModel) == null) {
            finish()
            return
        }
        mMediaModel = intent.getParcelableExtra(ThisUtils.paramsModel)!!

        initMusic()

        // 内容视图为 SwipeBackLayout 时关闭侧滑返回
        ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as? SwipeBackLayout)?.setEnableSwipeBack(false)

        // Posted so refreshView runs after init has finished, not during the current pass.
        findViewById<CropView>(R.id.crop_view).post {
            findViewById<CropView>(R.id.crop_view).refreshView()
        }

        val audioSelectLauncher = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                val mediaModel = result.first
                // Choosing the same file again changes nothing; a different path clears
                // mIsPrepared so the prepared listener rebuilds the UI for the new duration.
                if (mMediaModel.path != mediaModel.path) {
                    mMediaModel = mediaModel
                    mIsPrepared = false
                    initMusic()
                }
            }
        }

        findViewById<View>(R.id.viewMusic).setOnClickListener {
            audioSelectLauncher.launch(App.getPickerAudioParameter())
        }
    }

    private fun initMusic() {
        mMediaPlayer.apply {
            reset()
            setDataSource(mMediaModel.path)
            isLooping = false
            prepare()
        }
        // 当MediaPlayer对象调用Reset(重置)方法时，会回到未初始化的状态
        mMediaPlayer.setOnPreparedListener {
            // On first preparation the whole file counts as selected, so the selected and total
            // labels both show the full duration and the seek bar spans all of it.
            if (!mIsPrepared) {
                val allTime = MediaUtils.transformTime(mMediaPlayer.duration)
                findViewById<TextView>(R.id.tv_crop).text = "已选：$allTime"
                findViewById<TextView>(R.id.tv_play).text = "播放：00:00"
                findViewById<TextView>(R.id.tv_all).text = "全部：$allTime"
                findViewById<TextView>(R.id.tvPlayTime).text = "00:00"
                findViewById<TextView>(R.id.tvTotalTime).text = allTime
                findViewById<SeekBar>(R.id.sbMusic).max = mMediaPlayer.duration
                findViewById<SeekBar>(R.id.sbMusic).progress = 0

                // CropView gets the duration as its range and this activity as the listener that
                // receives onUpdateTime.
                findViewById<CropView>(R.id.crop_view).setListener(
                    mMediaPlayer.duration,
                    this
                )
                mEndTime = mMediaPlayer.duration
                mIsPrepared = true
            }
        }
        // Only the icon is reset here; returning to the span start is left to the handler's end
        // check.
        mMediaPlayer.setOnCompletionListener {
            findViewById<QMUIAlphaImageButton>(R.id.ivMusicPlay).setImageResource(R.mipmap.icon_play)
        }
        findViewById<TextView>(R.id.tvMusicTitle).text = mMediaModel.name

        // Pausing does not stop the timer, and later ticks only redraw while playing or once the
        // end is reached.
        findViewById<QMUIAlphaImageButton>(R.id.ivMusicPlay).setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                findViewById<QMUIAlphaImageButton>(R.id.ivMusicPlay).setImageResource(R.mipmap.icon_play)
                mMediaPlayer.pause()
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.ivMusicPlay).setImageResource(R.mipmap.icon_pause)
                mMediaPlayer.start()
                startSchedule()
            }
        }

        findViewById<SeekBar>(R.id.sbMusic).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(R.id.tvPlayTime).text =
                    MediaUtils.transformTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = true
            }

            // Converts the bar's offset back to a file position, e.g. start 2000 and progress 1500
            // seek to 3500.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = false
                mMediaPlayer.seekTo(mStartTime + findViewById<SeekBar>(R.id.sbMusic).progress)
            }
        })

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // Cuts shorter than 1000 ms are refused.
            if (mEndTime - mStartTime < 1000) {
                showNormalTip(findViewById(R.id.topBar), "裁剪时长最短1秒钟")
            } else {
                adCloseCallBack()
            }
        }
    }


    /**
     * The flag is set before stopSchedule because stopSchedule returns at once when it is false;
     * that call is what creates the executor, so without it mScheduled would still be null at the
     * !! below.
     */
    private fun startSchedule() {
        if (mIsStartScheduled) return
        mIsStartScheduled = true
        stopSchedule(false)
        mIsStartScheduled = true
        mScheduled!!.scheduleAtFixedRate({
            mHandler.sendEmptyMessage(0)
        }, 0, 50, TimeUnit.MILLISECONDS)
    }

    private fun stopSchedule(isDestroy: Boolean) {
        if (!mIsStartScheduled) return
        mIsStartScheduled = false
        try {
            if (mScheduled != null) {
                mScheduled?.shutdown()
                mScheduled = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Unless the activity is being destroyed, a new executor always replaces the old one,
            // so the next startSchedule has one to use.
            if (!isDestroy) mScheduled = ScheduledThreadPoolExecutor(2)
        }
    }

    /**
     * The player seeks only when the start moves, so dragging only the end handle leaves playback
     * where it is. With start 1000 and end 4500, the span label shows the time for 3500 and the
     * seek bar's max becomes 3500.
     */
    override fun onUpdateTime(startTime: Int, endTime: Int) {
        if (mStartTime != startTime) {
            mStartTime = startTime
            mMediaPlayer.seekTo(startTime)
        }
        if (mEndTime != endTime) {
            mEndTime = endTime
        }
        findViewById<TextView>(R.id.tvTotalTime).text =
            MediaUtils.transformTime(mEndTime - mStartTime)
        // Copies the text just written to tvTotalTime, so both labels show the same span length.
        findViewById<TextView>(R.id.tv_crop).text = "已选：" + findViewById<TextView>(R.id.tvTotalTime).text

        findViewById<TextView>(R.id.tv_play).text = "播放：" + MediaUtils.transformTime(mStartTime)

        findViewById<SeekBar>(R.id.sbMusic).max = mEndTime - mStartTime
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()

        // View.post runs save on the UI thread after the superclass callback has returned.
        findViewById<QMUITopBarLayout>(R.id.topBar).post { save() }
    }

    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null
    /**
     * The dialog cannot be cancelled by touch or back, so it stays until FFmpeg finishes or fails.
     */
    private fun save() {
        val dialogProgress = Dialog(mContext, R.style.CustomDialog)
        dialogProgress.setContentView(R.layout.dialog_progress)
        dialogProgress.findViewById<TextView>(R.id.progress_title).text = "裁剪中"
        dialogProgress.findViewById<TextView>(R.id.progress_tip).text = "请勿退出当前界面，以免裁剪失败！"
        dialogProgress.setCanceledOnTouchOutside(false)
        dialogProgress.setCancelable(false)
        dialogProgress.show()
        // Each save uses a new random file name in the app's audio folder.
        val savePath = App.getContext().audioPath + "/" + FileUtils.getRandomFileName() + ".mp3"
        val commandList = RxFFmpegCommandList()
        // The arguments are -i source -ss start -t length output; because -ss comes after -i,
        // FFmpeg seeks in the output, decoding from the file start and dropping audio before the
        // mark.
        commandList.append("-i")
        commandList.append(mMediaModel.path)
        commandList.append("-ss")
        // Milliseconds are kept. For example, a start of 1500 ms becomes "-ss 1.5", and a span of
        // 2999 ms becomes "-t 2.999".
        commandList.append((mStartTime / 1000.0).toString())
        commandList.append("-t")
        commandList.append(((mEndTime - mStartTime) / 1000.0).toString())
        commandList.append(savePath)

        // Held in a field so onDestroy can dispose it while a cut is still running.
        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // Registers the new file with the system media store before the dialog closes and
                // the activity finishes.
                MediaUtils.refreshSystemMedia(mContext, savePath)
                runOnUiThread {
                    dialogProgress.dismiss()
                    WorkModel().apply {
                        path = savePath
                    }
                    Toast.makeText(this@CropActivity, "已保存", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Crop-progress: $progress")
                // Every view change is sent through runOnUiThread, which allows these callbacks to
                // arrive on another thread.
                runOnUiThread {
                    dialogProgress.findViewById<ProgressBar>(R.id.progress_bar_content).progress =
                        progress
                }
            }

            override fun onCancel() {
                println("Crop-onCancel")
            }

            // On failure the dialog closes and an error tip appears, but the activity stays open
            // so the user can try again.
            override fun onError(message: String) {
                runOnUiThread {
                    dialogProgress.dismiss()
                    showErrorTip(
                        findViewById(R.id.topBar),
                        "音频有误或已被处理过！"
                    )
                }
            }
        }
        // The subscription starts the command at once; its only handle is the subscriber kept in
        // mRxFFmpegSubscriber.
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commandList.build())
            .subscribe(mRxFFmpegSubscriber!!)
    }

    /**
     * Seeks to the position saved by the last pause that happened during playback, or to 0 when
     * there has been none.
     */
    override fun onResume() {
        super.onResume()
        mMediaPlayer.seekTo(mMsec)
    }

    private var mMsec = 0
    /**
     * The position is saved only when the player was playing, so pausing the activity while
     * stopped keeps the old value.
     */
    override fun onPause() {
        if (mMediaPlayer.isPlaying) {
            findViewById<QMUIAlphaImageButton>(R.id.ivMusicPlay).setImageResource(R.mipmap.icon_play)
            mMsec = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true shuts the executor down without creating a new one, and removing queued
        // messages stops the handler from reading the player after release.
        stopSchedule(true)
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        mRxFFmpegSubscriber?.dispose()
    }

}
