/*
 * Lets a user create or edit a warehouse listing. It loads the option groups and, when given an
 * id, the stored warehouse, fills the form, collects up to ten photos and submits everything. The
 * option groups live in sar. Tapping a group opens ChooseListDataActivity, whose answer comes back
 * as an EventBus event, is merged into sar by id and then copied into the int and list fields by
 * setDataToView. The photo grid is backed by images, whose last entry is an empty add tile while
 * fewer than ten photos are held. Submitting first uploads local photos and turns their paths into
 * URLs; only then does it validate and post the form, as a create or a modify depending on whether
 * a detail was loaded.
 */
package com.raltevo.storage.longstorage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltevo.storage.longstorage.adapter.ChooseImageAdapter;
import com.raltevo.storage.longstorage.base.EventCenter;
import com.raltevo.storage.longstorage.constant.EventBusConstant;
import com.raltevo.storage.longstorage.http.MySubscriber;
import com.raltevo.storage.longstorage.http.RetrofitUtil;
import com.raltevo.storage.longstorage.interrupt.GlideImageLoader;
import com.raltevo.storage.longstorage.interrupt.PictureUpload;
import com.raltevo.storage.longstorage.interrupt.UploadListener;
import com.raltevo.storage.longstorage.model.AttrModel;
import com.raltevo.storage.longstorage.model.CityModel;
import com.raltevo.storage.longstorage.model.ImageModel;
import com.raltevo.storage.longstorage.model.KeyValueMineModel;
import com.raltevo.storage.longstorage.model.StorageDetailModel;
import com.raltevo.storage.longstorage.model.UploadTokenResponse;
import com.raltevo.storage.longstorage.model.response.StorageAttrResponse;
import com.raltevo.storage.longstorage.util.GsonUtils;
import com.raltevo.storage.longstorage.util.PermissionUtil;
import com.raltevo.storage.longstorage.util.SPUtil;
import com.raltevo.storage.longstorage.util.ToastUtils;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加仓库
 */
public class AddStorageActivity extends BaseActivity implements PermissionUtil.OnRequestPermissionsResultCallbacks {
    /**
     * Warehouse id from the "curId" extra. 0, the default, means a new warehouse; any other value
     * loads that warehouse for editing and switches the button text.
     */
    private int id;
    /**
     * Taken from the "canEdit" extra and true by default; initData reads it to decide whether the
     * submit button stays enabled.
     */
    private boolean canEdit;
    @BindView(R.id.commitButton)
    TextView commitButton;
    @BindView(R.id.uploadImages)
    RecyclerView uploadImageRecycleView;
    @BindView(R.id.cangkumingcheng)
    EditText cangkumingcheng;
    @BindView(R.id.weizhi)
    TextView weizhi;
    @BindView(R.id.xiangxidizhi)
    EditText xiangxidizhi;
    @BindView(R.id.type)
    TextView typeText;
    @BindView(R.id.mode)
    TextView modeText;
    @BindView(R.id.gaodu)
    TextView gaoduText;
    @BindView(R.id.diping)
    TextView dipingText;
    /**
     * Photos in grid order. Each entry holds a local path (picked but not yet uploaded), a URL
     * (uploaded or loaded from the detail), or neither. An entry with neither is the add tile,
     * which is kept last and is dropped once ten photos are held.
     */
    private ArrayList<ImageModel> images = new ArrayList<>();
    private ChooseImageAdapter cia;
    /**
     * Chosen location, set by the city event or rebuilt from the loaded detail. It stays null
     * until then, and a null value blocks submission.
     */
    private CityModel cityModel;
    @BindView(R.id.cangkumianji)
    EditText cangkumianji;
    @BindView(R.id.qizumianji)
    EditText qizumianji;
    @BindView(R.id.zulinzhouqi)
    TextView zulinzhouqiText;
    @BindView(R.id.cangkuzujin)
    EditText cangkuzujin;
    @BindView(R.id.xiehuopingtai)
    TextView xiehuopingtaiText;
    @BindView(R.id.jianzhujiegou)
    TextView jianzhujiegouText;
    @BindView(R.id.cangkugeshu)
    EditText cangkugeshu;
    @BindView(R.id.dicengchengzhong)
    EditText dicengchengzhong;
    @BindView(R.id.ercengyishang)
    EditText bearing_above_two_stories;
    @BindView(R.id.yuanquzhugandao)
    EditText main_road_width;
    @BindView(R.id.peidianbiaozhun)
    TextView peidianbiaozhunText;
    @BindView(R.id.tongshui)
    TextView tongshuiText;
    @BindView(R.id.yupeng)
    TextView yupengText;
    @BindView(R.id.qita)
    TextView qitaText;
    @BindView(R.id.anbaoxitong)
    TextView anbaoxitongText;
    @BindView(R.id.xiaofangshebei)
    TextView xiaofangshebeiText;
    @BindView(R.id.xiaofangjibie)
    TextView xiaofangjibieText;
    @BindView(R.id.yuanqumiaoshu)
    EditText yuanqumiaoshuEdit;
    @BindView(R.id.zizhi)
    TextView zizhiText;

