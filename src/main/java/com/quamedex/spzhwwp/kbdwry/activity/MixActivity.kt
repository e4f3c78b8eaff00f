/*
 * Lets the user trim, preview and set the volume of several audio files passed in by intent, then
 * mixes them into one MP3 with FFmpeg. refreshView builds one row per MergeModel, each with its
 * own MediaPlayer, crop view and volume bar, and writes the chosen start, end and volume back into
 * that model. Saving is a chain: the tap checks every clip, shows a video ad, and adCloseCallBack
 * calls save. save cuts each clip into a cache file through change, one after another, and mix
 * then merges those files. mMergeList, mTempPaths and the rows of ll_music_list share the same
 * index order.
 */
package com.quamedex.spzhwwp.kbdwry.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.activity_mix.*
import kotlin.concurrent.thread

class MixActivity : AdActivity() {
    override fun getContentViewId(): Int {
        return R.layout.activity_mix
    }

    /**
     * Sets up the title bar and back button and then wires the clip list. It turns off swipe-back
     * only when the first child of the content view is a SwipeBackLayout; any other root is left
     * alone.
     */
    override fun init() {
        topBar.setTitle("混音")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as SwipeBackLayout)
                .setEnableSwipeBack(false)
        }
        tvSave.text = "混合音频"
        initEvent()
    }

    /**
     * Holds only the most recently started FFmpeg run, because change and mix each replace it, so
     * onDestroy can dispose just that run.
     */
    private var mRxFFmpegSubscriber: RxFFmpegSubscriber? = null

    private var mMediaModelList: ArrayList<MediaModel> = ArrayList()

    private fun initEvent() {
        // The !! throws if the activity is started without the list extra, so it should be opened
        // through show.
        val mediaModelList = intent.getParcelableArrayListExtra<MediaModel>(ThisUtils.paramsList)!!
        mMediaModelList = mediaModelList
        if (mediaModelList.isEmpty()) {
            finish()
            return
        }
        // Each picked file gets its own MergeModel, and the row index, temp file index and list
        // index all stay aligned from here on.
        mMergeList.clear()
        for (model in mediaModelList) {
            mMergeList.add(MergeModel(mediaModel = model))
        }
        refreshView()
        tvSave.setOnClickListener {
            // 判断是否裁剪合法
            var canNext = true
            // Every clip is checked, and one clip shorter than a second blocks the whole save. For
            // example, a start of 3000 and an end of 3800 give 800 ms, which fails.
            for (mergeModel in mMergeList) {
                if (mergeModel.endTime - mergeModel.startTime < 1000) {//时长小于1s
                    canNext = false
                }
            }

            if (canNext) {
                // Saving does not start here; it begins in adCloseCallBack once the ad is closed.
                showVideoAd()
            } else {
                showNormalTip(topBar, "裁剪时长最短1秒钟")
            }

        }

    }

    @SuppressLint("SetTextI18n")
    private fun refreshView() {
        // Rows are cleared and rebuilt in list order, so getChildAt(index) elsewhere finds the row
        // of mMergeList[index].
        ll_music_list.removeAllViews()
        mMergeList.forEachIndexed { _, model ->
            val itemView =
                LayoutInflater.from(this)
                    .inflate(R.layout.item_music1, ll_music_list, false)
            // Posted so the crop view refreshes after the row has been attached, not during
            // inflation.
            itemView.findViewById<CropView>(R.id.crop_view1).post {
                itemView.findViewById<CropView>(R.id.crop_view1).refreshView()
            }

            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title1)
            tvTitle.setText(model.mediaModel.name)

            // 初始化音频播放器
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(model.mediaModel.path)
            mediaPlayer.isLooping = false
            mediaPlayer.prepare()

            mediaPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    // The isPrepared flag makes the crop setup and the duration defaults run once
                    // per model.
                    if (!model.isPrepared) {
                        val allTime = MediaUtils.transformTime(mediaPlayer.duration)

                        val textStartTime = itemView.findViewById<TextView>(R.id.tvCheckStartTime)
                        textStartTime.text = "00:00"

                        val textCropTime = itemView.findViewById<TextView>(R.id.tvCropTime)
                        textCropTime.text = allTime

                        val textEndTime = itemView.findViewById<TextView>(R.id.tvCheckEndTime)
                        textEndTime.text = allTime

                        // The crop view is given the full duration in milliseconds, and its
                        // callbacks report the start and end in the same unit, which change later
                        // turns into seconds.
                        itemView.findViewById<CropView>(R.id.crop_view1).setListener(
                            mediaPlayer.duration,
                            object : CropView.Listener {
                            override fun onUpdateTime(start: Int, end: Int) {

                                if (model.startTime != start) {
                                    model.startTime = start
                                    // 改变目前正在播放的 进度条
                                    model.mediaPlayer?.seekTo(model.startTime)
                                }

                                if (model.endTime != end) {
                                    model.endTime = end
                                }

                                val textStartTime =
                                    itemView.findViewById<TextView>(R.id.tvCheckStartTime)
                                textStartTime.text = MediaUtils.transformTime(start)

                                val textCropTime = itemView.findViewById<TextView>(R.id.tvCropTime)
                                textCropTime.text = MediaUtils.transformTime(end - start)

                                val textEndTime =
                                    itemView.findViewById<TextView>(R.id.tvCheckEndTime)
                                textEndTime.text = allTime
                            }
                        })

                        // Until the user drags, the clip covers the whole file: it starts where
                        // the model started and ends at the full duration.
                        model.endTime = mediaPlayer.duration
                        model.isPrepared = true
                    }
                }

            })

            mediaPlayer.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    // 结束的播放的时候会调用
                    itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.icon_play)

                }
            })

            // Stored on the model so the play button, the crop callback, onPause and onDestroy all
            // reach the same player.
            model.mediaPlayer = mediaPlayer

            // 点击那个播放按钮
            itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1).setOnClickListener {
                // 暂停其他的音频
                mMergeList.forEachIndexed { index, mergeModel ->
                    if (mergeModel != model && mergeModel.mediaPlayer != null && mergeModel.mediaPlayer!!.isPlaying) {
                        mergeModel.mediaPlayer?.pause()
                        val view = ll_music_list.getChildAt(index)
                        view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                            .setImageResource(R.mipmap.icon_play)
                    }
                }

                // Toggles this clip. start resumes from wherever the player stopped, which is the
                // crop start only after a seek made in onUpdateTime.
                if (model.mediaPlayer != null && model.mediaPlayer!!.isPlaying) {
                    model.mediaPlayer?.pause()
                    // 在这里设置暂停的图片
                    itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.icon_play)
                } else {
                    model.mediaPlayer?.start()
                    // 在这里设置 播放的图片
                    itemView.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                        .setImageResource(R.mipmap.icon_pause)
                }
            }

            itemView.findViewById<SeekBar>(R.id.sb_volume1)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    @SuppressLint("SetTextI18n")
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // Maps the 0 to 100 bar to an FFmpeg gain factor. For example, progress 50
                        // gives 0.5, and this becomes "volume=0.5" in change.
                        model.volume = progress * 1.0f / 100
                        itemView.findViewById<TextView>(R.id.tv_volume_p1)
                            .setText("$progress%")
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {

                    }

                })
            ll_music_list.addView(itemView)
        }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posted to the top bar so save runs on the UI thread after the ad callback has returned.
        topBar.post {
            save()
        }
    }

    private fun save() {
        showLoadingC("混合中")
        // The temp list is cleared so a second save does not feed files from an earlier run into
        // amix.
        mTempPaths.clear()
        change(0)
    }

    val mTempPaths = ArrayList<String>()
    /**
     * Cuts the clip at position into its own temp MP3 with the chosen start, length and volume.
     * onFinish then starts the next position, so the clips are processed strictly one at a time in
     * list order.
     */
    private fun change(position: Int) {

        val cacheTempPath = App.getContext().cacheTempPath
        // The file name is built from the list index. For example, three clips give temp0.mp3,
        // temp1.mp3 and temp2.mp3 in the cache temp folder.
        val tempPath = "$cacheTempPath/temp${position}.mp3"
        mTempPaths.add(tempPath)
        val mergeModel = mMergeList[position]

        val commandList = RxFFmpegCommandList()
        commandList.append("-i")
        commandList.append(mergeModel.mediaModel.path)

        commandList.append("-ss")
        // Milliseconds are kept. For example, a start of 2500 ms gives "-ss 2.5".
        commandList.append((mergeModel.startTime / 1000.0).toString())

        commandList.append("-t")
        // The duration keeps its milliseconds too. For example, a start of 1500 and an end of
        // 4200 give a difference of 2700 ms, which becomes "-t 2.7".
        commandList.append(((mergeModel.endTime - mergeModel.startTime) / 1000.0).toString())

        commandList.append("-af")
        commandList.append("volume=${mergeModel.volume}")
        commandList.append(tempPath)

        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // After the last index, which is size minus one, mix runs; otherwise the chain
                // moves to the next clip.
                val index = position + 1
                if (index >= mMergeList.size) {
                    mix()
                } else {
                    change(index)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Mix-change-progress: $progress")
            }

            override fun onCancel() {
                println("Mix-change-onCancel")
            }

            // An error stops the chain: neither the next clip nor mix is started.
            override fun onError(message: String) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }
        }

        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build())
            .safeSubscribe(mRxFFmpegSubscriber)
    }


    /**
     * Feeds every temp file to one amix filter and writes the result as MP3 into the app audio
     * folder under a random name.
     */
    private fun mix() {

        val audioPath = App.getContext().audioPath
        val savePath = "$audioPath/${FileUtils.getRandomFileName()}.mp3"

        val commandList = RxFFmpegCommandList()
        mTempPaths.forEach {
            commandList.append("-i")
            commandList.append(it)
        }

        commandList.append("-filter_complex")
        // 处理duration 参数
        val durationText = if (rb_mix1.isChecked) {
            "longest"
        } else {
            "shortest"
        }

        // The input count must match the number of -i entries added above. For example, three
        // clips give "amix=inputs=3:duration=longest".
        commandList.append("amix=inputs=${mTempPaths.size}:duration=$durationText")
        commandList.append("-f")
        commandList.append("mp3")
        commandList.append(savePath)

        mRxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // 删掉所有临时文件
                thread {
                    mTempPaths.forEach {
                        FileUtils.deleteFile(it)
                    }
                    runOnUiThread {
                        hideLoading()
                        // Registers the new file with the system media store so other apps can see
                        // it.
                        MediaUtils.refreshSystemMedia(mContext, savePath)
                        Toast.makeText(this@MixActivity, "已保存", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("Mix-progress: $progress")
            }

            override fun onCancel() {
                println("Mix-onCancel")
            }

            override fun onError(message: String) {
                hideLoading()
                showErrorTip(topBar, "音频有误或已被处理过！")
            }
        }

        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build())
            .safeSubscribe(mRxFFmpegSubscriber)

    }

    companion object {
        /**
         * Entry point that puts the list under the key initEvent reads. A null context starts
         * nothing.
         */
        fun show(context: Context?, list: ArrayList<MediaModel>) {
            val intent = Intent(context, MixActivity::class.java)
            intent.putParcelableArrayListExtra(ThisUtils.paramsList, list)
            context?.startActivity(intent)
        }
    }

    /**
     * One entry per picked file, in intent order. Each entry holds the crop range, the volume, the
     * player and the prepared flag.
     */
    val mMergeList: ArrayList<MergeModel> = ArrayList()

    override fun onPause() {
        super.onPause()
        // 退出当前页面暂停掉播放的音频
        mMergeList.forEachIndexed { index, mergeModel ->
            if (mergeModel.mediaPlayer != null && mergeModel.mediaPlayer!!.isPlaying) {
                mergeModel.mediaPlayer?.pause()
                val view = ll_music_list.getChildAt(index)
                view.findViewById<QMUIAlphaImageButton>(R.id.qib_play1)
                    .setImageResource(R.mipmap.icon_play)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the current FFmpeg run and releases every player, since each row created its own.
        mRxFFmpegSubscriber?.dispose()
        mMergeList.forEach { it.mediaPlayer?.release() }
    }
}
