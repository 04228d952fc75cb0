/*
 * Wraps a list of circles, each a SimpleCycle, together with a record total from the response.
 */
package com.cloud.city.bean;

import java.util.List;

public class CyclesResult {

    /**
     * Cycles : [{"Cycle_Id":1,"Cycle_Name":"商圈1","Cycle_Brief":"","CycleImage_URL":"","Cycle_Address":"","Distance":""}]
     * RecordTotal : 1
     */

    private List<SimpleCycle> Cycles;
    /**
     * RecordTotal is stored as given; nothing here ties it to the size of Cycles.
     */
    private int RecordTotal;

    public CyclesResult(List<SimpleCycle> cycles, int recordTotal) {
        Cycles = cycles;
        RecordTotal = recordTotal;
    }

    public List<SimpleCycle> getCycles() {
        return Cycles;
    }

    public int getRecordTotal() {
        return RecordTotal;
    }

    public void setCycles(List<SimpleCycle> cycles) {
        Cycles = cycles;
    }

    public void setRecordTotal(int recordTotal) {
        RecordTotal = recordTotal;
    }
}
