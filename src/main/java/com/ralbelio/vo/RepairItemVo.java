/*
 * Holds one repair line as four strings, Name, Price, Num and CountFee; since all are strings,
 * nothing here computes CountFee or checks it against Price and Num.
 */
package com.ralbelio.vo;

import java.io.Serializable;

public class RepairItemVo implements Serializable {
	private String Name;                                        
	private String Price;
	private String Num;
	private String CountFee;
	public void setName(String name) {
		Name = name;
	}
	public String getName() {
		return Name;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getPrice() {
		return Price;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getNum() {
		return Num;
	}
	public void setCountFee(String countFee) {
		CountFee = countFee;
	}
	public String getCountFee() {
		return CountFee;
	}
}
