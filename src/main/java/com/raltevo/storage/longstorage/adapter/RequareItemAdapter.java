/*
 * Renders demand rows whose item is either a demand itself or wraps one in warehouse_demand_info.
 * Location, area, deadline, number and type label come from the wrapped demand when present. In
 * that case the status line shows the outer item's price, otherwise its status name. A tap opens
 * the demand detail page in H5Activity, with flags decided by the int passed at construction.
 */
package com.raltevo.storage.longstorage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltevo.storage.longstorage.H5Activity;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.model.RequareModel;

import java.util.List;

public class RequareItemAdapter extends BaseQuickAdapter<RequareModel, BaseViewHolder> {
    List<RequareModel> requareList;
    private int type;

    public RequareItemAdapter(@Nullable List<RequareModel> data, int type) {
        super(R.layout.requare_list_item, data);
        this.type = type;
        requareList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, RequareModel item) {

        TextView typeText = helper.getView(R.id.type);
        TextView eare = helper.getView(R.id.eare);
        TextView deadLine = helper.getView(R.id.deadline);
        TextView location = helper.getView(R.id.location);
        TextView rid = helper.getView(R.id.rid);
        TextView status = helper.getView(R.id.status);

        // rm is the demand to display: the wrapped one when present, else the item itself.
        RequareModel rm=item;
        if(item.getWarehouse_demand_info()!=null){
            rm=item.getWarehouse_demand_info();
        }
        location.setText("位置:" + rm.getProvince_name() + " " + rm.getCity_name() + " " + rm.getArea_name());
        eare.setText(rm.getDemand_area() + "㎡");
        deadLine.setText(rm.getExpiration_date());
        // The shown number follows the same choice, so a wrapper row shows the wrapped demand's
        // id, not its own.
        int requareId=item.getId();
        if(item.getWarehouse_demand_info()!=null){
            requareId=rm.getId();
        }
        rid.setText("需求编号：" + requareId);

        if (!TextUtils.isEmpty(rm.getType())) {

            // Codes 6 to 10 each set a fixed label; any other code leaves the text untouched.
            switch (rm.getType()) {
                case "6":
                    typeText.setText("普通仓库");
                    break;
                case "7":
                    typeText.setText("恒温库");

                    break;
                case "8":
                    typeText.setText("冷冻库");
                    break;
                case "9":
                    typeText.setText("危险品库");

                    break;
                case "10":
                    typeText.setText("冷藏库");
                    break;
            }

        }
        if(item.getWarehouse_demand_info()!=null){
            status.setText("单价 "+item.getPrice() );
        }else {
            status.setText(item.getDemand_status_name());

        }
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the tagged outer item, not the displayed rm, so a wrapper row takes its ids
                // from the wrapper.
                RequareModel rm = (RequareModel) view.getTag();
                if (type == 0) {
                    // The detail id is demand_id, or id when demand_id is 0: demand_id 0 with id
                    // 15 gives REQURE_DETAIL + 15 and the string "15". Type 0 passes true plus
                    // whether the status is 84 or 85; other types pass false for both.
                    H5Activity.startH5Activity(mContext, HttpConstant.REQURE_DETAIL + (rm.getDemand_id() == 0 ? rm.getId() : rm.getDemand_id()), (rm.getDemand_id() == 0 ? rm.getId() : rm.getDemand_id()) + "", true, ("84".equals(rm.getDemand_status()) || "85".equals(rm.getDemand_status())));

                } else {
                    H5Activity.startH5Activity(mContext, HttpConstant.REQURE_DETAIL + (rm.getDemand_id() == 0 ? rm.getId() : rm.getDemand_id()), (rm.getDemand_id() == 0 ? rm.getId() : rm.getDemand_id()) + "", false, false);

                }


            }
        });
    }

}
