/*
 * Wraps one page of the business-circle feed: a record total and the list of posts, each a
 * BusinessCycleDynamicInfo.
 */
package com.cloud.city.bean;

import java.util.List;

public class BusinessCycleDynamicResult {

    /**
     * RecordTotal : 1
     * BusinessCycleDynamics : [{"Merchant_Name":"","Merchant_Id":1,"Merchant_ImageURl":"","BusinessCycleDynamic_Id":1,"DynamicContent":"动态文本","AddTime":"/Date(1504176036000)/","Product_Id":1,"ProductImage_URL":"图片1    图片2    图片3","Product_Name":"产品1","Product_Price":11,"FollowState":1,"Cycle_Id":1,"Cycle_Name":"商圈名称","DynamicImages":[],"TimeStamp":"三分钟前"}]
     */

    private int RecordTotal;
    /**
     * Both values are stored as given; nothing here ties RecordTotal to the size of this list.
     */
    private List<BusinessCycleDynamicInfo> BusinessCycleDynamics;

    public BusinessCycleDynamicResult(int recordTotal, List<BusinessCycleDynamicInfo> businessCycleDynamics) {
        RecordTotal = recordTotal;
        BusinessCycleDynamics = businessCycleDynamics;
    }

    public List<BusinessCycleDynamicInfo> getBusinessCycleDynamics() {
        return BusinessCycleDynamics;
    }

    public int getRecordTotal() {
        return RecordTotal;
    }

    public void setBusinessCycleDynamics(List<BusinessCycleDynamicInfo> businessCycleDynamics) {
        BusinessCycleDynamics = businessCycleDynamics;
    }

    public void setRecordTotal(int recordTotal) {
        RecordTotal = recordTotal;
    }
}
