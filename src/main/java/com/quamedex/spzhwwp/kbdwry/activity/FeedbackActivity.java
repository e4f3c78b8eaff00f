/*
 * Feedback form with a description field, a phone field and an image slot. Tapping the image slot
 * launches an image picker through an activity-result launcher registered in init, and a picked
 * file is shown in the slot with Glide. Submit rejects the form only when both fields are blank.
 * Otherwise it shows a thank-you toast and closes the screen.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zendarel.media.picker.model.MediaPickerParameter;
import com.zendarel.media.picker.result.contract.MediaPickerContract;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.ad.AdActivity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends AdActivity {

    @BindView(jzfd.spzhwwp.kbdwry.R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.edit_des)
    EditText editDes;
    @BindView(R.id.edit_phone)
    EditText editPhone;

    @BindView(R.id.qiv_choice)
    QMUIRadiusImageView2 qivChoice;

    /**
     * Set once in init and used by the image click, so init has to run before the slot can be
     * tapped.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerMedia;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        topBar.setTitle("意见反馈").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_right_image).setOnClickListener(v -> {
            finish();
        });

        // Activity-result launchers must be registered before the activity is started, so this
        // registration stays in init and not in the click handler.
        pickerMedia = registerForActivityResult(new MediaPickerContract(), result -> {
            // A cancelled pick leaves the current image as it is.
            if (result.isPicker()) {
                Glide.with(mActivity).load(result.getFirstPath()).placeholder(R.mipmap.feed_ic_empty).into(qivChoice);
            }
        });
    }

    @OnClick({R.id.qiv_choice,R.id.btnSubmit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.qiv_choice:
                // The picker is asked for images with request code 1, and its result comes back
                // through the callback registered in init.
                pickerMedia.launch(new MediaPickerParameter()
                        .image()
                        .requestCode(1)
                );
                break;
            case R.id.btnSubmit:
                String des = editDes.getText().toString();
                String phone = editPhone.getText().toString();
                // Whitespace is trimmed before the empty check, and either field alone is enough.
                // A description of "  " with an empty phone shows the prompt, while an empty
                // description with phone "138" passes.
                if (des.trim().isEmpty() && phone.trim().isEmpty()) {
                    Toast.makeText(mActivity, "请输入您的意见或建议", Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(mActivity, "反馈成功，根据您提出的问题，我们会尽快给您解决，感谢您的支持！", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }
}
