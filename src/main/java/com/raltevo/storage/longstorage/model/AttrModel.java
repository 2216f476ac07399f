/*
 * Holds one attribute's name, its key/value options and an int type, and decides whether the
 * attribute allows multiple choices: type 1 never does, and otherwise only an attr exactly equal
 * to one of four fixed labels does.
 */
package com.raltevo.storage.longstorage.model;

import java.util.List;

public class AttrModel extends BaseModel {
    private String attr;
    private List<KeyValueMineModel> attrs;
    private boolean isMutiSelected;
    private String[] motifyChooseList = {"设施-其他", "安防-安保系统", "消防设备", "存放物品"};
    private int type;

    /**
     * When type is not 1, attr must be non-null, because equals is called on it; for example, type
     * 0 with attr equal to the third label returns true.
     */
    public boolean isMutiSelected() {
        if (type == 1) {
            return false;
        }
        for (String aMotifyChooseList : motifyChooseList) {
            if (attr.equals(aMotifyChooseList)) {
                return true;
            }
        }
        return false;
    }

    public int getType() {

        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMutiSelected(boolean mutiSelected) {
        isMutiSelected = mutiSelected;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public List<KeyValueMineModel> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<KeyValueMineModel> attrs) {
        this.attrs = attrs;
    }
}
