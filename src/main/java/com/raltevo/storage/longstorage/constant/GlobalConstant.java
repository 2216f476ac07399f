/*
 * String tags for the app's five main sections; each value is the same text as its constant's
 * name.
 */
package com.raltevo.storage.longstorage.constant;

public class GlobalConstant {
    //主页
    public static final String HOME_TAG = "HOME_TAG";
    //找仓库
    public static final String FIND_STORAGE_TAG = "FIND_STORAGE_TAG";
    //预约看仓
    public static final String YUYUE_TAG = "YUYUE_TAG";
    //找线索
    public static final String DISCOVERY_TAG = "DISCOVERY_TAG";
    //我的
    public static final String MINE_TAG = "MINE_TAG";
}
