// Stand-in for the Baidu map SDK 2.x MKBusLineResult: a bus line's result (never produced here).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
