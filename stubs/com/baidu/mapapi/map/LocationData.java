// Stand-in for the Baidu map SDK 2.x LocationData: a position in degrees.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
