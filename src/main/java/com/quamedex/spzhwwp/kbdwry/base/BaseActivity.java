package com.quamedex.spzhwwp.kbdwry.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Sets the content view from getContentViewId(), binds the screen's *_ViewBinding, then calls
 * init(). Gives the tips and the loading dialog every screen uses.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected AppCompatActivity mActivity;
    private Unbinder mUnbinder;
    private QMUITipDialog mLoading;

    protected abstract int getContentViewId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The content view must exist before ButterKnife.bind looks views up by id. init() runs
        // only after both, so its views are ready.
        setContentView(getContentViewId());
        mUnbinder = ButterKnife.bind(this);
        init();
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through doOnBackPressed.
        doOnBackPressed();
    }

    /**
     * Back closes the screen; screens override it to step back inside first.
     */
    protected void doOnBackPressed() {
        finish();
    }

    public void showNormalTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_NOTHING, msg);
    }

    public void showErrorTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    public void showSuccessTip(View view, String msg) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg);
    }

    private void showTip(View view, int iconType, String msg) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(msg).create();
        tip.show();
        // The tip closes by itself after a moment, unless the screen has gone (and its window with it).
        view.postDelayed(() -> {
            // 1500 ms on screen. Dismissing after the screen is destroyed would act on a window
            // that is gone.
            if (!isDestroyed()) tip.dismiss();
        }, 1500);
    }

    public void showLoading(String msg) {
        showLoading(msg, true);
    }

    /**
     * A loading dialog the user cannot cancel, for work that must not be left half done.
     */
    public void showLoadingC(String msg) {
        showLoading(msg, false);
    }

    private void showLoading(String msg, boolean cancelable) {
        // Only one loading dialog at a time: the old one is dismissed first so it is not left
        // showing.
        hideLoading();
        mLoading = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create(cancelable);
        mLoading.show();
    }

    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
            // Set to null so that a second hideLoading does nothing.
            mLoading = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes, and the bound views are released.
        hideLoading();
        // mUnbinder is null if onCreate stopped before bind.
        if (mUnbinder != null) mUnbinder.unbind();
        super.onDestroy();
    }
}
