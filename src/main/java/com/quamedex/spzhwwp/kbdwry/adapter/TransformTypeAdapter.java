/*
 * Works like AudioTransformTypeAdapter but is fed by ThisUtils.getTransformType and uses black
 * text on unselected chips. convert compares each item's list index with baseCheckPosition to
 * choose either a filled red chip with white text or a red outline.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.entity.TransformTypeModel;
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils;

import java.util.List;

public class TransformTypeAdapter extends BaseCheckPositionAdapter<TransformTypeModel, BaseViewHolder> {

    public TransformTypeAdapter() {

        this(ThisUtils.getTransformType());
    }

    public TransformTypeAdapter(List<TransformTypeModel> data) {

        // Because the selection starts at the first type, checkData returns it before any tap, as
        // long as the list is non-empty.
        super(R.layout.item_transform_type, data);

        //默认选中
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransformTypeModel item) {

        TextView textView = helper.getView(R.id.tv_item);
        textView.setText(item.getType());
        if (getItemPosition(item) == baseCheckPosition) {

            textView.setBackgroundResource(R.drawable.shape_red_radius6);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {

            textView.setBackgroundResource(R.drawable.shape_red_frame_radius6);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }
}
