/*
 * Drill-down picker over a three-level hierarchy read from the pca-code.json asset. The list first
 * shows the top level, and each tap replaces it with the tapped item's children. The third tap
 * posts the tapped item over EventBus, with the two earlier picks copied onto it, and closes the
 * screen. position counts the picks made so far; it decides what onChoosed() stores and which of
 * the sheng, shi and qu tabs refresh() highlights. cityModels is cleared and refilled for every
 * level change, while cityModelsOld keeps the top level.
 */
package com.raltevo.storage.longstorage;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.raltevo.storage.longstorage.adapter.ChooseCityAdapter;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.model.CityModel;
import com.raltevo.storage.longstorage.util.GsonUtils;
import com.raltevo.storage.longstorage.util.MyUtil;
import com.raltevo.storage.longstorage.view.TopBarView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseCityActivity extends BaseActivity implements ChooseCityAdapter.OnChooseListener {
    @BindView(R.id.topBar)
    TopBarView topBarView;
    @BindView(R.id.dataRecycleView)
    RecyclerView dataRecycleView;
    @BindView(R.id.sheng)
    TextView sheng;
    @BindView(R.id.shi)
    TextView shi;
    @BindView(R.id.qu)
    TextView qu;
    /**
     * Created once in initData() and handed to the adapter; every later change clears and refills
     * this same instance before calling notifyDataSetChanged().
     */
    List<CityModel> cityModels;
    /**
     * Parsed top-level entries from the asset, kept so that tapping the sheng tab can restore the
     * first level.
     */
    List<CityModel> cityModelsOld;
    private ChooseCityAdapter cca;
    /**
     * Number of picks made so far: 0 before any pick, 1 after the first, 2 after the second;
     * reaching 3 ends the flow.
     */
    private int position = 0;
    private int from;
    private int shengCode;
    private String shengName;
    private String shiName;
    private int shiCode;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_choose_city;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        // from selects the event code: 2 → CHOOSE_CITY_FROM_FIND, 3 → CHOOSE_CITY_FROM_STORAGE,
        // 4 → CHOOSE_CITY_FROM_REQUAR, and any other value, including a missing extra, → CHOOSE_CITY.
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    public void initView() {
        sheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to the first level resets the pick count, so the next tap counts as
                // the first pick again. The stored codes and names stay until later picks
                // overwrite them.
                position = 0;
                cityModels.clear();
                cityModels.addAll(cityModelsOld);
                sheng.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
                sheng.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                shi.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                shi.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));
                qu.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                qu.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));

                cca.notifyDataSetChanged();
            }
        });


    }
    /**
     * Increments the pick count and then highlights the tab for the new count: 1 highlights shi
     * and 2 highlights qu. At 3 no case matches and the colours stay as they are while the screen
     * closes.
     */
    private void refresh() {
        position++;
        switch (position) {
            case 0:
                sheng.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
                sheng.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                shi.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                shi.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));
                qu.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                qu.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));

                break;
            case 1:
                shi.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
                shi.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                sheng.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                sheng.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));
                qu.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                qu.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));
                break;
            case 2:
                qu.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
                qu.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                shi.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                shi.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));
                sheng.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                sheng.setTextColor(ContextCompat.getColor(mActivity, R.color.black_232428));
                break;
        }
    }

    @Override
    public void onChoosed(CityModel cityModel) {
        // refresh() runs first, so the checks below see a count that includes this tap: the first
        // tap gives 1, the second 2, the third 3.
        refresh();
        if (position == 1) {
            shengCode = cityModel.getCode();
            shengName = cityModel.getName();
        } else if (position == 2) {
            shiCode = cityModel.getCode();
            shiName = cityModel.getName();
        }

        // Example: picking A, then B under A, then C under B stores A's code and name as sheng and
        // B's as shi, then posts C with both copied onto it.
        if (position == 3) {
            cityModel.setShengCode(shengCode);
            cityModel.setShengName(shengName);
            cityModel.setShiName(shiName);
            cityModel.setShiCode(shiCode);
            if (from == 2) {
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConstant.CHOOSE_CITY_FROM_FIND, cityModel));
            } else if (from == 3) {
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConstant.CHOOSE_CITY_FROM_STORAGE, cityModel));
            } else if (from == 4) {
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConstant.CHOOSE_CITY_FROM_REQUAR, cityModel));
            } else {
                EventBus.getDefault().post(new EventCenter<Object>(EventBusConstant.CHOOSE_CITY, cityModel));
            }
            finish();
        } else {
            // Not yet the last level, so the tapped item's children become the next list shown.
            cityModels.clear();
            cityModels.addAll(cityModel.getChildren());
            cca.notifyDataSetChanged();

        }
    }

    @Override
    public void initData() {


        cityModels = new ArrayList<>();
        cca = new ChooseCityAdapter(cityModels, 0);
        dataRecycleView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        dataRecycleView.setAdapter(cca);
        cca.setOnChooseListener(this);
        dataRecycleView.addItemDecoration(MyUtil.getPublicRecycleViewDivider(mActivity));
        // Runs only after the list and adapter exist, because it fills cityModels and notifies
        // cca.
        readTextFromAssets();

    }

    @Override
    public boolean registerEventBus() {
        return false;
    }

    //读取文本文件中的内容
    private void readTextFromAssets() {
        //创建InputStreamReader的对象
        InputStreamReader isr= null;
        // Used if the asset cannot be opened or read, which gives an empty top level instead of no
        // list.
        String resultString="[]";
        try {
            isr = new InputStreamReader(getAssets().open("pca-code.json"), "UTF-8");
            //创建bufferedReader对象
            BufferedReader bufferedReader=new BufferedReader(isr);
            //用来保存每行读取的内容
            String line="";
            //用来保存读取的所有内容
            StringBuilder builder=new StringBuilder();
            //循环读取内容
            while ((line=bufferedReader.readLine())!=null){
                //读取的内容存入builder
                builder.append(line);
            }
            //关闭资源
            isr.close();
            bufferedReader.close();
            //将builder中的数据转换为字符串
            resultString=builder.toString();
            // Logs the whole file content under the tag "TAG" each time the screen loads.
            Log.i("TAG",builder.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The lines were joined without separators, which is harmless for JSON because line breaks
        // between its tokens are only whitespace.
        cityModelsOld = GsonUtils.changeJsonToList(resultString,CityModel.class);
        cityModels.addAll(cityModelsOld);
        cca.notifyDataSetChanged();
    }

}
