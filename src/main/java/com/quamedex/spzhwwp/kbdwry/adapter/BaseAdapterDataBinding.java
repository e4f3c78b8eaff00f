/*
 * Fills each row's data binding instead of setting views by hand: the item goes into one binding
 * variable, the row's layout position into a second, and shared extra values into others. The ids
 * and extras live on the adapter, so every row gets the same extras. convert reads them only at
 * bind time, so later changes show only after a refresh.
 */
package com.quamedex.spzhwwp.kbdwry.adapter;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseAdapterDataBinding<T,D extends  ViewDataBinding> extends BaseQuickAdapter<T, BaseDataBindingHolder<D>>
        implements LoadMoreModule {

    private int bindingItemVariable;
    /**
     * Holds a binding variable id, not a row index; when above 0 it receives getLayoutPosition,
     * and, like bindingItemVariable, a value of 0 skips it.
     */
    private int bindingPosition;
    public HashMap<Integer,Object> bindingMaps;

    public BaseAdapterDataBinding(int layoutResId, int bindingItemVariable) {

        this(layoutResId,bindingItemVariable,null);
    }

    public BaseAdapterDataBinding(int layoutResId,int bindingItemVariable, @Nullable List<T> data) {

        super(layoutResId, data);

        this.bindingItemVariable = bindingItemVariable;
    }

    public void addBindingData(int bindingId,Object bindingData){

        if (bindingMaps == null){
            bindingMaps = new HashMap<>();
        }
        bindingMaps.put(bindingId,bindingData);
    }

    public void addBindingData(HashMap maps){

        if (bindingMaps == null){
            bindingMaps = new HashMap<>();
        }
        bindingMaps.putAll(maps);
    }

    public void addBindingPosition(int bindingPosition) {

        this.bindingPosition = bindingPosition;
    }

    @Override
    protected void convert(BaseDataBindingHolder<D> holder, T item) {

        D binding = holder.getDataBinding();
        if (binding != null) {
            //主要数据类
            if (bindingItemVariable > 0) {

                binding.setVariable(bindingItemVariable, item);
            }
            //Item Position
            if (bindingPosition > 0) {

                binding.setVariable(bindingPosition, holder.getLayoutPosition());
            }
            //更多绑定数据
            if (bindingMaps != null && bindingMaps.size() > 0) {

                // Extras are set last, so an entry whose id equals bindingItemVariable replaces
                // the item in every row.
                for (Map.Entry<Integer, Object> entry : bindingMaps.entrySet()) {

                    binding.setVariable(entry.getKey(), entry.getValue());
                }
            }
        }
    }

}
