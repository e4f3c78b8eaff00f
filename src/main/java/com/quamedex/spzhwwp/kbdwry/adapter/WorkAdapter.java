/*
 * Lists picked MediaModel files by name and last-modified time in the item_work layout, with no
 * image.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zendarel.media.picker.model.MediaModel;
import com.quamedex.spzhwwp.kbdwry.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WorkAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    private final SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public WorkAdapter() {

        super(R.layout.item_work);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {

        helper.setText(R.id.tv_item1, item.getName());
        // A missing file gives lastModified 0, which formats as the epoch start; the shared
        // formatter avoids creating one per row.
        File file = new File(item.getPath());
        helper.setText(R.id.tv_item2, mSdf.format(new Date(file.lastModified())));
    }
}
