/*
 * Holds one area record as plain fields, each with a getter and setter and no logic, so nothing is
 * validated or converted on the way in or out.
 */
package com.garrovia.demo.wisdomsource.bean;

public class AreaInfo {

    /**
     * Stored as an int while parentId is a String, so matching a child to its parent needs one
     * side converted, e.g. Integer.toString(areaId).
     */
    private int areaId;
    private String parentId;
    private String areaName;
    private String isShow;
    /**
     * Kept as text, so sorting on it compares strings: "10" comes before "9" unless the value is
     * parsed first.
     */
    private String areaSort;
    private String areaKey;
    /**
     * Stays 0 until set, like areaId; the String fields stay null.
     */
    private int areaType;
    private String dataFlag;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getAreaSort() {
        return areaSort;
    }

    public void setAreaSort(String areaSort) {
        this.areaSort = areaSort;
    }

    public String getAreaKey() {
        return areaKey;
    }

    public void setAreaKey(String areaKey) {
        this.areaKey = areaKey;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public String getDataFlag() {
        return dataFlag;
    }

    public void setDataFlag(String dataFlag) {
        this.dataFlag = dataFlag;
    }
}
