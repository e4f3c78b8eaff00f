/*
 * Shows the drawable resource ids from ThisUtils.getSticker as a list of sticker images.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils;

public class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerAdapter() {
        super(R.layout.item_sticker, ThisUtils.getSticker());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {

        // Each item is a resource id, passed straight to the image view.
        helper.setImageResource(R.id.iv_item, item);
    }
}
