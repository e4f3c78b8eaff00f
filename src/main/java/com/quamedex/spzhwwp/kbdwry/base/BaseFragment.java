/*
 * Base for the app's fragments. onAttach keeps the context and the host activity before any view
 * exists. onCreateView inflates the layout id the subclass gives. Once the view exists,
 * onViewCreated binds the ButterKnife fields to it and then runs init() followed by
 * initKotlinWidget(), both empty by default. onDestroyView releases the binding, so bound views
 * must not be used after it.
 */
package com.quamedex.spzhwwp.kbdwry.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Inflates getLayoutId(), binds the fragment's *_ViewBinding, then calls init() (Java fragments)
 * and initKotlinWidget() (Kotlin fragments, whose synthetic views need the created view).
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected FragmentActivity mActivity;
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initKotlinWidget() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        init();
        initKotlinWidget();
    }

    public void showNormalTip(View view, String msg) {
        QMUITipDialog tip = new QMUITipDialog.Builder(mContext).setTipWord(msg).create();
        tip.show();
        // The tip closes after 1500 ms, unless the host activity has been destroyed by then.
        view.postDelayed(() -> {
            if (!mActivity.isDestroyed()) tip.dismiss();
        }, 1500);
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) mUnbinder.unbind();
        super.onDestroyView();
    }
}
