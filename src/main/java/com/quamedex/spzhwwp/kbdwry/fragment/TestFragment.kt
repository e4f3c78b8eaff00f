/*
 * Test screen that opens the media picker with four parameter sets, one per button, and shows each
 * result as a tip on the top bar. Every button launches the one launcher registered in onAttach
 * with its own request code. The callback chooses the message by that code: the first picked path
 * for 1, or a count of picked items for 2, 3 and 4. A result with isPicker false shows nothing.
 */
package com.quamedex.spzhwwp.kbdwry.fragment

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import com.zendarel.media.picker.model.MediaPickerParameter
import com.zendarel.media.picker.result.MediaPickerResult
import com.zendarel.media.picker.result.contract.MediaPickerContract
import com.quamedex.spzhwwp.kbdwry.R
import com.quamedex.spzhwwp.kbdwry.base.BaseFragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class TestFragment : BaseFragment() {
    private lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>

    override fun getLayoutId(): Int {
        return R.layout.fragment_test
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach, before the fragment is created, so the launcher already exists
        // when initKotlinWidget wires the buttons.
        pickerMedia = registerForActivityResult(MediaPickerContract(), object : ActivityResultCallback<MediaPickerResult> {
            override fun onActivityResult(result: MediaPickerResult) {
                if (result.isPicker) {
                    when (result.requestCode) {
                        1 -> {
                            // requireView throws if the fragment has no view when the result
                            // arrives.
                            showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                                    result.firstPath
                            )
                        }
                        2 -> {
                            showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                                    "选择了" + result.size() + "张图片"
                            )
                        }
                        3 -> {
                            showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                                    "选择了" + result.size() + "个视频"
                            )
                        }
                        4 -> {
                            showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar),
                                    "选择了" + result.size() + "个音频"
                            )
                        }
                    }
                }
            }
        })
    }

    override fun initKotlinWidget() {
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(R.string.app_name)
        requireView().findViewById<Button>(R.id.btn_picker1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Default parameters with request code 1; the tip shows result.firstPath.
                pickerMedia.launch(MediaPickerParameter().requestCode(1))
            }
        })
        requireView().findViewById<Button>(R.id.btn_picker2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Up to 9 items, counted in the tip as pictures.
                pickerMedia.launch(MediaPickerParameter().max(9).requestCode(2))
            }
        })
        requireView().findViewById<Button>(R.id.btn_picker3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Video only, between 2 and 9 items.
                pickerMedia.launch(MediaPickerParameter().video().min(2).max(9).requestCode(3))
            }
        })
        requireView().findViewById<Button>(R.id.btn_picker4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Audio only, 2 to 9 items, with spanCount 1.
                pickerMedia.launch(MediaPickerParameter().audio().min(2).max(9).spanCount(1).requestCode(4))
            }
        })
    }
}
