/*
 * Keeps one selected row in baseCheckPosition for subclasses to style in convert; checkData and
 * updateCheckData read or replace the selected item.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T,VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * Starts at 0 by field default, so row 0 counts as selected unless a subclass changes it.
     */
    protected int baseCheckPosition;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Returns false with no redraw for the current index or one past the end. For example, with 5
     * rows, position 5 fails 5 > 4, while moving from 0 to 2 rebinds rows 0 and 2.
     */
    public boolean updateCheckPosition(int position) {

        if (baseCheckPosition==position){

            return false;
        }
        //滚动越界保护
        if (position > (getItemCount() - 1)) {

            return false;
        }

        int beforePosition = baseCheckPosition;
        baseCheckPosition = position;
        notifyItemChanged(beforePosition);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    public void updateCheckData(T t) {

        if (baseCheckPosition >= 0) {

            setData(baseCheckPosition, t);
        }
    }

    public int getBaseCheckPosition() {

        return baseCheckPosition;
    }

    public T checkData() {

        if (baseCheckPosition>=0&&baseCheckPosition<getDefItemCount()){

            return getItem(baseCheckPosition);
        }
        return null;
    }
}
