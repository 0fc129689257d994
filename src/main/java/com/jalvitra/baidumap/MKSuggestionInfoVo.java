package com.jalvitra.baidumap;

/**
 * 地图搜索建议项：城市、区县、关键字
 */
public class MKSuggestionInfoVo {
	private String city;
	private String district;
	private String key;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
