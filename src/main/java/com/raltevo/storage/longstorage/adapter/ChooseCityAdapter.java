/*
 * Binds CityModel rows into the shared select-row layout with the check image always hidden, and
 * reports a tapped row's city to one optional OnChooseListener.
 */
package com.raltevo.storage.longstorage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.model.CityModel;

import java.util.List;

public class ChooseCityAdapter extends BaseQuickAdapter<CityModel, BaseViewHolder> {
    List<CityModel> cityList;
    private int type;
    private OnChooseListener onChooseListener;

    public ChooseCityAdapter(@Nullable List<CityModel> data, int type) {
        super(R.layout.list_item_select, data);
        this.type = type;
        cityList = data;
    }

    public OnChooseListener getOnChooseListener() {
        return onChooseListener;
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityModel item) {
        ImageView image = helper.getView(R.id.imageView);
        TextView valueText = helper.getView(R.id.valueText);
        valueText.setText(item.getName());

        image.setVisibility(View.INVISIBLE);

        // The row view carries its current item as a tag, so a recycled view reports the city it
        // was last bound to rather than one captured earlier.
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChooseListener != null) {
                    onChooseListener.onChoosed((CityModel) v.getTag());
                }
            }
        });
    }

    /**
     * Receives the tapped city; when no listener is set, taps are ignored.
     */
    public interface OnChooseListener {

        void onChoosed(CityModel cityModel);
    }

}
