/*
 * Gson shape of one stored requirement. The location arrives as codes and names together, each
 * single choice is one option id, and stored goods is a list of ids. The class has only getters,
 * so callers read values out of it but cannot change them.
 */
package com.raltevo.storage.longstorage.model;

import java.util.ArrayList;

/**
 * A requirement as v1/demand/read returns it for editing. Choices are option ids; expiration_date
 * is the display text of the chosen deadline.
 */
public class RequareDetailModel extends BaseModel {
    private int province_code;
    private int city_code;
    private int area_code;
    private String province_name;
    private String city_name;
    private String area_name;
    private int type;//类型
    private int mode;//模式
    private int height;//高度
    private int surface;//地坪
    private int ff_eqp;//消防设备
    private int leasehold_cycle;//租赁周期
    /**
     * Holds several option ids where the other choices hold one, and is null when the reply leaves
     * the key out.
     */
    private ArrayList<Integer> storage_of_articles;//存放物品
    private String expiration_date;//截止日期
    /**
     * The area and free text stay strings, exactly as the server sends them.
     */
    private String demand_area;
    private String other_needs;

    public int getProvince_code() {
        return province_code;
    }

    public int getCity_code() {
        return city_code;
    }

    public int getArea_code() {
        return area_code;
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

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public int getHeight() {
        return height;
    }

    public int getSurface() {
        return surface;
    }

    public int getFf_eqp() {
        return ff_eqp;
    }

    public int getLeasehold_cycle() {
        return leasehold_cycle;
    }

    public ArrayList<Integer> getStorage_of_articles() {
        return storage_of_articles;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public String getDemand_area() {
        return demand_area;
    }

    public String getOther_needs() {
        return other_needs;
    }
}
