/*
 * Lists WorkModel files in the item_article2 layout with a Glide thumbnail and the file's
 * last-modified time.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.entity.WorkModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Ta1Adapter extends BaseQuickAdapter<WorkModel, BaseViewHolder> {

    /**
     * One formatter is reused for every row instead of creating one per bind.
     */
    private final SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public Ta1Adapter() {
        super(R.layout.item_article2);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkModel item) {

        // File.lastModified returns 0 when the file is missing, so such rows show the epoch start
        // time.
        File file = new File(item.getPath());
        helper.setText(R.id.tv_item2, mSdf.format(new Date(file.lastModified())));

        Glide.with(getContext())
                .load(item.getPath())
                .placeholder(R.mipmap.ic_launcher)
                .into((ImageView) helper.findView(R.id.img));
    }
}
