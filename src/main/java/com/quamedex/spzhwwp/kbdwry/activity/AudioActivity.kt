/*
 * Lets the user choose a time range from a media file, preview that range as audio and export it
 * as an audio file with FFmpeg. The MediaModel arrives in the intent; init sets up a MediaPlayer
 * for the audio preview, a video player for the picture and a grid of output formats. CropView
 * reports range changes through onUpdateTime, which keeps mStartTime and mEndTime. While audio
 * plays, a 50 ms timer posts to mHandler, which moves the seek bar and stops playback at mEndTime.
 * Tapping save checks the range length, then save builds the FFmpeg command from the range, the
 * volume and the chosen type.
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity
import com.quamedex.spzhwwp.kbdwry.adapter.AudioTransformTypeAdapter
import com.quamedex.spzhwwp.kbdwry.dialog.WaitingDialog
import com.quamedex.spzhwwp.kbdwry.entity.TransformTypeModel
import com.quamedex.spzhwwp.kbdwry.util.FileUtils
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils
import com.quamedex.spzhwwp.kbdwry.view.CropView
import com.quamedex.spzhwwp.kbdwry.view.CustomJzvdStd
import com.qmuiteam.qmui.arch.SwipeBackLayout
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.android.synthetic.main.activity_audio.*
import org.jetbrains.anko.startActivity
import java.util.Locale
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AudioActivity : AdActivity(), CropView.Listener {

    companion object{
        /**
         * Puts the model in the extras under ThisUtils.paramsModel, the key init reads it back
         * from; a null context starts nothing.
         */
        fun show(context: Context?, model: MediaModel) {
            context?.startActivity<AudioActivity>(ThisUtils.paramsModel to model)
        }
    }

    private val mMediaPlayer = MediaPlayer()
    private var mIsStartScheduled = false
    private var mScheduled: ScheduledThreadPoolExecutor? = null
    /**
     * Gain passed to FFmpeg's volume filter; the volume seek bar sets it as progress / 100, so 50
     * becomes 0.5.
     */
    private var volume = 1.0f
    private lateinit var mMediaModel: MediaModel
    private lateinit var mTransformType: TransformTypeModel
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null
    /**
     * Crop range in milliseconds from the start of the file; mEndTime is first set to the full
     * duration when the player is prepared.
     */
    private var mStartTime = 0
    private var mEndTime = 0
    /**
     * Player position saved when audio is paused for video or onPause, and sought back to in
     * onResume.
     */
    private var mMsec = 0
    /**
     * While set, mHandler skips its updates so timer ticks don't move the bar under the user's
     * finger.
     */
    private var mIsTrackingTouch = false
    private var mIsPrepared = false

    override fun getContentViewId(): Int {
        return R.layout.activity_audio
    }

    override fun init() {
        topBar.setTitle("音频提取")
        topBar.addLeftBackImageButton().setOnClickListener{
            finish()
        }
        tvSave.text = "开始提取"

        val model = intent.getParcelableExtra<MediaModel>(ThisUtils.paramsModel)
        // mMediaModel is lateinit, so the activity closes before the init steps below can read it
        // when no model was passed.
        if (model == null) {
            finish()
            return
        }

        mMediaModel = model

        initMusic()
        initVideo()
        initFileType()

        // Turns off swipe-to-go-back when the first child of the content view is a
        // SwipeBackLayout.
        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout){
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
        }

        // Posting defers refreshView until the view's message queue runs it, after the rest of
        // init has finished.
        crop_view.post(object : Runnable{
            override fun run() {
                crop_view.refreshView()
            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun initMusic() {
        mMediaPlayer.reset()
        mMediaPlayer.setDataSource(mMediaModel.path)
        mMediaPlayer.isLooping = false
        // prepare is synchronous, so the file must be readable here; a failure throws out of init.
        mMediaPlayer.prepare()

        //准备完成回调
        mMediaPlayer.setOnPreparedListener(MediaPlayer.OnPreparedListener {
            // mIsPrepared lets this setup run only once; afterwards the range and labels are owned
            // by onUpdateTime.
            if (!mIsPrepared) {
                val str = MediaUtils.transformTime(mMediaPlayer.duration)
                tvCropTime.text = str
                tvCheckEndTime.text = str
                tvCheckStartTime.text = "00:00"
                tvProgressTime.text = "00:00"
                tvPlayTime.text = "00:00"
                tvTotalTime.text = str
                sbMusic.max = mMediaPlayer.duration
                sbMusic.progress = 0
                // Hands CropView the total duration; from then on it reports range changes back
                // through onUpdateTime.
                crop_view.setListener(mMediaPlayer.duration, this)
                mEndTime = mMediaPlayer.duration
                mIsPrepared = true
            }
        })

        //音频结束回调
        mMediaPlayer.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            qib_play.setImageResource(R.mipmap.icon_play)
        })

        tvMusicName.text = mMediaModel.name

        //播放按钮点击事件
        qib_play.setOnClickListener{
            if (mMediaPlayer.isPlaying) {
                qib_play.setImageResource(R.mipmap.icon_play)
                mMediaPlayer.pause()
            } else {
                // Passing false releases any playing video, so the audio preview and the video
                // never play together.
                pauseMusic(false)
                qib_play.setImageResource(R.mipmap.icon_pause)
                Log.d("testZ", "----------------------starttime:$mStartTime")
                mMediaPlayer.start()
                startSchedule()
            }
        }

        //进度条拖动回调
        sbMusic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tvPlayTime.text = MediaUtils.transformTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mIsTrackingTouch = false
                // Bar progress is relative to the crop start: with mStartTime 2000 and the bar at
                // 1500 the player seeks to 3500.
                mMediaPlayer.seekTo(mStartTime + sbMusic.progress)
            }

        })

        tvSave.setOnClickListener {
            // Ranges shorter than a second are refused, for example 2000 to 2800 ms gives 800 and
            // shows the tip.
            if (mEndTime - mStartTime < 1000) {
                showNormalTip(topBar, "裁剪时长最短1秒钟")
            } else {
                // Calls the ad callback directly; its override below posts save.
                adCloseCallBack()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initVideo() {
        tvVideoName.text = mMediaModel.name

        mpVideo.posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(this).load(mMediaModel.path).into(mpVideo.posterImageView)

        mpVideo.setUp(mMediaModel.path, mMediaModel.name)
        mpVideo.setVideoStatusListener(object : CustomJzvdStd.IVideoStatus {
            override fun onStartVideo() {
                pauseMusic(true)
            }
        })

        sbVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                volume = progress / 100.0f
                tvVolumeValue.text = "$progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}

        })
    }

    private fun initFileType() {
        val mAdapter = AudioTransformTypeAdapter()
        // The adapter's pre-checked item is the default export type until the user taps another.
        mTransformType = mAdapter.checkData()
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.updateCheckPosition(position)) {
                mTransformType = mAdapter.getItem(position)
            }
        }
        recycler_transform.layoutManager = GridLayoutManager(this, 4)
        (recycler_transform.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false //不刷新
        recycler_transform.adapter = mAdapter
    }

    /**
     * Runs on the main thread, so the timer thread can drive the views through empty messages.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            if (mIsTrackingTouch)
                return
            val currentPosition = mMediaPlayer.currentPosition
            // Playback reaching mEndTime ends the preview: the player is paused, rewound to the
            // crop start and the bar reset to 0. A paused player keeps its place.
            if (mMediaPlayer.isPlaying && currentPosition < mEndTime) {
                tvProgressTime.text = MediaUtils.transformTime(currentPosition)
                println("currentPosition =========================:  $currentPosition")
                // Same relative scale as the drag handler: position 3500 with start 2000 shows
                // 1500.
                sbMusic.progress = currentPosition - mStartTime
            } else if (currentPosition >= mEndTime) {
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.pause()
                }
                mMediaPlayer.seekTo(mStartTime)
                qib_play.setImageResource(R.mipmap.icon_play)
                tvProgressTime.text = MediaUtils.transformTime(mStartTime)
                sbMusic.progress = 0
            }
        }
    }

    private fun startSchedule() {
        // Only one repeating task is scheduled at a time; the flag stays set until stopSchedule.
        if (!mIsStartScheduled) {
            // The flag is set before stopSchedule because stopSchedule does nothing unless it is
            // set; that call shuts down any old executor and creates mScheduled, so the !! below
            // has a value on the first call.
            mIsStartScheduled = true
            stopSchedule(false)
            mIsStartScheduled = true
            // Delay 0 and period 50 ms: the first tick comes at once, then about 20 times a
            // second, until stopSchedule shuts the executor down.
            mScheduled!!.scheduleAtFixedRate(object : Runnable {
                override fun run() {
                    mHandler.sendEmptyMessage(0)
                }
            }, 0, 50, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Clears the flag and shuts down the executor; unless isDestroy is true a fresh two-thread
     * executor is made ready for the next startSchedule.
     */
    private fun stopSchedule(isDestroy: Boolean) {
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
                if (!isDestroy) {
                    mScheduled = ScheduledThreadPoolExecutor(2)
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onUpdateTime(startTime: Int, endTime: Int) {
        // The player seeks only when the start moved, so dragging only the end keeps the current
        // position.
        if (mStartTime != startTime) {
            mStartTime = startTime
            mMediaPlayer.seekTo(startTime)
            println("========================================mStartTime：$mStartTime")
        }
        if (mEndTime != endTime) {
            mEndTime = endTime
        }
        val time = mEndTime - mStartTime
        val transform = MediaUtils.transformTime(time)
        tvTotalTime.text = transform
        tvCheckEndTime.text = MediaUtils.transformTime(mEndTime)
        tvCropTime.text = tvTotalTime.text
        tvProgressTime.text = MediaUtils.transformTime(mStartTime)
        tvCheckStartTime.text = tvProgressTime.text

        // The bar spans only the chosen range: 2000 to 7000 ms gives max 5000, reset to 0.
        sbMusic.max = mEndTime - mStartTime
        sbMusic.progress = 0
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // save runs later from topBar's message queue, after the superclass handling has returned.
        topBar.post { save() }
    }

    /**
     * true pauses the audio and remembers its position because a video started; false releases
     * every video before audio starts.
     */
    private fun pauseMusic(isVideoPlay: Boolean) {
        if (isVideoPlay) {
            if (mMediaPlayer.isPlaying) {
                qib_play.setImageResource(R.mipmap.icon_play)
                mMsec = mMediaPlayer.currentPosition
                mMediaPlayer.pause()
            }
        } else {
            Jzvd.releaseAllVideos()
        }
    }

    override fun onResume() {
        super.onResume()
        mMediaPlayer.seekTo(mMsec)
    }

    override fun doOnBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.doOnBackPressed()
    }

    override fun onPause() {
        // Saves the position before pausing so onResume can restore it, then releases any playing
        // video.
        if (mMediaPlayer.isPlaying) {
            qib_play.setImageResource(R.mipmap.icon_play)
            mMsec = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
        }
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // isDestroy true keeps stopSchedule from creating a new executor; removing queued messages
        // next keeps pending ticks from touching the released player.
        stopSchedule(true)
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        mRxFFmpegSubscriber?.dispose()
    }

    @SuppressLint("SetTextI18n")
    private fun save() {
        val dialog: WaitingDialog = WaitingDialog.newInstance()
        dialog.show(mActivity!!)

        // The lowercased type names both the file extension and, below, the codec or format
        // arguments.
        val type = mTransformType.type.lowercase(Locale.getDefault())
        val savePath = (App.getContext().audioPath
                + "/" + FileUtils.getRandomFileName()
                + "." + type)
        val builder: RxFFmpegCommandList = RxFFmpegCommandList()
        builder.append("-i")
        builder.append(mMediaModel.path)
        builder.append("-ss")
        // The cut start and length are passed to FFmpeg in seconds, milliseconds kept: a range of
        // 2500 to 7900 ms becomes "-ss 2.5 -t 5.4".
        builder.append((mStartTime / 1000.0).toString())
        builder.append("-t")
        builder.append(((mEndTime - mStartTime) / 1000.0).toString())
        builder.append("-af") //调节音量
        builder.append("volume=$volume")
        builder.append("-vn")
        builder.append("-acodec")
        // For "wav" the arguments become "-acodec pcm_s16le -f s16le -f wav path"; for "pcm" they
        // end "-f s16le path"; any other type, such as "mp3", gives "-acodec mp3 path".
        if (TextUtils.equals("wav", type)
            || TextUtils.equals("pcm", type)
        ) {
            builder.append("pcm_s16le")
            builder.append("-f")
            builder.append("s16le")
            if (!TextUtils.equals("pcm", type)) {
                builder.append("-f")
            }
        }

        if (!TextUtils.equals("pcm", type)) builder.append(type)
        builder.append(savePath)

        println("\n" + "==================savePath：" + savePath + "     ------transType：" + type + "\n\n")
        println("\n\n" + "==================cmd：" + builder + "\n\n")

        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            // Refreshes the media store for the new file, then on the UI thread closes the dialog,
            // shows the toast and finishes.
            override fun onFinish() {
                //刷新媒体库
                MediaUtils.refreshSystemMedia(mContext, savePath)
                runOnUiThread {
                    dialog.close()
                    Toast.makeText(this@AudioActivity, "已保存", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Audio-progress: $progress")
            }

            override fun onCancel() {
                println("Audio-onCancel")
            }

            // Only closes the dialog and shows the error tip; the activity stays open so another
            // type or range can be tried.
            override fun onError(message: String?) {
                runOnUiThread {
                    dialog.close()
                    showErrorTip(topBar, "音频有误或已被处理过！")
                }
            }
        }

        // The subscriber is kept in mRxFFmpegSubscriber so onDestroy can dispose it if the
        // activity closes mid-export.
        RxFFmpegInvoke.getInstance().runCommandRxJava(builder.build())
            .subscribe(mRxFFmpegSubscriber)
    }

}
