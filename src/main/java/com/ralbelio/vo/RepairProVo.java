/*
 * Pairs a Time string with a Name string for one entry; being Serializable lets it sit in
 * RepairVo's Repair_P list when that is serialized.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class RepairProVo implements Serializable {
	private String Time;
	private String Name;
	public void setTime(String time) {
		Time = time;
	}
	public String getTime() {
		return Time;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getName() {
		return Name;
	}
	
}
