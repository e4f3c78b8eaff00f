/*
 * Runs speech recognition on the audio file of a MediaModel passed in the intent, shows the
 * recognised words and offers a button that copies them. show() is how the model gets in; without
 * it the screen closes at once. Recognition runs on a plain background thread behind a loading
 * dialog the user cannot cancel. The JSON reply, parsed into TextModel, is handled back on the UI
 * thread.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.spzhwwp.kbdwry.App;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.base.BaseActivity;
import com.quamedex.spzhwwp.kbdwry.entity.TextModel;
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zendarel.media.picker.model.MediaModel;

import speech.CloudSpeechRecognizer;

/**
 * Speech to text: the picked audio's words, which the user can copy.
 */
public class TextActivity extends BaseActivity {

    public static void show(Context context, MediaModel model) {
        context.startActivity(new Intent(context, TextActivity.class).putExtra(ThisUtils.paramsModel, model));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_text;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("语音识别").setTextColor(Color.BLACK);
        topBar.addLeftImageButton(R.mipmap.feed_black_back, R.id.top_bar_right_image).setOnClickListener(v -> finish());
        MediaModel model = getIntent().getParcelableExtra(ThisUtils.paramsModel);
        // Without a model there is no file to recognise, so the screen closes before any view is
        // wired.
        if (model == null) {
            finish();
            return;
        }
        TextView text = findViewById(R.id.tv_text);
        findViewById(R.id.tv_copy).setOnClickListener(v -> {
            App.getContext().copyText(text.getText().toString());
            Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
        });
        showLoadingC("正在识别");
        // The recognizer call blocks until it has a reply, so it runs off the UI thread.
        new Thread(() -> {
            TextModel result = TextModel.getGsonModel(CloudSpeechRecognizer.recognize(model.getPath()));
            runOnUiThread(() -> {
                hideLoading();
                // A reply that could not be parsed, or that has no response, counts as a failure.
                // A response carrying an error shows that error's message where the text would go.
                if (result == null || result.getResponse() == null) {
                    showErrorTip(topBar, "识别失败");
                } else if (result.getResponse().getError() != null) {
                    text.setText(result.getResponse().getError().getMessage());
                } else {
                    text.setText(result.getResponse().getResult());
                }
            });
        }).start();
    }
}
