/*
 * Holds one business-circle category from a response: its id and its display name, with plain
 * accessors.
 */
package com.cloud.city.bean;

public class CycleCategoryResult {
    /**
     * CycleCategory_Id : 1
     * CycleCategory_Name : 商圈类别
     */

    private String CycleCategory_Id;
    private String CycleCategory_Name;

    /**
     * Takes the id first, then the name, which is the reverse of BaseCategoryResult's constructor.
     */
    public CycleCategoryResult(String cycleCategory_Id, String cycleCategory_Name) {
        CycleCategory_Id = cycleCategory_Id;
        CycleCategory_Name = cycleCategory_Name;
    }

    public String getCycleCategory_Id() {
        return CycleCategory_Id;
    }

    public String getCycleCategory_Name() {
        return CycleCategory_Name;
    }

    public void setCycleCategory_Id(String cycleCategory_Id) {
        CycleCategory_Id = cycleCategory_Id;
    }

    public void setCycleCategory_Name(String cycleCategory_Name) {
        CycleCategory_Name = cycleCategory_Name;
    }
}
