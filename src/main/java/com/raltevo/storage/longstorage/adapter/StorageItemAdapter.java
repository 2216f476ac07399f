/*
 * Renders warehouse rows whose item may wrap the real warehouse in warehouse_info; displayed
 * fields and the tap target come from the wrapped warehouse when it exists. The int passed at
 * construction picks the behaviour. Type 5 turns the level badge into a grey status label and
 * opens AddStorageActivity on tap. Any other value opens the detail page in H5Activity, and 2 also
 * shows a selection checkbox. Selection is kept on each outer item's own flag.
 */
package com.raltevo.storage.longstorage.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltevo.storage.longstorage.AddStorageActivity;
import com.raltevo.storage.longstorage.H5Activity;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.model.StorageModel;
import com.raltevo.storage.longstorage.util.glide.GlideUtil;

import java.util.List;

public class StorageItemAdapter extends BaseQuickAdapter<StorageModel, BaseViewHolder> {
    List<StorageModel> storageList;
    private int type;

    public StorageItemAdapter(@Nullable List<StorageModel> data, int type) {
        super(R.layout.list_item_storage, data);
        this.type = type;
        storageList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, StorageModel item) {
        TextView name = helper.getView(R.id.name);
        TextView level = helper.getView(R.id.level);
        TextView firstLabel = helper.getView(R.id.firstLabel);
        TextView secondLabel = helper.getView(R.id.secondLabel);
        TextView thirdLabel = helper.getView(R.id.thirdLabel);
        TextView mianji = helper.getView(R.id.mianji);
        TextView price = helper.getView(R.id.price);
        TextView location = helper.getView(R.id.location);
        ImageView image = helper.getView(R.id.imageView);
        ImageView checkbox = helper.getView(R.id.checkbox);

        // smTemp is the warehouse to display: the wrapped one when present, else the item itself.
        StorageModel smTemp=item;
        if(item.getWarehouse_info()!=null){
            smTemp=item.getWarehouse_info();
        }
        // Only type 5 restyles the level view; other types leave it unchanged.
        if (type == 5) {
            level.setText(smTemp.getWarehouse_state_name());
            level.setTextColor(ContextCompat.getColor(mContext, R.color.gray_939393));
            level.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        }

        location.setText("位置:" + smTemp.getProvince_name() + " " + smTemp.getCity_name() + " " + smTemp.getArea_name());
        mianji.setText(smTemp.getArea() + "㎡");
        price.setText(smTemp.getRent());
        name.setText(smTemp.getName());

        if (!TextUtils.isEmpty(smTemp.getMode())) {

            // Mode 12 shows its label in secondLabel and hides thirdLabel; 11 and 13 do the
            // reverse; other codes leave both as they were.
            switch (smTemp.getMode()) {
                case "11":
                    thirdLabel.setText("平台");
                    secondLabel.setVisibility(View.GONE);
                    thirdLabel.setVisibility(View.VISIBLE);
                    break;
                case "12":
                    secondLabel.setText("高台");
                    secondLabel.setVisibility(View.VISIBLE);
                    thirdLabel.setVisibility(View.GONE);
                    break;
                case "13":
                    thirdLabel.setText("楼房");
                    secondLabel.setVisibility(View.GONE);
                    thirdLabel.setVisibility(View.VISIBLE);
                    break;

            }

        }
        if (!TextUtils.isEmpty(smTemp.getType())) {

            // Type codes 6 to 10 each set firstLabel to a fixed name; other codes leave it
            // unchanged.
            switch (smTemp.getType()) {
                case "6":
                    firstLabel.setText("普通仓库");
                    break;
                case "7":
                    firstLabel.setText("恒温库");

                    break;
                case "8":
                    firstLabel.setText("冷冻库");

                    break;
                case "9":
                    firstLabel.setText("危险品库");

                    break;
                case "10":
                    firstLabel.setText("冷藏库");

                    break;
            }

        }
        GlideUtil.load(mContext, image, smTemp.getCover_image());

        // The row is tagged with the displayed warehouse, so clicks use its id, while the checkbox
        // below is tagged with the outer item.
        helper.itemView.setTag(smTemp);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 5) {
                    StorageModel storageModel = (StorageModel) view.getTag();
                    Intent editAs = new Intent();
                    editAs.putExtra("curId", storageModel.getId());
                    // Editing is allowed only when warehouse_state is 75 or 77; curId carries the
                    // displayed warehouse's id.
                    editAs.putExtra("canEdit", storageModel.getWarehouse_state()==75||storageModel.getWarehouse_state()==77);
                    editAs.setClass(mContext, AddStorageActivity.class);
                    mContext.startActivity(editAs);

                } else {
                    // Passes null first and DETAIL_URL + id, so id 42 gives DETAIL_URL followed by
                    // 42.
                    H5Activity.startH5Activity(mContext, null, HttpConstant.DETAIL_URL + ((StorageModel) view.getTag()).getId(), ((StorageModel) view.getTag()).getId(), false);

                }

            }
        });

        // Hidden unless type is 2, but bound for every type, so its selected state always mirrors
        // item.isSelected().
        checkbox.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        checkbox.setSelected(item.isSelected());
        checkbox.setTag(item);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageModel tag = (StorageModel) v.getTag();
                // Flips the outer item's flag and redraws every row so the checkbox re-reads the
                // model.
                tag.setSelected(!tag.isSelected());
                notifyDataSetChanged();
            }
        });
    }

}
