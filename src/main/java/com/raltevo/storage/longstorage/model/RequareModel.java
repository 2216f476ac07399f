/*
 * Gson shape shared by plain requirement rows and quote rows. On a quote row the outer object
 * carries the price and the requirement id, and a nested RequareModel holds the requirement
 * itself.
 */
package com.raltevo.storage.longstorage.model;

/**
 * One requirement row. Quote rows carry price and demand_id, with the requirement itself in
 * warehouse_demand_info.
 */
public class RequareModel extends BaseModel {
    private int id;
    /**
     * Left 0 on rows that are not quotes, since nothing sets it here.
     */
    private int demand_id;
    private RequareModel warehouse_demand_info;
    private String province_name;
    private String city_name;
    private String area_name;
    private String demand_area;//需求面积
    private String expiration_date;//截止日期
    /**
     * A string here, while RequareDetailModel holds the same choice as an int.
     */
    private String type;//类型 6-10
    private String price;//报价
    /**
     * The raw status code as a string; demand_status_name is the matching text to show.
     */
    private String demand_status;//需求状态 84-88
    private String demand_status_name;

    public int getId() {
        return id;
    }

    public int getDemand_id() {
        return demand_id;
    }

    public RequareModel getWarehouse_demand_info() {
        return warehouse_demand_info;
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

    public String getDemand_area() {
        return demand_area;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getDemand_status() {
        return demand_status;
    }

    public String getDemand_status_name() {
        return demand_status_name;
    }
}
