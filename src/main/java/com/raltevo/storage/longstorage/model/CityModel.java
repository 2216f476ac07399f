/*
 * One node of the province, city and district tree, with children nesting the next level down.
 * Besides its own code and name, a picked district can carry its province and city, so a single
 * object describes the whole chosen location.
 */
package com.raltevo.storage.longstorage.model;

import java.util.List;

/**
 * A province, city or district of assets/pca-code.json (code, name, children). The sheng/shi
 * fields are filled in by ChooseCityActivity on the picked district.
 */
public class CityModel extends BaseModel {
    private int code;
    private String name;
    /**
     * The children list is returned as held, without a copy.
     */
    private List<CityModel> children;
    private int shengCode;//省
    private String shengName;
    private int shiCode;//市
    private String shiName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getChildren() {
        return children;
    }

    public int getShengCode() {
        return shengCode;
    }

    /**
     * The province and city fields are filled only through these setters; a parsed node keeps 0
     * and null in them until then.
     */
    public void setShengCode(int shengCode) {
        this.shengCode = shengCode;
    }

    public String getShengName() {
        return shengName;
    }

    public void setShengName(String shengName) {
        this.shengName = shengName;
    }

    public int getShiCode() {
        return shiCode;
    }

    public void setShiCode(int shiCode) {
        this.shiCode = shiCode;
    }

    public String getShiName() {
        return shiName;
    }

    public void setShiName(String shiName) {
        this.shiName = shiName;
    }
}
