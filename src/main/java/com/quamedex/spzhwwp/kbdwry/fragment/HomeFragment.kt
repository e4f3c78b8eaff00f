/*
 * Home tab that lists saved audio and puts each tool behind a video ad. A tap stores the chosen
 * tool in typeFun, or the chosen list item in model, and then calls showVideoAd. When the ad
 * closes, fragmentAdClose reads that stored choice and either launches the media picker with a
 * per-tool request code or opens the player, then clears both fields. The picker's result comes
 * back through the launcher registered in onAttach, which sends the picked files to an editor by
 * that same request code. The list is reloaded from the app's audio folder on setup and on every
 * resume.
 */
package com.quamedex.spzhwwp.kbdwry.fragment

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.zendarel.media.picker.utils.MediaUtils
import com.quamedex.spzhwwp.kbdwry.App
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.activity.AudioActivity
import com.quamedex.spzhwwp.kbdwry.activity.AudioPlayActivity
import com.quamedex.spzhwwp.kbdwry.activity.CropActivity
import com.quamedex.spzhwwp.kbdwry.activity.MergeActivity
import com.quamedex.spzhwwp.kbdwry.activity.MixActivity
import com.quamedex.spzhwwp.kbdwry.activity.RecordActivity
import com.quamedex.spzhwwp.kbdwry.activity.SpeedActivity
import com.quamedex.spzhwwp.kbdwry.activity.TextActivity
import com.quamedex.spzhwwp.kbdwry.activity.TransformActivity
import com.quamedex.spzhwwp.kbdwry.activity.VoiceActivity
import com.quamedex.spzhwwp.kbdwry.ad.AdFragment
import com.quamedex.spzhwwp.kbdwry.adapter.WorkAdapter
import kotlinx.android.synthetic.main.fragment_tab2.*
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : AdFragment() {
    /**
     * -1 means no tool is pending. Any other value picks the branch in fragmentAdClose, and for
     * picker tools it is also the request code the result returns with.
     */
    private var typeFun = -1 //0录音 1裁剪 2转换 3语音识别 4视频音频提取 6变速 9混音 10合并
    /**
     * Audio item tapped in the list. It is used only when typeFun is still -1 at ad close, and is
     * cleared afterwards.
     */
    private var model: MediaModel? = null
    private lateinit var mAdapter: WorkAdapter
    /**
     * Assigned in onAttach; because it is lateinit, launching before then throws.
     */
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // Posting to the feed view runs the choice on a later pass of the main thread's queue,
        // after the ad-close callback has returned.
        fl_feed.post {
            if (typeFun != -1) {
                when (typeFun) {
                    0 ->
                        //录音
                        startActivity<RecordActivity>()
                    1 ->
                        //裁剪
                        pickerMedia.launch(
                            App.getPickerAudioParameter().requestCode(1)
                        )
                    2 ->
                        //转换
                        pickerMedia.launch(
                            App.getPickerAudioParameter().max(5).requestCode(2)
                        )
                    3 ->
                        //语音识别
                        pickerMedia.launch(
                            App.getPickerAudioParameter().requestCode(3)
                        )
                    4 ->
                        //视频音频提取
                        pickerMedia.launch(
                            MediaPickerParameter().statusThemeDark().video().requestCode(4)
                        )
                    6 ->
                        //变速
                        pickerMedia.launch(
                            App.getPickerAudioParameter()
                                .requestCode(6)
                        )
                    // Mixing asks for 2 to 5 audio files. For example, picking 3 returns request
                    // code 9, and all three go to MixActivity as result.data.
                    9 -> //混音
                        pickerMedia.launch(
                            App.getPickerAudioParameter().min(2).max(5).requestCode(9)
                        )
                    // Merging needs exactly two files, since min and max are both 2.
                    10 -> //合并
                        pickerMedia.launch(
                            App.getPickerAudioParameter().min(2).max(2).requestCode(10)
                        )
                }
            } else {
                //播放
                model?.let {
                    AudioPlayActivity.show(mContext, it, 2)
                }
            }
            // Clearing both fields means a later ad close with no new tap does nothing, because
            // typeFun -1 and a null model fall through both branches.
            model = null
            typeFun = -1
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab2
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering in onAttach keeps the call before the fragment is created, which the
        // Activity Result API requires. The same launcher serves every tool, and the request code
        // tells them apart.
        pickerMedia = registerForActivityResult(MediaPickerContract()) { result ->
            if (result.isPicker) {
                // Single-file tools pass first, while codes 2, 9 and 10 pass the whole result.data
                // list.
                val first = result.first
                when (result.requestCode) {
                    1 -> //裁剪
                        CropActivity.show(context, first)
                    2 -> //转换
                        TransformActivity.show(context, result.data)
                    3 -> //语音识别
                        TextActivity.show(context, first)
                    4 -> //视频音频提取
                        AudioActivity.show(context, first)
                    5 -> //文字转语音
                        VoiceActivity.show(context, first)
                    6 -> //语音变速
                        SpeedActivity.show(context, first)
                    9 -> //语音混音
                        MixActivity.show(context, result.data)
                    10 -> //合并
                        MergeActivity.show(context, result.data)
                }
            }
        }
    }

    override fun initKotlinWidget() {
        showFeedAd(fl_feed)

        mAdapter = WorkAdapter()
        recycler_work.layoutManager = LinearLayoutManager(mContext)
        (recycler_work.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_work.adapter = mAdapter
        // A row tap leaves typeFun at -1, so after the ad the play branch opens this item.
        mAdapter.setOnItemClickListener { _, _, position ->
            model = mAdapter.getItem(position)
            showVideoAd()
        }
        // The adapter shows this layout while the loaded list is empty.
        mAdapter.setEmptyView(R.layout.empty_layout)
        loadData()
        // Each tool button only records its code and shows the ad; the picker opens after the ad
        // closes.
        ivAudioCut.setOnClickListener {
            typeFun = 1
            showVideoAd()
        }
        ivAudioMix.setOnClickListener {
            typeFun = 9
            showVideoAd()
        }
        ivAudioMerge.setOnClickListener {
            typeFun = 10
            showVideoAd()
        }
        ivAudioExtraction.setOnClickListener {
            typeFun = 4
            showVideoAd()
        }
        ivAudioFormat.setOnClickListener {
            typeFun = 2
            showVideoAd()
        }
        ivAudioSpeed.setOnClickListener {
            typeFun = 6
            showVideoAd()
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Reads audio from App.getContext().audioPath and replaces the adapter's whole list with the
     * result. Because onResume also calls it, files saved by the editors appear on return.
     */
    private fun loadData() {
        MediaUtils.loadAudio(mActivity, null, 0, 0, App.getContext().audioPath, null) {
            mAdapter.setNewInstance(it)
        }
    }
}
