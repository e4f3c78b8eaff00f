/*
 * Tab that shows a feed ad above a four-column grid of saved works, listed newest first from
 * LitePal. Both the camera button and a grid tap play a video ad first. The chosen action waits in
 * clickPos or previewPath until fragmentAdClose runs it. The list is reloaded on resume, so works
 * saved elsewhere appear when the tab returns.
 */
package com.quamedex.spzhwwp.kbdwry.fragment;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.quamedex.spzhwwp.kbdwry.activity.CameraActivity;
import com.quamedex.spzhwwp.kbdwry.ad.AdFragment;
import com.quamedex.spzhwwp.kbdwry.adapter.Article2Adapter;
import com.quamedex.spzhwwp.kbdwry.decoration.GridSpaceItemDecoration;
import com.quamedex.spzhwwp.kbdwry.entity.WorkModel;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

import jzfd.spzhwwp.kbdwry.R;

import org.litepal.LitePal;

public class Tab3Fragment extends AdFragment {

    
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(com.quamedex.spzhwwp.kbdwry.R.id.qib1)
    ImageView qib1;
    @BindView(com.quamedex.spzhwwp.kbdwry.R.id.recycler_my_video)
    RecyclerView recyclerMyVideo;
    // 1 = camera button was clicked before the video ad
    private int clickPos = -1;
    private Article2Adapter article2Adapter;
    private WorkModel model;
    /**
     * Set by a grid tap and cleared after the preview opens. While non-null, it takes priority
     * over clickPos.
     */
    private String previewPath;

    @Override
    protected int getLayoutId() {
        return com.quamedex.spzhwwp.kbdwry.R.layout.fragment_tab3;
    }

    @Override
    protected void init() {

        showFeedAd(flFeed);

        qib1.setOnClickListener(v -> {
            clickPos = 1;
            showVideoAd();
        });


        recyclerMyVideo.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // Both spacing values are given in dp and converted to pixels for the current screen
        // density. The first argument must match the grid's span count of 4.
        recyclerMyVideo.addItemDecoration(new GridSpaceItemDecoration(4,  QMUIDisplayHelper.dp2px(mContext, 17),QMUIDisplayHelper.dp2px(mContext, 6)));
        article2Adapter = new Article2Adapter();
        recyclerMyVideo.setAdapter(article2Adapter);
        article2Adapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the path is saved here. The preview opens after the ad closes.
            previewPath = article2Adapter.getItem(position).getPath();
            showVideoAd();
        });

        // Shown in place of the grid when the query returns no rows.
        article2Adapter.setEmptyView(com.quamedex.spzhwwp.kbdwry.R.layout.empty_view);
        
        loadData();
    }

    @Override
    protected void fragmentAdClose() {

        // Posting runs the block on the main thread after the ad-close callback returns, so the
        // preview or camera starts outside that callback.
        flFeed.post(()->{
            // For example, with previewPath set and clickPos at 1, only the preview opens and the
            // camera is skipped. Either way, clickPos returns to -1.
            if (previewPath != null) {
                ImagePreview
                        .getInstance()
                        .setContext(mActivity)
                        .setImage(previewPath)
                        .setShowCloseButton(true)
                        .setShowDownButton(true)
                        .start();

                previewPath = null;
            } else if (clickPos == 1) {
                startActivity(new Intent(mActivity, CameraActivity.class));
            }
            clickPos = -1;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the database so works saved while away from the tab appear.
        loadData();
    }

    private void loadData() {
        // Orders by id descending, so the most recently inserted row comes first.
        List<WorkModel> all = LitePal.order("id desc").find(WorkModel.class);
        // Replaces the adapter's whole list rather than appending to it.
        article2Adapter.setNewInstance(all);
    }
}
