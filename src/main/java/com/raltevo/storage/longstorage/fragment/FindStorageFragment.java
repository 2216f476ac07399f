/*
 * Warehouse search screen: four header buttons open a city picker or one of three drop-down
 * popups, and every choice is forwarded to a StorageListFragment that initData places in the
 * content area. A single onClick handles both the header buttons and all popup children. Each
 * popup replaces the shared popupWindow field, and each choice dismisses it. The filter popup
 * stages type, price and flag picks in fields and sends them only on confirm. The chosen city
 * comes back from ChooseCityActivity as an event-bus message handled by onEventGet.
 */
package com.raltevo.storage.longstorage.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.ChooseCityActivity;
import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.base.BaseFragment;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.model.CityModel;
import com.raltevo.storage.longstorage.util.MyUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindStorageFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.quyuErea)
    TextView quyuErea;
    @BindView(R.id.mianjiTextView)
    TextView mianjiTextView;
    @BindView(R.id.shaixuanTextView)
    TextView shaixuanTextView;
    @BindView(R.id.sortTextView)
    TextView sortTextView;
    /**
     * Holds whichever popup was opened last; the onClick cases and each popup's own tap handler
     * dismiss through it.
     */
    private PopupWindow popupWindow;
    /**
     * Set in initData. Every filter, sort, area and city change is sent to it, so those paths need
     * initData to have run.
     */
    private StorageListFragment slf;
    /**
     * These filter-popup views are assigned only when requestSorShaixuan builds that popup. Each
     * rebuild replaces them with fresh views in their layout default state.
     */
    TextView priceone;
    TextView pricetwo;
    TextView pricethird;
    TextView pricefourth;
    TextView buxian;
    TextView tudi;
    TextView chanquan;
    TextView xiaofang;
    TextView pingtai;
    TextView gaotai;
    TextView louku;
    /**
     * Price range as "min,max". It stays null until a price option or reset is clicked, and it
     * keeps its last value across popup reopenings even though the views start fresh.
     */
    private String tempPrice;
    /**
     * Warehouse type code sent on confirm: 0 for none, or 11, 12 or 13 for the three type buttons.
     * It also persists between popup openings.
     */
    private int currentLeixing;
    private CityModel curCity;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_storage;
    }


    /**
     * Returning true opts this fragment in to event-bus delivery, which onEventGet needs in order
     * to receive the chosen city.
     */
    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        slf = StorageListFragment.newInstance(0);
        // Uses the activity's fragment manager, so fragmentContent is looked up in the activity's
        // views. commitAllowingStateLoss allows the swap even after state has been saved.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent, slf).commitAllowingStateLoss();
    }

    @Override
    @OnClick({R.id.quyuErea, R.id.mianjiTextView, R.id.shaixuanTextView, R.id.sortTextView})
    public void onClick(View v) {
        // The first four cases come from the header views bound by @OnClick. The rest come from
        // popup children that register this fragment as their listener, and those cases assume
        // their popup has been built.
        switch (v.getId()) {
            case R.id.quyuErea:
                requestSortErea();
                break;
            case R.id.mianjiTextView:
                requestSortMianji();
                break;
            case R.id.shaixuanTextView:
                requestSorShaixuan();
                break;
            case R.id.sortTextView:
                requestSortType();
                break;

            // Sort choices pass a key to the list (default, rent_asc or rent_desc) and show the
            // choice in the sort label.
            case R.id.reset:
                sortTextView.setText("排序");
                popupWindow.dismiss();
                slf.setSort("default");
                break;
            case R.id.toHigh:
                sortTextView.setText("由低到高");
                popupWindow.dismiss();
                slf.setSort("rent_asc");
                break;
            case R.id.toZero:
                sortTextView.setText("由高到低");
                popupWindow.dismiss();
                slf.setSort("rent_desc");

                break;
            // The three type buttons act as a single choice: picking one selects it and clears the
            // other two.
            case R.id.pingtai:
                currentLeixing = 11;
                pingtai.setSelected(true);
                louku.setSelected(false);
                gaotai.setSelected(false);
                break;
            case R.id.gaotai:
                currentLeixing = 12;
                gaotai.setSelected(true);
                louku.setSelected(false);
                pingtai.setSelected(false);
                break;
            case R.id.louku:
                currentLeixing = 13;
                louku.setSelected(true);
                gaotai.setSelected(false);
                pingtai.setSelected(false);
                break;
            // Price buttons are also a single choice. priceBuxian stores the wide range "0,10000"
            // and priceFourth stores "1.8,100000", so every band is sent as lower and upper
            // bounds.
            case R.id.priceBuxian:
                tempPrice = "0,10000";
                priceone.setSelected(false);
                pricetwo.setSelected(false);
                pricethird.setSelected(false);
                pricefourth.setSelected(false);
                buxian.setSelected(true);
                break;
            case R.id.priceOne:
                tempPrice = "0,0.6";
                priceone.setSelected(true);
                pricetwo.setSelected(false);
                pricethird.setSelected(false);
                pricefourth.setSelected(false);
                buxian.setSelected(false);
                break;
            case R.id.priceTwo:
                tempPrice = "0.6,1.2";
                priceone.setSelected(false);
                pricetwo.setSelected(true);
                pricethird.setSelected(false);
                pricefourth.setSelected(false);
                buxian.setSelected(false);
                break;
            case R.id.priceThird:
                tempPrice = "1.2,1.8";
                priceone.setSelected(false);
                pricetwo.setSelected(false);
                pricethird.setSelected(true);
                pricefourth.setSelected(false);
                buxian.setSelected(false);
                break;
            case R.id.priceFourth:
                tempPrice = "1.8,100000";
                priceone.setSelected(false);
                pricetwo.setSelected(false);
                pricethird.setSelected(false);
                pricefourth.setSelected(true);
                buxian.setSelected(false);
                break;
            // The three flag buttons toggle independently; only their selected state is read, at
            // confirm.
            case R.id.tudishiyong:
                tudi.setSelected(tudi.isSelected() ? false : true);
                break;
            case R.id.chanquan:
                chanquan.setSelected(chanquan.isSelected() ? false : true);
                break;
            case R.id.xiaofang:
                xiaofang.setSelected(xiaofang.isSelected() ? false : true);
                break;
            // Clears all picks, the type included, so a later confirm sends no type.
            case R.id.resetAll:
                // Resetting neither dismisses the popup nor updates the list; the cleared values
                // take effect only when sureAll is clicked.
                tempPrice = "0,10000";
                currentLeixing = 0;
                priceone.setSelected(false);
                pricetwo.setSelected(false);
                pricethird.setSelected(false);
                pricefourth.setSelected(false);
                buxian.setSelected(false);
                gaotai.setSelected(false);
                louku.setSelected(false);
                pingtai.setSelected(false);
                tudi.setSelected(false);
                chanquan.setSelected(false);
                xiaofang.setSelected(false);
                break;
            case R.id.sureAll:
                // Builds the flag list in the fixed order 55, 54, 56, each followed by a comma.
                // With chanquan and tudishiyong selected the result is "55,56,", and with none
                // selected it is the empty string.
                StringBuilder sb = new StringBuilder();

                if (chanquan.isSelected()) {
                    sb.append("55,");
                }
                if (xiaofang.isSelected()) {
                    sb.append("54,");
                }
                if (tudi.isSelected()) {
                    sb.append("56,");
                }
                popupWindow.dismiss();
                // Sends the staged type, price and flag list together; nothing reaches the list
                // before this.
                slf.resetShaixuan(currentLeixing, tempPrice, sb.toString());
                break;
            // Area choices pass an index from 0 (reset) to 4 to the list and relabel the area
            // button.
            case R.id.resetMianji:
                mianjiTextView.setText("面积");
                slf.setMianji(0);
                popupWindow.dismiss();
                break;
            case R.id.oneStep:
                mianjiTextView.setText("1千平以下");
                slf.setMianji(1);
                popupWindow.dismiss();
                break;
            case R.id.twoStep:
                mianjiTextView.setText("1千-5千平");
                popupWindow.dismiss();
                slf.setMianji(2);
                break;
            case R.id.thirdStep:
                mianjiTextView.setText("5千-1万平");
                popupWindow.dismiss();
                slf.setMianji(3);
                break;
            case R.id.fourthStep:
                mianjiTextView.setText("1万平以上");
                popupWindow.dismiss();
                slf.setMianji(4);
                break;
        }
    }

    /**
     * 面积
     */
    private void requestSortMianji() {
        // Marks the header arrow as open; the dismiss listener restores the normal arrow however
        // the popup closes.
        mianjiTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dowm_arrows_checked, 0);
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.mianji_choose_popup, null, false);
        popupLayout.findViewById(R.id.resetMianji).setOnClickListener(this);
        popupLayout.findViewById(R.id.oneStep).setOnClickListener(this);
        popupLayout.findViewById(R.id.twoStep).setOnClickListener(this);
        popupLayout.findViewById(R.id.thirdStep).setOnClickListener(this);
        popupLayout.findViewById(R.id.fourthStep).setOnClickListener(this);
        // Taps on the popup's root area, outside its option views, close it. The option views have
        // their own listeners and consume their clicks.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        // Full screen width, content height, and focusable, so the popup takes input and the back
        // key closes it.
        popupWindow = new PopupWindow(popupLayout, MyUtil.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with the background drawable, this lets a tap outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置弹框位置
        popupWindow.showAsDropDown(mianjiTextView, -5, MyUtil.dip2px(mActivity, 0.4f));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mianjiTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_down, 0);
            }
        });
    }

    /**
     * 其他筛选
     */
    private void requestSorShaixuan() {

        // Inflates a fresh filter popup each time and rebinds the shared filter fields to its
        // views. Earlier selection highlights are therefore not shown again, even though tempPrice
        // and currentLeixing keep their values.
        shaixuanTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dowm_arrows_checked, 0);
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popup_other_choose, null, false);
        pingtai = (TextView) popupLayout.findViewById(R.id.pingtai);
        gaotai = (TextView) popupLayout.findViewById(R.id.gaotai);
        louku = (TextView) popupLayout.findViewById(R.id.louku);
        buxian = (TextView) popupLayout.findViewById(R.id.priceBuxian);
        priceone = (TextView) popupLayout.findViewById(R.id.priceOne);
        pricetwo = (TextView) popupLayout.findViewById(R.id.priceTwo);
        pricethird = (TextView) popupLayout.findViewById(R.id.priceThird);
        pricefourth = (TextView) popupLayout.findViewById(R.id.priceFourth);
        tudi = (TextView) popupLayout.findViewById(R.id.tudishiyong);
        chanquan = (TextView) popupLayout.findViewById(R.id.chanquan);
        xiaofang = (TextView) popupLayout.findViewById(R.id.xiaofang);
        pingtai.setOnClickListener(this);
        gaotai.setOnClickListener(this);
        louku.setOnClickListener(this);
        buxian.setOnClickListener(this);
        priceone.setOnClickListener(this);
        pricetwo.setOnClickListener(this);
        pricethird.setOnClickListener(this);
        pricefourth.setOnClickListener(this);
        tudi.setOnClickListener(this);
        chanquan.setOnClickListener(this);
        xiaofang.setOnClickListener(this);
        // Reset and confirm buttons are looked up but not kept, since only their clicks matter.
        popupLayout.findViewById(R.id.resetAll).setOnClickListener(this);
        popupLayout.findViewById(R.id.sureAll).setOnClickListener(this);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        popupWindow = new PopupWindow(popupLayout, MyUtil.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置弹框位置
        popupWindow.showAsDropDown(shaixuanTextView, -5, MyUtil.dip2px(mActivity, 0.4f));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                shaixuanTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_down, 0);
            }
        });
    }

    /**
     * 排序
     */
    private void requestSortType() {
        sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dowm_arrows_checked, 0);
        // Its three options are handled by the reset, toHigh and toZero cases in onClick.
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.popup_price_erea, null, false);
        popupLayout.findViewById(R.id.reset).setOnClickListener(this);
        popupLayout.findViewById(R.id.toHigh).setOnClickListener(this);
        popupLayout.findViewById(R.id.toZero).setOnClickListener(this);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        popupWindow = new PopupWindow(popupLayout, MyUtil.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置弹框位置
        popupWindow.showAsDropDown(sortTextView, -5, MyUtil.dip2px(mActivity, 0.4f));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_down, 0);
            }
        });
    }

    /**
     * 区域选择
     */
    private void requestSortErea() {
        // Unlike the popups, this opens a separate screen; its arrow is set back only when
        // onEventGet receives a city.
        quyuErea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dowm_arrows_checked, 0);
        Intent intent = new Intent();
        intent.putExtra("from", 2);
        intent.setClass(mActivity, ChooseCityActivity.class);
        startActivity(intent);
    }

    /**
     * EventBus matches subscribers by parameter class, so every posted EventCenter arrives here
     * whatever its type argument. The code check must come before the data is used as a CityModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(EventCenter<CityModel> event) {
        if (event.getEventCode() == EventBusConstant.CHOOSE_CITY_FROM_FIND) {
            // The city is kept, passed to the list, and its name is shown on the area button.
            curCity = event.getData();
            slf.setCity(curCity);
            quyuErea.setText(curCity.getShiName());
            quyuErea.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_down, 0);

        }
    }
}
