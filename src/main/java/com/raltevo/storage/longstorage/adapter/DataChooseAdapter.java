/*
 * Lists KeyValueMineModel items with a check mark on each item whose selected flag is set, in
 * single-choice or multi-choice mode fixed at construction. Selection lives on the models
 * themselves, so callers read the result back from the data list.
 */
package com.raltevo.storage.longstorage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.model.KeyValueMineModel;

import java.util.List;

public class DataChooseAdapter extends BaseQuickAdapter<KeyValueMineModel, BaseViewHolder> {
    /**
     * True lets taps toggle items independently; false makes a tap pick one item and notify the
     * listener.
     */
    private boolean isMutifySelected;
    List<KeyValueMineModel> itemList;
    private OnItemSelectedListener onItemSelectedListener;

    public DataChooseAdapter(@Nullable List<KeyValueMineModel> data, boolean isMutifySelected) {
        super(R.layout.list_item_select, data);
        this.isMutifySelected = isMutifySelected;
        itemList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyValueMineModel item) {
        ImageView image = helper.getView(R.id.imageView);
        TextView valueText = helper.getView(R.id.valueText);
        valueText.setText(item.getName());
        image.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: the tapped item is selected and every item with a different id is
                // cleared, then the listener gets the tapped item; tapping id 3 among ids 1, 3, 5
                // leaves only id 3 selected.
                if (!isMutifySelected) {
                    KeyValueMineModel tag = (KeyValueMineModel) v.getTag();
                    tag.setSelected(true);

                    for (KeyValueMineModel kmm : getData()) {
                        if (tag.getId() != kmm.getId()) {
                            kmm.setSelected(false);
                        }
                    }
                    if (getOnItemSelectedListener() != null) {

                        getOnItemSelectedListener().onSelected(tag);
                    }
                    //切换单选
                } else {
                    // Multi choice flips only the tapped item and redraws the whole list; the
                    // listener is not called.
                    KeyValueMineModel tag = (KeyValueMineModel) v.getTag();
                    tag.setSelected(!tag.isSelected());
                    notifyDataSetChanged();
                }


            }
        });

    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }


    public interface OnItemSelectedListener {
        void onSelected(KeyValueMineModel kvm);
    }
}
