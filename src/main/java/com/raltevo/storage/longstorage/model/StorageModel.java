/*
 * Gson shape shared by plain warehouse rows and relation rows. On a relation row the outer id is
 * the relation's own, and the nested StorageModel carries the warehouse's name, location, area,
 * rent and cover. The selected field is the only one with a setter, which list code uses to mark
 * rows.
 */
package com.raltevo.storage.longstorage.model;

/**
 * One warehouse row of the list endpoints. Relation rows (favourites, to-see list, schedule,
 * chance) carry their own id and the warehouse in warehouse_info; selected is client-side.
 */
public class StorageModel extends BaseModel {
    private int id;
    /**
     * Null on plain rows, where the warehouse fields sit on this object itself.
     */
    private StorageModel warehouse_info;
    private String name;
    private String province_name;
    private String city_name;
    private String area_name;
    private String area;//面积
    private String rent;//租金
    private String type;//类型 6-10
    private String mode;//模式 11-13
    private String cover_image;
    /**
     * An int code, while type and mode are strings; warehouse_state_name is the matching text to
     * show.
     */
    private int warehouse_state;//仓库状态 75-78
    private String warehouse_state_name;
    /**
     * Stays false until setSelected is called, unless the reply itself carries a selected key.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public StorageModel getWarehouse_info() {
        return warehouse_info;
    }

    public String getName() {
        return name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getArea() {
        return area;
    }

    public String getRent() {
        return rent;
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }

    public String getCover_image() {
        return cover_image;
    }

    public int getWarehouse_state() {
        return warehouse_state;
    }

    public String getWarehouse_state_name() {
        return warehouse_state_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
