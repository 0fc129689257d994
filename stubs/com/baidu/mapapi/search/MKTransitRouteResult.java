// Stand-in for the Baidu map SDK 2.x MKTransitRouteResult: a transit route's result (never produced here).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
