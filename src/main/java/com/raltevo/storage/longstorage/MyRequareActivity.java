/*
 * Lists records in a fragment created with argument 0 and lets the user filter them by one of six
 * statuses picked from a full-width drop-down under the chooseType label. Tapping the label opens
 * the popup through its own anonymous listener, while the activity, as View.OnClickListener,
 * handles only the popup entries. Each entry sets the label text, records a code from 0 to 5 in
 * type, hands it to the fragment's selectStatus and closes the popup; the arrow icon on the label
 * tracks whether the popup is open.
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

import com.raltevo.storage.longstorage.fragment.RequareListFragment;
import com.raltevo.storage.longstorage.util.MyUtil;

public class MyRequareActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.chooseType)
    TextView chooseType;
    private RequareListFragment rlf;
    private PopupWindow popupWindow;
    /**
     * Last status code sent to the fragment, 0 to 5, fixed per entry in onClick.
     */
    private int type;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_my_requare;
    }

    @Override
    public void before(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        // There is no chooseType case because the label has its own listener set in initView;
        // entries exist only inside a popup built by requestSortType, so popupWindow is set when
        // they fire.
        switch (view.getId()) {
            case R.id.allType:
                chooseType.setText("全部");
                type = 0;
                // Relies on initData having created rlf before any entry can be tapped.
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.daishenhe:
                chooseType.setText("待审核");
                type = 1;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.yishenhe:
                chooseType.setText("未通过");
                type = 2;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.weitongguo:
                chooseType.setText("已审核");
                type = 3;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.yishangxian:
                chooseType.setText("已预约");
                type = 4;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
            case R.id.yichengjiao:
                chooseType.setText("已成交");
                type = 5;
                rlf.selectStatus(type);
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void initView() {
        chooseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSortType();
            }
        });
    }

    @Override
    public void initData() {
        // The argument is always 0 here; filtering happens afterwards through selectStatus.
        rlf = RequareListFragment.newInstance(0);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFragment, rlf)
                .commitAllowingStateLoss();
    }

    private void requestSortType() {
        // Checked arrow while open; restored by the dismiss listener below.
        chooseType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_dowm_arrows_checked, 0);
        // Inflated anew on every open, with all six entries wired to this activity's onClick.
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.select_list_requare_status, null, false);
        popupLayout.findViewById(R.id.allType).setOnClickListener(this);
        popupLayout.findViewById(R.id.daishenhe).setOnClickListener(this);
        popupLayout.findViewById(R.id.yishenhe).setOnClickListener(this);
        popupLayout.findViewById(R.id.weitongguo).setOnClickListener(this);
        popupLayout.findViewById(R.id.yishangxian).setOnClickListener(this);
        popupLayout.findViewById(R.id.yichengjiao).setOnClickListener(this);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Focusable, screen-wide popup whose height fits its entries.
        popupWindow = new PopupWindow(popupLayout, MyUtil.getScreenWidth(mActivity), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // Needed so outside touches dismiss the window on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(chooseType, 0, MyUtil.dip2px(mActivity, 0.4f));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs however the popup closes: entry tap, background tap, outside touch or back.
                chooseType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_down, 0);
            }
        });
    }

    @Override
    public boolean registerEventBus() {
        return false;
    }
}
