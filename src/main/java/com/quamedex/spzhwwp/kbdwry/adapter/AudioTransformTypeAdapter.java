/*
 * Binds audio transform choices into item_transform_type chips and keeps one selected index in
 * baseCheckPosition. convert styles each chip by comparing its list index with that index.
 * updateCheckPosition redraws the old and new chips when the selection moves.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quamedex.spzhwwp.kbdwry.R;
import com.quamedex.spzhwwp.kbdwry.entity.TransformTypeModel;
import com.quamedex.spzhwwp.kbdwry.util.ThisUtils;

import java.util.List;

/**
 * Selectable list of transform types from getAudioTransformType; the selected chip is drawn filled
 * red, the others outlined.
 */
public class AudioTransformTypeAdapter extends BaseCheckPositionAdapter<TransformTypeModel, BaseViewHolder> {

    public AudioTransformTypeAdapter() {

        this(ThisUtils.getAudioTransformType());
    }

    public AudioTransformTypeAdapter(List<TransformTypeModel> data) {

        // Because the selection starts at 0, checkData returns the first type before any tap, as
        // long as the list is non-empty.
        super(R.layout.item_transform_type, data);

        //默认选中
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransformTypeModel item) {

        TextView textView = helper.getView(R.id.tv_item);
        textView.setText(item.getType());
        // The index is looked up from the item in the data list, not read from the holder.
        if (getItemPosition(item) == baseCheckPosition) {

            textView.setBackgroundResource(R.drawable.shape_red_radius6);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {

            textView.setBackgroundResource(R.drawable.shape_red_frame_radius6);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_FF5C5C));
        }
    }
}
