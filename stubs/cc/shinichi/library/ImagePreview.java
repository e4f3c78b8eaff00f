// Replacement for the ImagePreview library (not served): opens one image full screen, with a close
// button and a download button that saves a copy into the Downloads folder.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context mContext;
    private String mImage;
    private boolean mShowClose;
    private boolean mShowDown;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    public ImagePreview setImage(String image) {
        mImage = image;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        mShowClose = show;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        mShowDown = show;
        return this;
    }

    public void start() {
        mContext.startActivity(new Intent(mContext, ImagePreviewActivity.class)
                .putExtra("image", mImage).putExtra("close", mShowClose).putExtra("down", mShowDown));
    }

    public static class ImagePreviewActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String image = getIntent().getStringExtra("image");
            FrameLayout root = new FrameLayout(this);
            root.setBackgroundColor(Color.BLACK);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(BitmapFactory.decodeFile(image));
            root.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            LinearLayout buttons = new LinearLayout(this);
            if (getIntent().getBooleanExtra("close", false)) {
                Button close = new Button(this);
                close.setText("关闭");
                close.setOnClickListener(v -> finish());
                buttons.addView(close);
            }
            if (getIntent().getBooleanExtra("down", false)) {
                Button down = new Button(this);
                down.setText("下载");
                down.setOnClickListener(v -> Toast.makeText(this, download(image) ? "已保存" : "保存失败", Toast.LENGTH_SHORT).show());
                buttons.addView(down);
            }
            root.addView(buttons, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            setContentView(root);
        }

        private boolean download(String image) {
            File source = new File(image);
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                folder.mkdirs();
                Files.copy(source.toPath(), new File(folder, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
