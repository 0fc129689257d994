// Stand-in for the Baidu map SDK 2.x MKWalkingRouteResult: a walking route's result (never produced here).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
