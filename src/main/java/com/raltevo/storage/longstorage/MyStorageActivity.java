/*
 * Lists storage records in a StorageListFragment created with argument 5 and filters them by one
 * of five statuses chosen from a drop-down popup. ButterKnife's @OnClick routes taps on the
 * chooseType label into onClick, which opens the popup. The same method also receives taps on
 * popup entries, because requestSortType registers this activity as their listener. Each entry
 * updates the label, stores a code from 0 to 4 in type, passes it to selectStatus and closes the
 * popup.
 */
package com.raltevo.storage.longstorage;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.fragment.StorageListFragment;
import com.raltevo.storage.longstorage.util.MyUtil;

public class MyStorageActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.chooseType)
    TextView chooseType;
    private StorageListFragment storageListFragment;
    private PopupWindow popupWindow;
    /**
     * Last status code sent to the fragment, 0 to 4, fixed per entry in onClick.
     */
    private int type;


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_my_storage;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    /**
     * The binding covers only the label; popup entries reach this method through
     * setOnClickListener(this), which is why initView stays empty.
     */
    @OnClick(R.id.chooseType)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chooseType:
                requestSortType();
                break;
            case R.id.allType:
                chooseType.setText("全部");
                type = 0;
                // storageListFragment is created in initData; popupWindow is set because entries
                // only exist inside a shown popup.
                storageListFragment.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.daishenhe:
                chooseType.setText("待审核");
                type = 1;
                storageListFragment.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.yishenhe:
                chooseType.setText("已审核");
                type = 2;
                storageListFragment.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.weitongguo:
                chooseType.setText("未通过");
                type = 3;
                storageListFragment.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.yishangxian:
                chooseType.setText("已上线");
                type = 4;
                storageListFragment.selectStatus(type);
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The argument 5 is fixed here; the status filter is applied later via selectStatus.
        storageListFragment = StorageListFragment.newInstance(5);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, storageListFragment).commitAllowingStateLoss();
    }

    private void requestSortType() {
        chooseType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dowm_arrows_checked, 0);
        // A new layout and window on every open, so the latest popup is the one dismissed by
        // entries.
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.shenhe_type, null, false);
        popupLayout.findViewById(R.id.allType).setOnClickListener(this);
        popupLayout.findViewById(R.id.daishenhe).setOnClickListener(this);
        popupLayout.findViewById(R.id.yishenhe).setOnClickListener(this);
        popupLayout.findViewById(R.id.weitongguo).setOnClickListener(this);
        popupLayout.findViewById(R.id.yishangxian).setOnClickListener(this);
        // Taps on the popup background outside the entries close it.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(popupLayout, MyUtil.getScreenWidth(mActivity), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Lets outside touches dismiss the window on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The x offset of -5 is raw pixels, while the y offset is 0.4 dp converted to pixels by
        // dip2px.
        popupWindow.showAsDropDown(chooseType, -5, MyUtil.dip2px(mActivity, 0.4f));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Puts the plain arrow back whichever way the popup closed.
                chooseType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_down, 0);
            }
        });
    }

    @Override
    public boolean registerEventBus() {
        return false;
    }
}
