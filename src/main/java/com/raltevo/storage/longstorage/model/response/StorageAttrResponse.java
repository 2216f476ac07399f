/*
 * Groups the attribute definitions for a storage listing into one serializable object, with one
 * AttrModel per attribute such as demand status, height, area, fire-fighting level, lease cycle or
 * warehouse state. Each field is read and written only through a plain getter and setter, with no
 * validation, defaults or derived values. Any field that is never set stays null. Callers should
 * null-check a field before reading its attrs list or calling isMutiSelected on it.
 */
package com.raltevo.storage.longstorage.model.response;

import com.raltevo.storage.longstorage.model.AttrModel;
import com.raltevo.storage.longstorage.model.BaseModel;

public class StorageAttrResponse extends  BaseModel {
    /**
     * Every field below has the same shape: an AttrModel that carries its own attr text, option
     * list and int type.
     */
    private AttrModel demand_status;//需求状态
    private AttrModel height;//限高
    private AttrModel area;//面积
    private AttrModel credentials;//证件
    private AttrModel type;//类型
    /**
     * The labels on ffl_eqp, facility_else and storage_of_articles equal entries in AttrModel's
     * multi-select list. isMutiSelected checks the attr string inside the AttrModel, though, not
     * which field holds it.
     */
    private AttrModel ffl_eqp;//消防设备
    private AttrModel ff_eqp;//消防器材
    private AttrModel fire_fighting_level;//消防等级
    private AttrModel facility_else;//设施-其他
    private AttrModel leasehold_cycle;//租赁周期
    /**
     * The multi-select list entry for this attribute has an extra prefix before a dash, so an attr
     * holding only the text of this label would not match it exactly.
     */
    private AttrModel security_system;//安保系统
    private AttrModel surface;//地面情况
    private AttrModel building_structure;//建筑结构
    private AttrModel mode;//经营模式
    private AttrModel quotation_state;//报价状态
    private AttrModel storage_of_articles;//存放物品
    private AttrModel expiration_date;//到期时间
    private AttrModel landing_platform;//装卸平台
    private AttrModel warehouse_state;//仓库状态
    private AttrModel peidian;//配电
    private AttrModel yupeng;//雨棚
    private AttrModel tongshui;//通水

    /**
     * The accessors store and return references only, so editing a returned AttrModel changes the
     * instance held here.
     */
    public AttrModel getTongshui() {
        return tongshui;
    }

    public void setTongshui(AttrModel tongshui) {
        this.tongshui = tongshui;
    }

    public AttrModel getYupeng() {
        return yupeng;
    }

    public void setYupeng(AttrModel yupeng) {
        this.yupeng = yupeng;
    }

    public AttrModel getPeidian() {
        return peidian;
    }

    public void setPeidian(AttrModel peidian) {
        this.peidian = peidian;
    }

    public AttrModel getWarehouse_state() {
        return warehouse_state;
    }

    public void setWarehouse_state(AttrModel warehouse_state) {
        this.warehouse_state = warehouse_state;
    }

    public AttrModel getLanding_platform() {
        return landing_platform;
    }

    public void setLanding_platform(AttrModel landing_platform) {
        this.landing_platform = landing_platform;
    }

    public AttrModel getBuilding_structure() {
        return building_structure;
    }

    public void setBuilding_structure(AttrModel building_structure) {
        this.building_structure = building_structure;
    }

    public AttrModel getSurface() {
        return surface;
    }

    public void setSurface(AttrModel surface) {
        this.surface = surface;
    }

    public AttrModel getStorage_of_articles() {
        return storage_of_articles;
    }

    public void setStorage_of_articles(AttrModel storage_of_articles) {
        this.storage_of_articles = storage_of_articles;
    }

    public AttrModel getSecurity_system() {
        return security_system;
    }

    public void setSecurity_system(AttrModel security_system) {
        this.security_system = security_system;
    }

    public AttrModel getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(AttrModel expiration_date) {
        this.expiration_date = expiration_date;
    }

    public AttrModel getQuotation_state() {
        return quotation_state;
    }

    public void setQuotation_state(AttrModel quotation_state) {
        this.quotation_state = quotation_state;
    }

    public AttrModel getMode() {
        return mode;
    }

    public void setMode(AttrModel mode) {
        this.mode = mode;
    }

    public AttrModel getFire_fighting_level() {
        return fire_fighting_level;
    }

    public void setFire_fighting_level(AttrModel fire_fighting_level) {
        this.fire_fighting_level = fire_fighting_level;
    }

    public AttrModel getFf_eqp() {
        return ff_eqp;
    }

    public void setFf_eqp(AttrModel ff_eqp) {
        this.ff_eqp = ff_eqp;
    }

    public AttrModel getFfl_eqp() {
        return ffl_eqp;
    }

    public void setFfl_eqp(AttrModel ffl_eqp) {
        this.ffl_eqp = ffl_eqp;
    }

    public AttrModel getLeasehold_cycle() {
        return leasehold_cycle;
    }

    public void setLeasehold_cycle(AttrModel leasehold_cycle) {
        this.leasehold_cycle = leasehold_cycle;
    }

    /**
     * Returns the AttrModel for the type attribute, not a number; it is separate from
     * AttrModel.getType(), whose int value of 1 turns off multi-selection.
     */
    public AttrModel getType() {
        return type;
    }

    public void setType(AttrModel type) {
        this.type = type;
    }

    public AttrModel getFacility_else() {
        return facility_else;
    }

    public void setFacility_else(AttrModel facility_else) {
        this.facility_else = facility_else;
    }

    public AttrModel getCredentials() {
        return credentials;
    }

    public void setCredentials(AttrModel credentials) {
        this.credentials = credentials;
    }

    public AttrModel getDemand_status() {
        return demand_status;
    }

    public void setDemand_status(AttrModel demand_status) {
        this.demand_status = demand_status;
    }

    public AttrModel getArea() {
        return area;
    }

    public void setArea(AttrModel area) {
        this.area = area;
    }

    public AttrModel getHeight() {
        return height;
    }

    public void setHeight(AttrModel height) {
        this.height = height;
    }
}
