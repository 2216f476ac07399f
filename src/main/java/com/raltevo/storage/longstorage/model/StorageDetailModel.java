/*
 * Gson shape of one warehouse loaded for editing. Single choices are option ids, the three yes/no
 * facilities are 0 or 1 flags, and the multi-choice groups are lists of ids. Measures such as
 * area, rent, bearing loads and road width are kept as strings, and images lists the warehouse's
 * picture URLs. The class has only getters, so callers read values out of it but cannot change
 * them.
 */
package com.raltevo.storage.longstorage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A warehouse as v1/warehouse/read returns it for editing; the keys are those of the create form,
 * choices as option ids.
 */
public class StorageDetailModel extends BaseModel {
    private int id;
    /**
     * Codes and names arrive together, so the location can be shown and sent back from this object
     * alone.
     */
    private int province_code;
    private int city_code;
    private int area_code;
    private String province_name;
    private String city_name;
    private String area_name;
    private String name;
    private String address;
    private int type;//类型
    private int mode;//模式
    private int height;//高度
    private int surface;//地坪
    private int credentials;//资质
    private int leasehold_cycle;//租赁周期
    private int landing_platform;//卸货平台
    private int building_structure;//建筑结构
    private int facility_distribution_standard;//配电标准 0/1
    private int facility_through_water;//通水 0/1
    private int facility_canopy;//雨棚 0/1
    private int fire_fighting_level;//消防级别
    /**
     * In each of the three multi-choice groups, the list holds the chosen option ids and is null
     * when the reply leaves the key out.
     */
    private ArrayList<Integer> facility_else;//设施-其他
    private ArrayList<Integer> security_system;//安保系统
    /**
     * A list here, while RequareDetailModel holds ff_eqp as a single int.
     */
    private ArrayList<Integer> ff_eqp;//消防设备
    /**
     * These measures stay strings, so decimals and empty values pass through exactly as the server
     * sends them.
     */
    private String area;
    private String minimum_rental_area;
    private String rent;
    private String number_of_warehouses;
    private String bottom_bearing;
    private String bearing_above_two_stories;
    private String main_road_width;
    private String summary;
    /**
     * Null when the reply has no images key.
     */
    private List<String> images;//图片地址

    public int getId() {
        return id;
    }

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

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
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

    public int getCredentials() {
        return credentials;
    }

    public int getLeasehold_cycle() {
        return leasehold_cycle;
    }

    public int getLanding_platform() {
        return landing_platform;
    }

    public int getBuilding_structure() {
        return building_structure;
    }

    public int getFacility_distribution_standard() {
        return facility_distribution_standard;
    }

    public int getFacility_through_water() {
        return facility_through_water;
    }

    public int getFacility_canopy() {
        return facility_canopy;
    }

    public int getFire_fighting_level() {
        return fire_fighting_level;
    }

    public ArrayList<Integer> getFacility_else() {
        return facility_else;
    }

    public ArrayList<Integer> getSecurity_system() {
        return security_system;
    }

    public ArrayList<Integer> getFf_eqp() {
        return ff_eqp;
    }

    public String getArea() {
        return area;
    }

    public String getMinimum_rental_area() {
        return minimum_rental_area;
    }

    public String getRent() {
        return rent;
    }

    public String getNumber_of_warehouses() {
        return number_of_warehouses;
    }

    public String getBottom_bearing() {
        return bottom_bearing;
    }

    public String getBearing_above_two_stories() {
        return bearing_above_two_stories;
    }

    public String getMain_road_width() {
        return main_road_width;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns the list as held, so changes made by the caller also change this model.
     */
    public List<String> getImages() {
        return images;
    }
}
