/*
 * Shows a paged storage list with pull-down refresh and pull-up load-more; the type argument fixes
 * which of seven request shapes getMoreData builds. Setters for status, filters, area bucket, sort
 * and city update shared fields and then reload from page 1, so the next request reads the new
 * values. Rows are appended to smList, the same list the adapter renders, and selectAll and
 * addDaikan act on the selection flags of those loaded rows. operationType, set through
 * changeType, decides whether addDaikan adds or deletes the selected ids, and a successful add or
 * delete triggers a reload. Login-out and modify events also reload from page 1.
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
import com.raltevo.storage.longstorage.adapter.StorageItemAdapter;
import com.raltevo.storage.longstorage.base.BaseFragment;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.model.CityModel;
import com.raltevo.storage.longstorage.model.StorageModel;
import com.raltevo.storage.longstorage.util.MyUtil;
import com.raltevo.storage.longstorage.util.ToastUtils;
import com.raltevo.storage.longstorage.view.refreshview.MyPtrLayout;
import com.raltevo.storage.longstorage.view.refreshview.PullUpRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The endpoint is fixed by type. The filter fields below are read only by the fallback branch,
 * except status, which only type 5 sends.
 */
public class StorageListFragment extends BaseFragment {
    @BindView(R.id.rv)
    PullUpRecyclerView rv;
    @BindView(R.id.myPtr)
    MyPtrLayout myPtr;
    private int page = 1;
    private List<StorageModel> smList;
    private StorageItemAdapter sia;
    /**
     * Request whose reply is still awaited; getMoreData unsubscribes it before starting another,
     * so only the latest reply fills smList.
     */
    private MySubscriber<List<StorageModel>> loading;
    private int type;//1  未看仓库确认 2 未看仓库选择 3 看过的仓库 4  我的收藏 5 我的信息仓库
    @BindView(R.id.comman_footer_empty)
    LinearLayout comman_footer_empty;
    private int operationType;
    /**
     * Sent only by type 5, with an offset. It starts at 0, so selectStatus(0) before any other
     * status is a no-op.
     */
    private int status = 0;
    /**
     * Sent as-is on every fallback request, starting with "default".
     */
    private String sort = "default";
    /**
     * Area bucket from 1 to 4 for the fallback branch. 0 or any other value sends no area key.
     */
    private int mianjiType = 0;
    /**
     * Always sent as mode in the fallback branch, 0 included.
     */
    private int leixing = 0;
    /**
     * An empty or null value leaves the key out of the request, and the same holds for credentials
     * below.
     */
    private String rentPrice = "";
    private String credentials;
    /**
     * Null until setCity is called; while it is null, no city or area code is sent.
     */
    private CityModel curCityModel;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.layout_comman_list;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        type = getArguments().getInt("type");
    }

    /**
     * Reloads only when the value actually changes; repeating the current status does nothing.
     */
    public void selectStatus(int type) {
        if (status != type) {
            status = type;
            page = 1;
            getMoreData();
        }
    }

    /**
     * Replaces three filters together and reloads once, rather than once per field.
     */
    public void resetShaixuan(int leixing, String rent, String zhengjian) {
        this.rentPrice = rent;
        this.credentials = zhengjian;
        this.leixing = leixing;
        page = 1;
        getMoreData();
    }

    /**
     * This setter and the two below each reload from page 1 whatever the type, although only the
     * fallback branch sends these values.
     */
    public void setMianji(int type) {
        this.mianjiType = type;
        page = 1;
        getMoreData();
    }

    public void setSort(String sort) {
        this.sort = sort;
        page = 1;
        getMoreData();
    }

    public void setCity(CityModel city) {
        this.curCityModel = city;
        page = 1;
        getMoreData();
    }

    /**
     * Page 1 clears the list first, so every filter setter also empties the screen until the reply
     * arrives. A reply still in flight is dropped, so only the latest request fills the list.
     */
    private void getMoreData() {
        if (loading != null) {
            loading.unsubscribe();
        }
        if (page == 1) {
            smList.clear();
            sia.notifyDataSetChanged();
        }
        if (type == 4) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            request(RetrofitUtil.create().getMyFavarote(params), loading = new MySubscriber<List<StorageModel>>() {
                @Override
                public void onSuccess(List<StorageModel> pageList) {
                    if (pageList != null) {
                        // Ten rows count as a full page. A reply of 4 ends load-more, while
                        // exactly 10 keeps it on, even if the next page proves empty.
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        // Appended; page 1 was emptied at the start of getMoreData, so a refresh
                        // shows fresh rows only.
                        smList.addAll(pageList);
                        sia.notifyDataSetChanged();
                    } else {
                        // A null page stops paging but keeps the rows already loaded.
                        rv.setNoMore();
                    }

                }

                @Override
                public void onFinal() {
                    rv.onLoadComplete();
                    myPtr.refreshComplete();
                }
            });
        } else if (type == 3) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            request(RetrofitUtil.create().getToSeeDoneList(params), loading = new MySubscriber<List<StorageModel>>() {
                @Override
                public void onSuccess(List<StorageModel> pageList) {
                    if (pageList != null) {
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        smList.addAll(pageList);
                        sia.notifyDataSetChanged();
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
        } else if (type == 1) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            request(RetrofitUtil.create().getToSeeRichengList(params), loading = new MySubscriber<List<StorageModel>>() {
                @Override
                public void onSuccess(List<StorageModel> pageList) {
                    if (pageList != null) {
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        smList.addAll(pageList);
                        sia.notifyDataSetChanged();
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
        } else if (type == 2) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            request(RetrofitUtil.create().getToSeeList(params), loading = new MySubscriber<List<StorageModel>>() {
                @Override
                public void onSuccess(List<StorageModel> pageList) {
                    if (pageList != null) {
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        smList.addAll(pageList);
                        sia.notifyDataSetChanged();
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
        } else if (type == 5) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            // The only branch that sends status, offset into the state key.
            params.put("state", status + 74);
            request(RetrofitUtil.create().getMyPublishStorage(params), loading = new MySubscriber<List<StorageModel>>() {
                @Override
                public void onSuccess(List<StorageModel> pageList) {
                    if (pageList != null) {
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        smList.addAll(pageList);
                        sia.notifyDataSetChanged();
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

        } else if (type == 6) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            request(RetrofitUtil.create().getMyChance(params), loading = new MySubscriber<List<StorageModel>>() {
                @Override
                public void onSuccess(List<StorageModel> pageList) {
                    if (pageList != null) {
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        smList.addAll(pageList);
                        sia.notifyDataSetChanged();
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
        } else {
            // Fallback for every type not matched above, including 0 when the argument was never
            // set.
            HashMap<String, Object> params = new HashMap<>();
            params.put("page", page);
            // city_code comes from getShiCode and area_code from getCode, both on the same
            // CityModel.
            if (curCityModel != null) {
                params.put("city_code", curCityModel.getShiCode());
                params.put("area_code", curCityModel.getCode());
            }
            params.put("sort", sort);
            // Maps the bucket to a "min,max" string; for example, mianjiType 2 sends area
            // "1000,5000".
            switch (mianjiType) {
                case 1:
                    params.put("area", "0,1000");
                    break;
                case 2:
                    params.put("area", "1000,5000");
                    break;
                case 3:
                    params.put("area", "5000,10000");
                    break;
                case 4:
                    params.put("area", "10000,1000000");
                    break;
            }
            if (!TextUtils.isEmpty(rentPrice)) {
                params.put("rent", rentPrice);
            }
            if (!TextUtils.isEmpty(credentials)) {
                params.put("credentials", credentials);
            }
            // leixing goes out under the key mode.
            params.put("mode", leixing);
            request(RetrofitUtil.create().getStorageList(params), loading = new MySubscriber<List<StorageModel>>() {
                @Override
                public void onSuccess(List<StorageModel> pageList) {
                    if (pageList != null) {
                        if (pageList.size() < 10) {
                            rv.setNoMore();
                        } else {
                            rv.setHasMore();
                        }
                        smList.addAll(pageList);
                        sia.notifyDataSetChanged();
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

    @Override
    public void initView() {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(MyUtil.getPublicRecycleViewDivider(getActivity()));
        smList = new ArrayList<StorageModel>();
        // The adapter receives smList itself. smList is only cleared and appended, never
        // reassigned, so the adapter keeps seeing the current rows.
        sia = new StorageItemAdapter(smList, type);
        rv.setAdapter(sia);
        comman_footer_empty.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
        ((TextView) comman_footer_empty.findViewById(R.id.tv_no_more)).setText("暂无内容");
        rv.setEmptyView(comman_footer_empty);
        rv.setOnLoadMoreListener(new PullUpRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Page is advanced before the fetch, so getMoreData requests the next page.
                page++;
                getMoreData();
            }
        });
        myPtr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarting at page 1 makes getMoreData clear the list before the request.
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
     * Marks every row loaded so far: 1 selects all, and any other value clears all.
     */
    public void selectAll(int type) {
        for (StorageModel sm : smList) {
            sm.setSelected(type == 1 ? true : false);
        }
        sia.notifyDataSetChanged();
    }

    /**
     * operationType 0 sends the selected ids to addRicheng; any other value sends them to
     * deleteQingdan.
     */
    public void addDaikan() {
        if (operationType == 0) {
            StringBuilder sb = new StringBuilder();
            for (StorageModel sm : smList) {
                if (sm.isSelected()) {
                    // Each id gets a trailing comma, so selected ids 5 and 9 give "5,9,".
                    sb.append(sm.getId() + ",");
                }
            }
            String ids = sb.toString();
            // With no row selected the string is empty, so nothing is sent and no progress dialog
            // appears.
            if (!TextUtils.isEmpty(ids)) {
                progressUtil.showProgress();
                // This request is not stored in loading, so a getMoreData call made meanwhile does
                // not cancel it.
                request(RetrofitUtil.create().addRicheng(ids), new MySubscriber<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        ToastUtils.show("成功加入");
                        // Reloads from page 1 so the list reflects the change just made.
                        page = 1;
                        getMoreData();
                    }

                    @Override
                    public void onFinal() {
                        // Closes the progress dialog opened before the request.
                        progressUtil.closeProgress();
                    }
                });
            }
        } else {
            StringBuilder sb = new StringBuilder();
            for (StorageModel sm : smList) {
                if (sm.isSelected()) {
                    sb.append(sm.getId() + ",");
                }
            }
            String ids = sb.toString();
            if (!TextUtils.isEmpty(ids)) {
                progressUtil.showProgress();
                request(RetrofitUtil.create().deleteQingdan(ids), new MySubscriber<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        // Same path as the add branch, with a different message and endpoint.
                        ToastUtils.show("成功删除");
                        page = 1;
                        getMoreData();
                    }

                    @Override
                    public void onFinal() {
                        progressUtil.closeProgress();
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(EventCenter<String> eventCenter) {
        // Both event codes USER_LOGIN_OUT and REQUARE_STORAGE_MODIFY reload from page 1.
        if (eventCenter.getEventCode() == EventBusConstant.USER_LOGIN_OUT ||
                eventCenter.getEventCode() == EventBusConstant.REQUARE_STORAGE_MODIFY) {
            page = 1;
            getMoreData();
        }
    }

    /**
     * Stores the type argument that before() reads back.
     */
    public static StorageListFragment newInstance(int type) {
        StorageListFragment fragment = new StorageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Decides what addDaikan does: 0 adds and any other value deletes.
     */
    public void changeType(int type) {
        this.operationType = type;
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }
}
