// Stand-in for the Baidu map SDK 2.x MKAddrInfo: an address lookup's result (never produced here).
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
