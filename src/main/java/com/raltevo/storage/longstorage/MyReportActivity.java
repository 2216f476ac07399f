/*
 * Shows a list fragment of records that the user can filter by status through a drop-down popup
 * under the chooseType label. The optional "requareId" extra, read in before, decides in initData
 * how the fragment is set up: created with argument 0, given that id and shown with the filter bar
 * hidden, or created with argument 2. Each popup entry updates the label, stores its status code
 * in type and passes it to the fragment, so rlf must exist before the popup is used.
 */
package com.raltevo.storage.longstorage;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.raltevo.storage.longstorage.fragment.RequareListFragment;
import com.raltevo.storage.longstorage.util.MyUtil;

public class MyReportActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.chooseType)
    TextView chooseType;
    @BindView(R.id.selectChangeLayout)
    LinearLayout selectChangeLayout;
    private RequareListFragment rlf;
    private PopupWindow popupWindow;
    /**
     * Status code last chosen in the popup, 0 to 3, fixed per entry in onClick.
     */
    private int type;
    /**
     * Stays null when the extra is absent; initData treats null and empty alike through
     * TextUtils.isEmpty.
     */
    private String requareId;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_my_report;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        requareId = getIntent().getStringExtra("requareId");
    }

    @Override
    public void initView() {
        chooseType.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the label and the four popup entries; entries only exist once
        // requestSortType has inflated a popup, so popupWindow is non-null whenever they fire.
        switch (view.getId()) {
            case R.id.chooseType:
                requestSortType();
                break;
            case R.id.allType:
                chooseType.setText("全部");
                type = 0;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.daishenhe:
                chooseType.setText("已报价");
                type = 1;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.yishenhe:
                chooseType.setText("已预约");
                type = 2;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.weitongguo:
                chooseType.setText("已成交");
                type = 3;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
        }
    }

    private void requestSortType() {
        // The checked arrow shows while the popup is open; the dismiss listener below puts the
        // plain arrow back.
        chooseType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dowm_arrows_checked, 0);
        // A fresh layout and window are built on every tap, so listeners are re-attached each time
        // and popupWindow always points at the latest popup.
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.select_item_my_report, null, false);
        popupLayout.findViewById(R.id.allType).setOnClickListener(this);
        popupLayout.findViewById(R.id.daishenhe).setOnClickListener(this);
        popupLayout.findViewById(R.id.yishenhe).setOnClickListener(this);
        popupLayout.findViewById(R.id.weitongguo).setOnClickListener(this);
        // Taps on the popup's own background, outside any entry, close it.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Focusable, as wide as the screen, with height fitting the entries.
        popupWindow = new PopupWindow(popupLayout, MyUtil.getScreenWidth(mActivity), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because on older Android versions setOutsideTouchable has
        // no effect without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(chooseType, 0, MyUtil.dip2px(mActivity, 0.4f));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chooseType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_down, 0);
            }
        });
    }

    @Override
    public boolean registerEventBus() {
        return false;
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(requareId)) {
            rlf = RequareListFragment.newInstance(0);
            rlf.setRequareId(requareId);
            // With an id the list is tied to that record, so the status filter bar is hidden.
            selectChangeLayout.setVisibility(View.GONE);
        } else {
            rlf = RequareListFragment.newInstance(2);
        }

        // commitAllowingStateLoss avoids an exception when committing after state was saved, at
        // the cost of losing the transaction if the activity is then restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, rlf)
                .commitAllowingStateLoss();
    }
}