    /**
     * Id of the chosen entry in each single-choice group. -1 means nothing is chosen yet and fails
     * validation in commiteStorage, except currentCredentials, which is sent whatever it holds.
     */
    private int currentType = -1;
    private int currentMode = -1;
    private int currentHeight = -1;
    private int currentSurface = -1;
    private int currentCredentials = -1;
    private int leasehold_cycle = -1;
    private int landing_platform = -1;
    private int building_structure = -1;
    private int facility_distribution_standard = -1;
    private int facility_through_water = -1;
    private int facility_canopy = -1;
    private int fire_fighting_level=-1;
    /**
     * Ids of the ticked entries in each multi-choice group. Each list must be non-empty to submit,
     * and each is sent as JSON text.
     */
    private ArrayList<Integer> facility_else = new ArrayList<>();
    private ArrayList<Integer> security_system = new ArrayList<>();
    private ArrayList<Integer> ff_eqp = new ArrayList<>();

    /**
     * Option groups from the server, with three yes/no groups replaced locally. It also records
     * which entries are selected and is the only source setDataToView reads. Null until
     * getAttrData succeeds.
     */
    private StorageAttrResponse sar;
    /**
     * Loaded warehouse, set only when an id was given. When non-null, submission calls modify
     * instead of create and adds the id to the request.
     */
    private StorageDetailModel sdm;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_add_storage;
    }

    @Override
    public void before(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("curId", 0);
        canEdit = getIntent().getBooleanExtra("canEdit", true);
    }

    @OnClick({R.id.weizhi, R.id.type, R.id.mode, R.id.gaodu, R.id.diping, R.id.zizhi,
            R.id.zulinzhouqi, R.id.xiehuopingtai, R.id.jianzhujiegou, R.id.peidianbiaozhun, R.id.tongshui,
            R.id.yupeng, R.id.qita, R.id.anbaoxitong, R.id.xiaofangshebei, R.id.xiaofangjibie, R.id.commitButton})
    public void onClick(View view) {
        // Location opens the city picker, and every option row goes to chooseData with its own
        // view id. The submit button starts with the photo upload, not with validation.
        switch (view.getId()) {
            case R.id.weizhi:
                Intent intentChoosePostion = new Intent();
                intentChoosePostion.putExtra("from", 3);
                intentChoosePostion.setClass(mActivity, ChooseCityActivity.class);
                startActivity(intentChoosePostion);
                break;
            case R.id.type:
            case R.id.mode:
            case R.id.gaodu:
            case R.id.diping:
            case R.id.zizhi:
            case R.id.zulinzhouqi:
            case R.id.xiehuopingtai:
            case R.id.jianzhujiegou:
            case R.id.peidianbiaozhun:
            case R.id.tongshui:
            case R.id.yupeng:
            case R.id.qita:
            case R.id.anbaoxitong:
            case R.id.xiaofangshebei:
            case R.id.xiaofangjibie:
                chooseData(view.getId());
                break;
            case R.id.commitButton:
                uploadImages();
                break;
        }
    }

    /**
     * Local paths uploaded by the current submit. uploadImages sets it, and the upload callback
     * reads it back to find which images get URLs.
     */
    private ArrayList<String> paths;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is handled; the selector returns the chosen
        // file paths under ImageSelectorActivity.EXTRA_RESULT, and the request code must equal
        // PERMISSION_CODE_IMAGE.
        if (requestCode == PERMISSION_CODE_IMAGE && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
            for (String path : pathList) {
                ImageModel temImg = new ImageModel();
                temImg.setImagePath(path);
                // Inserting at size - 1 keeps the add tile last. With two photos and the tile
                // (size 3), a new path goes to index 2 and the tile moves to index 3.
                images.add(images.size() - 1, temImg);
            }
            // Eleven entries means ten photos plus the tile, so the tile is removed and no more
            // photos can be added. Starting from the tile alone, picking ten gives size 11, and
            // after the removal ten photos remain. The picker limit of 11 - images.size() keeps
            // the list from growing past eleven entries.
            if (images.size() == 11) {
                Iterator<ImageModel> iterator = images.iterator();
                while (iterator.hasNext()) {
                    ImageModel im = iterator.next();
                    if (TextUtils.isEmpty(im.getImagePath()) && TextUtils.isEmpty(im.getImageUrl())) {
                        iterator.remove();
                    }
                }
            }
            cia.notifyDataSetChanged();
        }
    }


    private int REQUEST_CODE_IMAGE = 1001;
    /**
     * One code serves both the storage permission request and the check on the picker result in
     * onActivityResult.
     */
    private int PERMISSION_CODE_IMAGE = 1002;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChoose(EventCenter<CityModel> event) {
        // Event code CHOOSE_CITY_FROM_STORAGE carries the city picked in ChooseCityActivity, which is
        // opened with "from" = 3.
        if (event.getEventCode() == EventBusConstant.CHOOSE_CITY_FROM_STORAGE) {
            cityModel = event.getData();
            // The label joins the province, city and district names with spaces; commiteStorage
            // sends only the codes held in cityModel.
            weizhi.setText(cityModel.getShengName() + " " + cityModel.getShiName() + " " + cityModel.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGet(EventCenter<AttrModel> event) {
        // Code SELECT_TYPE carries the attribute list edited in ChooseListDataActivity. The list is
        // matched back by its attribute title, so those titles must equal the names set on the
        // models here and in getAttrData. Events that arrive before sar is loaded are ignored.
        if (event.getEventCode() == EventBusConstant.SELECT_TYPE) {
            AttrModel am = event.getData();
            if (sar != null) {
                // The title string chooses which group of sar to update; a title with no case here
                // is ignored and nothing is redrawn.
                switch (am.getAttr()) {
                    case "类型":
                        // Single-choice update: for each entry ticked in the event, the entry in
                        // sar with the same id is selected and every other entry is cleared. If
                        // several are ticked, the last one wins. If none is ticked, sar keeps its
                        // earlier choice.
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getType().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        // Every label and id field is rebuilt from sar, not just this group's.
                        setDataToView();
                        break;
                    case "模式":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getMode().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "高度":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getHeight().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "地坪":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getSurface().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "资质":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getCredentials().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "租赁周期":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getLeasehold_cycle().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "参数-卸货平台":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getLanding_platform().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "参数-建筑结构":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getBuilding_structure().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "设施-其他":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            for (KeyValueMineModel kvmm : sar.getFacility_else().getAttrs()) {
                                // These are multi-choice groups: each matching entry takes the
                                // state it has in the event, ticked or not.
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
                        // 消防级别 is handled as single-choice, like the first eight groups, although
                        // it sits between the multi-choice ones.
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getFire_fighting_level().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "配电标准":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getPeidian().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "通水":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getTongshui().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
                                }
                            }
                        }
                        setDataToView();
                        break;
                    case "雨棚":
                        for (KeyValueMineModel kmm : am.getAttrs()) {
                            if (kmm.isSelected()) {
                                for (KeyValueMineModel kvmm : sar.getYupeng().getAttrs()) {
                                    kvmm.setSelected(kmm.getId() == kvmm.getId());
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
     * Derives the form state from sar. It clears every option label, gives the three multi-choice
     * fields new empty lists, then walks each group and appends the name of each selected entry,
     * followed by a space, to the group's label. Selected ids go into the matching field. A
     * single-choice field takes the last selected id and is never set back to -1 here, so it keeps
     * its previous value when nothing is selected. sar must be non-null, which both callers
     * ensure.
     */
    private void setDataToView() {
        typeText.setText("");
        modeText.setText("");
        gaoduText.setText("");
        dipingText.setText("");
        zizhiText.setText("");
        zulinzhouqiText.setText("");
        xiehuopingtaiText.setText("");
        jianzhujiegouText.setText("");
        qitaText.setText("");
        anbaoxitongText.setText("");
        xiaofangshebeiText.setText("");
        xiaofangjibieText.setText("");
        peidianbiaozhunText.setText("");
        tongshuiText.setText("");
        yupengText.setText("");
        // New lists are assigned rather than cleared, so a list taken from the loaded detail in
        // getAttrData is left as it was and is then replaced.
        facility_else = new ArrayList<>();
        security_system = new ArrayList<>();
        ff_eqp = new ArrayList<>();
        for (KeyValueMineModel kvmm : sar.getType().getAttrs()) {
            if (kvmm.isSelected()) {
                currentType = kvmm.getId();
                // With entries A and B both selected, the label reads "A B " and currentType ends
                // as B's id.
                typeText.setText(typeText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getMode().getAttrs()) {
            if (kvmm.isSelected()) {
                currentMode = kvmm.getId();
                modeText.setText(modeText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getHeight().getAttrs()) {
            if (kvmm.isSelected()) {
                currentHeight = kvmm.getId();
                gaoduText.setText(gaoduText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getSurface().getAttrs()) {
            if (kvmm.isSelected()) {
                currentSurface = kvmm.getId();
                dipingText.setText(dipingText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getCredentials().getAttrs()) {
            if (kvmm.isSelected()) {
                currentCredentials = kvmm.getId();
                zizhiText.setText(zizhiText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getLeasehold_cycle().getAttrs()) {
            if (kvmm.isSelected()) {
                leasehold_cycle = kvmm.getId();
                zulinzhouqiText.setText(zulinzhouqiText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getLanding_platform().getAttrs()) {
            if (kvmm.isSelected()) {
                landing_platform = kvmm.getId();
                xiehuopingtaiText.setText(xiehuopingtaiText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getBuilding_structure().getAttrs()) {
            if (kvmm.isSelected()) {
                building_structure = kvmm.getId();
                jianzhujiegouText.setText(jianzhujiegouText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getFacility_else().getAttrs()) {
            if (kvmm.isSelected()) {
                // Multi-choice groups collect every selected id in list order.
                facility_else.add(kvmm.getId());
                qitaText.setText(qitaText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getSecurity_system().getAttrs()) {
            if (kvmm.isSelected()) {
                security_system.add(kvmm.getId());
                anbaoxitongText.setText(anbaoxitongText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getFf_eqp().getAttrs()) {
            if (kvmm.isSelected()) {
                ff_eqp.add(kvmm.getId());
                xiaofangshebeiText.setText(xiaofangshebeiText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getFire_fighting_level().getAttrs()) {
            if (kvmm.isSelected()) {
                fire_fighting_level = kvmm.getId();
                xiaofangjibieText.setText(xiaofangjibieText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getPeidian().getAttrs()) {
            if (kvmm.isSelected()) {
                facility_distribution_standard = kvmm.getId();
                peidianbiaozhunText.setText(peidianbiaozhunText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getTongshui().getAttrs()) {
            if (kvmm.isSelected()) {
                facility_through_water = kvmm.getId();
                tongshuiText.setText(tongshuiText.getText().toString() + kvmm.getName() + " ");
            }
        }
        for (KeyValueMineModel kvmm : sar.getYupeng().getAttrs()) {
            if (kvmm.isSelected()) {
                facility_canopy = kvmm.getId();
                yupengText.setText(yupengText.getText().toString() + kvmm.getName() + " ");
            }
        }
    }


    /**
     * Opens the list screen for the tapped option group. If the groups have not loaded yet, the
     * tap only starts getAttrData, and the user has to tap again once the groups arrive. Each view
     * id maps to one group of sar. An id with no case leaves temModel null, so nothing opens.
     */
    private void chooseData(int viewId) {
        if (sar == null) {
            getAttrData();
        } else {
            AttrModel temModel = null;
            switch (viewId) {
                case R.id.type:
                    temModel = sar.getType();
                    break;
                case R.id.mode:
                    temModel = sar.getMode();
                    break;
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
            }
            if (temModel != null) {
                Intent intentChooseAttr = new Intent();
                intentChooseAttr.setClass(mActivity, ChooseListDataActivity.class);
                // The chosen AttrModel is passed to the list screen, which reports back through
                // event SELECT_TYPE.
                intentChooseAttr.putExtra("attrModel", temModel);
                startActivity(intentChooseAttr);
            }
        }

    }


    @Override
    public void initView() {
        // Four columns, stacked vertically.
        uploadImageRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL));
        // The grid starts with only the add tile.
        images.add(new ImageModel());
        cia = new ChooseImageAdapter(images, 0);
        uploadImageRecycleView.setAdapter(cia);
        cia.setOnChooseListener(new ChooseImageAdapter.OnChooseListener() {
            @Override
            public void onDelete(ImageModel item) {
                ArrayList<ImageModel> temDelete = new ArrayList<>();
                for (ImageModel im : images) {
                    if (TextUtils.isEmpty(im.getImagePath()) && TextUtils.isEmpty(im.getImageUrl())) continue;
                    if (TextUtils.isEmpty(item.getImagePath())) {
                        if (item.getImageUrl().equals(im.getImageUrl())) {
                            temDelete.add(im);
                        }
                    } else {
                        if (item.getImagePath().equals(im.getImagePath())) {
                            temDelete.add(im);
                        }
                    }
                }
                for (ImageModel imos : temDelete) {
                    images.remove(imos);
                }
                // Nine entries with no tile can only come from a full grid of ten that just lost
                // one, so the tile is added back: ten photos minus one leaves nine photos plus the
                // tile.
                if (images.size() == 9) {
                    boolean isContains = false;
                    for (ImageModel conIm : images) {
                        if (TextUtils.isEmpty(conIm.getImagePath()) && TextUtils.isEmpty(conIm.getImageUrl())) {
                            isContains = true;
                        }
                    }
                    if (!isContains) {
                        images.add(new ImageModel());
                    }
                }
                cia.notifyDataSetChanged();
            }

            @Override
            public void onChoosed(ImageModel item) {
                // Only the empty add tile opens the picker; tapping a real photo does nothing
                // here.
                if (TextUtils.isEmpty(item.getImageUrl()) && TextUtils.isEmpty(item.getImagePath())) {
                    // If this returns false the picker is not opened here; onPermissionsGranted
                    // builds the same picker instead.
                    if (PermissionUtil.getExternalStoragePermissions(mActivity, PERMISSION_CODE_IMAGE)) {
                        ImageConfig imageConfig = new ImageConfig.Builder(mActivity, new GlideImageLoader())
                                .steepToolBarColor(getResources().getColor(R.color.gray_efefef))
                                .titleBgColor(getResources().getColor(R.color.gray_efefef))
                                .titleSubmitTextColor(getResources().getColor(R.color.orange_bd801e))
                                .titleTextColor(getResources().getColor(R.color.orange_bd801e))
                                .mutiSelect()
                                .mutiSelectMaxSize(11 - images.size())
                                .filePath("/ImageSelector/Pictures")
                                .build();
                        ImageSelector.open(imageConfig);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The upload token is fetched on every open because uploadImages builds photo URLs from
        // the cached copy.
        initTokenOss();
        if (id != 0) {
            commitButton.setText("编辑仓库");
            // Editing loads the detail first, and getStorageDetail then fetches the option groups;
            // the form is filled only when both are present.
            getStorageDetail();
        } else {
            getAttrData();
        }
        // Only the button is greyed out and disabled; the fields and option rows stay usable.
        if (!canEdit) {
            commitButton.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.gray_efefef));
            commitButton.setEnabled(false);
            commitButton.setTextColor(ContextCompat.getColor(mActivity, R.color.gray_939393));
        }
    }

    private void getStorageDetail() {
        if (id != 0) {
            progressUtil.showProgress();
            // The progress indicator shown here is closed in onFinal.
            request(RetrofitUtil.create().getStorageDetail(id), new MySubscriber<StorageDetailModel>() {
                @Override
                public void onSuccess(StorageDetailModel detail) {
                    sdm = detail;
                    // The option groups are fetched only after the detail has arrived, so sdm is
                    // already set when getAttrData decides whether to fill the form.
                    getAttrData();
                }

                @Override
                public void onFinal() {
                    progressUtil.closeProgress();
                }
            });
        }
    }

    private void initTokenOss() {
        // The token response for "warehouse" is cached in shared preferences under "uptoken", and
        // uploadImages reads it back under the same key.
        request(RetrofitUtil.create().getUploadToken("warehouse"), new MySubscriber<UploadTokenResponse>() {
            @Override
            public void onSuccess(UploadTokenResponse uploadTokenResponse) {
                SPUtil.saveObjectToSp("uptoken", uploadTokenResponse);
            }

            @Override
            public void onFinal() {

            }
        });
    }

    /**
     * Loads all option groups into sar, replaces three of them with local yes/no groups and, when
     * a detail is loaded, fills the whole form from it. It runs from initData for a new warehouse,
     * after the detail for an edit, and from chooseData when a tap came before the groups loaded.
     * Each successful run replaces sar with the new response. A null response leaves sar and the
     * form untouched.
     */
    private void getAttrData() {
        request(RetrofitUtil.create().getAtrr(), new MySubscriber<StorageAttrResponse>() {
            @Override
            public void onSuccess(StorageAttrResponse attrs) {
                if (attrs != null) {
                    sar = attrs;
                    AttrModel am = new AttrModel();
                    // 通水, 雨棚 and 配电标准 are built here with two entries each, id 0 "否" and id 1 "是",
                    // and replace whatever the server sent. Their titles must match the cases in
                    // onEventGet.
                    am.setAttr("通水");
                    KeyValueMineModel km = new KeyValueMineModel();
                    km.setId(0);
                    km.setSelected(false);
                    km.setName("否");
                    KeyValueMineModel km1 = new KeyValueMineModel();
                    km1.setId(1);
                    km1.setSelected(false);
                    km1.setName("是");
                    List<KeyValueMineModel> kmms = new ArrayList<>();
                    kmms.add(km);
                    kmms.add(km1);
                    am.setAttrs(kmms);
                    sar.setTongshui(am);

                    AttrModel amyp = new AttrModel();
                    amyp.setAttr("雨棚");
                    KeyValueMineModel kmyp = new KeyValueMineModel();
                    kmyp.setId(0);
                    kmyp.setSelected(false);
                    kmyp.setName("否");
                    KeyValueMineModel km1yp = new KeyValueMineModel();
                    km1yp.setId(1);
                    km1yp.setSelected(false);
                    km1yp.setName("是");
                    List<KeyValueMineModel> kmmsyp = new ArrayList<>();
                    kmmsyp.add(kmyp);
                    kmmsyp.add(km1yp);
                    amyp.setAttrs(kmmsyp);
                    sar.setYupeng(amyp);

                    AttrModel ampd = new AttrModel();
                    ampd.setAttr("配电标准");
                    KeyValueMineModel kmpd = new KeyValueMineModel();
                    kmpd.setId(0);
                    kmpd.setSelected(false);
                    kmpd.setName("否");
                    KeyValueMineModel km1pd = new KeyValueMineModel();
                    km1pd.setId(1);
                    km1pd.setSelected(false);
                    km1pd.setName("是");
                    List<KeyValueMineModel> kmmspd = new ArrayList<>();
                    kmmspd.add(kmpd);
                    kmmspd.add(km1pd);
                    ampd.setAttrs(kmmspd);
                    sar.setPeidian(ampd);
                    // Edit mode only: every stored value is copied into the fields, and the
                    // matching entries are marked selected in sar, so that setDataToView at the
                    // end reproduces the same ids and labels.
                    if (sdm != null) {
                        // Only the three codes are set on cityModel, and commiteStorage sends only
                        // those. The label uses the names from the detail.
                        cityModel=new CityModel();
                        cityModel.setShengCode(sdm.getProvince_code());
                        cityModel.setShiCode(sdm.getCity_code());
                        cityModel.setCode(sdm.getArea_code());
                        weizhi.setText(sdm.getProvince_name() + " " + sdm.getCity_name() + " " + sdm.getArea_name());
                        currentType = sdm.getType();
                        // Every entry whose id equals the stored one is selected. If the stored id
                        // is missing from the group, nothing is selected, but currentType still
                        // keeps the stored value and passes validation.
                        for (KeyValueMineModel svmm : sar.getType().getAttrs()) {
                            if (svmm.getId() == currentType) {
                                svmm.setSelected(true);
                            }
                        }
                        currentMode = sdm.getMode();
                        for (KeyValueMineModel svmm : sar.getMode().getAttrs()) {
                            if (svmm.getId() == currentMode) {
                                svmm.setSelected(true);
                            }
                        }
                        currentHeight = sdm.getHeight();
                        for (KeyValueMineModel svmm : sar.getHeight().getAttrs()) {
                            if (svmm.getId() == currentHeight) {
                                svmm.setSelected(true);
                            }
                        }
                        currentSurface = sdm.getSurface();
                        for (KeyValueMineModel svmm : sar.getSurface().getAttrs()) {
                            if (svmm.getId() == currentSurface) {
                                svmm.setSelected(true);
                            }
                        }
                        currentCredentials = sdm.getCredentials();
                        for (KeyValueMineModel svmm : sar.getCredentials().getAttrs()) {
                            if (svmm.getId() == currentCredentials) {
                                svmm.setSelected(true);
                            }
                        }
                        leasehold_cycle = sdm.getLeasehold_cycle();
                        for (KeyValueMineModel svmm : sar.getLeasehold_cycle().getAttrs()) {
                            if (svmm.getId() == leasehold_cycle) {
                                svmm.setSelected(true);
                            }
                        }

                        landing_platform = sdm.getLanding_platform();
                        for (KeyValueMineModel svmm : sar.getLanding_platform().getAttrs()) {
                            if (svmm.getId() == landing_platform) {
                                svmm.setSelected(true);
                            }
                        }
                        building_structure = sdm.getBuilding_structure();
                        for (KeyValueMineModel svmm : sar.getBuilding_structure().getAttrs()) {
                            if (svmm.getId() == building_structure) {
                                svmm.setSelected(true);
                            }
                        }
                        facility_distribution_standard = sdm.getFacility_distribution_standard();
                        for (KeyValueMineModel svmm : sar.getPeidian().getAttrs()) {
                            if (svmm.getId() == facility_distribution_standard) {
                                svmm.setSelected(true);
                            }
                        }
                        facility_through_water = sdm.getFacility_through_water();
                        for (KeyValueMineModel svmm : sar.getTongshui().getAttrs()) {
                            if (svmm.getId() == facility_through_water) {
                                svmm.setSelected(true);
                            }
                        }
                        facility_canopy = sdm.getFacility_canopy();
                        for (KeyValueMineModel svmm : sar.getYupeng().getAttrs()) {
                            if (svmm.getId() == facility_canopy) {
                                svmm.setSelected(true);
                            }
                        }
                        // Multi-choice values arrive as id lists, and an entry is selected when
                        // its id is in the list.
                        facility_else = sdm.getFacility_else();
                        for (KeyValueMineModel svmm : sar.getFacility_else().getAttrs()) {
                            if (facility_else.contains(svmm.getId())) {
                                svmm.setSelected(true);
                            }
                        }
                        security_system = sdm.getSecurity_system();
                        for (KeyValueMineModel svmm : sar.getSecurity_system().getAttrs()) {
                            if (security_system.contains(svmm.getId())) {
                                svmm.setSelected(true);
                            }
                        }
                        ff_eqp = sdm.getFf_eqp();
                        for (KeyValueMineModel svmm : sar.getFf_eqp().getAttrs()) {
                            if (ff_eqp.contains(svmm.getId())) {
                                svmm.setSelected(true);
                            }
                        }
                        fire_fighting_level = sdm.getFire_fighting_level();
                        for (KeyValueMineModel svmm : sar.getFire_fighting_level().getAttrs()) {
                            if (svmm.getId() == fire_fighting_level) {
                                svmm.setSelected(true);
                            }
                        }
                        cangkumingcheng.setText(sdm.getName());
                        xiangxidizhi.setText(sdm.getAddress());
                        cangkumianji.setText(sdm.getArea());
                        qizumianji.setText(sdm.getMinimum_rental_area());
                        cangkuzujin.setText(sdm.getRent());
                        // The warehouse count is turned into text with + "".
                        cangkugeshu.setText(sdm.getNumber_of_warehouses() + "");
                        dicengchengzhong.setText(sdm.getBottom_bearing());
                        bearing_above_two_stories.setText(sdm.getBearing_above_two_stories());
                        main_road_width.setText(sdm.getMain_road_width());
                        yuanqumiaoshuEdit.setText(sdm.getSummary());
                        // The photo list is rebuilt from the stored URLs, which also drops the add
                        // tile placed by initView.
                        images.clear();
                        for (String imageUrl : sdm.getImages()) {
                            ImageModel im=new ImageModel();
                            im.setImageUrl(imageUrl);
                            images.add(im);
                        }
                        // Fewer than ten photos gets the add tile back at the end; ten or more
                        // gets none.
                        if (images.size() < 10) {
                            images.add(new ImageModel());
                        } else {
                            for (ImageModel im : images) {
                                if (TextUtils.isEmpty(im.getImagePath()) && TextUtils.isEmpty(im.getImageUrl())) {
                                    images.remove(im);
                                }
                            }
                        }
                        cia.notifyDataSetChanged();
                        // Labels and the multi-choice lists are derived only after sar has been
                        // marked.
                        setDataToView();
                    }
                }
            }

            // No progress indicator is shown for this call, so there is nothing to close.
            @Override
            public void onFinal() {
            }
        });
    }

    @Override
    public boolean registerEventBus() {
        // onCityChoose and onEventGet receive events only while this screen is registered with
        // EventBus.
        return true;
    }

    /**
     * Checks the form in a fixed order and stops at the first gap with a toast naming it. The
     * credentials choice and the load above the second storey are not checked. When all checks
     * pass, it builds a flat map of request fields, with int choices as strings and id lists as
     * JSON, and sends it.
     */
    private void commiteStorage() {
        if (TextUtils.isEmpty(cangkumingcheng.getText().toString())) {
            ToastUtils.show("请输入仓库名称");
        } else if (cityModel == null) {
            ToastUtils.show("请选择位置");
        } else if (TextUtils.isEmpty(xiangxidizhi.getText().toString())) {
            ToastUtils.show("请输入详细地址");
        } else if (currentType == -1) {
            ToastUtils.show("请选择类型");
        } else if (currentMode == -1) {
            ToastUtils.show("请选择模式");
        } else if (currentHeight == -1) {
            ToastUtils.show("请选择高度");
        } else if (currentSurface == -1) {
            ToastUtils.show("请选择地坪");
        } else if (TextUtils.isEmpty(cangkumianji.getText().toString())) {
            ToastUtils.show("请输入仓库面积");
        } else if (TextUtils.isEmpty(qizumianji.getText().toString())) {
            ToastUtils.show("请输入起租面积");
        } else if (leasehold_cycle == -1) {
            ToastUtils.show("请选择租赁周期");
        } else if (TextUtils.isEmpty(cangkuzujin.getText().toString())) {
            ToastUtils.show("请输入仓库租金");
        } else if (landing_platform == -1) {
            ToastUtils.show("请选择卸货平台");
        } else if (building_structure == -1) {
            ToastUtils.show("请选择建筑结构");
        } else if (TextUtils.isEmpty(cangkugeshu.getText().toString())) {
            ToastUtils.show("请输入仓库个数");
        } else if (TextUtils.isEmpty(dicengchengzhong.getText().toString())) {
            ToastUtils.show("请输入底层承重");
        } else if (TextUtils.isEmpty(main_road_width.getText().toString())) {
            ToastUtils.show("请输入主干道宽度");
        } else if (facility_distribution_standard == -1) {
            ToastUtils.show("请选择配电标准");
        } else if (facility_through_water == -1) {
            ToastUtils.show("请选择通水情况");
        } else if (facility_canopy == -1) {
            ToastUtils.show("请选择雨棚");
        } else if (facility_else.size() == 0) {
            ToastUtils.show("请选择其他");
        } else if (security_system.size() == 0) {
            ToastUtils.show("请选择安保系统");
        } else if (ff_eqp.size() == 0) {
            ToastUtils.show("请选择消防设备");
        } else if (fire_fighting_level == -1) {
            ToastUtils.show("请选择消防级别");
        } else if (TextUtils.isEmpty(yuanqumiaoshuEdit.getText().toString())) {
            ToastUtils.show("请输入园区描述");
        } else {
            // The progress indicator is closed in the onFinal of whichever request is sent below.
            progressUtil.showProgress();
            HashMap<String, Object> hashMap = new HashMap<>();
            // Only a modification carries the warehouse id.
            if (sdm != null) {
                hashMap.put("id", sdm.getId());
            }
            hashMap.put("name", cangkumingcheng.getText().toString());
            hashMap.put("province_code", cityModel.getShengCode());
            hashMap.put("city_code", cityModel.getShiCode());
            hashMap.put("area_code", cityModel.getCode());
            hashMap.put("address", xiangxidizhi.getText().toString());
            hashMap.put("type", currentType + "");
            hashMap.put("mode", currentMode + "");
            hashMap.put("height", currentHeight + "");
            hashMap.put("surface", currentSurface + "");
            hashMap.put("credentials", currentCredentials + "");
            hashMap.put("area", cangkumianji.getText().toString());
            hashMap.put("minimum_rental_area", qizumianji.getText().toString());
            hashMap.put("leasehold_cycle", leasehold_cycle + "");
            hashMap.put("rent", cangkuzujin.getText().toString());
            hashMap.put("landing_platform", landing_platform + "");
            hashMap.put("building_structure", building_structure + "");
            hashMap.put("number_of_warehouses", cangkugeshu.getText().toString());
            hashMap.put("bottom_bearing", dicengchengzhong.getText().toString());
            hashMap.put("bearing_above_two_stories", bearing_above_two_stories.getText().toString());
            hashMap.put("main_road_width", main_road_width.getText().toString());
            hashMap.put("facility_distribution_standard", facility_distribution_standard + "");
            hashMap.put("facility_through_water", facility_through_water + "");
            hashMap.put("facility_canopy", facility_canopy + "");
            // Multi-choice lists are sent as JSON text produced by GsonUtils.toJson.
            hashMap.put("facility_else", GsonUtils.toJson(facility_else));
            hashMap.put("security_system", GsonUtils.toJson(security_system));
            hashMap.put("ff_eqp", GsonUtils.toJson(ff_eqp));
            hashMap.put("fire_fighting_level", fire_fighting_level+"");
            hashMap.put("summary", yuanqumiaoshuEdit.getText().toString());
            // Entry 0 becomes the cover. uploadImages lets the form through only with more than
            // three entries, and the add tile, when present, is last. So entry 0 is a photo whose
            // URL has been set by this point.
            hashMap.put("cover_image", images.get(0).getImageUrl());
            ArrayList<String> imgss=new ArrayList<>();
            // Only entries with a URL are sent, which leaves out the add tile.
            for (ImageModel im : images) {
                if (!TextUtils.isEmpty(im.getImageUrl())) {
                    imgss.add(im.getImageUrl());
                }
            }
           hashMap.put("images", GsonUtils.toJson(imgss));
            // Without a loaded detail this creates a warehouse, and otherwise it modifies the one
            // loaded. Both paths post event REQUARE_STORAGE_MODIFY on success and close the screen.
            if (sdm == null) {
                request(RetrofitUtil.create().createStorage(hashMap), new MySubscriber<Object>() {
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
            } else {
                request(RetrofitUtil.create().modifyStorage(hashMap), new MySubscriber<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        ToastUtils.show("修改成功");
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
     * Runs first on submit. It uploads the photos that have a local path but no URL, fills in
     * their URLs and only then calls commiteStorage. Photos that already carry a URL, such as
     * those loaded for editing, are not uploaded again.
     */
    private void uploadImages() {
        // The count includes the add tile: two photos plus the tile gives size 3 and is rejected,
        // while three photos plus the tile gives size 4 and passes.
        if (images.size() <= 3) {
            ToastUtils.show("请至少上传三张图");
        } else {
            paths = new ArrayList<>();
            for (ImageModel im : images) {
                // Entries with a URL are already stored remotely and the tile has neither, so only
                // picked photos that have not been sent are collected.
                if (TextUtils.isEmpty(im.getImageUrl()) && !TextUtils.isEmpty(im.getImagePath())) {
                    paths.add(im.getImagePath());
                }
            }
            if (paths.size() > 0) {
                progressUtil.showProgress();
                // The listener receives the successes and the failures of this batch of paths.
                PictureUpload.getInstance().setDatas(paths, new UploadListener() {
                    @Override
                    public void onUploadComplete(Map<String, Object> success, List<String> failure) {
                        // URLs are filled in and the form is submitted only when every upload
                        // succeeded; else the user is told and may submit again.
                        if (failure.isEmpty()) {
                            // Each path is matched back to its image by path; a path picked twice
                            // updates both entries.
                            for (String path : paths) {
                                for (ImageModel im : images) {
                                    if (path.equals(im.getImagePath())) {
                                        File file = new File(path);
                                        String objectKey = SPUtil.getUser().getUser_info().getId() + "_" + file.getName();
                                        UploadTokenResponse utr = (UploadTokenResponse) SPUtil.getObjectSpParams("uptoken");
                                        im.setImageUrl("https://" + utr.getBucket() + "." + utr.getEndpoint() + "/" + utr.getDir() + objectKey);
                                    }
                                }
                            }
                            // The progress indicator, the toasts and the form fields are handled
                            // on the UI thread, so the follow-up is posted there.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressUtil.closeProgress();
                                    commiteStorage();
                                }
                            });
                        } else {
                            // On any failure no URL is set, so a later submit uploads the whole
                            // batch again.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressUtil.closeProgress();
                                    ToastUtils.show("图片上传失败");
                                }
                            });
                        }
                    }
                });
            } else {
                //没有需要上传的图片
                commiteStorage();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {
        // Opens the same multi-select picker as onChoosed, with the limit based on the current
        // entry count. requestCode and the grant flags are not consulted.
        ImageConfig imageConfig = new ImageConfig.Builder(mActivity, new GlideImageLoader())
                .steepToolBarColor(getResources().getColor(R.color.gray_efefef))
                .titleBgColor(getResources().getColor(R.color.gray_efefef))
                .titleSubmitTextColor(getResources().getColor(R.color.orange_bd801e))
                .titleTextColor(getResources().getColor(R.color.orange_bd801e))
                .mutiSelect()
                .mutiSelectMaxSize(11 - images.size())
                .filePath("/ImageSelector/Pictures")
                .build();
        ImageSelector.open(imageConfig);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied) {
        // A denial only shows a toast; the picker is not opened.
        ToastUtils.show("请先授权使用相册选取图片");
    }

}
