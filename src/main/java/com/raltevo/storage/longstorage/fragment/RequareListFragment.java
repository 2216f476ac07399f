/*
 * Shows a paged list of RequareModel entries with pull-down refresh and pull-up load-more.
 * initView builds the shared list and its adapter and wires both gestures to getMoreData, and
 * initData issues the first load. Refresh, selectStatus and the REQUARE_STORAGE_MODIFY event each
 * reset page to 1 before calling getMoreData. getMoreData reads page, selectType and requareid
 * when it builds each request, so setters must run before the reload they should affect. The type
 * argument picks the endpoint and is also handed to the adapter.
 */
package com.raltevo.storage.longstorage.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltevo.storage.longstorage.R;
import com.raltevo.storage.longstorage.adapter.RequareItemAdapter;
import com.raltevo.storage.longstorage.base.BaseFragment;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.http.HttpResult;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.model.RequareModel;
import com.raltevo.storage.longstorage.util.MyUtil;
import com.raltevo.storage.longstorage.view.refreshview.MyPtrLayout;
import com.raltevo.storage.longstorage.view.refreshview.PullUpRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * List screen for RequareModel entries; one of three sources is picked once from the "type"
 * argument and each page is appended to rmList, which the adapter shares.
 */
public class RequareListFragment extends BaseFragment {

    @BindView(R.id.rv)
    PullUpRecyclerView rv;
    @BindView(R.id.myPtr)
    MyPtrLayout myPtr;
    /**
     * Next page to request, counted from 1; refresh paths set it to 1, and load-more increments it
     * before the call.
     */
    private int page = 1;
    private List<RequareModel> rmList;
    private RequareItemAdapter ria;
    /**
     * Subscriber of the request in flight, replaced on every getMoreData call. It is kept so the
     * next call can unsubscribe it and a late reply cannot append to the rebuilt list.
     */
    private MySubscriber<List<RequareModel>> loading;
    private int type;//0 我的   1 全部   2 我的报价
    @BindView(R.id.comman_footer_empty)
    LinearLayout comman_footer_empty;
    /**
     * Filter set by selectStatus and sent, with an offset, as the state parameter. Only the type 2
     * branch and the type 0 branch without requareid send it.
     */
    private int selectType;
    private int operationType;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.layout_comman_list;
    }

    /**
     * When non-empty, the type 0 branch calls getReportList with demand_id instead of
     * getMyPublishRequare. Setting it does not reload, so it must be set before the first load or
     * be followed by a reload.
     */
    private String requareid;

    public void setRequareId(String requareId){
        this.requareid = requareId;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        // newInstance is what stores this argument. A missing key reads as 0, and a fragment built
        // without arguments has a null getArguments().
        type = getArguments().getInt("type");
    }

    /**
     * Reloads from page 1 on every call, even when the value is unchanged, unlike
     * StorageListFragment.selectStatus.
     */
    public void selectStatus(int type) {
        this.selectType = type;
        page = 1;
        getMoreData();
    }

    /**
     * Page 1 clears the list before the request goes out, so a failed refresh leaves the screen
     * empty rather than showing stale rows. A reply still in flight is dropped.
     */
    private void getMoreData() {
        if (loading != null) {
            loading.unsubscribe();
        }
        if (page == 1) {
            rmList.clear();
            ria.notifyDataSetChanged();
        }
        // type picks the endpoint. Any value other than 0, 1 or 2 sends no request, so the page-1
        // clear above is all that happens.
        if(type == 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            Observable<HttpResult<List<RequareModel>>> ob;
            // A non-empty requareid switches to the report list keyed by demand_id. Otherwise the
            // published list is fetched with the state filter.
            if(!TextUtils.isEmpty(requareid)){
                params.put("demand_id",requareid);
                ob = RetrofitUtil.create().getReportList(params);
            }else{
                ob = RetrofitUtil.create().getMyPublishRequare(params);
                params.put("state", selectType + 83);
            }
            request(ob, loading = new MySubscriber<List<RequareModel>>() {
                @Override
                public void onSuccess(List<RequareModel> pageList) {
                    if (pageList != null) {
                        // Ten rows count as a full page. A reply of 7 marks the end, while exactly
                        // 10 keeps load-more on, even if the next page comes back empty.
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        // Appends rather than replaces; page 1 was already cleared above, so a
                        // refresh does not duplicate rows.
                        rmList.addAll(pageList);
                        ria.notifyDataSetChanged();
                    } else {
                        // A null page ends paging but keeps the rows already shown.
                        rv.setNoMore();
                    }

                }

                @Override
                public void onFinal() {
                    rv.onLoadComplete();
                    myPtr.refreshComplete();
                }
            });
        }else if (type == 1){
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            // Type 1 sends only the page number; selectType and requareid play no part here.
            request(RetrofitUtil.create().getFaxianList( params),loading = new MySubscriber<List<RequareModel>>(){
                @Override
                public void onSuccess(List<RequareModel> pageList) {
                    if (pageList != null) {
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        rmList.addAll(pageList);
                        ria.notifyDataSetChanged();
                    } else {
                        rv.setNoMore();
                    }
                }

                @Override
                public void onFinal() {
                    rv.onLoadComplete();
                    myPtr.refreshComplete();
                }
            });
        }else if (type == 2){
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            // Same paging rules as type 0, but the state filter uses a different offset.
            params.put("state", selectType+79);
            request(RetrofitUtil.create().getMyReportPriceList(params),loading = new MySubscriber<List<RequareModel>>(){
                @Override
                public void onSuccess(List<RequareModel> pageList) {
                    if (pageList != null) {
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        rmList.addAll(pageList);
                        ria.notifyDataSetChanged();
                    } else {
                        rv.setNoMore();
                    }
                }

                @Override
                public void onFinal() {
                    rv.onLoadComplete();
                    myPtr.refreshComplete();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataModify(EventCenter<String> eventCenter) {
        // Only event code REQUARE_STORAGE_MODIFY reloads this list.
        if (eventCenter.getEventCode() == EventBusConstant.REQUARE_STORAGE_MODIFY) {
            page = 1;
            getMoreData();
        }
    }

    @Override
    public void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(MyUtil.getPublicRecycleViewDividerHeight(getActivity()));
        // rmList must exist before any getMoreData call, and initData runs after this.
        rmList = new ArrayList<RequareModel>();
        ria = new RequareItemAdapter(rmList, type);
        rv.setAdapter(ria);
        comman_footer_empty.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
        ((TextView) comman_footer_empty.findViewById(R.id.tv_no_more)).setText("暂无数据");
        rv.setEmptyView(comman_footer_empty);
        // Pull-up moves page forward before fetching, so page always names the page being
        // requested.
        rv.setOnLoadMoreListener(new PullUpRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getMoreData();
            }
        });
        // Pull-down restarts at page 1, which makes getMoreData clear the list first.
        myPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getMoreData();
            }
        });

    }

    @Override
    public void initData() {
        getMoreData();
    }

    /**
     * Stores the type argument that before() reads; creating the fragment with the plain
     * constructor leaves no arguments.
     */
    public static RequareListFragment newInstance(int type) {
        RequareListFragment fragment = new RequareListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void changeType(int type) {
        this.operationType = type;
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }
}
