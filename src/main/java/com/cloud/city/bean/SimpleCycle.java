/*
 * Holds four Strings for one cycle: an id, a name, a description and an image location. They are
 * set by the constructor and each can be replaced through its setter with no checks.
 */
package com.cloud.city.bean;

public class SimpleCycle {

	/**
	 * All four parameters are Strings, so swapping two of them, such as name and description,
	 * still compiles and stores each in the other's field.
	 */
	public SimpleCycle(String Cycle_Id
			, String Cycle_Name
			,String Cycle_Desc
			,String CycleImage_URL ){
		super();
		this.Cycle_Id = Cycle_Id;
		this.Cycle_Name = Cycle_Name;
		this.Cycle_Desc = Cycle_Desc;
		this.CycleImage_URL = CycleImage_URL;
	}

	public String getCycle_Id() {
		return Cycle_Id;
	}

	public String getCycle_Name() {
		return Cycle_Name;
	}

	public String getCycle_Desc() {
		return Cycle_Desc;
	}

	public String getCycleImage_URL() {
		return CycleImage_URL;
	}

	public void setCycle_Id(String cycle_Id) {
		Cycle_Id = cycle_Id;
	}

	public void setCycle_Name(String cycle_Name) {
		Cycle_Name = cycle_Name;
	}

	public void setCycle_Desc(String cycle_Desc) {
		Cycle_Desc = cycle_Desc;
	}

	public void setCycleImage_URL(String cycleImage_URL) {
		CycleImage_URL = cycleImage_URL;
	}

	private String Cycle_Id;//周期ID
	private String Cycle_Name;//周期名称
	private String Cycle_Desc;//周期描述
	private String CycleImage_URL;//周期图标
	
}
