/*
 * Shows ImageModel tiles where a tile with neither URL nor local path acts as an add-picture slot
 * and the rest show their image with a delete button. Taps on a tile and on its delete button go,
 * with the bound model read from the view tag, to one optional OnChooseListener, which decides
 * what happens next.
 */
package com.raltevo.storage.longstorage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.model.ImageModel;
import com.raltevo.storage.longstorage.util.glide.GlideUtil;

import java.util.List;

public class ChooseImageAdapter extends BaseQuickAdapter<ImageModel, BaseViewHolder> {
    List<ImageModel> imageList;
    private OnChooseListener onChooseListener;

    public ChooseImageAdapter(@Nullable List<ImageModel> data, int type) {
        super(R.layout.list_item_single_image, data);
        imageList = data;
    }

    public OnChooseListener getOnChooseListener() {
        return onChooseListener;
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageModel item) {
        ImageView image = helper.getView(R.id.imageView);


        ImageView delete = helper.getView(R.id.delete);
        delete.setTag(item);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onChooseListener != null) {
                    onChooseListener.onDelete((ImageModel) view.getTag());
                }

            }
        });
        // Both empty means an add slot: the placeholder shows and delete is hidden, though a tap
        // on the tile still reaches onChoosed.
        if (TextUtils.isEmpty(item.getImageUrl()) && TextUtils.isEmpty(item.getImagePath())) {
            delete.setVisibility(View.GONE);
            image.setImageResource(R.drawable.add_picture);

        } else {
            delete.setVisibility(View.VISIBLE);
            // A remote URL wins over the local path when both are set; the path is used only when
            // the URL is empty.
            if (TextUtils.isEmpty(item.getImageUrl())) {
                GlideUtil.load(mContext, image, item.getImagePath());
            } else {

                GlideUtil.load(mContext, image, item.getImageUrl());
            }
        }
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChooseListener != null) {
                    onChooseListener.onChoosed((ImageModel) v.getTag());
                }
            }
        });
    }

    /**
     * onChoosed fires for any tile tap, add slots included; onDelete fires only from the delete
     * button, which is visible only on filled tiles.
     */
    public interface OnChooseListener {

        void onChoosed(ImageModel image);

        void onDelete(ImageModel image);

    }

}
