/*
 * Shows each WorkModel as an image that Glide loads from its path into the item_work1 layout; no
 * other field of the item is bound.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.entity.WorkModel;

public class Article2Adapter extends BaseQuickAdapter<WorkModel, BaseViewHolder> {

    public Article2Adapter() {
        super(R.layout.item_work1);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkModel item) {

        // Glide shows ic_empty until the file at the path loads.
        Glide.with(getContext())
                .load(item.getPath())
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img));
    }
}
