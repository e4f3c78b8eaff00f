/*
 * Shows each MagicFilterType as a thumbnail and name from FilterTypeHelper, with a check mark only
 * on the row at baseCheckPosition.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.spzhwwp.kbdwry.R;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.List;

public class FilterAdapter extends BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder> {

    /**
     * No constructor sets baseCheckPosition, so it keeps the field default 0 and the first filter
     * shows the mark at start.
     */
    public FilterAdapter(List<MagicFilterType> data) {

        super(R.layout.item_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {

        helper.setImageResource(R.id.qiv2_item, FilterTypeHelper.FilterType2Thumb(item));
        helper.setText(R.id.tv_item, FilterTypeHelper.FilterType2Name(item));

        //选中标识
        helper.setGone(R.id.iv_item, getItemPosition(item) != baseCheckPosition);
    }
}
