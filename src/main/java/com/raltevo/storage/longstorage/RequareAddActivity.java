/*
 * Runs a form screen that collects a location and a set of option choices, checks that each is
 * filled, and sends them to a create or an update endpoint. The intent extras decide the mode: a
 * nonzero rid means edit, and then the stored detail is fetched before the option lists. The
 * option lists live in sar, and their selected flags are the source of truth. setDataToView turns
 * those flags into the cur* ids and the label texts. Chooser screens reply through EventBus:
 * onCityChoose takes the location and onEventGet takes list edits. commitMakeOrEdit validates the
 * cur* state, builds the request parameters and closes the screen only on success.
 */
package com.raltevo.storage.longstorage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.listener.MyTextChangeListener;
import com.raltevo.storage.longstorage.model.AttrModel;
import com.raltevo.storage.longstorage.model.CityModel;
import com.raltevo.storage.longstorage.model.KeyValueMineModel;
import com.raltevo.storage.longstorage.model.RequareDetailModel;
import com.raltevo.storage.longstorage.model.response.StorageAttrResponse;
import com.raltevo.storage.longstorage.util.GsonUtils;
import com.raltevo.storage.longstorage.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequareAddActivity extends BaseActivity {
    @BindView(R.id.weizhi)
    TextView weizhi;
    @BindView(R.id.commitButton)
    TextView commitButton;
    @BindView(R.id.gaodu)
    TextView gaodu;
    @BindView(R.id.diping)
    TextView diping;
    @BindView(R.id.jiezhiriqi)
    TextView jiezhiriqi;
    @BindView(R.id.xuqiumianji)
    TextView xuqiumianji;
    @BindView(R.id.qitaxuqiu)
    TextView qitaxuqiu;
    @BindView(R.id.xiaofangshebei)
    TextView xiaofangshebei;
    @BindView(R.id.leftword)
    TextView leftword;
    @BindView(R.id.zulinzhouqi)
    TextView zulinzhouqi;
    @BindView(R.id.leixing)
    TextView leixing;
    @BindView(R.id.moshi)
    TextView moshi;
    @BindView(R.id.cunfangwupin)
    TextView cunfangwupin;
    /**
     * The chosen area, set either by onCityChoose or rebuilt from the loaded detail;
     * commitMakeOrEdit refuses to submit while it is null.
     */
    private CityModel cityModel;
    /**
     * The option lists from getAtrr. It stays null until that request succeeds, and chooseData,
     * onEventGet and the prefill all depend on it.
     */
    private StorageAttrResponse sar;
    /**
     * The detail fetched in edit mode; getAttrData uses it to preselect options once sar arrives.
     */
    private RequareDetailModel rdm;
    /**
     * Each single-choice cur* field holds the id of the selected option, with -1 meaning nothing
     * is chosen; setDataToView rewrites them all from sar's selected flags.
     */
    private int curLeixing = -1;
    private int curMoshi = -1;
    private int curGaodu = -1;
    private int curDiping = -1;
    private int curXiaofangshebei = -1;
    private int curZulinzhouqi = -1;
    /**
     * Multi-choice ids, sent as a JSON array. An empty list blocks submission.
     */
    private ArrayList<Integer> curCunfangwupin = new ArrayList<>();
    private int curJiezhiriqi = -1;
    /**
     * 0 means create mode. Any other value is sent as "id" and routes the submit to updateRequare.
     */
    private int rid;
    /**
     * Defaults to true when the extra is absent. When false, initData only disables the submit
     * button.
     */
    private boolean canEdit;

    @Override
    public boolean registerEventBus() {
        return true;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_requare_add;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        // Read in before so that initData can choose between create and edit mode.
        rid = getIntent().getIntExtra("rid", 0);
        canEdit = getIntent().getBooleanExtra("canEdit", true);
    }

    @OnClick({R.id.weizhi, R.id.commitButton, R.id.gaodu, R.id.diping, R.id.zulinzhouqi, R.id.xiaofangshebei, R.id.leixing, R.id.moshi, R.id.cunfangwupin, R.id.jiezhiriqi})
    public void onClick(View view) {
        Intent intent;
        // A click on weizhi leaves this screen for the city chooser. The option rows go to
        // chooseData, and the submit button runs the validation path.
        switch (view.getId()) {
            case R.id.weizhi:
                intent = new Intent();
                // ChooseCityActivity replies through EventBus, not an activity result;
                // onCityChoose picks the answer up by event code CHOOSE_CITY_FROM_REQUAR.
                intent.putExtra("from", 4);
                intent.setClass(mActivity, ChooseCityActivity.class);
                startActivity(intent);
                break;
            case R.id.gaodu:
            case R.id.diping:
            case R.id.zulinzhouqi:
            case R.id.xiaofangshebei:
            case R.id.leixing:
            case R.id.moshi:
            case R.id.cunfangwupin:
            case R.id.jiezhiriqi:
                chooseData(view.getId());
                break;
            case R.id.commitButton:
                commitMakeOrEdit();
                break;
        }
    }

    /**
     * EventBus matches subscribers by raw class, so both EventCenter subscribers here get every
     * EventCenter event. The event-code check keeps getData() from being treated as a CityModel
     * when it carries something else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChoose(EventCenter<CityModel> eventCenter) {
        if (eventCenter.getEventCode() == EventBusConstant.CHOOSE_CITY_FROM_REQUAR) {
            cityModel = eventCenter.getData();
            // The label is built from the three name parts. For example, names "A", "B" and "C"
            // show as "A B C".
            weizhi.setText(cityModel.getShengName() + " " + cityModel.getShiName() + " " + cityModel.getName());
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast naming that field, so
     * only one problem is reported per tap. For example, with a location and type chosen but no
     * mode, the mode prompt appears and no request is made.
     */
    private void commitMakeOrEdit() {
        if (cityModel == null) {
            ToastUtils.show("请选择位置");
        } else if (curLeixing == -1) {
            ToastUtils.show("请选择类型");
        } else if (curMoshi == -1) {
            ToastUtils.show("请选择模式");
        } else if (curGaodu == -1) {
            ToastUtils.show("请选择高度");
        } else if (curDiping == -1) {
            ToastUtils.show("请选择地坪");
        } else if (curZulinzhouqi == -1) {
            ToastUtils.show("请选择租赁周期");
        } else if (curXiaofangshebei == -1) {
            ToastUtils.show("请选择消防设备");
        } else if (curCunfangwupin.size() == 0) {
            ToastUtils.show("请选择存放物品");
        } else if (curJiezhiriqi == -1) {
            ToastUtils.show("请选择截止日期");
        } else if (TextUtils.isEmpty(xuqiumianji.getText().toString())) {
            ToastUtils.show("请输入需求面积");
        } else if (TextUtils.isEmpty(qitaxuqiu.getText().toString())) {
            ToastUtils.show("请输入其他需求");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("province_code", cityModel.getShengCode());
            params.put("city_code", cityModel.getShiCode());
            params.put("area_code", cityModel.getCode());
            params.put("type", curLeixing);
            params.put("mode", curMoshi);
            params.put("height", curGaodu);
            params.put("surface", curDiping);
            params.put("leasehold_cycle", curZulinzhouqi);
            params.put("ff_eqp", curXiaofangshebei);
            // The multi-choice ids are serialized to a JSON string. For example, a list of 3 and 5
            // is sent as "[3,5]".
            params.put("storage_of_articles", GsonUtils.toJson(curCunfangwupin));
            // An expiration id of 0 leaves the key out of the request entirely instead of sending
            // 0; -1 never reaches here because of the check above.
            if (curJiezhiriqi != 0) {
                params.put("expiration_date", curJiezhiriqi);
            }
            params.put("other_needs", qitaxuqiu.getText().toString());
            params.put("demand_area", xuqiumianji.getText().toString());
            params.put("details_of_storage", "其他");
            // The id key is added only when editing, which matches the branch below that picks
            // updateRequare.
            if (rid != 0) {
                params.put("id", rid);
            }
            // The progress shown here is closed in onFinal of whichever request runs, so success
            // and failure both dismiss it.
            progressUtil.showProgress();
            if (rid != 0) {
                request(RetrofitUtil.create().updateRequare(params), new MySubscriber<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        ToastUtils.show("提交成功");
                        // Event REQUARE_STORAGE_MODIFY with an empty payload tells other subscribers that a
                        // requirement was created or updated; this screen closes only after a
                        // successful response.
                        EventBus.getDefault().post(new EventCenter<>(EventBusConstant.REQUARE_STORAGE_MODIFY, ""));
                        finish();
                    }

                    @Override
                    public void onFinal() {
                        progressUtil.closeProgress();
                    }
                });
            } else {
                // Create mode sends the same parameters without "id", and on success it shows the
                // same toast, posts the same event and closes the screen.
                request(RetrofitUtil.create().createRequare(params), new MySubscriber<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        ToastUtils.show("提交成功");
                        EventBus.getDefault().post(new EventCenter<>(EventBusConstant.REQUARE_STORAGE_MODIFY, ""));
                        finish();
                    }

                    @Override
                    public void onFinal() {
                        progressUtil.closeProgress();
                    }
                });
            }
        }
    }

    /**
     * Maps a clicked row to its option list in sar and opens ChooseListDataActivity with it. The
     * chooser's edits come back as a SELECT_TYPE event handled by onEventGet, not through this
     * call.
     */
    private void chooseData(int id) {
        // attributes are not loaded yet (request pending or failed)
        if (sar == null) {
            return;
        }
        // Stays null for any id with no matching case, and the check below then opens nothing.
        AttrModel temModel = null;
        switch (id) {
            case R.id.gaodu:
                temModel = sar.getHeight();
                break;
            case R.id.diping:
                temModel = sar.getSurface();
                break;
            case R.id.zizhi:
                temModel = sar.getCredentials();
                break;
            case R.id.zulinzhouqi:
                temModel = sar.getLeasehold_cycle();
                break;
            case R.id.xiehuopingtai:
                temModel = sar.getLanding_platform();
                break;
            case R.id.jianzhujiegou:
                temModel = sar.getBuilding_structure();
                break;
            case R.id.peidianbiaozhun:
                temModel = sar.getPeidian();
                break;
            case R.id.tongshui:
                temModel = sar.getTongshui();
                break;
            case R.id.yupeng:
                temModel = sar.getYupeng();
                break;
            case R.id.qita:
                temModel = sar.getFacility_else();
                break;
            case R.id.anbaoxitong:
                temModel = sar.getSecurity_system();
                break;
            case R.id.xiaofangshebei:
                temModel = sar.getFf_eqp();
                break;
            case R.id.xiaofangjibie:
                temModel = sar.getFire_fighting_level();
                break;
            case R.id.leixing:
                temModel = sar.getType();
                break;
            case R.id.moshi:
                temModel = sar.getMode();
                break;
            case R.id.cunfangwupin:
                temModel = sar.getStorage_of_articles();
                break;
            case R.id.jiezhiriqi:
                temModel = sar.getExpiration_date();
                break;
        }
        if (temModel != null) {
            Intent intent = new Intent();
            intent.setClass(mActivity, ChooseListDataActivity.class);
            // putExtra with an object compiles only for a Parcelable or Serializable type, so
            // AttrModel is one of these.
            intent.putExtra("attrModel", temModel);
            startActivity(intent);
        }
    }


    /**
     * Runs once the views are bound, so the counter listener is attached before initData can fill
     * qitaxuqiu from a loaded detail.
     */
    @Override
    public void initView() {
        qitaxuqiu.addTextChangedListener(new MyTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the character count over 30. For example, "abc" gives "3/30" and an empty
                // field gives "0/30". The counter only displays the count and does not stop longer
                // input.
                if (s.toString().length() > 0) {
                    int c = s.toString().length();
                    leftword.setText(c + "/30");
                } else {
                    leftword.setText("0/30");
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(EventCenter<AttrModel> eventCenter) {
        // Event SELECT_TYPE carries the list the user edited in ChooseListDataActivity. Selections are
        // copied onto the matching sar options by id, and events that arrive before the attributes
        // load are dropped.
        if (eventCenter.getEventCode() == EventBusConstant.SELECT_TYPE) {
            // The handler matches on the list's attr title, not on which row was clicked, so the
            // title must equal one of the case labels exactly. A title that matches no case
            // changes nothing.
            AttrModel am = eventCenter.getData();
            if (sar != null) {
                switch (am.getAttr()) {
                    case "截止日期":
                        // Each incoming option is matched to sar's option of the same id, and only
                        // its selected flag is copied over. Incoming ids with no match in sar are
                        // ignored, and sar options missing from the event keep their old flag.
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getExpiration_date().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        // Rebuilds the whole screen from sar rather than just this field. Lists
                        // updated in other branches but not read by setDataToView change sar
                        // without changing any label.
                        setDataToView();
                        break;
                    case "存放物品":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getStorage_of_articles().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "类型":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getType().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "模式":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getMode().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "高度":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getHeight().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "地坪":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getSurface().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "资质":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getCredentials().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "租赁周期":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getLeasehold_cycle().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "参数-卸货平台":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getLanding_platform().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "参数-建筑结构":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getBuilding_structure().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "设施-其他":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getFacility_else().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "安防-安保系统":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getSecurity_system().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "消防设备":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getFf_eqp().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "消防级别":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getFire_fighting_level().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "配电标准":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getPeidian().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "通水":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getTongshui().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "雨棚":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getYupeng().getAttrs()) {
                                if (kmm.getId() == kvmm.getId()) {
                                    kvmm.setSelected(kmm.isSelected());
                                }
                            }
                        }
                        setDataToView();
                        break;
                }
            }
        }
    }

    /**
     * Precondition: sar is non-null; both callers only reach here after sar is set. Each
     * single-choice loop keeps the last selected option. For example, if options 2 and 5 of the
     * type list are both selected, curLeixing ends as 5 and only that name shows.
     */
    private void setDataToView() {
        // Each cur* id starts again at -1, so a list that loses all its selections fails the
        // commit checks.
        curLeixing = curMoshi = curGaodu = curDiping = -1;
        curXiaofangshebei = curZulinzhouqi = curJiezhiriqi = -1;
        leixing.setText("");
        moshi.setText("");
        gaodu.setText("");
        diping.setText("");
        xiaofangshebei.setText("");
        zulinzhouqi.setText("");
        cunfangwupin.setText("");
        curCunfangwupin.clear();

        // Labels get a trailing space after the name, so a selected option named X displays as "X
        // ".
        for (KeyValueMineModel kvmm : sar.getType().getAttrs()) {
            if (kvmm.isSelected()) {
                curLeixing = kvmm.getId();
                leixing.setText(kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getMode().getAttrs()) {
            if (kvmm.isSelected()) {
                curMoshi = kvmm.getId();
                moshi.setText(kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getHeight().getAttrs()) {
            if (kvmm.isSelected()) {
                curGaodu = kvmm.getId();
                gaodu.setText(kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getSurface().getAttrs()) {
            if (kvmm.isSelected()) {
                curDiping = kvmm.getId();
                diping.setText(kvmm.getName() + " ");
            }
        }

        // Unlike the single-choice lists, every selected option is kept. Names are appended to the
        // label in list order, so ids 3 and 5 named P and Q give [3, 5] and "P Q ".
        for (KeyValueMineModel kvmm : sar.getStorage_of_articles().getAttrs()) {
            if (kvmm.isSelected()) {
                curCunfangwupin.add(kvmm.getId());
                cunfangwupin.setText(cunfangwupin.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getLeasehold_cycle().getAttrs()) {
            if (kvmm.isSelected()) {
                curZulinzhouqi = kvmm.getId();
                zulinzhouqi.setText(kvmm.getName() + " ");
            }
        }

        // In edit mode this is how curJiezhiriqi is filled, since getAttrData marks the expiration
        // option by name and sets no id itself.
        for (KeyValueMineModel kvmm : sar.getExpiration_date().getAttrs()) {
            if (kvmm.isSelected()) {
                curJiezhiriqi = kvmm.getId();
                jiezhiriqi.setText(kvmm.getName() + " ");
            }
        }

        for (KeyValueMineModel kvmm : sar.getFf_eqp().getAttrs()) {
            if (kvmm.isSelected()) {
                curXiaofangshebei = kvmm.getId();
                xiaofangshebei.setText(kvmm.getName() + " ");
            }
        }
    }

    /**
     * In edit mode the detail is loaded first and the option lists only after it succeeds, so rdm
     * is already set when getAttrData's callback runs the prefill. A null detail or a failed
     * request means getAttrData never runs, and sar stays null.
     */
    private void getRequareDetail() {
        progressUtil.showProgress();
        request(RetrofitUtil.create().getRequareDetail(rid), new MySubscriber<RequareDetailModel>() {
            @Override
            public void onSuccess(RequareDetailModel detail) {
                if (detail != null) {
                    ToastUtils.show("详情获取成功");
                    rdm = detail;
                    getAttrData();
                }
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }

    /**
     * Used by both modes. Options are selected from rdm only when a detail was loaded first, so
     * create mode starts with nothing selected.
     */
    private void getAttrData() {
        progressUtil.showProgress();
        request(RetrofitUtil.create().getAtrr(), new MySubscriber<StorageAttrResponse>() {
            @Override
            public void onSuccess(StorageAttrResponse attrs) {
                if (attrs != null) {
                    // sar is assigned before the prefill, and that assignment enables chooseData
                    // and onEventGet from here on.
                    sar = attrs;
                    sar.getFf_eqp().setType(1);
                    if (rdm != null) {
                        // The rebuilt model carries only the three codes the submit reads, and the
                        // label comes from the detail's names instead.
                        cityModel = new CityModel();
                        cityModel.setShengCode(rdm.getProvince_code());
                        cityModel.setShiCode(rdm.getCity_code());
                        cityModel.setCode(rdm.getArea_code());
                        weizhi.setText(rdm.getProvince_name() + " " + rdm.getCity_name() + " " + rdm.getArea_name());

                        // Each cur* value set from the detail only marks the matching option.
                        // setDataToView then recomputes it from the flags, so an id with no
                        // matching option ends as -1. For example, a stored type 9 with options 1
                        // to 4 leaves type unselected, and submitting asks for it again.
                        curLeixing = rdm.getType();
                        for (KeyValueMineModel kvmm : sar.getType().getAttrs()) {
                            kvmm.setSelected(kvmm.getId() == curLeixing);
                        }
                        curMoshi = rdm.getMode();
                        for (KeyValueMineModel kvmm : sar.getMode().getAttrs()) {
                            kvmm.setSelected(kvmm.getId() == curMoshi);
                        }
                        curDiping = rdm.getSurface();
                        for (KeyValueMineModel kvmm : sar.getSurface().getAttrs()) {
                            kvmm.setSelected(kvmm.getId() == curDiping);
                        }
                        curGaodu = rdm.getHeight();
                        for (KeyValueMineModel kvmm : sar.getHeight().getAttrs()) {
                            kvmm.setSelected(kvmm.getId() == curGaodu);
                        }
                        curXiaofangshebei = rdm.getFf_eqp();
                        for (KeyValueMineModel kvmm : sar.getFf_eqp().getAttrs()) {
                            kvmm.setSelected(kvmm.getId() == curXiaofangshebei);
                        }
                        curZulinzhouqi = rdm.getLeasehold_cycle();
                        for (KeyValueMineModel kvmm : sar.getLeasehold_cycle().getAttrs()) {
                            kvmm.setSelected(kvmm.getId() == curZulinzhouqi);
                        }
                        // The detail's list replaces the field rather than being copied into it,
                        // so the later clear and re-add in setDataToView work on that same list.
                        curCunfangwupin = rdm.getStorage_of_articles();
                        for (KeyValueMineModel kvmm : sar.getStorage_of_articles().getAttrs()) {
                            kvmm.setSelected(curCunfangwupin.contains(kvmm.getId()));
                        }

                        // The detail gives the expiration as its option name, so the option is
                        // found by name and setDataToView takes its id into curJiezhiriqi.
                        jiezhiriqi.setText(rdm.getExpiration_date());
                        for (KeyValueMineModel kvmm : sar.getExpiration_date().getAttrs()) {
                            kvmm.setSelected(kvmm.getName().equals(rdm.getExpiration_date()));
                        }
                        // Setting qitaxuqiu here fires the counter listener from initView, so the
                        // count matches the loaded text.
                        xuqiumianji.setText(rdm.getDemand_area());
                        qitaxuqiu.setText(rdm.getOther_needs());
                        // Runs last, after every list is marked, so the labels and cur* ids
                        // reflect the detail in one pass.
                        setDataToView();
                    }
                }
            }

            @Override
            public void onFinal() {
                progressUtil.closeProgress();
            }
        });
    }

    /**
     * Runs after initView. The mode choice rests on rid alone. canEdit only changes the submit
     * button, so the rows stay clickable and the choosers still open.
     */
    @Override
    public void initData() {
        if (rid != 0) {
            commitButton.setText("编辑需求");
            getRequareDetail();
        } else {
            getAttrData();
        }
        if (!canEdit) {
            // A disabled button no longer receives clicks, so commitMakeOrEdit cannot run; the two
            // color calls only change how it looks.
            commitButton.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
            commitButton.setEnabled(false);
            commitButton.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_939393));
        }
    }

}
